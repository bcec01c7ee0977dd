/*
 * Lets the user write and publish an article with up to three pictures. On create it requests the
 * article categories; the handler parses them into two parallel lists that feed the category
 * picker. Pictures come from the camera (photo, then onActivityResult, then showPicture) or from
 * ImageGridActivity. They all sit in the static Bimp.selectBitmap list, which the grid adapter
 * draws from and onDestroy clears. Publishing runs postDate's checks, then postUload compresses
 * and uploads each picture, and postDataText sends the text fields with the comma-joined picture
 * addresses only after every upload has succeeded; the handler's case 2 then handles the reply.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.Bimp;
import com.example.administrator.community.Bean.CityInfo;
import com.example.administrator.community.Bean.ImageItem;
import com.example.administrator.community.Utils.OptionsPopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyArticleAddActivity extends Activity
{

    private GridView gv_article_add;
    public GridAdapter myAdapter;
    public int max = 0;

    private LinearLayout top_back;
    /**
     * Made visible while the picture-source dialog is open, and hidden again by each of the
     * dialog's buttons and by both the camera and album choices.
     */
    private ImageView iv_my_counselor_add_back;
    private TextView top_title;// 顶部title
    private EditText et_article_add_title;
    private EditText et_article_add_about;
    private EditText et_article_add_content;
    private RelativeLayout rl_activity_article_add_type;
    private TextView tv_activity_article_add_type;
    private LinearLayout ll_activity_article_add_bottom;
    private Button btn_activity_article_add_bottom;
    //type选择窗口
    private OptionsPopupWindow opWindowType;

    /**
     * Stays null until a category is picked; postDate refuses to publish while it is empty, and
     * postDataText sends it as typeId.
     */
    private String typePre;//文章类别id
    private String typeNamePre;//文章类别

    /**
     * Both paths are relative and handed to RequestToken as they are, unlike uploadUrl, which is
     * prefixed here with XlzxUtil.HTTP_MAIN_URL.
     */
    private String url = "/api/Article/GetArticleType";// 获取文章类别URL
    private String url2 = "/api/Article/AddArticle";//文章发表

    /**
     * Filled in step with typeList by the handler, so an index the picker returns into types names
     * the same category in typeList.
     */
    private ArrayList<String> types = new ArrayList<String>();// 选择框显示文章类别名称
    // 存放type对象
    private ArrayList<CityInfo> typeList = new ArrayList<CityInfo>();
    private LoadingDialog mDialog;

    /**
     * 相册
     */
    private Dialog dialog;
    /**
     * Used by photo for camera output and by compressionImage for the JPEGs it uploads; both
     * create the directory when it is missing.
     */
    private String saveDir = Environment.getExternalStorageDirectory()
            .getPath() + "/haiyou/";// 保存目录
    private String photoName = null;
    private String uploadUrl = XlzxUtil.HTTP_MAIN_URL + "api/UploadPhoto.aspx"; // 上传图片的路径
    /**
     * Reset to empty at the start of each postUload, then grown into a comma-separated list of the
     * addresses returned by the upload replies; sent as imageUrl even when empty.
     */
    private String imageUrl = "";//返回图片地址
    //用户上传内容参数
    private String title;//标题
    private String about;//简介
    private String content;//内容

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_add);
        // The camera path is restored because the activity can be recreated while the camera app
        // is in front; without it onActivityResult would find file null and drop the photo.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null)
        {
            file = new File(savedInstanceState.getString("photoFile"));
        }
        // Views must exist before initEvent attaches listeners to them; the category request is
        // started last.
        initView();
        initEvent();
        getDate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (file != null)
        {
            outState.putString("photoFile", file.getPath());
        }
    }

    private void initView()
    {
        mDialog = new LoadingDialog(this);
        top_back = (LinearLayout) findViewById(R.id.ll_top_left);
        top_title = (TextView) findViewById(R.id.tv_top_title);
        top_title.setText("发布文章");
        et_article_add_content = (EditText) findViewById(R.id.et_article_add_content);
        et_article_add_about = (EditText) findViewById(R.id.et_article_add_about);
        et_article_add_title = (EditText) findViewById(R.id.et_article_add_title);
        gv_article_add = (GridView) findViewById(R.id.gv_article_add);
        iv_my_counselor_add_back = (ImageView) findViewById(R.id.iv_my_counselor_add_back);
        myAdapter = new GridAdapter(this);
        gv_article_add.setAdapter(myAdapter);
        rl_activity_article_add_type = (RelativeLayout) findViewById(R.id.rl_activity_article_add_type);
        tv_activity_article_add_type = (TextView) findViewById(R.id.tv_activity_article_add_type);
        ll_activity_article_add_bottom = (LinearLayout) findViewById(R.id.ll_activity_article_add_bottom);
        btn_activity_article_add_bottom = (Button) findViewById(R.id.btn_activity_article_add_bottom);
    }

    private void initEvent()
    {
        top_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyArticleAddActivity.this.finish();
            }
        });
        btn_activity_article_add_bottom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                postDate();
            }
        });
        //文章类别选择
        opWindowType = new OptionsPopupWindow(this);
        rl_activity_article_add_type.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The names are handed to the picker at click time, not at creation, because the
                // category request may still be running when initEvent runs; until it answers the
                // list is empty.
                opWindowType.setPicker(types);
                opWindowType.showAtLocation(tv_activity_article_add_type, Gravity.BOTTOM, 0, 0);
            }
        });
        opWindowType.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3)
            {
                // Ignores a selection made before any category arrived. options1 indexes types,
                // which the handler keeps aligned with typeList, so the same index gives the
                // matching id and name.
                if (typeList.size() != 0)
                {

                    // 文章类型id
                    int id = typeList.get(options1).getId();
                    String organizationName = typeList.get(options1).getName();
                    // The id is kept as a string because it goes straight into the string map that
                    // postDataText sends.
                    typePre = id + "";
                    typeNamePre = organizationName;
                    tv_activity_article_add_type.setText(organizationName);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the one photo passes to startActivityForResult for the camera.
        switch (requestCode)
        {
            case 1:
                // The camera writes into the file that photo created beforehand, so a cancelled
                // capture or a missing file adds nothing to the grid.
                if (resultCode == RESULT_OK && file != null)
                {
                    if (file.exists())
                    {
                        showPicture(file);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds and shows a bottom-anchored dialog offering camera or album. The two extra rows of
     * the dialog_upload_face layout are hidden, and its title is set for pictures.
     */
    private void loadDialog()
    {
        iv_my_counselor_add_back.setVisibility(View.VISIBLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_upload_face, null);
        dialog = new Dialog(this, R.style.dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.x = 0;
        layoutParams.y = 0;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        LinearLayout ll_dialog_upload_face_zixun = (LinearLayout) view
                .findViewById(R.id.ll_dialog_upload_face_zixun);
        LinearLayout ll_dialog_upload_face_code = (LinearLayout) view
                .findViewById(R.id.ll_dialog_upload_face_code);
        TextView tv_dialog_upload_face = (TextView) view.findViewById(R.id.tv_dialog_upload_face);
        TextView tv_dialog_upload_face_paizhao = (TextView) view
                .findViewById(R.id.tv_dialog_upload_face_paizhao);
        tv_dialog_upload_face_paizhao.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The camera is launched before the dialog is dismissed; photo shows its own toast
                // if storage is unmounted or the target file cannot be created.
                photo();
                dialog.dismiss();
                iv_my_counselor_add_back.setVisibility(View.GONE);

            }
        });
        TextView tv_dialog_upload_face_xiangce = (TextView) view
                .findViewById(R.id.tv_dialog_upload_face_xiangce);
        tv_dialog_upload_face_xiangce.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The album screen is started without a result; any change it makes to the shared
                // list appears when onRestart refreshes the grid.
                Intent intent = new Intent(MyArticleAddActivity.this, ImageGridActivity.class);
                startActivity(intent);
                dialog.dismiss();
                iv_my_counselor_add_back.setVisibility(View.GONE);
            }
        });
        ll_dialog_upload_face_zixun.setVisibility(View.GONE);
        ll_dialog_upload_face_code.setVisibility(View.GONE);
        tv_dialog_upload_face.setText("图片");
        TextView dialog_cancel = (TextView) view
                .findViewById(R.id.dialog_cancel);
        ImageView dialog_affirm = (ImageView) view
                .findViewById(R.id.dialog_affirm);
        dialog_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                iv_my_counselor_add_back.setVisibility(View.GONE);
            }
        });
        dialog_affirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                iv_my_counselor_add_back.setVisibility(View.GONE);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        WindowManager m = getWindowManager();
        // On a 1080-pixel-wide screen the dialog becomes (int)(1080 / 1.05) = 1028 pixels wide,
        // leaving a narrow margin on each side.
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() / 1.05); // 宽度设置为屏幕宽度除以1.05
        dialog.getWindow().setAttributes(p); // 设置生效
    }

    /**
     * Shows the shared Bimp.selectBitmap list plus a trailing camera cell for adding a picture;
     * the adapter only reads the list, and the activity's methods add to it and clear it.
     */
    public class GridAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public GridAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // 最多3张图片，未满时多显示一个添加按钮
            return (Bimp.selectBitmap.size() != 3) ? (Bimp.selectBitmap.size() + 1) : 3;
        }

        @Override
        public Object getItem(int position)
        {

            return Bimp.selectBitmap.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Standard holder reuse: a recycled row keeps its ImageView in the tag, so
            // findViewById runs only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell just past the last picture is the add cell; every other position shows the
            // bitmap of the ImageItem at that index.
            if (position == Bimp.selectBitmap.size())
            {
                holder.image.setImageResource(R.mipmap.icon_camera);
                if (position == 3)
                {
                    holder.image.setVisibility(View.GONE);
                }
            } else
            {
                holder.image.setImageBitmap(Bimp.selectBitmap.get(position)
                        .getBitmap());
            }
            // The listener is set again on every bind because it captures this call's position; a
            // recycled view would otherwise keep a stale position.
            holder.image.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The soft keyboard from the text fields is closed first; peekDecorView
                    // returns null if the window has no decor view yet, so the call is skipped
                    // then.
                    View v1 = MyArticleAddActivity.this.getWindow().peekDecorView();
                    if (v1 != null)
                    {
                        InputMethodManager imm = (InputMethodManager) MyArticleAddActivity.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                    }
                    // Only the add cell reacts; tapping a picture just closes the keyboard.
                    // Mounted external storage is required because photo and compressionImage both
                    // write under saveDir.
                    if (position == Bimp.selectBitmap.size())
                    {
                        if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED))
                        {
                            loadDialog();
                        } else
                        {
                            WinToast.toast(MyArticleAddActivity.this, "没有SD卡!");
                        }
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder
        {
            public ImageView image;
        }

    }

    @Override
    protected void onRestart()
    {
        // Refreshes the grid when the activity returns to the front, since the static list may
        // have changed while another activity was shown.
        myAdapter.notifyDataSetChanged();
        super.onRestart();
    }

    @Override
    protected void onDestroy()
    {
        // The list is static and outlives this screen, so it is emptied here; otherwise the next
        // article would start with these pictures.
        Bimp.selectBitmap.clear();
        super.onDestroy();
    }

    /**
     * Path of the pending camera capture: set by photo, saved in onSaveInstanceState, and read
     * back in onCreate and onActivityResult.
     */
    private File file;

    public void photo()
    {
        String status = Environment.getExternalStorageState();
        File savePath = new File(saveDir);
        if (!savePath.exists())
        {
            savePath.mkdirs();
        }
        if (status.equals(Environment.MEDIA_MOUNTED))
        {
            DateFormat df = new DateFormat();
            // Names the capture from the current time to the second. Any file already at that path
            // is deleted and an empty one created, so the camera has a fresh target.
            photoName = df.format("yyyyMMdd_hhmmss",
                    Calendar.getInstance(Locale.CHINA)) + ".png";
            file = new File(saveDir, photoName);
            file.delete();
            if (!file.exists())
            {
                try
                {
                    file.createNewFile();
                } catch (IOException e)
                {
                    e.printStackTrace();
                    WinToast.toast(this, "照片创建失败！");
                    return;
                }
            }
            // Through EXTRA_OUTPUT the camera writes the full-size image into file instead of
            // returning a thumbnail; request code 1 routes the result to onActivityResult.
            Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intentPhoto, 1);
        } else
        {
            WinToast.toast(this, "sd卡内存不足!");
        }

    }

    /**
     * Only the path is stored; the grid gets its bitmap from the ImageItem, and compressionImage
     * later reads the same path for upload.
     */
    public void showPicture(File file)
    {
        ImageItem takePhoto = new ImageItem();
        takePhoto.setImagePath(file.getPath());
        Bimp.selectBitmap.add(takePhoto);
        // 刷新界面
        myAdapter.notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    private void getDate()
    {
        // Without a network nothing is requested and the picker stays empty, so on this visit the
        // user cannot pass postDate's category check.
        if (!ActivityUtil.isNetWorkAvailable(this))
        {
            WinToast.toast(this, R.string.network_error_info);
            return;
        } else
        {
            // Replies are handled in the handler passed here, whose case 1 parses this category
            // list into types and typeList.
            new RequestToken(handler);
            RequestToken.getResult(url, MyArticleAddActivity.this, null);
        }
    }

    /**
     * 发表文章
     */
    private void postDate()
    {
        //标题
        title = et_article_add_title.getText().toString().trim();
        // Checks run in the order title, category, summary, content; the first empty one shows its
        // toast and stops. trim makes whitespace-only input count as empty, so the loading dialog
        // appears only once all four are filled.
        if (TextUtils.isEmpty(title))
        {
            WinToast.toast(this, "文章标题不能为空！");
            return;
        }
        if (TextUtils.isEmpty(typePre))
        {
            WinToast.toast(this, "标题分类不能为空！");
            return;
        }
        about = et_article_add_about.getText().toString().trim();
        if (TextUtils.isEmpty(about))
        {
            WinToast.toast(this, "文章简介不能为空！");
            return;
        }
        content = et_article_add_content.getText().toString().trim();
        if (TextUtils.isEmpty(content))
        {
            WinToast.toast(this, "文章内容不能为空！");
            return;
        }
        // The loading dialog stays up through all uploads; it is dismissed by the first upload
        // failure or by the handler's case 2 after the article post.
        mDialog.show();
        postUload();

    }

    /**
     * 上传图片
     */
    private void postUload()
    {
        try
        {
            // Cleared so addresses left from an earlier, partly failed attempt do not count toward
            // this one.
            imageUrl = "";
            // This is the shared list itself, not a copy, so each reply reads its current size
            // again.
            final List<ImageItem> arraylist = Bimp.selectBitmap;
            if (arraylist.size() == 0)
            {
                // With no pictures the article is posted at once with an empty imageUrl.
                postDataText();
            } else
            {
                // Each picture is compressed on the calling thread and then posted on its own
                // client, so the uploads run at the same time and their replies may arrive in any
                // order.
                for (int i = 0; i < arraylist.size(); i++)
                {
                    ImageItem item = arraylist.get(i);
                    String path = item.getImagePath();
                    AsyncHttpClient client = new AsyncHttpClient();
                    try
                    {
                        RequestParams map = compressionImage(path);
                        client.post(uploadUrl, map, new JsonHttpResponseHandler()
                        {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                            {
                                try
                                {
                                    boolean flag = response.getBoolean("success");
                                    String mg = response.getString("msg");
                                    if (flag)
                                    {
                                        // Each reply's msg is appended as it arrives, so the
                                        // addresses follow reply order, not list order.
                                        if (TextUtils.isEmpty(imageUrl))
                                        {
                                            imageUrl = mg;
                                        } else
                                        {
                                            imageUrl = imageUrl + "," + mg;
                                        }
                                        // 全部图片上传完成后再提交文章
                                        if (arraylist.size() == imageUrl.split(",").length)
                                        {
                                            // With three pictures, imageUrl holds 1, then 2, then
                                            // 3 comma-separated parts, so only the third
                                            // successful reply makes this call. If any upload
                                            // fails, the count never reaches the list size and the
                                            // text is not posted.
                                            postDataText();
                                        }
                                    } else
                                    {
                                        // A refused upload closes the dialog and shows the
                                        // server's message; uploads still running carry on.
                                        mDialog.dismiss();
                                        WinToast.toast(MyArticleAddActivity.this, mg);
                                    }
                                } catch (JSONException e)
                                {
                                    mDialog.dismiss();
                                    e.printStackTrace();
                                }
                                super.onSuccess(statusCode, headers, response);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                            {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                // A network or HTTP failure leaves imageUrl one part short for
                                // good, so the article text is not sent in this attempt.
                                WinToast.toast(MyArticleAddActivity.this, "图片上传失败!");
                                mDialog.dismiss();
                            }
                        });
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        // Compression or request setup threw for this picture; the dialog is
                        // closed, but the loop still starts the remaining uploads.
                        mDialog.dismiss();
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 提交其他参数
     */
    private void postDataText()
    {
        // Called directly by postUload when no picture was chosen, or by the last successful
        // upload reply; title, content and about were filled in by postDate.
        Map<String, String> params = new HashMap<String, String>();
        // An empty string is sent when no USERID is stored.
        params.put("userId", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
        params.put("typeId", typePre);
        params.put("title", title);
        params.put("content", content);
        params.put("summary", about);
        params.put("isShortSententce", "false");
        params.put("imageUrl", imageUrl);
        // The reply is expected in the handler's case 2, which closes mDialog and finishes the
        // screen on success.
        new RequestToken(handler);
        RequestToken.postResult(url2, MyArticleAddActivity.this, mDialog, params);
    }

    /**
     * 压缩图片
     */
    public RequestParams compressionImage(String imagePath)
    {
        File savePath = new File(saveDir);
        if (!savePath.exists())
        {
            try
            {
                savePath.mkdirs();
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        RequestParams map = new RequestParams();
        // Named from the current time in milliseconds, so each call writes a new file instead of
        // reusing one.
        String j = System.currentTimeMillis() + "";
        String im = saveDir + j + ".jpg";
        File newFile = new File(saveDir, j + ".jpg");
        newFile.delete();
        if (!newFile.exists())
        {
            try
            {
                newFile.createNewFile();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // 判断图片大小
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // This first decode reads only the dimensions into opt, without allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opt);
        int bitWidth = opt.outWidth;
        int bitHeight = opt.outHeight;
        // be is the sample size: the longer side divided by 800, truncated. A 3264x2448 photo
        // gives 3264 / 800 = 4 and decodes at 816x612. A 1000x700 one gives 1, because integer
        // division rounds 1.25 down, so it decodes at full size.
        int o = 800;
        int be = 1;
        if (bitWidth > o || bitHeight > o)
        {
            if (bitWidth < bitHeight)
            {
                be = bitHeight / o;
            } else
            {
                be = bitWidth / o;
            }
        }
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = be;
        Bitmap bitmap1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            bitmap1 = BitmapFactory.decodeFile(imagePath, opt);
            // This first quality-100 encoding is measured; its size in KB decides whether the
            // quality-80 pass below runs.
            bitmap1.compress(CompressFormat.JPEG, 100, baos);
            // 初始大小
            int newBit = baos.toByteArray().length / 1024;
            int degree = readPictureDegree(imagePath);
            if (degree != 0)
            {// 旋转照片角度
                // Rotation is applied after the size check, and the rotated bitmap is re-encoded
                // at quality 100 so the saved bytes carry the rotation.
                bitmap1 = rotaingImageView(degree, bitmap1);
                baos.reset();
                bitmap1.compress(CompressFormat.JPEG, 100, baos);
            }
            // For example, a first encoding of 520 KB is re-encoded at 80, while one of 300 KB
            // keeps the quality-100 bytes.
            if (newBit > 400)
            {// 超过400KB时以质量80重新压缩，0-100，数值越小压缩越多
                baos.reset();
                bitmap1.compress(CompressFormat.JPEG, 80, baos);
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            // The final bytes are decoded once and the bitmap freed straight away. If they cannot
            // be decoded, decodeStream returns null and recycle throws, which ends this call and
            // is caught in postUload.
            BitmapFactory.decodeStream(isBm, null, null).recycle();
        } catch (OutOfMemoryError e2)
        {
            // On running out of memory the decode is retried with a sample size two larger and
            // quality 60; for example, be 4 becomes 6, trading resolution for a smaller
            // allocation.
            be += 2;
            // 压缩图片
            opt.inSampleSize = be;
            bitmap1 = BitmapFactory.decodeFile(imagePath, opt);
            bitmap1.compress(CompressFormat.JPEG, 60, baos);
        }
        try
        {
            // The bytes go to im, the same path as newFile, which the request carries as
            // fileAddPic. If writing fails, the params come back without the file.
            FileOutputStream newimage = new FileOutputStream(im);
            newimage.write(baos.toByteArray());
            newimage.close();
            map.put("fileAddPic", newFile);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 读取图片旋转角度
     */
    public int readPictureDegree(String path)
    {
        // Maps the EXIF orientation tag to an angle. Normal, missing, mirrored or transposed
        // orientations all give 0, as does a file whose EXIF cannot be read.
        int degree = 0;
        try
        {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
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
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     */
    public Bitmap rotaingImageView(int angle, Bitmap bitmap)
    {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // createBitmap returns a new, filtered bitmap; for 90 and 270 its width and height are
        // swapped relative to the input.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * Created on the main thread during construction, so messages run there and may touch views
     * and the lists directly. Case 1 handles the category list and case 2 the publish reply.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    String str = (String) msg.obj;
                    try
                    {
                        JSONObject jsonObject = new JSONObject(str);
                        boolean flag = jsonObject.getBoolean("success");
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if (flag)
                        {
                            // Each category goes into types and typeList at the same index,
                            // keeping them aligned for onOptionsSelect.
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsObject = jsonArray.getJSONObject(i);
                                CityInfo sc = new CityInfo();
                                sc.setId(jsObject.getInt("id"));
                                sc.setName(jsObject.getString("typeName"));
                                types.add(sc.getName());
                                typeList.add(sc);
                            }
                        } else
                        {
                            String mg = jsonObject.getString("msg");
                            WinToast.toast(MyArticleAddActivity.this, mg);
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Closed before parsing, so the spinner also goes away when the reply is not
                    // valid JSON.
                    mDialog.dismiss();
                    String string = (String) msg.obj;
                    try
                    {
                        JSONObject jsonObject = new JSONObject(string);
                        boolean flag = jsonObject.getBoolean("success");
                        if (flag)
                        {
                            WinToast.toast(MyArticleAddActivity.this, "文章发表成功！");
                            // finish leaves the screen, and onDestroy then clears the chosen
                            // pictures.
                            finish();
                        } else
                        {
                            String mg = jsonObject.getString("msg");
                            WinToast.toast(MyArticleAddActivity.this, mg);
                        }
                    } catch (JSONException e)
                    {

                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

}
