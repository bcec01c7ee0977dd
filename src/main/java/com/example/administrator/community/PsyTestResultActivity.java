/*
 * Shows a test's title, score and description and lets the user retake or share it. getData
 * chooses the request by the "mark" extra: "0" loads a stored result by id, and any other value
 * posts the uid, testId and answer JSON from "logs" for a new evaluation. moreHandler parses the
 * reply into psyTestCommentVO, which then backs the text views, the retake button and every share
 * action. The share popup is inflated once in initView, and its platform rows all route to
 * onClick, which builds one image and shares it with umShareListener reporting the outcome.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.community.Bean.PsyTestCommentVO;
import com.example.administrator.community.Utils.IsAppExit;
import com.example.administrator.community.View.ShowView;
import com.google.gson.Gson;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;
import io.rong.app.utils.XlzxUtil;

import java.util.HashMap;
import java.util.Map;

public class PsyTestResultActivity extends Activity implements View.OnClickListener{
    private TextView psy_test_name_text;
    private TextView psy_test_result_text;
    private TextView psy_test_summary_text;
    private Button test_again_btn;
    private Button share_test_btn;
    private String logs;
    /**
     * Starts as the extra from the question screen and is replaced by the server's testId once a
     * result loads; share links read it at click time.
     */
    private String testId;
    private LoadingDialog dialog;
    private Gson gson=new Gson();
    private PsyTestCommentVO psyTestCommentVO;
    private String url;
    /**
     * Either "0" or another value from the intent; it must be present, since getData calls equals
     * on it.
     */
    private String mark;
    private String name;
    private String id;
    /**
     * Assigned each time the share button opens the popup, and dismissed by the touch listener on
     * rootLayout or after a share starts.
     */
    private PopupWindow sharePop;
    private LinearLayout popShareLayout,rootLayout,parentLayout;
    private LinearLayout popWeixinLL,popWxcircleLL;
    private LinearLayout popSinaLL,popQqLL,popQzoneLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getData, because it reads the testId, logs and id extras and
        // creates the dialog that getData shows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psy_test_result);
        initView();
        getData();
    }

    private void getData(){
        if (dialog!=null){
            dialog.show();
        }
        mark=getIntent().getStringExtra("mark");
        Map<String, String> map = new HashMap<>();
        // For "0" the map is set to null so postResult gets no parameters, and the stored result
        // is addressed by the id in the path.
        if (mark.equals("0")){
            url="api/Test/GetTestResult/"+id;
            map=null;
        }else {
            // uid falls back to an empty string when USERID is missing from the shared
            // preferences.
            String uid=DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
            Log.i("",""+uid);
            map.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
            map.put("testId", testId);
            map.put("logs", logs);
            url="api/Test/GetTestEvaluate";
        }
        // RequestTokenMore is constructed with moreHandler before the request, and the reply
        // arrives in that handler's case 1 as a JSON string.
        new RequestTokenMore(moreHandler);
        RequestTokenMore.postResult(url,this,dialog,map,1);
    }

    private Handler moreHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if (dialog!=null){
                        dialog.dismiss();
                    }
                    String result= (String) msg.obj;
                    psyTestCommentVO=gson.fromJson(result, PsyTestCommentVO.class);
                    // With a null result the views keep their layout text, and the retake button
                    // and share rows return early.
                    if (psyTestCommentVO.result!=null){
                        // Overwrites testId so share links use the id the server reported,
                        // including on the mark "0" path, where no testId extra is passed.
                        testId=psyTestCommentVO.result.testId;
                        psy_test_name_text.setText(""+psyTestCommentVO.result.testTitle);
                        psy_test_result_text.setText("你的得分是:"+psyTestCommentVO.result.score);
                        psy_test_summary_text.setText(""+psyTestCommentVO.result.testDescription);
                    }
                    break;
            }
        }
    };
    private void initView(){
        logs=getIntent().getStringExtra("logs");
        Log.i("",""+logs);
        testId=getIntent().getStringExtra("testId");
        name=getIntent().getStringExtra("name");
        id=getIntent().getStringExtra("id");
        dialog=new LoadingDialog(this);
        psy_test_name_text=(TextView)this.findViewById(R.id.psy_test_name_text);
        psy_test_result_text=(TextView)this.findViewById(R.id.psy_test_result_text);
        psy_test_summary_text=(TextView)this.findViewById(R.id.psy_test_summary_text);
        test_again_btn=(Button)this.findViewById(R.id.test_again_btn);
        test_again_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retaking starts from the test's detail screen using the testId the server
                // returned; before a result has loaded there is nothing to retake.
                if (psyTestCommentVO==null||psyTestCommentVO.result==null){
                    return;
                }
                startActivity(new Intent(PsyTestResultActivity.this,PsyTestDetailActivity.class)
                        .putExtra("id",psyTestCommentVO.result.testId));
            }
        });
        share_test_btn=(Button)this.findViewById(R.id.share_test_btn);
        share_test_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePop = ShowView.showPopAsLocation(popShareLayout, -1, -1, v, PsyTestResultActivity.this, Gravity.BOTTOM, true);
            }
        });
        this.findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PsyTestResultActivity.this.finish();
            }
        });

        // Inflated once with no parent, so every popup the share button opens reuses this same
        // view and its listeners.
        popShareLayout = (LinearLayout) LayoutInflater.from(PsyTestResultActivity.this).inflate(R.layout.pop_share, null);
        rootLayout = (LinearLayout) popShareLayout.findViewById(R.id.rootLayout);
        parentLayout = (LinearLayout) popShareLayout.findViewById(R.id.parentLayout);

        popWeixinLL = (LinearLayout) popShareLayout.findViewById(R.id.pop_weixin_LL);
        popWxcircleLL = (LinearLayout) popShareLayout.findViewById(R.id.pop_wxcircle_LL);
        popSinaLL = (LinearLayout) popShareLayout.findViewById(R.id.pop_sina_LL);
        popQqLL = (LinearLayout) popShareLayout.findViewById(R.id.pop_qq_LL);
        popQzoneLL = (LinearLayout) popShareLayout.findViewById(R.id.pop_qzone_LL);
        popWeixinLL.setOnClickListener(this);
        popWxcircleLL.setOnClickListener(this);
        popSinaLL.setOnClickListener(this);
        popQqLL.setOnClickListener(this);
        popQzoneLL.setOnClickListener(this);

        // 点击弹窗内容区域以上的空白处时关闭分享弹窗
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With parentLayout's top at 600, a release at y 400 closes the popup and a
                // release at y 700 does not. Returning true consumes every touch on rootLayout,
                // including those inside the content.
                int height = parentLayout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        sharePop.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Forwards the result to UMShareAPI so the share library can finish a share that returned
     * through another activity and call umShareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the loading dialog from staying attached to a window that is being
        // destroyed.
        if (dialog!=null){
            dialog.dismiss();
        }
    }

    /**
     * Handles the five platform rows of the share popup. All of them share the same image, title
     * and description. The WEIXIN and WEIXIN_CIRCLE rows use their own target URL with testId, and
     * the others use url built below. Every branch that starts a share then closes the popup.
     */
    @Override
    public void onClick(View v) {
        UMImage urlImage;
        if (psyTestCommentVO==null||psyTestCommentVO.result==null){
            return;
        }
        // testImage is used after dropping its first three characters (a path shorter than 3 is
        // used whole) and adding the image host prefix; with no image, the launcher icon is shared.
        if (psyTestCommentVO.result.testImage!=null){
            String testImage = psyTestCommentVO.result.testImage;
            // For example, a path "abcdef" becomes HTTP_IMAGE_URL + "def", while a path "ab" is
            // appended as "ab".
            urlImage=  new UMImage(this, XlzxUtil.HTTP_IMAGE_URL+(testImage.length() < 3 ? testImage : testImage.substring(3)));//网络图片
        }else {
            urlImage = new UMImage(this, R.mipmap.ic_launcher);//资源文件
        }
        // Target for the SINA, QQ and QZONE rows, built from the current testId with type 2.
        String url="http://api.share-host.example/share.html?id="+testId+"&type=2";
        switch (v.getId()){
            case R.id.pop_weixin_LL:
                ProgressDialog();
                new ShareAction(PsyTestResultActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                        .withTitle(psyTestCommentVO.result.title)
                        .withText(psyTestCommentVO.result.testDescription)
                        .withTargetUrl(""+"http://wx.share-host.example/Test/TestInfo.aspx?id="+testId)
                        .withMedia(urlImage)
                        .share();
                if (sharePop!=null&&sharePop.isShowing()){
                    sharePop.dismiss();
                }
                break;
            case R.id.pop_wxcircle_LL:
                ProgressDialog();
                new ShareAction(PsyTestResultActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                        .withTitle(psyTestCommentVO.result.title)
                        .withText(psyTestCommentVO.result.testDescription)
                        .withTargetUrl(""+"http://wx.share-host.example/Test/TestInfo.aspx?id="+testId)
                        .withMedia(urlImage)
                        .share();
                if (sharePop!=null&&sharePop.isShowing()){
                    sharePop.dismiss();
                }
                break;
            case R.id.pop_sina_LL:
                // Only this row checks that the named package is installed; when the check fails a
                // toast is shown, no share starts and the popup stays open.
                if (IsAppExit.isAvilible(PsyTestResultActivity.this,"com.sina.weibo")){
                    ProgressDialog();
                    new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                            .withTitle(psyTestCommentVO.result.title)
                            .withText(psyTestCommentVO.result.testDescription)
                            .withTargetUrl(url)
                            .withMedia(urlImage)
                            .share();
                    if (sharePop!=null&&sharePop.isShowing()){
                        sharePop.dismiss();
                    }
                }else {
                    WinToast.toast(this,"请先下载新浪微博客户端!");
                }
                break;
            case R.id.pop_qq_LL:
                ProgressDialog();
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                        .withTitle(psyTestCommentVO.result.title)
                        .withText(psyTestCommentVO.result.testDescription)
                        .withTargetUrl(url)
                        .withMedia(urlImage)
                        .share();
                if (sharePop!=null&&sharePop.isShowing()){
                    sharePop.dismiss();
                }
                break;
            case R.id.pop_qzone_LL:
                ProgressDialog();
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                        .withTitle(psyTestCommentVO.result.title)
                        .withText(psyTestCommentVO.result.testDescription)
                        .withTargetUrl(url)
                        .withMedia(urlImage)
                        .share();
                if (sharePop!=null&&sharePop.isShowing()){
                    sharePop.dismiss();
                }
                break;
        }
    }

    /**
     * Creates a dialog with the sharing message and stores it in Config.dialog for the share
     * library; nothing in this class shows or dismisses it. The local dialog hides the loading
     * dialog field only within this method.
     */
    private void ProgressDialog(){
        ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage("分享中...");
        Config.dialog = dialog;
    }

    /**
     * Each callback shows a short toast that names the platform and says whether the share
     * succeeded, failed or was cancelled.
     */
    UMShareListener umShareListener=new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(PsyTestResultActivity.this,platform+" 分享成功啦",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PsyTestResultActivity.this,platform+" 分享失败啦",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PsyTestResultActivity.this,platform+" 分享取消了",Toast.LENGTH_SHORT).show();
        }
    };
}
