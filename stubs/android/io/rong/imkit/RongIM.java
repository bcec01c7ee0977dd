/*
 * Stand-in for RongCloud IM's RongIM (a hosted chat service that can't be had here):
 * the members the app calls, keeping conversations in memory on this device (RongIMClient).
 *
 * Token format: the app's server hands out chat tokens of the form "uid:<userId>";
 * connect() recovers the user id from it and answers onSuccess(userId) on the main thread,
 * any other token gets onTokenIncorrect(). A sent message goes through the send listener
 * (onSend returning null blocks it), is kept under its conversation, is reported by onSent
 * (a null error code means sent) and is handed to the receive listener, since this one device
 * stands for both ends. startPrivateChat/startGroupChat open the app's conversation screen with
 * ACTION_VIEW and rong://<package>/conversation/<type>?targetId=&title=.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIM {

    private static final String TOKEN_PREFIX = "uid:";

    private static RongIM instance;
    private static RongIMClient.OnReceiveMessageListener receiveListener;

    private RongIMClient client;
    private OnSendMessageListener sendListener;
    /** The extra buttons of the input board, by conversation type. */
    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();

    public static void init(Context context) {
        RongContext.init(context.getApplicationContext());
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        final String userId = token != null && token.startsWith(TOKEN_PREFIX)
                ? token.substring(TOKEN_PREFIX.length()) : "";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (instance == null) {
                    callback.onError(RongIMClient.ErrorCode.NOT_INITIALIZED);
                } else if (userId.length() == 0) {
                    callback.onTokenIncorrect();
                } else {
                    instance.client = new RongIMClient(userId);
                    callback.onSuccess(userId);
                }
            }
        });
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** The connected user's client, or null when nobody is connected. */
    public RongIMClient getRongIMClient() {
        return client;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    public InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
        InputProvider.ExtendProvider[] providers = extendProviders.get(type);
        return providers == null ? new InputProvider.ExtendProvider[0] : providers;
    }

    public void logout() {
        client = null;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Sends a message from the connected user; returns it, or null when it was not sent. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        if (client == null) {
            if (sendListener != null) {
                sendListener.onSent(message, SentMessageErrorCode.NOT_CONNECTED);
            }
            return null;
        }
        message.setSenderUserId(client.getUserId());
        if (sendListener != null) {
            message = sendListener.onSend(message);
            if (message == null) {
                return null;
            }
        }
        client.getHistoryMessages(type, targetId).add(message);
        if (sendListener != null) {
            sendListener.onSent(message, null);
        }
        if (receiveListener != null) {
            receiveListener.onReceived(message, 0);
        }
        return message;
    }

    public interface OnSendMessageListener {
        /** Returns the message to send, or null to block it. */
        Message onSend(Message message);

        /** errorCode is null when the message was sent. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        NOT_CONNECTED
    }
}
