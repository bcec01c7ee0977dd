/*
 * A screen for posting a question: the user types a title, picks one topic tag from a grid in a
 * bottom dialog, and submits it, while the point cost is shown. onCreate binds the views and then
 * starts two GET requests whose replies come back to mHandler as message codes 1 (tag list) and 3
 * (point setting); submitting sends a POST answered as code 2. The click listener on the tag arrow
 * is only attached when the code 1 reply is handled, so the picker cannot open before that reply
 * arrives. The grid adapter and the activity share clickedpos, topicTag and tagId: a click stores
 * the position, the redraw copies that tag's name and id into the fields, and submit reads tagId.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.TagInfo;
import com.example.administrator.community.Utils.Utils;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.UIActionSheetDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestNormalMore;
import io.rong.app.utils.RequestTokenMore;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAskQuestionsActivity extends Activity {
    private Context mContext;
    private ImageView add_ask_questions_return;
    private Button add_ask_questions_confirm;
    private EditText add_ask_questions_title;
    private long exitTime = 0;
    private LinearLayout add_ask_questions_arrow;
    private TextView add_ask_questions_tag;
    private ViewPager mViewPager;
    private Dialog dialog;
    private TextView dialog_cancel;
    private ImageView dialog_affirm;
    private List<View> mAllViews = new ArrayList<>();
    private GridView gridView;
    /**
     * Holds the tags parsed from the latest code 1 reply; tagInfoListAdd is the list the grid
     * adapter actually reads.
     */
    private List<TagInfo> tagInfoList;
    private List<TagInfo> tagInfoListAdd = new ArrayList<>();
    private HorizontalScrollView horizontalScrollView;
    /**
     * Grid position of the chosen tag; -1 means none. It is a field, so the dialog, which is
     * rebuilt on every open, still highlights the previous choice.
     */
    private int clickedpos = -1;
    private String topicTag;
    /**
     * Starts empty, which makes getReleaseData refuse to post until a tag has been picked and
     * redrawn in the grid.
     */
    private String tagId = "";
    /**
     * Number of grid columns that fit across the screen: each column is widthPixels / NUM wide.
     */
    private int NUM = 4;
    private TextView add_ask_questions_tg,add_ask_questions_jf;
    private DisplayMetrics dm;
    private int hSpacing = 20;
    /**
     * The three endpoints go with the Handler codes used when they are requested: url with 2,
     * allUrl with 1, jUrl with 3.
     */
    private String url = "api/Problem/AddProblem";
    private String allUrl = "/api/Problem/GetProblemType";
    private String jUrl = "api/System/GetConfig";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ask_questions);
        mContext = getApplicationContext();
        // initView must run first, because the request replies write into the views it looks up.
        initView();
        getCommentData();
        getIntegral();
    }

    /**
     * 注册按钮对象
     */
    private void initView() {
        add_ask_questions_return = (ImageView) findViewById(R.id.add_ask_questions_return);
        add_ask_questions_confirm = (Button) findViewById(R.id.add_ask_questions_confirm);
        add_ask_questions_title = (EditText) findViewById(R.id.add_ask_questions_title);
        add_ask_questions_tg = (TextView) findViewById(R.id.add_ask_questions_tg);
        add_ask_questions_jf = (TextView) findViewById(R.id.add_ask_questions_jf);
        implementEvent();//注册事件
    }

    /**
     * 获取问题标签
     */
    private void getCommentData() {
        // With no network the tag request is never sent, so arrowView never runs and the arrow
        // stays without a click listener.
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            new RequestNormalMore(mHandler);
            RequestNormalMore.getResult(allUrl, this, null, 1);
        }
    }

    /**
     * Checks run in this order: network, then a non-empty title, then a chosen tag. Only when all
     * pass are uid, typeId and title posted, and the reply comes back as code 2.
     */
    public void getReleaseData() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            // Defaults to "" when no user id is stored, so the Hashtable below never receives a
            // null value, which it would reject.
            String uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
            String title = add_ask_questions_title.getText().toString();
            if (Utils.isEmpty(title)) {
                WinToast.toast(this, "未填写问题");
            } else if (Utils.isEmpty(tagId)) {
                WinToast.toast(this, "未选择标签");
            }else{
                Map<String,String> map = new Hashtable<String,String>();
                map.put("uid",uid);
                map.put("typeId",tagId);
                map.put("title",title);
                new RequestTokenMore(mHandler);
                RequestTokenMore.postResult(url, this, null, map,2);
            }
        }
    }

    /**
     * 获取积分
     */
    private void getIntegral() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            new RequestNormalMore(mHandler);
            // Asks for the config entry named ProblemAddPoint; the reply is handled as code 3,
            // which decodes it and shows it as the point cost.
            RequestNormalMore.getResult(jUrl + "?key="+ "ProblemAddPoint", this, null, 3);
        }
    }

    /**
     * 注册事件
     */
    private void implementEvent() {
        // Goes back by starting AskQuestionsActivity again and finishing this screen, instead of
        // only finishing it.
        add_ask_questions_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddAskQuestionsActivity.this, AskQuestionsActivity.class));
                finish();
            }
        });
        add_ask_questions_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting needs the stored ISLOGIN flag to equal "true". Otherwise the login
                // screen opens on top and this screen stays, so the typed title is kept.
                if (DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                    getReleaseData();
                } else {
                    startActivity(new Intent(AddAskQuestionsActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Runs from the code 1 reply. Each click inflates a new dialog, so the grid, its adapter and
     * the dialog fields are rebuilt on every open.
     */
    private void arrowView() {
        //箭头
        add_ask_questions_arrow = (LinearLayout) findViewById(R.id.add_ask_questions_arrow);
        add_ask_questions_tag = (TextView) findViewById(R.id.add_ask_questions_tag);
        add_ask_questions_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View layout = getLayoutInflater().inflate(R.layout.dialog_topic_item, null);  //获取自定义布局
                dialog = new Dialog(AddAskQuestionsActivity.this, R.style.dialog);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.x = 0;
                params.y = 0;
                window.setAttributes(params);
                window.setGravity(Gravity.BOTTOM);//底部
                window.setWindowAnimations(R.style.mystyle);//动画

                dialog_cancel = (TextView) layout.findViewById(R.id.dialog_cancel);
                dialog_affirm = (ImageView) layout.findViewById(R.id.dialog_affirm);

                horizontalScrollView = (HorizontalScrollView) layout.findViewById(R.id.scrollView);
                gridView = (GridView) layout.findViewById(R.id.gridView1);
                horizontalScrollView.setHorizontalScrollBarEnabled(false);//隐藏滚动条
                // Must come before loadViews, which reads dm to size the grid; without it dm would
                // still be null on the first open.
                getScreenDen();
                loadViews();//设置dialog中的TagView

                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Only shows the chosen name on the form. tagId and topicTag were already set by
                // getView when the clicked item was redrawn, so dismissing through cancel keeps
                // that choice as well.
                dialog_affirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        add_ask_questions_tg.setText(topicTag);
                    }
                });

                //关闭点击外部dialog会消失的功能
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(layout);
                dialog.show();//显示对话框
                //设置localDialog的布局大小
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // Makes the dialog slightly narrower than the screen, e.g. a 1080 px wide display
                // gives (int)(1080 / 1.05) = 1028 px. The size is set after show().
                lp.width = (int) (display.getWidth() / 1.05); //设置宽度
                dialog.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Lays the tags out in at most two rows inside a horizontal scroll. Example with NUM 4: 7 tags
     * give rowCount 4, so the grid is 4 columns and a full screen wide. 5 tags give 3 columns, 3/4
     * of the screen, holding 3 plus 2. 3 or fewer tags sit in one row with one column each.
     */
    private void loadViews() {
        final MyGridViewAdapter adapter = new MyGridViewAdapter(this);
        //按两行排列计算列数
        int count = adapter.getCount();
        int rowCount = 1;
        if (count % 2 == 0) {
            rowCount = count / 2;
        } else {
            rowCount = count / 2 + 1;
        }
		/* 设置每项的时候计算表格的宽度 */
        gridView.setAdapter(adapter);
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(
                dm.widthPixels * (count <= 3 ? count : rowCount) / NUM
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        // / 设置GridView的布局参数
        gridView.setLayoutParams(params);
        // NO_STRETCH keeps this fixed width, so the grid width set above decides how far the
        // scroll view can scroll.
        gridView.setColumnWidth(dm.widthPixels / NUM);
        // / 设置列数量
        gridView.setStretchMode(GridView.NO_STRETCH);
        if (count <= 3) {
            gridView.setNumColumns(count);
        } else {
            gridView.setNumColumns(rowCount);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //点击推荐话题标签事件
                // Only the position is stored here. notifyDataSetChanged makes getView redraw the
                // selected item, and that redraw is what writes topicTag and tagId.
                adapter.setSelection(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the request code passed to the request helpers: 1 is the tag list, 2 the
            // post result, 3 the point setting.
            switch (msg.what) {
                case 1:
                    String json1 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json1);
                        Log.e("==========", "==========json1=" + json1);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // An empty result array leaves tagInfoListAdd unchanged. The same happens
                        // when parsing fails partway, because the addAll is skipped. In both cases
                        // arrowView still runs, and the grid may then be empty.
                        if (jsonArray.length() != 0) {
                            tagInfoList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TagInfo tagInfo = new TagInfo();
                                JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                                tagInfo.setId(jsonObjectData.getString("id"));
                                tagInfo.setTypeName(jsonObjectData.getString("typeName"));
                                tagInfoList.add(tagInfo);
                            }
                            tagInfoListAdd.addAll(tagInfoList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    arrowView();
                    break;
                case 2:
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Any success value other than the exact string "false" is treated as a
                        // successful post.
                        if (jsonObject.getString("success").equals("false")) {
                            WinToast.toast(AddAskQuestionsActivity.this, jsonObject.getString("msg"));
                            // Only this exact server message opens the recharge sheet; any other
                            // failure just shows the message as a toast.
                            if (jsonObject.getString("msg").equals("积分不足")) {
                                Log.e("==========", "15----" + jsonObject.getString("msg"));
                                //去充值
                                final UIActionSheetDialog sheetDialog= new UIActionSheetDialog(AddAskQuestionsActivity.this);
                                sheetDialog.addSheetItem("去充值", getResources().getColor(R.color.wire));
                                sheetDialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The sheet holds one item and the listener acts only on
                                        // index 1. Any other index does nothing.
                                        switch (which) {
                                            case 1:
                                                // Login is checked again at tap time; a user who is
                                                // not logged in goes to the login screen instead of
                                                // recharging.
                                                if (DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                                                    Intent intent = new Intent(AddAskQuestionsActivity.this,RechargeActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    startActivity(new Intent(AddAskQuestionsActivity.this, LoginActivity.class));
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                sheetDialog.show();
                            }
                        } else {
                            // On success this returns to the question list and ends this screen,
                            // so Back will not show the submitted form again.
                            startActivity(new Intent(AddAskQuestionsActivity.this, AskQuestionsActivity.class));
                            WinToast.toast(AddAskQuestionsActivity.this, "提问成功");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    String jif = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(jif);
                        if (jsonObject.getString("success").equals("false")) {
                            WinToast.toast(AddAskQuestionsActivity.this, jsonObject.getString("msg"));
                        } else {
                            JSONObject result = jsonObject.getJSONObject("result");
                            // An empty result object leaves the point label as it was.
                            if (result.length() != 0) {
                                String value = result.getString("value");
                                // The value arrives Base64 encoded. It is decoded with the
                                // platform default charset and shown as plain text.
                                String upload = new String(Base64.decode(value, Base64.DEFAULT));
                                add_ask_questions_jf.setText(upload);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void getScreenDen() {
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }


    /**
     * Caches a grid cell's views on the cell through setTag, so a recycled cell skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        TextView dialog_tv;
        RelativeLayout layout;
    }
    /**
     * Reads the activity's tagInfoListAdd and clickedpos directly, so it always reflects the
     * current list and selection rather than a copy.
     */
    private class MyGridViewAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        private MyGridViewAdapter(Context context) {
            this.mContext = context;
            this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return tagInfoListAdd.size();
        }
        @Override
        public Object getItem(int position) {
            return tagInfoListAdd.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the tag's own id is read through getItem or the
            // list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            if (convertView != null) {
                holder= (ViewHolder) convertView.getTag();
            }else {
                convertView=mInflater.inflate(R.layout.gv_item,null);
                holder=new ViewHolder();
                holder.dialog_tv=(TextView) convertView.findViewById(R.id.dialog_tv);
                holder.layout=(RelativeLayout) convertView.findViewById(R.id.langsi_popup_item_layout);
                convertView.setTag(holder);
            }
            holder.dialog_tv.setText(tagInfoListAdd.get(position).getTypeName());
            // The selected cell gets the highlighted background, and its name and id are copied
            // into the activity. The others get the normal background, which also clears a
            // recycled cell that used to be highlighted.
            if(clickedpos == position){
                holder.dialog_tv.setBackgroundResource(R.drawable.shape_dialog);
                topicTag = tagInfoListAdd.get(position).getTypeName(); //标签
                tagId = tagInfoListAdd.get(position).getId(); //标签
            }else {
                holder.dialog_tv.setBackgroundResource(R.drawable.shape_corner_dialog);
            }
            return convertView;
        }
        /**
         * Does not redraw by itself; the caller must call notifyDataSetChanged for the highlight
         * and tagId to change.
         */
        public void setSelection(int position) {
            clickedpos = position;
        }
    }
}
