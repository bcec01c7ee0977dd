/*
 * Stand-in for RongCloud IM's ConversationListFragment: the connected user's conversations;
 * tapping one opens it through RongIM.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {

    private final List<Conversation> conversations = new ArrayList<Conversation>();
    private ArrayAdapter<String> adapter;

    /** rong://<package>/conversationlist; a new address lists the conversations again. */
    public void setUri(Uri uri) {
        if (adapter != null) {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = conversations.get(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(), conversation.getTargetId());
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Each row shows only the target id and its unread count, refreshed on resume or a new
     * address, unlike RongCloud's list, which also shows names, portraits and the latest message
     * and updates as messages arrive.
     */
    private void refresh() {
        conversations.clear();
        adapter.clear();
        RongIMClient client = RongIM.getInstance() == null ? null : RongIM.getInstance().getRongIMClient();
        if (client != null) {
            for (Conversation conversation : client.getConversationList()) {
                conversations.add(conversation);
                int unread = client.getUnreadCount(conversation.getConversationType(), conversation.getTargetId());
                adapter.add(conversation.getTargetId() + (unread > 0 ? " (" + unread + ")" : ""));
            }
        }
    }
}
