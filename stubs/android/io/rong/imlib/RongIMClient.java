/*
 * Stand-in for RongCloud IM's RongIMClient (a hosted chat service that can't be had here):
 * the connection of one user, its callbacks, and the service's memory of all conversations
 * on this device. A private conversation is one history for both users, a group's one for all.
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {

    private static final Map<String, List<Message>> HISTORY = new LinkedHashMap<String, List<Message>>();
    /** userId + " " + conversation key → how many of its messages that user has read. */
    private static final Map<String, Integer> READ = new HashMap<String, Integer>();

    private final String userId;

    public RongIMClient(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** The messages of one of this user's conversations, oldest first (the live list). */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        List<Message> list = HISTORY.get(key);
        if (list == null) {
            list = new ArrayList<Message>();
            HISTORY.put(key, list);
        }
        return list;
    }

    /** Messages from others in this conversation that this user has not seen yet. */
    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        List<Message> list = getHistoryMessages(type, targetId);
        Integer read = READ.get(userId + " " + key(type, targetId));
        int count = 0;
        for (int i = read == null ? 0 : read; i < list.size(); i++) {
            if (!userId.equals(list.get(i).getSenderUserId())) {
                count++;
            }
        }
        return count;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        READ.put(userId + " " + key(type, targetId), getHistoryMessages(type, targetId).size());
    }

    /** This user's private conversations, and the groups this user has written in. */
    public List<Conversation> getConversationList() {
        List<Conversation> result = new ArrayList<Conversation>();
        for (Map.Entry<String, List<Message>> entry : HISTORY.entrySet()) {
            String[] parts = entry.getKey().split(" ");
            if (parts.length == 3 && parts[1].equals(userId)) {
                result.add(new Conversation(Conversation.ConversationType.PRIVATE, parts[2]));
            } else if (parts.length == 3 && parts[2].equals(userId)) {
                result.add(new Conversation(Conversation.ConversationType.PRIVATE, parts[1]));
            } else if (parts.length == 2) {
                for (Message message : entry.getValue()) {
                    if (userId.equals(message.getSenderUserId())) {
                        result.add(new Conversation(Conversation.ConversationType.valueOf(parts[0]), parts[1]));
                        break;
                    }
                }
            }
        }
        return result;
    }

    private String key(Conversation.ConversationType type, String targetId) {
        if (type != Conversation.ConversationType.PRIVATE) {
            return type.name() + " " + targetId;
        }
        return type.name() + " " + (userId.compareTo(targetId) < 0 ? userId + " " + targetId : targetId + " " + userId);
    }

    public interface ConnectCallback {
        void onTokenIncorrect();

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages are still waiting to be delivered after this one. */
        boolean onReceived(Message message, int left);
    }

    public enum ErrorCode {
        NOT_INITIALIZED
    }
}
