/*
 * Keeps a clear button and an optional icon in step with one EditText by recomputing their state
 * in update after every focus change and every text change.
 */
package io.rong.app.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Ties a text box to its clear button: the button shows while the box has focus and text, and
 * tapping it empties the box. An optional icon is marked selected while the box has focus. Focus
 * changes are passed on to the listener.
 */
public class EditTextHolder implements View.OnFocusChangeListener, TextWatcher {

    public interface OnEditTextFocusChangeListener {
        void onEditTextFocusChange(View v, boolean hasFocus);
    }

    private final EditText editText;
    private final View clearButton;
    private final View icon;
    private OnEditTextFocusChangeListener mOnEditTextFocusChangeListener;

    public EditTextHolder(EditText editText, View clearButton, View icon) {
        this.editText = editText;
        this.clearButton = clearButton;
        this.icon = icon;
        // This takes the EditText's only focus-listener slot and replaces any listener set
        // earlier; other code hears focus changes through setmOnEditTextFocusChangeListener
        // instead.
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which hides this button again
                // through update.
                EditTextHolder.this.editText.setText("");
            }
        });
        // Sets the starting state before any event arrives, so a box that starts empty or
        // unfocused has its button hidden.
        update();
    }

    public void setmOnEditTextFocusChangeListener(OnEditTextFocusChangeListener listener) {
        mOnEditTextFocusChangeListener = listener;
    }

    private void update() {
        boolean focused = editText.hasFocus();
        clearButton.setVisibility(focused && editText.length() > 0 ? View.VISIBLE : View.GONE);
        if (icon != null) {
            icon.setSelected(focused);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The button and icon are updated before the listener runs, so the listener already sees
        // them matching the new focus.
        update();
        if (mOnEditTextFocusChangeListener != null) {
            mOnEditTextFocusChangeListener.onEditTextFocusChange(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }
}
