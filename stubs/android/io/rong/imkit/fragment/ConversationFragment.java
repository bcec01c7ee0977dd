/*
 * Stand-in for RongCloud IM's ConversationFragment: one conversation, given by its
 * rong://<package>/conversation/<type>?targetId= address. It lists the conversation's
 * messages and sends the text of its input board as a TextMessage through RongIM.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.InputView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType type;
    private String targetId;
    private InputView.IInputBoardListener boardListener;
    private ArrayAdapter<String> adapter;
    private InputView inputView;

    public void setUri(Uri uri) {
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
    }

    public void setInputBoardListener(InputView.IInputBoardListener listener) {
        boardListener = listener;
        if (inputView != null) {
            inputView.setInputBoardListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        inputView = new InputView(getActivity());
        inputView.setInputBoardListener(boardListener);
        root.addView(inputView);
        inputView.getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputView.getEditText().getText().toString();
                if (text.trim().length() > 0 && RongIM.getInstance() != null
                        && RongIM.getInstance().sendMessage(type, targetId, TextMessage.obtain(text)) != null) {
                    inputView.getEditText().setText("");
                }
                refresh();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Messages that arrive while this screen is open show only on the next resume or send, unlike
     * RongCloud's fragment, which adds received messages as they come; each row here is plain
     * "sender: text", not the kit's message bubbles.
     */
    private void refresh() {
        if (RongIM.getInstance() != null) {
            inputView.setExtendProviders(RongIM.getInstance().getInputExtensionProviders(type));
        }
        adapter.clear();
        RongIMClient client = RongIM.getInstance() == null ? null : RongIM.getInstance().getRongIMClient();
        if (client != null) {
            for (Message message : client.getHistoryMessages(type, targetId)) {
                adapter.add(message.getSenderUserId() + ": " + message.getContent().toDisplayText());
            }
            client.clearMessagesUnreadStatus(type, targetId);
        }
    }
}
