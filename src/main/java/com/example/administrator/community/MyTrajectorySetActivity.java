/*
 * Lets the signed-in user choose which of six kinds of activity, coded "0" to "5", appear in their
 * trail. getData loads the current choice as a comma-separated string, and the handler turns each
 * code into the on or off image of its pair. Only after that first load does the panel become
 * visible. Each tap flips one pair, updates the set of chosen codes in maps, rebuilds the comma
 * string and posts it at once through postDate. A successful update sets is to "1", which the back
 * arrow returns to MyTrajectoryListActivity so that it reloads.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTrajectorySetActivity extends Activity implements View.OnClickListener
{

    private TextView top_title;
    private LinearLayout top_back;
    private LoadingDialog mDialog;
    private String url = "/api/Users/GetUserTraceSetting";
    private String url2 = "/api/Users/UpdateUserTrace";
    private ScrollView sv_my_trajectory;
    /**
     * Six pairs of images, one pair per code: the plain view shows the kind as on, the _no view as
     * off, and exactly one of each pair is visible after loading.
     */
    private ImageView iv_my_trajectory_set_wenzhang, iv_my_trajectory_set_wenzhang_no, iv_my_trajectory_set_huidan, iv_my_trajectory_set_huidan_no, iv_my_trajectory_set_huodong, iv_my_trajectory_set_huodong_no, iv_my_trajectory_set_huati, iv_my_trajectory_set_huati_no, iv_my_trajectory_set_pinglun, iv_my_trajectory_set_pinglun_no, iv_my_trajectory_set_tiwen, iv_my_trajectory_set_tiwen_no;
    /**
     * Used as a set of the chosen codes, each key mapped to itself, so adding a code twice keeps
     * one entry.
     */
    private Map<String, String> maps = new HashMap<String, String>();
    /**
     * Result flag handed back on leaving: "0" while no update has succeeded, "1" after any
     * success, and it never goes back to "0".
     */
    private String is = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trajectory_set);
        initView();
        initEvent();
        getData();
    }

    private void initView()
    {
        mDialog = new LoadingDialog(this);
        top_back = (LinearLayout) findViewById(R.id.ll_top_left);
        top_title = (TextView) findViewById(R.id.tv_top_title);
        top_title.setText("轨迹设置");
        sv_my_trajectory = (ScrollView) findViewById(R.id.sv_my_trajectory);
        // Hidden until the settings arrive, so no toggle can be tapped before maps matches the
        // server's state.
        sv_my_trajectory.setVisibility(View.GONE);
        iv_my_trajectory_set_wenzhang = (ImageView) findViewById(R.id.iv_my_trajectory_set_wenzhang);
        iv_my_trajectory_set_wenzhang_no = (ImageView) findViewById(R.id.iv_my_trajectory_set_wenzhang_no);
        iv_my_trajectory_set_huidan = (ImageView) findViewById(R.id.iv_my_trajectory_set_huidan);
        iv_my_trajectory_set_huidan_no = (ImageView) findViewById(R.id.iv_my_trajectory_set_huidan_no);
        iv_my_trajectory_set_huodong = (ImageView) findViewById(R.id.iv_my_trajectory_set_huodong);
        iv_my_trajectory_set_huodong_no = (ImageView) findViewById(R.id.iv_my_trajectory_set_huodong_no);
        iv_my_trajectory_set_huati = (ImageView) findViewById(R.id.iv_my_trajectory_set_huati);
        iv_my_trajectory_set_huati_no = (ImageView) findViewById(R.id.iv_my_trajectory_set_huati_no);
        iv_my_trajectory_set_pinglun = (ImageView) findViewById(R.id.iv_my_trajectory_set_pinglun);
        iv_my_trajectory_set_pinglun_no = (ImageView) findViewById(R.id.iv_my_trajectory_set_pinglun_no);
        iv_my_trajectory_set_tiwen = (ImageView) findViewById(R.id.iv_my_trajectory_set_tiwen);
        iv_my_trajectory_set_tiwen_no = (ImageView) findViewById(R.id.iv_my_trajectory_set_tiwen_no);
    }

    private void initEvent()
    {
        iv_my_trajectory_set_wenzhang.setOnClickListener(this);
        iv_my_trajectory_set_wenzhang_no.setOnClickListener(this);
        iv_my_trajectory_set_huidan.setOnClickListener(this);
        iv_my_trajectory_set_huidan_no.setOnClickListener(this);
        iv_my_trajectory_set_huodong.setOnClickListener(this);
        iv_my_trajectory_set_huodong_no.setOnClickListener(this);
        iv_my_trajectory_set_huati.setOnClickListener(this);
        iv_my_trajectory_set_huati_no.setOnClickListener(this);
        iv_my_trajectory_set_pinglun.setOnClickListener(this);
        iv_my_trajectory_set_pinglun_no.setOnClickListener(this);
        iv_my_trajectory_set_tiwen.setOnClickListener(this);
        iv_my_trajectory_set_tiwen_no.setOnClickListener(this);
        // Only this back arrow sets a result; leaving any other way returns none and the list
        // isn't reloaded.
        top_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("is", is);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void getData()
    {
        if (ActivityUtil.isNetWorkAvailable(this) == false)
        {
            WinToast.toast(this, R.string.network_error_info);
        }
        else
        {
            mDialog.show();
            new RequestToken(handler);
            // The id comes from shared preferences under "USERID", the same key the list screen
            // compares against.
            RequestToken.getResult(url + "?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", ""), this, mDialog);
        }
    }

    /**
     * Handles both replies: what 1 carries the loaded settings and what 2 the answer to an update.
     */
    Handler handler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            mDialog.dismiss();

            switch (msg.what)
            {
                case 1:
                    String result = (String) msg.obj;
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        JSONObject jsObject = jsonObject.getJSONObject("result");
                        if (success)
                        {
                            String userTrace = jsObject.getString("userTrace");
                            // Splitting "0,2,5" gives "0", "2" and "5" as the set's starting
                            // codes; an empty userTrace splits into one empty string, which is
                            // stored as a key too.
                            String[] users = userTrace.split(",");
                            for (int i = 0; i < users.length; i++)
                            {
                                maps.put(users[i], users[i]);
                            }
                            sv_my_trajectory.setVisibility(View.VISIBLE);
                            // Each check looks for the digit anywhere in the string; with "0,2,5",
                            // codes 0, 2 and 5 show as on and 1, 3 and 4 as off.
                            if (userTrace.contains("0"))
                            {
                                iv_my_trajectory_set_wenzhang.setVisibility(View.VISIBLE);
                                iv_my_trajectory_set_wenzhang_no.setVisibility(View.GONE);
                            }
                            else
                            {
                                iv_my_trajectory_set_wenzhang.setVisibility(View.GONE);
                                iv_my_trajectory_set_wenzhang_no.setVisibility(View.VISIBLE);
                            }

                            if (userTrace.contains("1"))
                            {
                                iv_my_trajectory_set_huidan.setVisibility(View.VISIBLE);
                                iv_my_trajectory_set_huidan_no.setVisibility(View.GONE);
                            }
                            else
                            {
                                iv_my_trajectory_set_huidan.setVisibility(View.GONE);
                                iv_my_trajectory_set_huidan_no.setVisibility(View.VISIBLE);
                            }

                            if (userTrace.contains("2"))
                            {
                                iv_my_trajectory_set_huodong.setVisibility(View.VISIBLE);
                                iv_my_trajectory_set_huodong_no.setVisibility(View.GONE);
                            }
                            else
                            {
                                iv_my_trajectory_set_huodong.setVisibility(View.GONE);
                                iv_my_trajectory_set_huodong_no.setVisibility(View.VISIBLE);
                            }

                            if (userTrace.contains("3"))
                            {
                                iv_my_trajectory_set_huati.setVisibility(View.VISIBLE);
                                iv_my_trajectory_set_huati_no.setVisibility(View.GONE);
                            }
                            else
                            {
                                iv_my_trajectory_set_huati.setVisibility(View.GONE);
                                iv_my_trajectory_set_huati_no.setVisibility(View.VISIBLE);
                            }

                            if (userTrace.contains("4"))
                            {
                                iv_my_trajectory_set_pinglun.setVisibility(View.VISIBLE);
                                iv_my_trajectory_set_pinglun_no.setVisibility(View.GONE);
                            }
                            else
                            {
                                iv_my_trajectory_set_pinglun.setVisibility(View.GONE);
                                iv_my_trajectory_set_pinglun_no.setVisibility(View.VISIBLE);
                            }

                            if (userTrace.contains("5"))
                            {
                                iv_my_trajectory_set_tiwen.setVisibility(View.VISIBLE);
                                iv_my_trajectory_set_tiwen_no.setVisibility(View.GONE);
                            }
                            else
                            {
                                iv_my_trajectory_set_tiwen.setVisibility(View.GONE);
                                iv_my_trajectory_set_tiwen_no.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            String mg = jsonObject.getString("msg");
                            WinToast.toast(MyTrajectorySetActivity.this, mg);
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    String result2 = (String) msg.obj;
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result2);
                        boolean success = jsonObject.getBoolean("success");

                        // A refused update only shows msg; the images are already flipped and maps
                        // already changed, so the screen can differ from what the server holds.
                        if (success)
                        {
                            is = "1";
                        }
                        else
                        {
                            String mg = jsonObject.getString("msg");
                            WinToast.toast(MyTrajectorySetActivity.this, mg);
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        // Tapping a visible image swaps it for its partner and removes or adds that code, so each
        // tap turns a kind off or on.
        switch (v.getId())
        {
            case R.id.iv_my_trajectory_set_wenzhang:
                iv_my_trajectory_set_wenzhang.setVisibility(View.GONE);
                iv_my_trajectory_set_wenzhang_no.setVisibility(View.VISIBLE);
                maps.remove("0");
                break;
            case R.id.iv_my_trajectory_set_wenzhang_no:
                iv_my_trajectory_set_wenzhang.setVisibility(View.VISIBLE);
                iv_my_trajectory_set_wenzhang_no.setVisibility(View.GONE);
                maps.put("0", "0");
                break;
            case R.id.iv_my_trajectory_set_huidan:
                iv_my_trajectory_set_huidan.setVisibility(View.GONE);
                iv_my_trajectory_set_huidan_no.setVisibility(View.VISIBLE);
                maps.remove("1");
                break;
            case R.id.iv_my_trajectory_set_huidan_no:
                iv_my_trajectory_set_huidan.setVisibility(View.VISIBLE);
                iv_my_trajectory_set_huidan_no.setVisibility(View.GONE);
                maps.put("1", "1");
                break;
            case R.id.iv_my_trajectory_set_huodong:
                iv_my_trajectory_set_huodong.setVisibility(View.GONE);
                iv_my_trajectory_set_huodong_no.setVisibility(View.VISIBLE);
                maps.remove("2");
                break;
            case R.id.iv_my_trajectory_set_huodong_no:
                iv_my_trajectory_set_huodong.setVisibility(View.VISIBLE);
                iv_my_trajectory_set_huodong_no.setVisibility(View.GONE);
                maps.put("2", "2");
                break;
            case R.id.iv_my_trajectory_set_huati:
                iv_my_trajectory_set_huati.setVisibility(View.GONE);
                iv_my_trajectory_set_huati_no.setVisibility(View.VISIBLE);
                maps.remove("3");
                break;
            case R.id.iv_my_trajectory_set_huati_no:
                iv_my_trajectory_set_huati.setVisibility(View.VISIBLE);
                iv_my_trajectory_set_huati_no.setVisibility(View.GONE);
                maps.put("3", "3");
                break;
            case R.id.iv_my_trajectory_set_pinglun:
                iv_my_trajectory_set_pinglun.setVisibility(View.GONE);
                iv_my_trajectory_set_pinglun_no.setVisibility(View.VISIBLE);
                maps.remove("4");
                break;
            case R.id.iv_my_trajectory_set_pinglun_no:
                iv_my_trajectory_set_pinglun.setVisibility(View.VISIBLE);
                iv_my_trajectory_set_pinglun_no.setVisibility(View.GONE);
                maps.put("4", "4");
                break;
            case R.id.iv_my_trajectory_set_tiwen:
                iv_my_trajectory_set_tiwen.setVisibility(View.GONE);
                iv_my_trajectory_set_tiwen_no.setVisibility(View.VISIBLE);
                maps.remove("5");
                break;
            case R.id.iv_my_trajectory_set_tiwen_no:
                iv_my_trajectory_set_tiwen.setVisibility(View.VISIBLE);
                iv_my_trajectory_set_tiwen_no.setVisibility(View.GONE);
                maps.put("5", "5");
                break;
        }
        // Joins the codes in the map's iteration order, not numeric order, so the set {0, 2, 5}
        // may be sent as "2,0,5".
        String st = "";
        int j = 0;

        for (Map.Entry<String, String> entry : maps.entrySet())
        {
            // An empty first value leaves st empty, so the next value replaces it; later empty
            // values are skipped, so {"", "2", "4"} still gives "2,4".
            if (st.length() == 0)
            {
                st = entry.getValue();
            }
            else
            {
                if (!TextUtils.isEmpty(entry.getValue()))
                {
                    st = st + "," + entry.getValue();

                }
            }
            j++;
        }
        // Every tap sends the whole set at once, so three quick taps make three separate updates.
        postDate(st);
    }

    private void postDate(String st)
    {
        if (ActivityUtil.isNetWorkAvailable(this) == false)
        {
            WinToast.toast(this, R.string.network_error_info);
        }
        else
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
            // An empty st is sent when every code is turned off.
            params.put("userTrace", st);
            new RequestToken(handler);
            // The dialog is passed along but never shown here, so an update runs without blocking
            // the screen.
            RequestToken.postResult(url2, this, mDialog, params);
        }
    }
}
