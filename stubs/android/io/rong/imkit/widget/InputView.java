/*
 * Stand-in for RongCloud IM's InputView: the chat input board, a text box with a send button
 * and a row of the extension buttons. It tells its board listener when the text box takes or
 * loses the focus (the soft keyboard opening or closing).
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.widget.provider.InputProvider;

public class InputView extends LinearLayout {

    private final EditText editText;
    private final Button sendButton;
    private final LinearLayout extensions;
    private IInputBoardListener boardListener;

    public InputView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        editText = new EditText(context);
        editText.setHint("输入消息");
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        row.addView(sendButton);
        addView(row);
        extensions = new LinearLayout(context);
        addView(extensions);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (boardListener == null) {
                    return;
                }
                if (hasFocus) {
                    boardListener.onBoardExpanded(getHeight());
                } else {
                    boardListener.onBoardCollapsed();
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getSendButton() {
        return sendButton;
    }

    public void setExtendProviders(InputProvider.ExtendProvider[] providers) {
        extensions.removeAllViews();
        for (InputProvider.ExtendProvider provider : providers) {
            Button button = new Button(getContext());
            button.setText(provider.getTitle());
            extensions.addView(button);
        }
    }

    public void setInputBoardListener(IInputBoardListener listener) {
        boardListener = listener;
    }

    public interface IInputBoardListener {
        /** h: the height of the open board. */
        void onBoardExpanded(int h);

        void onBoardCollapsed();
    }
}
