/*
 * Lets the user publish a short piece of text. A button click calls postData, which shows a
 * loading dialog and posts the typed text with the stored user id. The handler then reads the JSON
 * reply, dismisses the dialog, and either closes the host activity on success or shows the
 * server's message.
 */
package com.example.administrator.community.Fragment;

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

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShortAddFragment extends Fragment {
    private EditText et_article_content;
    private Button btn_short_queding;
    private String url = "/api/Article/AddArticle";
    private LoadingDialog mDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_add, container, false);
        et_article_content = (EditText) view.findViewById(R.id.et_article_content);
        btn_short_queding = (Button) view.findViewById(R.id.btn_short_queding);
        btn_short_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postData();
            }
        });
        // The dialog is created after the listener is set, but no click can reach postData before
        // this method returns the view, so mDialog exists by then.
        mDialog = new LoadingDialog(getActivity());
        return view;
    }

    private void postData() {
        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            WinToast.toast(getActivity(), R.string.network_error_info);
        } else {
            mDialog.show();
            // The typed text is sent unchanged under title, together with the user id and
            // isShortSententce set to the string true.
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
            params.put("title", et_article_content.getText().toString());
            params.put("isShortSententce", "true");
            RequestToken token = new RequestToken(handler);
            token.postResult(url, getActivity(), mDialog, params);
        }
    }

    /**
     * Acts only on messages with what equal to 2; any other message leaves the dialog on screen.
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
                        // Both success and msg must be present; if either is missing the exception
                        // is only printed, and the user sees nothing beyond the closed dialog.
                        boolean flag = jsonObject.getBoolean("success");
                        String mg = jsonObject.getString("msg");
                        if (flag) {
                            WinToast.toast(getActivity(), "发布成功！");
                            // Success finishes the whole hosting activity, not just this fragment.
                            getActivity().finish();
                        } else {
                            WinToast.toast(getActivity(), mg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
