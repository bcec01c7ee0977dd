/*
 * Shows one topic's header and comment list, and requests the topic's data when the view is
 * created. topicId and userId come from the fragment arguments and form the request path.
 * RequestNormalMore sends the reply to mTopicHandler with code 2 while a LoadingDialog is shown.
 * The access icon opens DiscussActivity.
 */
package com.example.administrator.community.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.community.Adapter.CommunityListAdapter;
import com.example.administrator.community.Bean.TopicDetailVO;
import com.example.administrator.community.DiscussActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.View.MyListView;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestNormalMore;

public class TopicFragment extends Fragment {
    private MyListView lv_comment;
    private CommunityListAdapter topicAdapter;
    private ImageView topic_access;
    private ImageView mIvHead, mIconQun, mIvTopicFace;
    private TextView mTvNick, mTvGrade, mTvData, mTvMotto, mTvLabel;
    private LoadingDialog dialog;
    private TopicDetailVO topicDetailVO;
    private String topicId, userId;
    /**
     * Relative request path. getData appends topicId and "?uid=" plus userId; for example topicId
     * "5" and userId "9" give "/api/Topic/GetTopicsModel/5?uid=9". Without arguments both ids are
     * null and appear as "null" in the path.
     */
    private String url = "/api/Topic/GetTopicsModel/";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_fg, container, false);
        lv_comment = (MyListView) view.findViewById(R.id.lv_comment);
        topic_access = (ImageView) view.findViewById(R.id.topic_access);
        lv_comment.setFocusable(false);
        mIvHead = (ImageView) view.findViewById(R.id.iv_head_fg);
        mTvNick = (TextView) view.findViewById(R.id.tv_nick_fg);
        mTvGrade = (TextView) view.findViewById(R.id.tv_grade_fg);
        mIconQun = (ImageView) view.findViewById(R.id.icon_qun_fg);
        mTvData = (TextView) view.findViewById(R.id.tv_data_fg);
        mTvLabel = (TextView) view.findViewById(R.id.tv_label_fg);
        mTvMotto = (TextView) view.findViewById(R.id.tv_motto_fg);


        // Arguments are optional; when absent, topicId and userId stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            topicId = bundle.getString("topicId");
            userId = bundle.getString("userId");
        }

        setOnClickListener();
        getData();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mTvData.setText("安徽的建设控股华会计师的");
    }

    /**
     * The handler is bound to the main looper, so handleMessage runs on the UI thread even when
     * the request finishes elsewhere. Case 2 matches the code passed to getResult in getData, and
     * the reply arrives in msg.obj as a String.
     */
    private Handler mTopicHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    System.out.println(Thread.currentThread().getName());
                    String result = (String) msg.obj;
                    break;
            }
        }
    };

    /**
     * 获取数据
     */
    private void getData() {
        // When the network is unavailable, only a toast is shown: no dialog is opened and no
        // request is sent.
        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            WinToast.toast(getActivity(), R.string.network_error_info);
        } else {
            dialog = new LoadingDialog(getActivity());
            dialog.show();
            // The instance is created with mTopicHandler before the static getResult call.
            // getResult receives the dialog and the code 2 that the handler switches on.
            new RequestNormalMore(mTopicHandler);
            RequestNormalMore.getResult(url + topicId + "?uid=" + userId, getActivity(), dialog, 2);
        }
    }

    private void setOnClickListener() {
        topic_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new DiscussActivity is started with no extras.
                startActivity(new Intent(getActivity(), DiscussActivity.class));
            }
        });
    }

}
