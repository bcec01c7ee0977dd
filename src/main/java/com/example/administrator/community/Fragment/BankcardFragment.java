/*
 * Loads and edits the user's bank card binding: a bank chosen from a fixed picker, plus the branch
 * address, card number and holder name. getData reads USERID and sends the user to login if it is
 * empty; otherwise it fetches the current binding through RequestToken into dataHandler. getResult
 * checks the three text fields and posts them through RequestTokenMore with code 5 to moreHandler,
 * which finishes the activity on success. The bank is stored and sent as its index in bankNames,
 * not its name, and is read back the same way.
 */
package com.example.administrator.community.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.community.Bean.BankBindVO;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.OptionsPopupWindow;
import com.google.gson.Gson;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestToken;
import io.rong.app.utils.RequestTokenMore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BankcardFragment extends Fragment implements View.OnClickListener {
    private LoadingDialog dialog;
    private Gson gson = new Gson();
    //开户银行
    private TextView bank;
    //银行地址
    private EditText bank_place;
    //银行卡账号
    private EditText bank_number;
    //持卡人姓名
    private EditText cardholder_name;
    //确定
    private Button btn_ok;
    private OptionsPopupWindow opWindowOrganization;
    private ArrayList<String> mList;
    /**
     * Order matters: a bank's position here is the value posted as bankName and is used to look
     * the name up again, so inserting or reordering entries changes which bank existing bindings
     * show.
     */
    private String[] bankNames = {"中国人民银行", "中国工商银行", "中国建设银行", "中国银行", "中国农业银行", "中国交通银行", "中国招商银行", "中国邮政储蓄银行", "中信银行", "光大银行", "民生银行",};
    private String uid;
    private BankBindVO bankBindVO;
    /**
     * Index of the chosen bank; it stays 0, the first entry, if the user never opens the picker,
     * and that value is still posted.
     */
    private int id = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_card_layout, container, false);
        dialog = new LoadingDialog(getActivity());
        //开户银行
        bank = (TextView) view.findViewById(R.id.bank);
        opWindowOrganization = new OptionsPopupWindow(getActivity());
        bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt from bankNames on every tap, so it is filled before the
                // select listener can fire.
                mList = new ArrayList<>();
                for (int i = 0; i < bankNames.length; i++) {
                    mList.add(bankNames[i]);
                }
                opWindowOrganization.setPicker(mList);
                opWindowOrganization.showAtLocation(bank, Gravity.BOTTOM, 0, 0);
            }
        });

        opWindowOrganization.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (mList.size() != 0) {
                    // options1 is the picked row, which indexes both mList and bankNames since
                    // they hold the same entries in the same order; for example, row 3 stores id 3
                    // and shows 中国银行.
                    id = options1;
                    bank.setText(mList.get(options1));
                }
            }
        });
        //银行地址
        bank_place = (EditText) view.findViewById(R.id.bank_place);
        //银行卡账号
        bank_number = (EditText) view.findViewById(R.id.bank_number);
        //持卡人姓名
        cardholder_name = (EditText) view.findViewById(R.id.cardholder_name);
        //确定
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        getData();
        return view;
    }

    private void getData() {
        if (dialog != null) {
            dialog.show();
        }
        uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        if (uid.equals("")) {
            if (dialog != null) {
                dialog.dismiss();
            }
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            // The handler is passed only through this constructor, so it must run before the
            // static call; dataHandler acts only on case 1.
            new RequestToken(dataHandler);
            RequestToken.getResult("api/Users/GetBandCarOrApliy?uid=" + uid, getActivity(), dialog);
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
        String str_bank_place = bank_place.getText().toString();//银行地址
        Log.i("", id + "---" + str_bank_place);
        // The bank itself is not checked, since id always has a value; only an exactly empty text
        // field is rejected.
        if (bank_place.getText().toString().equals("")) {
            WinToast.toast(getActivity(), "开户行地址不能为空...");
        } else if (bank_number.getText().toString().equals("")) {
            WinToast.toast(getActivity(), "账号不能为空...");
        } else if (cardholder_name.getText().toString().equals("")) {
            WinToast.toast(getActivity(), "持卡人姓名不能为空...");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", uid);
            // Sent as the index text, for example "3" for 中国银行, not as the bank name.
            map.put("bankName", id + "");
            map.put("bankAddress", bank_place.getText().toString());
            map.put("bankCardNumber", bank_number.getText().toString());
            map.put("bankCardUserName", cardholder_name.getText().toString());
            new RequestTokenMore(moreHandler);
            RequestTokenMore.postResult("api/Users/BindBandCarOrApliy", getActivity(), null, map, 5);
        }
    }

    //获取绑定信息
    private Handler dataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    bankBindVO = gson.fromJson(result, BankBindVO.class);
                    if (bankBindVO.success.equals("true")) {
                        // bankName must be the decimal index text of an entry in bankNames; the +
                        // "" on these lines turns a null field into the text null in the view.
                        bank.setText(bankNames[Integer.parseInt(bankBindVO.result.bankName)] + "");
                        bank_place.setText(bankBindVO.result.bankAddress + "");
                        bank_number.setText(bankBindVO.result.bankCardNumber + "");
                        cardholder_name.setText(bankBindVO.result.bankCardUserName + "");
                    } else {
                        WinToast.toast(getActivity(), "网络错误...");
                    }
                    break;
            }
        }
    };

    /**
     * 获取数据Handler
     */
    private Handler moreHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    String json = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        // A missing success key throws JSONException, which is only logged, so no
                        // toast appears in that case.
                        if (jsonObject.getString("success").equals("true")) {
                            WinToast.toast(getActivity(), "绑定银行卡成功...");
                            getActivity().finish();
                        } else {
                            WinToast.toast(getActivity(), "绑定银行卡失败...");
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
        // Dismissed here so the dialog shown by getData is not left attached to the departing
        // activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
