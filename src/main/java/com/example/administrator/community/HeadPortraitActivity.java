/*
 * Lets the user replace an avatar: shows the current one from the "face" extra, opens the gallery
 * or camera, and decodes the returned image. compress scales it and writes a JPEG to the cache
 * directory, and upload posts that file while a loading dialog shows. A successful reply becomes
 * an absolute address, which goes back to the caller before the screen closes. A failure at any
 * step ends in a toast and leaves the screen open.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.community.Utils.ImageViewUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.XlzxUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头像：从相册或相机取一张照片，上传后把它的地址作为 "face" 交回（RESULT_OK）。
 */
public class HeadPortraitActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes that tell onActivityResult which source answered.
     */
    private static final int PICK_ALBUM = 1;
    private static final int PICK_CAMERA = 2;
    /**
     * The longest side in pixels the uploaded image may have.
     */
    private static final int MAX_SIDE = 640;
    private String uploadUrl = XlzxUtil.HTTP_MAIN_URL + "api/UploadPhoto.aspx"; // 图片上传地址
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_portrait);
        findViewById(R.id.ll_top_left).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        ImageViewUtils.displayImageFace(getIntent().getStringExtra("face"), (ImageView) findViewById(R.id.iv_head_portrait));
        mDialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.btn_album:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_ALBUM);
                break;
            case R.id.btn_camera:
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_CAMERA);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, and a camera that returned no intent, end here silently.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == PICK_ALBUM && data.getData() != null) {
                // Throws when the chosen item cannot be opened; the catch below turns that into
                // the same toast.
                InputStream in = getContentResolver().openInputStream(data.getData());
                // decodeStream yields null for data that is not an image, which the check below
                // catches.
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } else if (requestCode == PICK_CAMERA && data.getExtras() != null) {
                // 相机未指定输出文件时，照片在 "data" 中返回
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            if (bitmap == null) {
                WinToast.toast(this, "无法读取该图片");
                return;
            }
            // Any failure from compress or from building the upload also lands in the catch.
            upload(compress(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
            WinToast.toast(this, "无法读取该图片");
        }
    }

    /** 缩小到最长边不超过 MAX_SIDE，存为 JPEG 文件 */
    private File compress(Bitmap bitmap) throws Exception {
        // Scales by the longer side, so the aspect is kept. 1280x960 gives 1280*640/1280 = 640 by
        // 960*640/1280 = 480, and a 600x400 image is left as is.
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
                    bitmap.getHeight() * MAX_SIDE / side, true);
        }
        // The timestamp in the name keeps earlier files from being overwritten.
        File file = new File(getCacheDir(), "face_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        // Saved as JPEG at quality 80, whatever format the source had.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file;
    }

    private void upload(File file) throws Exception {
        RequestParams params = new RequestParams();
        // The image goes in the multipart field "fileAddPic".
        params.put("fileAddPic", file);
        // Shown before the request starts; every callback below dismisses it.
        mDialog.show();
        new AsyncHttpClient().post(uploadUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mDialog.dismiss();
                try {
                    // A reply without "msg" or "success" throws. The dialog is already gone, so
                    // only a stack trace follows.
                    String mg = response.getString("msg");
                    if (response.getBoolean("success")) {
                        // 返回的是相对路径（"../Upload/a.jpg"），交回绝对地址
                        String face = mg.startsWith("http") ? mg : XlzxUtil.HTTP_IMAGE_URL + mg.substring(3);
                        setResult(RESULT_OK, new Intent().putExtra("face", face));
                        finish();
                    } else {
                        WinToast.toast(HeadPortraitActivity.this, mg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The two onFailure overloads cover error bodies that do or do not parse as JSON; both
            // end in failed().
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failed();
            }
        });
    }

    private void failed() {
        mDialog.dismiss();
        WinToast.toast(this, "图片上传失败!");
    }
}
