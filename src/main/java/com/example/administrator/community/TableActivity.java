/*
 * Shows the logged-in user's consultation hours for the next seven days and saves one day's hours.
 * Tabs carry weekday names starting from today. Selecting a tab replaces the fragment in R.id.fl
 * with a TableFragment for that day offset. The fragment reports its current choice through
 * process(), which stores it in selected. The save button splits that string and posts uid, date
 * and times, and saveHandler toasts the server's msg.
 */
package com.example.administrator.community;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.community.Fragment.TableFragment;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in consultant's own time table (我的时间表): a tab for today and each of the next six
 * days, each showing TableFragment in mode 0; 保存 sends the shown day's open hours to the server.
 */
public class TableActivity extends FragmentActivity implements TableFragment.FragmentInteraction {

    /**
     * The array is indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private String uid;
    /** The shown day's hours as the fragment last reported them: "<JSON array>|<date>". */
    private String selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_layout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("我的时间表");
        ((TextView) findViewById(R.id.title2)).setText("我的时间表");
        uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. For example, on a Thursday today is 4, so tab 3
        // is WEEK[(4 + 3) % 7] = WEEK[0], 星期日.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < 7; i++) {
            // Tabs are added unselected, so no fragment loads before the listener is attached.
            tabs.addTab(tabs.newTab().setText(WEEK[(today + i) % 7]), false);
        }
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // This selection happens after the listener is set, so it triggers show(0) and loads
        // today's fragment.
        tabs.getTabAt(0).select();
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved until the fragment has reported a choice at least once.
                if (selected == null) {
                    return;
                }
                // "[|]" is a regex character class for a literal bar; a bare "|" would split
                // between every character. For "[9,10]|d", temp[0] is "[9,10]" and temp[1] is "d".
                String[] temp = selected.split("[|]");
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                map.put("date", temp[1]);
                map.put("times", temp[0]);
                new RequestTokenMore(saveHandler);
                RequestTokenMore.postResult("api/Orders/SaveConsultTime", TableActivity.this, null, map, 1);
            }
        });
    }

    @Override
    public void process(String selected) {
        this.selected = selected;
    }

    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Every reply, success or not, shows the server's msg. A reply that is not JSON or
                // lacks msg shows 保存失败 instead.
                JSONObject reply = new JSONObject((String) msg.obj);
                WinToast.toast(TableActivity.this, reply.getString("msg"));
            } catch (JSONException e) {
                WinToast.toast(TableActivity.this, "保存失败");
            }
        }
    };

    private void show(int day) {
        // A fresh fragment is built on each tab change, and day is the offset from today that
        // matches the tab position.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl, new TableFragment(day, uid, 0)).commit();
    }
}
