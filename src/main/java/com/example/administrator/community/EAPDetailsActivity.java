/*
 * Shows the signed-in user's EAP enterprise record and decides whether the service and video
 * screens may open, based on whether that record has expired. onCreate binds the views, then
 * requests the record for the USERID stored in shared preferences. The reply arrives in
 * eapHandler, which parses it with Gson, fills the text and avatar views and computes isDate.
 * onClick reads the shared eapDetailsVO and isDate, so until a reply has been parsed both buttons
 * fall into their failure toasts. The loading dialog is handed to the request and dismissed in
 * onDestroy.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.EAPDetailsVO;
import com.example.administrator.community.View.RoundImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * EAP人员信息界面
 */
public class EAPDetailsActivity extends Activity implements View.OnClickListener {
    private ImageView eap_details_return;
    private LinearLayout eap_details_service, eap_details_video;
    private RoundImageView consultancy_headImageView;//头像
    private TextView consultancy_typeTextView;//EAP企业名称
    private TextView consultancy_numberTextView;//EAP到期时间
    private TextView consultancy_location_detailsTextView;//EAP序列码
    private TextView eap_contentTextView;//描述

    /**
     * Last parsed reply; null until eapHandler has run, and replaced whenever a reply arrives.
     */
    private EAPDetailsVO eapDetailsVO;
    /**
     * Milliseconds from today to the expiry date, both cut to whole days. It stays 0 until a reply
     * parses, and any value of 0 or less counts as expired.
     */
    private long isDate;

    private LoadingDialog dialog;
    /**
     * Relative path; onCreate appends the stored user id directly after uid=.
     */
    private String url = "api/EAP/GetEapByUserId?uid=";//获取EAP信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eapdetails);
        initView();
        dialog = new LoadingDialog(this);
        // The handler is passed to RequestTokenMore before getResult runs. The final argument 1 is
        // the same what value that eapHandler switches on.
        new RequestTokenMore(eapHandler);
        RequestTokenMore.getResult(url + DemoContext.getInstance().getSharedPreferences().getString("USERID", ""), this, dialog, 1);
    }

    private void initView() {
        eap_details_return = (ImageView) findViewById(R.id.eap_details_return);
        eap_details_return.setOnClickListener(this);
        eap_details_service = (LinearLayout) findViewById(R.id.eap_details_service);
        eap_details_service.setOnClickListener(this);
        eap_details_video = (LinearLayout) findViewById(R.id.eap_details_video);
        eap_details_video.setOnClickListener(this);

        consultancy_typeTextView = (TextView) findViewById(R.id.consultancy_type);
        consultancy_numberTextView = (TextView) findViewById(R.id.consultancy_number);
        consultancy_location_detailsTextView = (TextView) findViewById(R.id.consultancy_location_details);
        eap_contentTextView = (TextView) findViewById(R.id.eap_content);
        consultancy_headImageView = (RoundImageView) findViewById(R.id.consultancy_head);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eap_details_return:
                finish();
                break;
            case R.id.eap_details_service://查看陪访时间
                // Both the reply and its result must exist to read the id forwarded as eapid.
                if (eapDetailsVO != null && eapDetailsVO.result != null) {
                    if (isDate > 0) {
                        startActivity(new Intent(this, EAPConsultantActivity.class).putExtra("eapid", eapDetailsVO.result.id));
                    } else { //过期时间已经到了
                        WinToast.toast(this, "您的EAP企业时间已经到期");
                    }
                } else {
                    WinToast.toast(this, "获取id失败...");
                }
                break;
            case R.id.eap_details_video: //进入视频界面
                // isDate only turns positive inside the branch where a reply's result was
                // non-null, which is what makes eapDetailsVO.result readable here.
                if (isDate > 0) {
                    startActivity(new Intent(this, EAPVideoActivity.class).putExtra("eapid", eapDetailsVO.result.id));
                } else { //过期时间已经到了
                    WinToast.toast(this, "您的EAP企业时间已经到期");
                }

                break;
        }
    }

    /**
     * 获取EAP信息数据
     */
    private Handler eapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    Gson gson = new Gson();
                    eapDetailsVO = gson.fromJson(result, EAPDetailsVO.class);
                    // A null result shows the placeholder text in all four fields and leaves
                    // isDate unchanged.
                    if (eapDetailsVO.result != null) {
                        //加载图像
                        ImageLoader.getInstance().displayImage(eapDetailsVO.result.face, consultancy_headImageView);
                        consultancy_typeTextView.setText(eapDetailsVO.result.name);
                        consultancy_numberTextView.setText(eapDetailsVO.result.expireDate);
                        consultancy_location_detailsTextView.setText(eapDetailsVO.result.jobNumber);
                        eap_contentTextView.setText(eapDetailsVO.result.content);
                        // Formatting today and parsing it back drops the time of day, so both
                        // values are midnights in the default time zone. For example, an expiry
                        // one day after today gives an isDate of 86,400,000, and an expiry of
                        // today gives 0, which counts as expired.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String currentTime = sdf.format(new Date());
                        String eaptime = eapDetailsVO.result.expireDate;
                        //获取距到期日的时间差，判断是否已过期
                        try {
                            long diff = sdf.parse(currentTime).getTime();
                            long eap = sdf.parse(eaptime).getTime();
                            isDate = eap - diff;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        consultancy_typeTextView.setText("暂无信息");
                        consultancy_numberTextView.setText("暂无信息");
                        consultancy_location_detailsTextView.setText("暂无信息");
                        eap_contentTextView.setText("暂无信息");
                    }
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog was given to the request and may still be showing when the activity closes.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
