/*
 * Lets the user pick one of four fixed point amounts and submit it as a coupon order. Tapping an
 * amount button stores the amount in cash and highlights that button through changeColor. Tapping
 * pay checks that an amount was chosen. getData then reads the stored user id and posts the order,
 * or opens the login screen when no id is stored. The reply reaches moreHandler as message 3, and
 * on success the returned order id is passed to the detail screen. The loading dialog is shared by
 * the request, the handler and onDestroy.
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

import com.example.administrator.community.R;
import com.example.administrator.community.RechargeGradeDetailActivity;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GradepayFragment extends Fragment implements View.OnClickListener{

    private Button btn_five, btn_three,btn_ten,btn_twenty,btn_pay;
    private EditText et_cash;
    private String uid;
    private LoadingDialog dialog;
    /**
     * Selected point amount, where 0 means nothing has been chosen and blocks payment. Once set it
     * stays until another amount button is tapped, so paying again reuses the last choice.
     */
    private int cash = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grade_pay_layout, container, false);
        // The dialog is created with each view and shown by getData while the order request is
        // running.
        dialog = new LoadingDialog(getActivity());

        btn_three = (Button) view.findViewById(R.id.btn_three);
        btn_three.setOnClickListener(this);
        btn_five = (Button) view.findViewById(R.id.btn_five);
        btn_five.setOnClickListener(this);
        btn_ten = (Button) view.findViewById(R.id.btn_ten);
        btn_ten.setOnClickListener(this);
        btn_twenty = (Button) view.findViewById(R.id.btn_twenty);
        btn_twenty.setOnClickListener(this);

        et_cash = (EditText) view.findViewById(R.id.et_cash);
        et_cash.setOnClickListener(this);

        btn_pay = (Button) view.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each amount button first repaints the four buttons and then
        // stores its amount; for example btn_ten gives changeColor(3) and cash 1000. Ids with no
        // case, such as the input field, fall through and do nothing.
        switch (v.getId()){
            case R.id.btn_pay:
                // Here cash can only be 0, 300, 500, 1000 or 2000, so zero means no amount button
                // has been tapped yet.
                if (cash == 0){
                    WinToast.toast(getActivity(), "请选择积分...");
                }else {
                    getData();
                }
                break;
            case R.id.btn_three:
                changeColor(1);
                cash = 300;
                break;
            case R.id.btn_five:
                changeColor(2);
                cash = 500;
                break;
            case R.id.btn_ten:
                changeColor(3);
                cash = 1000;
                break;
            case R.id.btn_twenty:
                changeColor(4);
                cash = 2000;
                break;
        }
    }

    private void getData() {
        // The dialog is shown before the user id is read so that it covers the whole request. On
        // the login branch it is dismissed again, because no request is made to close it.
        if (dialog != null) {
            dialog.show();
        }
        uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        // getString falls back to "", not null, so an empty user id is treated as missing and
        // leads to the login branch.
        if (uid != null && !uid.isEmpty()) {
            // Request body: the user id, the chosen amount as a decimal string (500 becomes
            // "500"), a fixed remark and order type 1.
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("pointNumber", cash+"");
            map.put("remark", "现金充值");
            map.put("orderType", "1");
            // moreHandler is given to the RequestTokenMore constructor, and the final 3 passed to
            // postResult matches the only case moreHandler handles.
            new RequestTokenMore(moreHandler);
            RequestTokenMore.postResult("api/Orders/AddCouponOrder", getActivity(), dialog, map, 3);
        }else {
            if (dialog != null) {
                dialog.dismiss();
            }
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 3 is handled, and its msg.obj is read as the reply text. If success is
            // "true", the detail screen opens with result.couponOrderId as extra "id". Any other
            // success value shows an error toast. A malformed reply or missing key is only logged
            // through printStackTrace.
            switch (msg.what){
                case 3:
                    JSONObject jsonObject1;
                    String result1 = (String) msg.obj;
                    try {
                        jsonObject1 = new JSONObject(result1);
                        if (jsonObject1.getString("success").equals("true")){
                            JSONObject object = jsonObject1.getJSONObject("result");
                            String id = object.getString("couponOrderId");
                            startActivity(new Intent(getActivity(), RechargeGradeDetailActivity.class).putExtra("id", id));
                        }else {
                            WinToast.toast(getActivity(), "网络错误...");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    //改变按钮颜色
    private void changeColor(int i) {
        // Paints the chosen button with shape_login and the other three with shape_regist, so one
        // button looks selected. i runs from 1 to 4 in the order 300, 500, 1000, 2000; any other
        // value leaves every background unchanged.
        switch (i) {
            case 1:
                btn_three.setBackgroundResource(R.drawable.shape_login);
                btn_five.setBackgroundResource(R.drawable.shape_regist);
                btn_ten.setBackgroundResource(R.drawable.shape_regist);
                btn_twenty.setBackgroundResource(R.drawable.shape_regist);
                break;
            case 2:
                btn_three.setBackgroundResource(R.drawable.shape_regist);
                btn_five.setBackgroundResource(R.drawable.shape_login);
                btn_ten.setBackgroundResource(R.drawable.shape_regist);
                btn_twenty.setBackgroundResource(R.drawable.shape_regist);
                break;
            case 3:
                btn_three.setBackgroundResource(R.drawable.shape_regist);
                btn_five.setBackgroundResource(R.drawable.shape_regist);
                btn_ten.setBackgroundResource(R.drawable.shape_login);
                btn_twenty.setBackgroundResource(R.drawable.shape_regist);
                break;
            case 4:
                btn_three.setBackgroundResource(R.drawable.shape_regist);
                btn_five.setBackgroundResource(R.drawable.shape_regist);
                btn_ten.setBackgroundResource(R.drawable.shape_regist);
                btn_twenty.setBackgroundResource(R.drawable.shape_login);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog so it is not left on screen if the fragment is destroyed while an
        // order request is pending.
        super.onDestroy();
        if (dialog != null){
            dialog.dismiss();
        }
    }
}
