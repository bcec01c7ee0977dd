/*
 * Loads the user's current Alipay account into a text field and posts a new one when the confirm
 * button is pressed. onCreateView wires the button and calls getData. getData either sends the
 * user to login when no USERID is stored or issues a GET whose reply reaches moreHandler as case
 * 1. getResult posts the uid and the typed account, and that reply arrives as case 2; on success
 * the hosting activity is finished. The loading dialog created in onCreateView is used by the
 * first request and dismissed again in onDestroy.
 */
package com.example.administrator.community.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.administrator.community.Bean.BankBindVO;
import com.example.administrator.community.R;
import com.google.gson.Gson;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayBindFragment extends Fragment implements View.OnClickListener {
    private LoadingDialog dialog;
    private Gson gson = new Gson();
    //支付宝号
    private EditText alipay_number;
    //确定
    private Button btn_ok;
    //用户ID
    private String uid;
    //银行卡绑定VO
    private BankBindVO bankBindVO;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alipay_bind_layout, container, false);
        dialog = new LoadingDialog(getActivity());
        alipay_number = (EditText) view.findViewById(R.id.alipay_number);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        getData();
        return view;
    }

    /**
     * The dialog is shown before the uid check, so when the user is sent to login this method
     * closes it itself instead of passing it to a request.
     */
    private void getData() {
        if (dialog != null) {
            dialog.show();
        }
        // An empty string is the default when USERID is missing, so empty here means no stored
        // user.
        uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        if (uid.equals("")) {
            if (dialog != null) {
                dialog.dismiss();
            }
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            // The handler reaches the request only through this constructor, whose instance is
            // discarded, so it has to run before the static call below.
            new RequestTokenMore(moreHandler);
            RequestTokenMore.getResult("api/Users/GetBandCarOrApliy?uid=" + uid, getActivity(), dialog, 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok://确定
                getResult();
                break;
        }
    }

    private void getResult() {
        // Only a completely empty field is rejected; text made of spaces is posted as is.
        if (alipay_number.getText().toString().equals("")) {
            WinToast.toast(getActivity(), "支付宝账户不能为空...");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", uid);
            map.put("alipay", alipay_number.getText().toString());
            new RequestTokenMore(moreHandler);
            // Passing a null dialog means no loading indicator during the bind; the code 2 is what
            // moreHandler's case 2 handles.
            RequestTokenMore.postResult("api/Users/BindBandCarOrApliy", getActivity(), null, map, 2);
        }
    }

    /**
     * 获取数据Handler
     */
    private Handler moreHandler = new Handler() {

        // The Handler is built with the no-argument constructor, so messages run on the looper of
        // the thread that created the fragment, which lets both cases update views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    bankBindVO = gson.fromJson(result, BankBindVO.class);
                    if (bankBindVO.success.equals("true")) {
                        alipay_number.setText(bankBindVO.result.alipay);
                    } else {
                        WinToast.toast(getActivity(), "网络错误...");
                    }
                    break;
                case 2:
                    String json = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        // getString throws JSONException when success is missing, which the catch
                        // below only logs, so the user sees no toast in that case.
                        if (jsonObject.getString("success").equals("true")) {
                            WinToast.toast(getActivity(), "绑定支付宝成功...");
                            //结束当前页面
                            getActivity().finish();
                        } else {
                            WinToast.toast(getActivity(), "绑定支付宝失败...");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying attached to the activity being torn down.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
