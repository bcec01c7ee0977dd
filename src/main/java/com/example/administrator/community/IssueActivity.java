/*
 * Screen for writing and posting a topic. onCreate asks the server for the tag list, and the reply
 * reaches mHandler, which fills topicTagVO; the tag dialog's grid reads that object later. Photos
 * go into the static Bimp.selectBitmap list, which GridAdapter shows and onResume refreshes.
 * Submitting checks the text and tag, then uploads every photo after compressionImage shrinks it.
 * The returned addresses are joined into imageUrl, and once every upload has succeeded
 * postDataText sends the topic through RequestToken, whose reply reaches handler. onDestroy clears
 * the shared photo list.
 */
package com.example.administrator.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.Bimp;
import com.example.administrator.community.Bean.ImageItem;
import com.example.administrator.community.Bean.TopicTagVO;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestNormalMore;
import io.rong.app.utils.RequestToken;
import io.rong.app.utils.XlzxUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布页面
 */
@SuppressLint("ShowToast")
public class IssueActivity extends Activity {
    private GridView mIssueSelect;
    private ImageView issue_return;
    /**
     * Number of tag columns per screen width in the tag dialog: loadViews makes each tag column
     * widthPixels / NUM pixels wide.
     */
    private int NUM = 4; //列数
    private int hSpacing = 20;// 水平间距
    /**
     * Directory on external storage. photo() creates camera target files here and compressionImage
     * writes its shrunken JPEG copies here; each creates the directory if it is absent.
     */
    private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/haiyou/";
    private Context mContext;

    /**
     * Set in MyAdapter.getView whenever the selected tag cell is drawn; postDate refuses to submit
     * while it is empty.
     */
    private String tagId = ""; // 标签id

    /**
     * Comma-joined server replies from each successful photo upload. postUload resets it at the
     * start of every submission, and postDataText sends it as imgUrl, empty when there are no
     * photos.
     */
    private String imageUrl = ""; // 图片路径地址

    private EditText mEdTopicContent; // 话题内容

    private String uploadUrl = XlzxUtil.HTTP_MAIN_URL + "api/UploadPhoto.aspx"; // 图片上传地址
    /**
     * Relative path of the topic submission request, passed to RequestToken.postResult.
     */
    private String url2 = "/api/Topic/AddTopics";

    /**
     * Created and shown in getCommentData, then shown again as the busy indicator while
     * submitting; the upload callbacks and handler dismiss it.
     */
    private LoadingDialog mDialog;

    private LinearLayout issue_arrow; // 选择话题标签布局
    private TextView mTvTag; // 选择的话题标签
    private  TextView m_tv_word;

    private Dialog dialog;
    private HorizontalScrollView horizontalScrollView;
    private GridView gridView;
    private MyAdapter myAdapter;
    private List<MyAdapter> mGridViewAdapters = new ArrayList<MyAdapter>();
    private List<View> mAllViews = new ArrayList<View>();
    private List<GridView> GridViews = new ArrayList<GridView>();
    /**
     * Tag list parsed in mHandler. It is null until that reply arrives, and MyAdapter.getCount
     * treats null as zero tags.
     */
    private TopicTagVO topicTagVO;
    /**
     * Position of the tag chosen in the dialog grid, or -1 for none; MyAdapter.getView compares
     * each position with it to highlight the cell and to copy that tag's name and id.
     */
    private int clickedpos = -1;

    /**
     * Name of the highlighted tag; it is copied into mTvTag only when the dialog's confirm button
     * is tapped.
     */
    private String topicTag;

    private TextView dialog_cancel;
    private ImageView dialog_affirm;

    private DisplayMetrics dm;

    private GridView mGridView;

    private GridAdapter gridAdapter;
    private Button mBtnTopicSubmission;
    private TextView mTvTopicTag;
    public static Bitmap bimap;

    private ViewPager mViewPager;

    /**
     * Target file of the latest camera capture. It is kept in the saved instance state so that
     * onActivityResult can still find the capture if the activity is recreated while the camera is
     * in front.
     */
    private File file;

    private String photoName = null;

    /**
     * Starting value of the remaining-characters label; the second text watcher subtracts the
     * current text length from it.
     */
    private int m_total_count = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        // Restores the capture target written by onSaveInstanceState, so a camera result delivered
        // after recreation still reaches showPicture.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            file = new File(savedInstanceState.getString("photoFile"));
        }
        mContext = getApplicationContext();

        bimap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_camera);
        // Order matters: arrowView finds mBtnTopicSubmission and mEdTopicContent and builds
        // gridAdapter, and initListener attaches listeners to those views, so it must run after
        // arrowView.
        getCommentData();
        arrowView();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // file stays null until photo() has run, so nothing is saved before the first capture.
        if (file != null) {
            outState.putString("photoFile", file.getPath());
        }
    }

    private void getCommentData() {
        // With no network no request is sent, so topicTagVO stays null and the tag dialog shows no
        // tags.
        if (!ActivityUtil.isNetWorkAvailable(IssueActivity.this)) {
            WinToast.toast(IssueActivity.this, R.string.network_error_info);
        } else {
            mDialog = new LoadingDialog(IssueActivity.this);
            mDialog.show();
            // mHandler handles what value 1, the same code passed to getResult here. The loading
            // dialog is handed over with the request.
            RequestNormalMore requestNormalMore = new RequestNormalMore(mHandler);
            RequestNormalMore.getResult("/api/Topic/GetTopicTagList", IssueActivity.this, mDialog, 1);
        }
    }

    /**
     * Created at field initialisation on the main thread, so its messages run there. It parses the
     * tag JSON into topicTagVO but redraws nothing; the tags appear the next time the dialog opens
     * and loadViews builds a fresh adapter.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String json1 = (String) msg.obj;
                    Gson gson = new Gson();
                    topicTagVO = gson.fromJson(json1, TopicTagVO.class);
                    break;
            }
        }
    };

    private void arrowView() {
        issue_return = (ImageView) findViewById(R.id.issue_return);
        issue_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IssueActivity.this.finish();
            }
        });

        // 选择话题标签列表布局
        mTvTopicTag = (TextView) findViewById(R.id.tv_topic_tag);

        // 话题提交按钮
        mBtnTopicSubmission = (Button) findViewById(R.id.btn_topic_submission);

        // 输入话题内容布局
        mEdTopicContent = (EditText) findViewById(R.id.ed_topic_content);

        mIssueSelect = (GridView) findViewById(R.id.issue_select);
        mIssueSelect.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridAdapter =new GridAdapter(this);
        mIssueSelect.setAdapter(gridAdapter);

        issue_arrow = (LinearLayout) findViewById(R.id.issue_arrow);
        mTvTag = (TextView) findViewById(R.id.tv_tag);

        // 文字剩余总数
        m_tv_word=(TextView)findViewById(R.id.tv_rest_word);

        // Each tap inflates a new dialog and tag grid and stores it in the dialog field, which
        // loadDialog also reuses.
        issue_arrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = getLayoutInflater().inflate(R.layout.dialog_topic_item, null);
                dialog = new Dialog(IssueActivity.this, R.style.dialog);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // With zero offsets and the bottom gravity set below, the sheet sits flush against
                // the bottom edge of the screen.
                lp.x = 0;
                lp.y = 0;
                dialogWindow.setAttributes(lp);
                //设置Dialog在窗口底部
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.mystyle);
                horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
                gridView = (GridView) view.findViewById(R.id.gridView1);
                //隐藏滚动条
                horizontalScrollView.setHorizontalScrollBarEnabled(false);
                dialog_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
                dialog_affirm = (ImageView) view.findViewById(R.id.dialog_affirm);
                // getScreenDen must run before loadViews, because loadViews sizes the grid and its
                // columns from dm.
                getScreenDen();
                loadViews();
                // 取消，并收缩dialog
                dialog_cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // 确定，并收缩dialog
                dialog_affirm.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the label changes here. tagId and topicTag were already updated
                        // when the chosen cell was redrawn, so a selection made before cancelling
                        // also keeps its new tagId.
                        dialog.dismiss();
                        mTvTag.setText(topicTag);
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(view);
                dialog.show();
                WindowManager windowManager = getWindowManager();
                Display mDisplay = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams mLayoutParams = dialog.getWindow().getAttributes();
                // The dialog width is the display width divided by 1.05: a 1080 px display gives
                // (int) 1028.57 = 1028 px.
                mLayoutParams.width = (int) (mDisplay.getWidth() / 1.05);
                dialog.getWindow().setAttributes(mLayoutParams);
            }
        });
    }

    /**
     * The regex class holds one plain space, so every U+0020 is removed. trim then strips any
     * remaining leading or trailing control characters such as tabs or newlines; for example " a
     * b\n" becomes "ab".
     */
    public static String stringFilter(String text) throws PatternSyntaxException {
        String regEx = "[ ]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        text = m.replaceAll("").trim();
        return text;
    }

    private void initListener() {
        // 发布按钮
        mBtnTopicSubmission.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                postDate();
            }
        });

        // 过滤输入内容中的空格
        mEdTopicContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writing the filtered text back fires this watcher again. The second pass finds
                // nothing left to remove, so the equality check ends the loop, and the cursor is
                // moved to the end because setText resets it.
                String re = mEdTopicContent.getText().toString();
                String filter_str = stringFilter(re);
                if (!re.equals(filter_str)) {
                    mEdTopicContent.setText(filter_str);
                    mEdTopicContent.setSelection(filter_str.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //监听输入框
        mEdTopicContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Shows m_total_count minus the current length: 12 characters show 488.
            @Override
            public void afterTextChanged(Editable s) {
                // 提示剩余总数
                m_tv_word.setText(String.valueOf(m_total_count-s.toString().length()));
            }
        });
    }

    /**
     * 加载话题标签选择视图
     */
    private void loadViews() {
        // A new adapter each time the dialog opens; it reads topicTagVO live, so it reflects
        // whatever mHandler has parsed by then.
        MyAdapter adapter = new MyAdapter(IssueActivity.this);
        int size = adapter.getCount();
        int rowSum;
        // 按两行显示，动态计算列数
        if (size % 2 == 0) {
            // rowSum is size / 2 rounded up, which is the number of columns needed to lay the tags
            // out in two rows: 7 tags give 4.
            rowSum = size / 2;
        } else {
            rowSum = size / 2 + 1;
        }

        GridView twoDimensionalGridView = gridView;
        twoDimensionalGridView.setAdapter(adapter);
        // 下面参数可设置gridview的长度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels * rowSum / NUM, LayoutParams.WRAP_CONTENT);
        // Width is rowSum columns of widthPixels / NUM, multiplied before dividing, so it can
        // exceed the screen and scroll inside the HorizontalScrollView: 10 tags on 1080 px give
        // rowSum 5 and 1080 * 5 / 4 = 1350 px.
        twoDimensionalGridView.setLayoutParams(params);
        // 每列的宽度
        twoDimensionalGridView.setColumnWidth(dm.widthPixels / NUM);
        // Fixed column width, so extra tags widen the grid instead of squeezing the cells.
        twoDimensionalGridView.setStretchMode(GridView.NO_STRETCH);
        // 总列数
        int col = size;
        // Up to 3 tags sit in one row with one column each. Larger counts use rowSum columns so
        // the tags wrap into two rows: 4 tags give 2 columns, 7 tags give 4.
        if (col <= 3) {
            col = size;
        } else {
            col = rowSum;
        }
        twoDimensionalGridView.setNumColumns(col);
        twoDimensionalGridView.setOnItemClickListener(new OnItemClickListener() {
            // Only stores the position. The redraw triggered by notifyDataSetChanged runs getView,
            // which does the highlighting and copies the tag's name and id.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 设置选择位置
                adapter.setSelection(position);
                // 刷新界面
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取屏幕尺寸信息
     */
    private void getScreenDen() {
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Caches the tag cell's views on each recycled convertView, so getView skips findViewById on
     * reuse.
     */
    static class ViewHolder {
        RelativeLayout layout;
        TextView dialog_tv;
    }

    /**
     * 话题标签适配器
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Shows one cell per entry of topicTagVO.result, reading the outer activity's fields and
         * writing the selection back into them.
         */
        private Context mContext;
        private LayoutInflater mInflater;

        private MyAdapter(Context context) {
            this.mContext = context;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {

            // topicTagVO is filled only by the reply handled in mHandler: no tags until then.
            return topicTagVO == null || topicTagVO.result == null ? 0 : topicTagVO.result.size();
        }

        public Object getItem(int position) {
            return topicTagVO.result.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InlinedApi")
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view already carries its holder as its tag; a new view is inflated and
            // gets a holder before being bound.
            ViewHolder vh = null;
            if (convertView != null)
                vh = (ViewHolder) convertView.getTag();
            else {
                convertView = mInflater.inflate(R.layout.gv_item, null);
                vh = new ViewHolder();
                vh.dialog_tv = (TextView) convertView
                        .findViewById(R.id.dialog_tv);
                vh.layout = (RelativeLayout) convertView
                        .findViewById(R.id.langsi_popup_item_layout);
                // This background is replaced below on every bind, so it only applies until the
                // first bind finishes.
                vh.dialog_tv.setBackgroundResource(R.drawable.selector_font_bgcolor);
                convertView.setTag(vh);
            }

            vh.dialog_tv.setText(topicTagVO.result.get(position).name);
            // Binding has a side effect: when the selected position is drawn, topicTag and tagId
            // are set from that entry. A selection therefore takes effect only once the grid
            // redraws that cell.
            if (clickedpos == position) {
                vh.dialog_tv.setBackgroundResource(R.drawable.shape_dialog);
                topicTag = topicTagVO.result.get(position).name;
                tagId = topicTagVO.result.get(position).id;
            } else {
                vh.dialog_tv.setBackgroundResource(R.drawable.shape_corner_dialog);
            }

            return convertView;
        }

        public void setSelection(int position) {
            clickedpos = position;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the one photo() passes to startActivityForResult. The file is
            // added only on RESULT_OK and only if it exists on disk.
            case 1: // 调用相机
                if (resultCode == RESULT_OK) {
                    if (file != null) {
                        if (file.exists()){
                            showPicture(file);
                        }
                    }
                }
                break;
        }
    }

    /**
     * dialog
     */
    private void loadDialog() {
        // Photo source sheet. The two LinearLayout rows are hidden, which leaves the title plus
        // the camera and album choices.
        View view = getLayoutInflater().inflate(R.layout.dialog_upload_face, null);
        dialog = new Dialog(IssueActivity.this, R.style.dialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        //设置Dialog在窗口底部
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        LinearLayout ll_dialog_upload_face_zixun = (LinearLayout) view.findViewById(R.id.ll_dialog_upload_face_zixun);
        LinearLayout ll_dialog_upload_face_code = (LinearLayout) view.findViewById(R.id.ll_dialog_upload_face_code);
        TextView tv_dialog_upload_face = (TextView) view.findViewById(R.id.tv_dialog_upload_face);
        TextView tv_dialog_upload_face_paizhao = (TextView) view.findViewById(R.id.tv_dialog_upload_face_paizhao);
        tv_dialog_upload_face_paizhao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the camera flow, then closes the sheet; the capture comes back through
                // onActivityResult.
                photo();
                dialog.dismiss();
            }
        });
        TextView tv_dialog_upload_face_xiangce = (TextView) view.findViewById(R.id.tv_dialog_upload_face_xiangce);
        tv_dialog_upload_face_xiangce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens IssueGridActivity without waiting for a result; onResume refreshes the
                // grid when this screen is shown again.
                Intent intent=new Intent(IssueActivity.this, IssueGridActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        ll_dialog_upload_face_zixun.setVisibility(View.GONE);
        ll_dialog_upload_face_code.setVisibility(View.GONE);
        tv_dialog_upload_face.setText("图片");
        TextView dialog_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        ImageView dialog_affirm = (ImageView) view.findViewById(R.id.dialog_affirm);
        dialog_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_affirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display mDisplay = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams mLayoutParams = dialog.getWindow().getAttributes();
        mLayoutParams.width = (int) (mDisplay.getWidth() / 1.05);
        dialog.getWindow().setAttributes(mLayoutParams);
    }

    /**
     * 拍照
     */
    public void photo() {
        // The directory is created before the mount check; the capture only goes ahead when
        // external storage reports MEDIA_MOUNTED.
        String status = Environment.getExternalStorageState();
        String timeStamp = null;
        File savePath = new File(saveDir);
        if (!savePath.exists()) {
            savePath.mkdirs();
        }
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // 创建项目目录下的图片名称
            timeStamp = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
            // The file name is the current local time in the pattern yyyyMMdd_hhmmss plus ".png",
            // inside saveDir.
            photoName = timeStamp + ".png";

            file = new File(saveDir + photoName);
            // Any file with the same name is removed and an empty one is created, so the camera
            // app gets an existing file to write into through EXTRA_OUTPUT.
            file.delete();
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    WinToast.toast(this, "照片创建失败！");
                    return;
                }
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(cameraIntent, 1);

        } else {
            WinToast.toast(this, "sd卡内存不足!");
        }
    }

    /**
     * Shows each ImageItem in Bimp.selectBitmap followed by a trailing camera cell used to add
     * photos. The grid holds at most 9 cells.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // With 9 photos there is no add cell; otherwise there is one extra cell. For example,
            // 3 photos give 4 cells, and position 3 shows the camera icon.
            if (Bimp.selectBitmap.size() == 9) {
                return 9;
            }
            return (Bimp.selectBitmap.size() + 1);
        }

        public Object getItem(int position) {
            return Bimp.selectBitmap.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Only the trailing add cell has a position equal to the list size; every lower
            // position maps to a stored photo.
            if (position == Bimp.selectBitmap.size()) {
                holder.image.setImageResource(R.mipmap.icon_camera);
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.selectBitmap.get(position).getBitmap());
            }

            // Every cell hides the soft keyboard when tapped. Only the add cell opens the source
            // sheet, and only when external storage is mounted, because photo() writes its file
            // there.
            holder.image.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    View v1 = getWindow().peekDecorView();
                    if (v1 != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                    }
                    if (position == Bimp.selectBitmap.size()) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                            loadDialog();
                        }else {
                            WinToast.toast(IssueActivity.this,"没有SD卡!");
                        }
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

    @Override
    public void onResume() {
        // Bimp.selectBitmap may change while another screen is in front, so the grid is redrawn on
        // every return.
        gridAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Bimp.selectBitmap is static and outlives this activity; clearing it here means the next
        // posting screen starts with no photos.
        Bimp.selectBitmap.clear();
        super.onDestroy();
    }

    /**
     * Wraps the capture path in an ImageItem, appends it to the shared list and redraws, so the
     * new photo fills the old add cell and a new add cell follows it.
     */
    public void showPicture(File file) {
        ImageItem takePhoto = new ImageItem();
        takePhoto.setImagePath(file.getPath());
        Bimp.selectBitmap.add(takePhoto);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * 判断条件是否足够
     * */
    private void postDate() {
        // The checks run in order: empty content first, then missing tag. The upload starts only
        // when both pass, and spaces have already been stripped from the content by the watcher.
        if (TextUtils.isEmpty(mEdTopicContent.getText().toString())) {
            WinToast.toast(IssueActivity.this,"话题内容不能为空！");
        } else if (TextUtils.isEmpty(tagId)) {
            WinToast.toast(IssueActivity.this,"话题标签不能为空！");
        } else {
            mDialog.show();
            postUload();
        }
    }

    private void postUload() {
        try {
            imageUrl = "";
            // This is the shared static list itself, not a copy; the upload callbacks read its
            // size when their replies arrive.
            final List<ImageItem> arraylist = Bimp.selectBitmap;
            if (arraylist.size() == 0) {
                postDataText();
            } else {
                for (int i = 0; i < arraylist.size(); i++) {
                    final ImageItem item = arraylist.get(i);
                    String path = item.getImagePath();
                    // Each photo gets its own client and request, and all are sent without waiting
                    // for one another. Replies can arrive in any order, so the entries in imageUrl
                    // follow completion order, not list order.
                    AsyncHttpClient client = new AsyncHttpClient();
                    try {
                        // Compresses the photo to a new file first; an exception here or from
                        // posting dismisses the dialog, but the loop continues with the next
                        // photo.
                        RequestParams map = compressionImage(path);
                        client.post(uploadUrl, map, new JsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                try {
                                    boolean flag = response.getBoolean("success");
                                    String mg = response.getString("msg");
                                    if (flag) {
                                        // The first successful reply starts the string and later
                                        // ones are appended after a comma.
                                        if (TextUtils.isEmpty(imageUrl)) {
                                            imageUrl = mg;
                                        } else {
                                            imageUrl = imageUrl + "," + mg;
                                        }
                                        // 全部图片上传完成后再提交文字信息
                                        if (arraylist.size() == imageUrl.split(",").length) {
                                            // Completion is counted by splitting imageUrl on
                                            // commas. With 3 photos, "a,b" counts 2 and the third
                                            // success makes 3, which sends the text. A failed
                                            // upload keeps the count below the size, so the topic
                                            // is not sent.
                                            postDataText();
                                        }
                                    } else {
                                        mDialog.dismiss();
                                        WinToast.toast(IssueActivity.this,mg);
                                    }
                                } catch (JSONException e) {
                                    mDialog.dismiss();
                                    e.printStackTrace();
                                }
                                super.onSuccess(statusCode, headers, response);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                WinToast.toast(IssueActivity.this,"图片上传失败!");
                                mDialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        mDialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传文字等信息
     */
    private void postDataText() {
        // The user id and portrait are read from shared preferences, defaulting to empty strings;
        // maxNumber is always "1000".
        Map<String, String> params = new HashMap<>();
        params.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
        params.put("tagId", tagId);
        params.put("content", mEdTopicContent.getText().toString());
        params.put("face", DemoContext.getInstance().getSharedPreferences().getString("USER_PORTRAIT", ""));
        params.put("maxNumber", "1000");
        params.put("imgUrl", imageUrl);
        // The server reply comes back to handler as message what 2.
        RequestToken requestToken = new RequestToken(handler);
        RequestToken.postResult(url2, IssueActivity.this, mDialog, params);
    }

    /**
     * Dismisses the busy dialog and parses the reply. On success it closes the screen, and
     * onDestroy then clears the photos; otherwise it shows the server's msg. JSON errors are only
     * logged.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    mDialog.dismiss();
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean flag = jsonObject.getBoolean("success");
                        if (flag) {
                            WinToast.toast(IssueActivity.this,"话题发表成功！");
                            finish();
                        } else {
                            String mg = jsonObject.getString("msg");
                            WinToast.toast(IssueActivity.this,mg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 压缩图片
     * @param imagePath 图片路径
     * @return RequestParams
     */
    public RequestParams compressionImage(String imagePath) {
        // Writes a downscaled, upright JPEG into saveDir named after the current milliseconds and
        // returns RequestParams holding that file under "fileAddPic"; the source file is left
        // untouched.
        File savePath = new File(saveDir);
        if (!savePath.exists()) {
            try {
                savePath.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RequestParams map = new RequestParams();
        String ImagePath;
        String timestamp = System.currentTimeMillis() + "";
        ImagePath = saveDir + timestamp + ".jpg";

        File newFile = new File(saveDir, timestamp + ".jpg");
        // Starts from an empty file; the FileOutputStream below writes the compressed bytes to the
        // same path.
        newFile.delete();
        if (!newFile.exists()) {
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opt);
        int bitWidth = opt.outWidth;
        int bitHeight = opt.outHeight;
        int be = 1;
        int bec = 800;
        // The sample factor is the longer side divided by 800 using integer division. A 3000x4000
        // photo gives 4000 / 800 = 5, which the decoder rounds down to the power of two 4, giving
        // 750x1000. A 1200x900 photo gives 1, so it is not subsampled.
        if (bitWidth > bec || bitHeight > bec) {
            if (bitWidth < bitHeight) {
                be = bitHeight / bec;
            } else {
                be = bitWidth / bec;
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = be;
        try {
            // The first encoding at quality 100 mainly measures the size; newBit is that size in
            // whole KB.
            Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath, opt);
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int newBit = baos.toByteArray().length / 1024;
            // The orientation is read from the source file's EXIF data, because the decoded bitmap
            // carries no rotation.
            int degree = readPictureDegree(imagePath);
            if (degree != 0)// 旋转照片角度
                bitmap1 = rotaingImageView(degree, bitmap1);
            // When that first encoding is over 400 KB the bytes are re-encoded at quality 80 from
            // the possibly rotated bitmap. A rotated bitmap under that size is re-encoded at
            // quality 100; otherwise the first bytes are what gets uploaded.
            if (newBit > 400 || degree != 0) {
                baos.reset();
                bitmap1.compress(Bitmap.CompressFormat.JPEG, newBit > 400 ? 80 : 100, baos);
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            // Decodes the final bytes once and frees that bitmap straight away; the bytes in baos
            // are what get written below.
            BitmapFactory.decodeStream(isBm, null, null).recycle();
        } catch (OutOfMemoryError oomError) {
            // On running out of memory the photo is decoded again with a sample factor 2 higher (5
            // becomes 7) and encoded at quality 60, without rotation.
            opt.inSampleSize = be + 2;
            Bitmap newbitmap = BitmapFactory.decodeFile(imagePath, opt);
            newbitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        }
        FileOutputStream newimage = null;
        try {
            // ImagePath and newFile name the same file, because saveDir ends in "/". The bytes
            // written here are therefore what newFile refers to.
            newimage = new FileOutputStream(ImagePath);
            newimage.write(baos.toByteArray());
            newimage.close();
            // The file is added only after a successful write; after an I/O error the returned
            // params carry no file.
            map.put("fileAddPic", newFile);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Every other value, including
     * mirrored orientations, and any read error give 0.
     */
    public int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int tag = ExifInterface.ORIENTATION_NORMAL;
            tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (tag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // createBitmap applies the rotation and sizes the result to the rotated bounds, so width
        // and height swap for 90 and 270. The true flag turns on filtering for smoother pixels.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }
}
