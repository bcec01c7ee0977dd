/*
 * Shows a RongIM ConversationFragment for the conversation named in the launching intent's Uri,
 * which gives the target id, the title and the conversation type. If the chat client is not
 * connected yet, the activity first reconnects with the stored token. For a private chat it loads
 * the target's user info and then runs a friendship check or a booking check through
 * RequestTokenMore. Each reply reaches a handler keyed by the request code passed with the call,
 * and the replies set `mark`, which the send listener reads to hold back outgoing messages. For
 * any other conversation type it loads the topic image and offers viewing and quitting the topic.
 * A booked chat starts two one-second timers that warn before and act at the booked end time, and
 * onDestroy cancels them.
 */
package io.rong.app.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.community.Bean.RongChatVO;
import com.example.administrator.community.Bean.TopicDetailVO;
import com.example.administrator.community.DialogCalloneActivity;
import com.example.administrator.community.DialogCalltimeActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.CustomDialog;
import com.example.administrator.community.View.RoundImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;

import io.rong.app.App;
import io.rong.app.DemoContext;
import io.rong.app.RongCloudEvent;
import io.rong.app.message.provider.RealTimeLocationInputProvider;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;
import io.rong.app.utils.XlzxUtil;
import io.rong.calllib.RongCallClient;
import io.rong.common.RLog;
import io.rong.imkit.AudioCallInputProvider;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.InputView;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云自定义会话
 */
public class ConversationActivity extends BaseApiActivity {
    private String TAG = ConversationActivity.class.getSimpleName();
    private ConversationFragment fragment;
    private Conversation.ConversationType mConversationType;
    private RequestTokenMore requestTokenMore;
    private String mTargetId;
    private String title;
    private TopicDetailVO topicDetailVO;
    private TextView titletis;
    private TextView content;
    private TextView tagname;
    private TextView datetime;
    private RoundImageView personage_haed;
    private RoundImageView quit_delete;
    /**
     * Reset to 0 by each received message and raised by each send that reports no error, then
     * stored as a string under "COUNT"; so it counts messages sent since the last one received,
     * e.g. receive, send, send gives "2".
     */
    private int count = 0;
    private LoadingDialog dialog;
    private RongChatVO rongChatVO;
    private Gson gson = new Gson();
    /**
     * 0 lets messages through; moreHandler sets 1 when the booking check finds no booking and 2
     * when the target is not a friend, and both make onSend hand back null instead of the message.
     */
    private int mark = 0;  //控制是否发送消息
    /**
     * Created together with calltimer in reply code 5 and never recreated; timer drives task
     * (message 1) and calltimer drives calltask (message 2).
     */
    private Timer timer;
    private Timer calltimer;
    private TextView chattitleTextView;
    /**
     * One editor shared by both message listeners; each batch of puts ends with apply, so the
     * writes are stored asynchronously.
     */
    SharedPreferences.Editor edit = DemoContext.getInstance().getSharedPreferences().edit();

    //定义聊天开始时间和结束时间
    private String beginTime;
    /**
     * Filled only when the back button is pressed, just before the chat log is posted.
     */
    private String endTime;
    /**
     * Shared for the begin and end stamps and for parsing the booked end time; the pattern keeps
     * whole seconds only, so times parsed through it carry no milliseconds.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Taken from the "isFriend" field of reply code 6; compared as the string "true".
     */
    private String isFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "---------onCreate------");
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.conversation);

        //初始化dialog框
        dialog = new LoadingDialog(this);

        //封装聊天开始时间
        beginTime = sdf.format(new Date());

        chattitleTextView = (TextView) findViewById(R.id.chat_title);
        // Lets a title longer than the view stay on one line instead of wrapping.
        chattitleTextView.setHorizontallyScrolling(true);
        chattitleTextView.setFocusable(true);

        quit_delete = (RoundImageView) findViewById(R.id.quit_delete);
        // Stamps the end time and posts the chat log when an order id is known, then finishes at
        // once without waiting; the reply, code 100, only toasts on failure.
        findViewById(R.id.back_conversation).setOnClickListener(new View.OnClickListener() {//finish当前Activity.
            @Override
            public void onClick(View v) {

                //接口发送相关时间
                endTime = sdf.format(new Date());
                String test = rongChatVO + "";
                Log.i("", "开始：" + beginTime + "结束：" + endTime + "Test:" + test);
                // rongChatVO is set only by reply code 5, so friend chats, group chats and orders
                // with id "0" finish without posting a log.
                if (rongChatVO != null && !rongChatVO.result.orderId.equals("0")) {
                    requestTokenMore = new RequestTokenMore(moreHandler);
                    Map<String, String> p = new HashMap<String, String>();
                    p.put("orderId", rongChatVO.result.orderId);
                    p.put("beginTime", beginTime);
                    p.put("endTime", endTime);
                    RequestTokenMore.postResult("api/Orders/AddOrderChatLog", ConversationActivity.this, null, p, 100);
                }

                finish();
            }
        });

        Intent intent = getIntent();

        // Everything after this, including loading the fragment, depends on the intent carrying a
        // data Uri.
        getIntentDate(intent);

        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
        RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
    }

    /**
     * 展示如何从 Intent 中得到 融云会话页面传递的 Uri
     */
    private void getIntentDate(Intent intent) {
        // Without a data Uri nothing is set up: mTargetId and mConversationType stay null and no
        // fragment is shown.
        if (intent != null && intent.getData() != null) {

            mTargetId = intent.getData().getQueryParameter("targetId");
            title = intent.getData().getQueryParameter("title");
            chattitleTextView.setText(title + "");

            //获得当前会话类型
            mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));

            int i = mConversationType.getValue();
            String s = mConversationType.getName();
            Log.i("", "" + mConversationType + i + s);

            // The click requests the topic details (code 7) and keeps the dialog's views in
            // fields, which the code-7 branch of quitHandler fills with the reply.
            quit_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final CustomDialog dialog = new CustomDialog(ConversationActivity.this);
                    RequestTokenMore requestTokenMore = new RequestTokenMore(quitHandler);
                    RequestTokenMore.getResult("api/Topic/GetTopicsModel/" + mTargetId + "?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", ""), ConversationActivity.this, null, 7);

                    titletis = dialog.title();
                    content = dialog.content();
                    datetime = dialog.datetime();
                    tagname = dialog.tagname();
                    personage_haed = dialog.personage_haed();

                    // Confirming posts QuitTopic (code 9) with the stored user id and the topic
                    // id; quitHandler finishes the activity if that succeeds.
                    dialog.setOnPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
                            map.put("topicId", mTargetId);

                            RequestTokenMore requestTokenMore = new RequestTokenMore(quitHandler);
                            RequestTokenMore.postResult("api/Topic/QuitTopic", ConversationActivity.this, null, map, 9);

                            dialog.dismiss();
                        }
                    });

                    // Cancelling only closes the dialog; the detail request already sent is not
                    // withdrawn.
                    dialog.setOnNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });

            // With no chat connection (the app was started again with a stored login), connect
            // with the stored token first; its success sets up the conversation.
            if (RongIM.getInstance().getRongIMClient() == null) {
                isReconnect();
            } else {
                isChatData();
            }
        }
    }

    /**
     * Chooses the setup by the type's name: "private" gets the four-entry input board and the
     * user-info check, and every other type gets the topic header.
     */
    private void isChatData() {
        if (mConversationType.getName().equals("private")) {

            // Image, camera, real-time location and audio call; reply code 5 with orderType "0"
            // later replaces this with the first three.
            InputProvider.ExtendProvider[] provider = {
                    new ImageInputProvider(RongContext.getInstance()),//图片
                    new CameraInputProvider(RongContext.getInstance()),//相机
                    new RealTimeLocationInputProvider(RongContext.getInstance()),
                    new AudioCallInputProvider(RongContext.getInstance())//语音
            };
            RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);

            //设置私聊会话界面
            enterFragment(mConversationType, mTargetId);

            // Runs after the fragment is placed, so the chat is visible while the checks run;
            // until a reply sets mark, it is 0 and sending is allowed.
            getData();
        } else {
            // Only non-private conversations show this button; the request (code 88) loads its
            // topic image.
            quit_delete.setVisibility(View.VISIBLE);
            RequestTokenMore requestTokenMore = new RequestTokenMore(quitHandler);
            RequestTokenMore.getResult("api/Topic/GetTopicsModel/" + mTargetId + "?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", ""), this, null, 88);
            // Clears any block left from an earlier check so that group messages are sent.
            mark = 0;
            enterFragment(mConversationType, mTargetId);
        }
    }

    /**
     * 请求服务器数据
     */
    private void getData() {
        // This dialog is also handed to the follow-up requests made in moreHandler case 1.
        if (dialog != null) {
            dialog.show();
        }
        requestTokenMore = new RequestTokenMore(moreHandler);
        // Request code 1; moreHandler picks the friend or booking check from its reply.
        RequestTokenMore.getResult("api/Users/GetUserInfo/" + mTargetId, this, null, 1);
    }

    /**
     * 加载会话页面 ConversationFragment
     *
     * @param mConversationType 会话类型
     * @param mTargetId         会话 Id
     */

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        Log.e(TAG, "------------enterFragment--------");

        // Each call builds a new fragment and replace() drops the one before it, so a second call
        // from reply code 5 swaps in a fragment that uses the new input board.
        fragment = new ConversationFragment();

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        fragment.setUri(uri);

        // Both callbacks only log the board height or the collapse; no layout is changed.
        fragment.setInputBoardListener(new InputView.IInputBoardListener() {

            /**
             * 键盘弹起
             * @param h 软键盘的高度
             */
            @Override
            public void onBoardExpanded(int h) {
                RLog.e(TAG, "onBoardExpanded h : " + h);
            }

            /**
             * 键盘收起
             */
            @Override
            public void onBoardCollapsed() {

                RLog.e(TAG, "onBoardCollapsed");
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rong_content, fragment);
        // commit() schedules the transaction, so the fragment is attached on a later pass of the
        // main thread, not before this method returns.
        transaction.commit();
    }

    /**
     * Both API callbacks are left empty; the server replies used here arrive through the handlers
     * below instead.
     */
    @Override
    public void onCallApiSuccess(AbstractHttpRequest<?> request, Object obj) {

    }

    @Override
    public void onCallApiFailure(AbstractHttpRequest<?> request, BaseException error) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Marks the app status as "true" in preferences and records this chat's target id, a zero
     * count and the current user id; returning false leaves the message to be processed as usual.
     */
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int i) {

            count = 0;
            edit.putString("APP_STATUS", "true");
            edit.putString("TARGETID", mTargetId);
            edit.putString("COUNT", count + "");
            edit.putString("CHATID", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
            edit.apply();
            return false;
        }
    }

    private class MySendMessageListener implements RongIM.OnSendMessageListener {

        @Override
        public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {

            // Hands back null instead of the message while mark is 1 or 2, and the message
            // unchanged while it is 0.
            Log.i("", mark + "");
            if (mark == 1) {
                return message = null;
            } else if (mark == 2) {
                return message = null;
            }

            return message;
        }

        @Override
        public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            // The count rises only when no error code is reported; the type checks below only log
            // and change nothing.
            if (sentMessageErrorCode == null) {
                count++;
                edit.putString("COUNT", count + "");
                edit.apply();
            }

            MessageContent messageContent = message.getContent();
            if (messageContent instanceof TextMessage) {//文本消息
                TextMessage textMessage = (TextMessage) messageContent;
                Log.d(TAG, "onSent-TextMessage:" + textMessage.getContent());
            } else if (messageContent instanceof ImageMessage) {//图片消息
                ImageMessage imageMessage = (ImageMessage) messageContent;
                Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
            } else if (messageContent instanceof VoiceMessage) {//语音消息
                VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                // getUri() is dereferenced directly, so a voice message without a Uri throws here.
                Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
            } else if (messageContent instanceof RichContentMessage) {//图文消息
                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
            } else {
                Log.d(TAG, "onSent-其他消息，自己来判断处理");
            }
            return false;
        }
    }


    /**
     * 请求回调
     */
    private Handler moreHandler = new Handler() {
        // Dispatches replies by the request code passed with each call: 1 user info, 5 booking
        // check, 6 friend check, 100 chat log.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // When the target's userType and the stored USER_TYPE are both "0", the friend
                    // check (code 6) runs, and any other pair runs the booking check (code 5); a
                    // JSONException is printed, no check is sent, and mark stays 0.
                    String isType = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(isType);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                        String userType = jsonObject1.getString("userType");
                        if (userType.equals("0") && DemoContext.getInstance().getSharedPreferences().getString("USER_TYPE", "").equals("0")) {
                            RequestTokenMore.postResult("api/Users/TestIsFriends?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", "") + "&nowuid=" + mTargetId, ConversationActivity.this, dialog, null, 6);

                        } else {
                            RequestTokenMore.postResult("api/Users/TestPrivateletter?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", "") + "&consultId=" + mTargetId, ConversationActivity.this, dialog, null, 5);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    String result = (String) msg.obj;
                    Log.i("zzezzy", "====" + result);
                    // Kept in a field because the back button and both timer messages read its
                    // orderId and endTime later.
                    rongChatVO = gson.fromJson(result, RongChatVO.class);
                    if (rongChatVO.success.equals("true")) {
                        // Any isTrue value other than "true", including a false success of the
                        // call itself, leaves the timers unstarted.
                        if (rongChatVO.result.isTrue.equals("true")) {
                            //定时检查预约结束时间
                            if (calltimer == null) {
                                // Daemon timers, so they do not keep the process alive; the null
                                // check keeps a repeated response from scheduling the tasks twice,
                                // since a TimerTask can be scheduled only once.
                                calltimer = new Timer(true);
                                // First run after one second, then once per second; each run posts
                                // message 2 (calltask) or 1 (task) to the chatTimerHandler handler so the checks
                                // run on the main thread.
                                calltimer.schedule(calltask, 1000, 1000);
                                timer = new Timer(true);
                                timer.schedule(task, 1000, 1000);
                            }
                            // orderType "0" rebuilds the private input board without the audio
                            // call provider and puts a new fragment in place of the first.
                            if (rongChatVO.result.orderType.equals("0")) {
                                // The same board as in isChatData minus the audio call entry.
                                InputProvider.ExtendProvider[] provider = {
                                        new ImageInputProvider(RongContext.getInstance()),//图片
                                        new CameraInputProvider(RongContext.getInstance()),//相机
                                        new RealTimeLocationInputProvider(RongContext.getInstance())
                                };
                                RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);

                                //设置私聊会话界面
                                enterFragment(mConversationType, mTargetId);
                            }
                            // Set only after the timers and the input board are in place, so
                            // messages are allowed from here on.
                            mark = 0;
                        } else {
                            // Blocks sending before showing a dialog that cannot be cancelled; its
                            // one button finishes the activity.
                            mark = 1;
                            AlertDialog.Builder builder = new AlertDialog.Builder(ConversationActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("当前时间没有预约！");
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    } else {
                        // The check itself failed, so only a toast is shown and mark keeps its
                        // earlier value.
                        WinToast.toast(ConversationActivity.this, "网络错误...");
                    }
                    break;
                case 6:
                    String json = (String) msg.obj;
                    try {
                        // isFriend is read before success is checked; if "result" or "isFriend" is
                        // absent, getJSONObject or getString throws, the catch prints it and mark
                        // is unchanged.
                        JSONObject jsonObject = new JSONObject(json);
                        String s = jsonObject.getString("success");
                        JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                        isFriend = jsonObject1.getString("isFriend");
                        if (s.equals("true")) {
                            if (isFriend.equals("true")) {
                                mark = 0;
                            } else {
                                // Same pattern as code 5: sending is blocked and the only way on
                                // from the dialog finishes the activity.
                                mark = 2;
                                AlertDialog.Builder builder = new AlertDialog.Builder(ConversationActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage("你们还不是好友！");
                                builder.setCancelable(false);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        } else {
                            WinToast.toast(ConversationActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 100:
                    // The chat log reply is only checked for failure, whose "msg" is toasted;
                    // success is silent.
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String s = jsonObject.getString("success");
                        if (!s.equals("true")) {
                            WinToast.toast(ConversationActivity.this, "" + jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Dispatches topic replies by request code: 7 fills the detail dialog, 9 is the quit result,
     * 88 is the header image.
     */
    private Handler quitHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 7:
                    String json = (String) msg.obj;
                    // Writes into the views stored by the quit button click, so it relies on that
                    // click having set titletis and the other fields.
                    topicDetailVO = gson.fromJson(json, TopicDetailVO.class);
                    if (topicDetailVO.success.equals("true")) {

                        titletis.setText("" + topicDetailVO.result.nickName);
                        content.setText("" + topicDetailVO.result.content);
                        datetime.setText("" + topicDetailVO.result.createdDate);
                        tagname.setText("" + topicDetailVO.result.tagName);
                        String s = topicDetailVO.result.face;
                        Log.i("", "" + s);
                        // An empty face string shows the bundled default icon instead of loading
                        // an image.
                        if (!topicDetailVO.result.face.isEmpty()) {
                            ImageLoader.getInstance().displayImage(topicDetailVO.result.face, personage_haed);
                        } else {
                            personage_haed.setImageResource(R.mipmap.icon_normal);
                        }
                    } else {
                        WinToast.toast(ConversationActivity.this, "网络错误...");
                    }

                    break;
                case 9:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String s = jsonObject.getString("success");
                        if (s.equals("true")) {
                            // On success the activity finishes and the toast follows; a failure
                            // shows the server's "msg" text.
                            finish();
                            WinToast.toast(ConversationActivity.this, "已退出该群...");
                        } else {
                            WinToast.toast(ConversationActivity.this, "" + jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 88:
                    String topicJson = (String) msg.obj;
                    // An empty topicFace shows the bundled icon, a value beginning with "http" is
                    // loaded as it is, and any other value loses its first three characters before
                    // being appended to XlzxUtil.HTTP_IMAGE_URL, e.g. "abcimg/1.png" becomes
                    // HTTP_IMAGE_URL + "img/1.png".
                    topicDetailVO = gson.fromJson(topicJson, TopicDetailVO.class);
                    if (topicDetailVO.success.equals("true")) {
                        if (topicDetailVO.result.topicFace.isEmpty()) {
                            quit_delete.setImageResource(R.mipmap.icon_gj_topic);
                        } else {
                            String uri;
                            if (topicDetailVO.result.topicFace.substring(0, 4).equals("http")) {
                                uri = topicDetailVO.result.topicFace;
                            } else {
                                uri = XlzxUtil.HTTP_IMAGE_URL + topicDetailVO.result.topicFace.substring(3);
                            }
                            Log.i("", "" + uri);
                            ImageLoader.getInstance().displayImage(uri, quit_delete);
                        }
                    } else {
                        WinToast.toast(ConversationActivity.this, "网络错误...");
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the Timer's own thread, so it only posts message 1 and leaves the UI work to
     * chatTimerHandler on the main thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            chatTimerHandler.obtainMessage(1).sendToTarget();
        }
    };

    /**
     * Posts message 2 in the same way for the call checks.
     */
    TimerTask calltask = new TimerTask() {
        @Override
        public void run() {
            chatTimerHandler.obtainMessage(2).sendToTarget();
        }
    };

    /**
     * Both messages compare x, the current time, with y, the booked end time from reply code 5;
     * case 1 drives the chat dialogs and case 2 drives the call screens.
     */
    private Handler chatTimerHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        // Formatting now and parsing it back drops the milliseconds, so y - x is a
                        // whole number of seconds.
                        long x = sdf.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).getTime();
                        long y = sdf.parse(rongChatVO.result.endTime).getTime();
                        // With an end time of 10:30:00 and a tick at 10:29:00, (y - x) / 1000 is
                        // 60 and the one-minute notice appears; it shows only on a tick where the
                        // gap is exactly 60 seconds.
                        if ((y - x) / 1000 == 60) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ConversationActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("距离聊天结束还剩一分钟！");
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }


                        // Both times are whole seconds; the check holds from the end second on,
                        // and the timer stops so the dialog is shown once.
                        if (x >= y) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            // The dialog cannot be cancelled, and its button finishes the
                            // activity.
                            AlertDialog.Builder builder = new AlertDialog.Builder(ConversationActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("你预约聊天已到时！");
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // Same time basis as case 1, read from the same rongChatVO.
                        long x = sdf.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).getTime();
                        long y = sdf.parse(rongChatVO.result.endTime).getTime();
                        // At exactly 300 seconds before the end, i.e. five minutes,
                        // DialogCalloneActivity is started; FLAG_ACTIVITY_NEW_TASK is added to the
                        // Intent.
                        if ((y - x) / 1000 == 300) {
                            startActivity(new Intent(ConversationActivity.this, DialogCalloneActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        // From the end second on an ongoing call is hung up before the timeout
                        // screen is shown and this activity finishes.
                        if (x >= y) {
                            if (calltimer != null) {
                                calltimer.cancel();
                            }
                            // Checking the session first means hangUpCall runs only when a call is
                            // in progress.
                            if (RongCallClient.getInstance().getCallSession() != null) {
                                RongCallClient.getInstance().hangUpCall(RongCallClient.getInstance().getCallSession().getCallId());
                            }
                            startActivity(new Intent(ConversationActivity.this, DialogCalltimeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };



    /**
     * "default" is the fallback when no token is stored, so it sends the user to login instead of
     * connecting.
     */
    private void isReconnect() {

        if (DemoContext.getInstance() != null) {

            String token = DemoContext.getInstance().getSharedPreferences().getString("TOKEN", "default");

            if (token.equals("default")) {
                startActivity(new Intent(ConversationActivity.this, LoginActivity.class));
                finish();
            } else {
                reconnect(token);
            }
        }
    }


    private void reconnect(String token) {

        // Connects only when running in the app's main process; in any other process nothing
        // happens and the conversation is never set up.
        if (getApplicationInfo().packageName.equals(App.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                // A rejected token is treated like a missing one: the user is sent to login and
                // this screen closes.
                @Override
                public void onTokenIncorrect() {
                    startActivity(new Intent(ConversationActivity.this, LoginActivity.class));
                    finish();
                }

                @Override
                public void onSuccess(String s) {
                    // Once connected, the conversation is set up.
                    isChatData();//重写设置私聊会话界面
                    // Registers the app's other RongCloud listeners after the connection succeeds.
                    RongCloudEvent.getInstance().setOtherListener();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Any connection error closes the screen after a toast; no retry is made.
                    WinToast.toast(ConversationActivity.this, "网络错误...");
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Each timer and task is cancelled and nulled, because a cancelled Timer cannot schedule
        // again and its ticks would otherwise keep posting to chatTimerHandler.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (calltimer != null) {
            calltimer.cancel();
            calltimer = null;
        }
        if (calltask != null) {
            calltask.cancel();
            calltask = null;
        }

        // Dismisses the loading dialog in case a request left it showing when the activity closed.
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
