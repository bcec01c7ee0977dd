/*
 * Lets the user pick a new continuous time slot for an existing order from a seven-day tab strip
 * and sends the change to the server. onCreate binds the views, reads the stored user id and
 * registers a tab listener. getData then builds one tab per day, starting at today's weekday, and
 * shows a TableFragment for the first day. Each selected tab swaps in a fresh TableFragment for
 * its position, and the fragment reports the chosen slots back through process. process only arms
 * the save button; the click checks the selection against the intent's timedifference and posts
 * it, and moreHandler closes the screen once the server reports success.
 */
package com.example.administrator.community;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.community.Fragment.TableFragment;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 改时Activity
 */
public class ChangeTimeActivity extends FragmentActivity implements TableFragment.FragmentInteraction {

    /**
     * Holds one tab per day; positions 0 to 6 mean today through six days ahead, in the order
     * getData adds them.
     */
    private TabLayout mTabLayout;
    private TextView title;
    private TextView title2;
    /**
     * Read once in onCreate from the USERID preference, empty if none is stored, and passed to
     * every TableFragment and to the update request.
     */
    private String uid;
    /**
     * Filled by the save click from the first and last slot of the selection, cut to yyyy-MM-dd
     * HH:mm, and sent as changeBeginTime and changeEndTime.
     */
    private String beginTime, endTime;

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
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        title = (TextView) findViewById(R.id.title);
        title2 = (TextView) findViewById(R.id.title2);
        title.setText("改时");
        title2.setText("改时");
        uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        // The listener is registered before getData adds the tabs, so it is already in place for
        // every tab the strip will hold.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Only the most recently created fragment is kept; each selection builds a new one
            // rather than reusing it.
            private TableFragment tableFragment;
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every case from 0 to 6 does the same thing: it builds a TableFragment for that
                // day index with the user id and the constant 2, then replaces whatever sits in
                // the fl container. A position outside 0 to 6 leaves the current fragment in
                // place.
                switch (tab.getPosition()) {
                    case 0:
                        tableFragment = new TableFragment(tab.getPosition(), uid, 2);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl, tableFragment).commit();
                        break;
                    case 1:
                        tableFragment = new TableFragment(tab.getPosition(), uid, 2);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl, tableFragment).commit();
                        break;
                    case 2:
                        tableFragment = new TableFragment(tab.getPosition(), uid, 2);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl, tableFragment).commit();
                        break;
                    case 3:
                        tableFragment = new TableFragment(tab.getPosition(), uid, 2);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl, tableFragment).commit();
                        break;
                    case 4:
                        tableFragment = new TableFragment(tab.getPosition(), uid, 2);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl, tableFragment).commit();
                        break;
                    case 5:
                        tableFragment = new TableFragment(tab.getPosition(), uid, 2);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl, tableFragment).commit();
                        break;
                    case 6:
                        tableFragment = new TableFragment(tab.getPosition(), uid, 2);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl, tableFragment).commit();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        getData();
    }

    private void getData() {
        // Today's date is formatted and handed to getWeek, which parses it back, so week is always
        // today's weekday name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentTime = sdf.format(new Date());
        String week = getWeek(currentTime);
        // Each branch lists the seven weekday names starting from today and wrapping around the
        // week; for example, on 星期三 the tabs run 星期三, 星期四 and so on up to 星期二. If week matched
        // none of the names, the list stays empty and no tabs are added.
        List<String> titles = new ArrayList<>();
        if (week.equals("星期六")) {
            titles.add("星期六");
            titles.add("星期日");
            titles.add("星期一");
            titles.add("星期二");
            titles.add("星期三");
            titles.add("星期四");
            titles.add("星期五");
        } else if (week.equals("星期日")) {
            titles.add("星期日");
            titles.add("星期一");
            titles.add("星期二");
            titles.add("星期三");
            titles.add("星期四");
            titles.add("星期五");
            titles.add("星期六");
        } else if (week.equals("星期一")) {
            titles.add("星期一");
            titles.add("星期二");
            titles.add("星期三");
            titles.add("星期四");
            titles.add("星期五");
            titles.add("星期六");
            titles.add("星期日");
        } else if (week.equals("星期二")) {
            titles.add("星期二");
            titles.add("星期三");
            titles.add("星期四");
            titles.add("星期五");
            titles.add("星期六");
            titles.add("星期日");
            titles.add("星期一");
        } else if (week.equals("星期三")) {
            titles.add("星期三");
            titles.add("星期四");
            titles.add("星期五");
            titles.add("星期六");
            titles.add("星期日");
            titles.add("星期一");
            titles.add("星期二");
        } else if (week.equals("星期四")) {
            titles.add("星期四");
            titles.add("星期五");
            titles.add("星期六");
            titles.add("星期日");
            titles.add("星期一");
            titles.add("星期二");
            titles.add("星期三");
        } else if (week.equals("星期五")) {
            titles.add("星期五");
            titles.add("星期六");
            titles.add("星期日");
            titles.add("星期一");
            titles.add("星期二");
            titles.add("星期三");
            titles.add("星期四");
        }
        // Tab order follows the titles list, so a tab's position equals its number of days after
        // today.
        for (int i = 0; i < titles.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(i)));
        }
        // Shows the first day's table directly, with the same arguments as the listener's case 0.
        TableFragment tableFragment = new TableFragment(0, uid, 2);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl, tableFragment).commit();
    }

    /**
     * 根据日期获取星期几
     *
     * @param pTime
     * @return
     */
    private String getWeek(String pTime) {
        // Week starts empty and gains exactly one name, because DAY_OF_WEEK holds a single value
        // from 1 to 7.
        String Week = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // If parsing fails, the exception is only printed and c keeps the current time from
        // getInstance, so the result is still today's weekday.
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar numbers days from 1 for Sunday to 7 for Saturday, so 1 maps to 星期日 and 7 maps
        // to 星期六.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "星期日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "星期一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "星期二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "星期三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "星期四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "星期五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "星期六";
        }
        return Week;
    }

    /**
     * 传递时间--
     *
     * @param timeInfo
     */
    @Override
    public void process(final String timeInfo) {
        // Called with the current selection; each call replaces the save button's listener, so a
        // click always works on the timeInfo from the latest call. Until the first call, this code
        // sets no listener on the button.
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // timeInfo holds a JSON array of slots, a pipe, then a date; a leading "[]|" means
                // an empty array, so no slot was chosen.
                if (timeInfo.startsWith("[]|")) {
                    WinToast.toast(ChangeTimeActivity.this, "你改的时间为空");
                } else {
                    // The regex [|] matches a literal pipe, since a bare | would split between
                    // every character. Reading temp[1] requires a non-empty part after the pipe.
                    String[] temp = timeInfo.split("[|]");
                    String timeText = temp[0];
                    String dateText = temp[1];
                    // A slot part equal to the text null is treated as a selection that is not
                    // continuous.
                    if (timeText.equals("null")) {
                        WinToast.toast(ChangeTimeActivity.this, "你改的时间不是连续的");
                    } else {
                        Log.i("", "时间:" + timeText + "日期:" + dateText);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        // diff stays 0 if the JSON or a timestamp cannot be parsed, so current
                        // becomes "0" and beginTime and endTime keep whatever they held before.
                        long diff = 0;
                        try {
//                            将字符串转换成json数组，取出第一个和最后一个json对象
                            JSONArray jsonArray = new JSONArray(timeText);
                            // Only the first slot's beginTime and the last slot's endTime are
                            // used, so the array is expected in time order; the span between them
                            // is the new duration.
                            JSONObject jb = (JSONObject) jsonArray.get(0);
                            JSONObject jb2 = (JSONObject) jsonArray.get(jsonArray.length() - 1);
                            diff = sdf.parse(jb2.getString("endTime")).getTime() - sdf.parse(jb.getString("beginTime")).getTime();
                            // substring(0, 16) keeps the yyyy-MM-dd HH:mm part of a yyyy-MM-dd
                            // HH:mm:ss value, dropping the seconds.
                            beginTime = jb.getString("beginTime").substring(0, 16);
                            endTime = jb2.getString("endTime").substring(0, 16);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Integer division turns milliseconds into whole minutes; for example,
                        // slots from 09:00:00 to 11:00:00 give 7,200,000 ms and current "120".
                        String current = diff / 60000L + "";
                        String lastone = getIntent().getStringExtra("timedifference");
                        Log.i("", current + "" + "-----" + lastone);
                        // The new span must equal the timedifference extra exactly as a string, so
                        // the change keeps the booked length. A missing extra (null) never matches
                        // and always shows the toast.
                        if (!current.equals(lastone)) {
                            WinToast.toast(ChangeTimeActivity.this, "你修改的时间段必须在预约时间段之内");
                        } else {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("uid", uid);
                            map.put("oid", getIntent().getStringExtra("oid"));
                            map.put("changeBeginTime", beginTime);
                            map.put("changeEndTime", endTime);
                            // The reply arrives on moreHandler with what set to 1; no loading
                            // dialog is passed.
                            RequestTokenMore requestTokenMore = new RequestTokenMore(moreHandler);
                            requestTokenMore.postResult("api/Orders/UpdateChangeTime", ChangeTimeActivity.this, null, map, 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread's looper and may
     * show toasts and finish the activity.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1, the change-time reply, is handled; other codes are ignored.
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(result);
                        // getString returns the text of the success value, so both a JSON true and
                        // the string "true" pass. A missing key throws and lands in the catch
                        // without any toast.
                        if (obj.getString("success").equals("true")) {
                            WinToast.toast(ChangeTimeActivity.this, "改时成功");
                            finish();
                        } else {
                            WinToast.toast(ChangeTimeActivity.this, "改时失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

}
