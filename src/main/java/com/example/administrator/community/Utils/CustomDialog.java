/*
 * Wraps a dialog whose layout is set in the constructor. Each getter looks up its view by id on
 * every call, and the two setters attach click handlers to the confirm and cancel buttons. The
 * buttons do not close the dialog themselves, so a listener must call dismiss() when the dialog
 * should go away.
 */
package com.example.administrator.community.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.community.R;
import com.example.administrator.community.View.RoundImageView;

/**
 * "Leave this group?": a card of the group's topic (author face and name, date, tag, text) with
 * confirm and cancel buttons. The views exist from the constructor on, so a caller can fill them
 * before or after show().
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_custom);
    }

    /**
     * Each call does a fresh findViewById; a caller that uses a view often can keep the returned
     * reference.
     */
    public TextView title() {
        return (TextView) findViewById(R.id.custom_dialog_title);
    }

    public TextView content() {
        return (TextView) findViewById(R.id.custom_dialog_content);
    }

    public TextView datetime() {
        return (TextView) findViewById(R.id.custom_dialog_datetime);
    }

    public TextView tagname() {
        return (TextView) findViewById(R.id.custom_dialog_tagname);
    }

    public RoundImageView personage_haed() {
        return (RoundImageView) findViewById(R.id.custom_dialog_head);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        findViewById(R.id.custom_dialog_positive).setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        findViewById(R.id.custom_dialog_negative).setOnClickListener(listener);
    }
}
