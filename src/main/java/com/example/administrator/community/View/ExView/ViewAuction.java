/*
 * Shows a two-option radio selector whose checked button supplies both the displayed text and a
 * callback value. Each change in the RadioGroup updates showText and notifies the
 * OnSelectListener. It then recolours the two buttons so the checked one is highlighted.
 * setOnSelectListener must be called before the user can change the selection.
 */
package com.example.administrator.community.View.ExView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.example.administrator.community.R;

public class ViewAuction extends RelativeLayout implements ViewBaseAction {
    private RadioGroup rg_auction;
    private RadioButton mRadio;
    private Context mContext;
    private ViewAuction.OnSelectListener mOnSelectListener;

    /**
     * Replaced by the checked button's label on every change.
     */
    private String showText = "发布时间";  //默认显示的文字

    public ViewAuction(Context context) {
        super(context);
        init(context);
    }

    public ViewAuction(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewAuction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public String getShowText() {
        return showText;
    }

    private void init(final Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_auction, this, true);
        rg_auction = (RadioGroup) findViewById(R.id.rg_auction);
        rg_auction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb_auction = (RadioButton) findViewById(R.id.rb_auction);
                RadioButton rb_auction1 = (RadioButton) findViewById(R.id.rb_auction1);

                // Reads the newly checked button through the group's checked id, then takes its
                // label as the new showText.
                mRadio = (RadioButton) findViewById(rg_auction.getCheckedRadioButtonId());
                String content = mRadio.getText().toString();
                showText = content;
                mOnSelectListener.getValue(rg_auction.getCheckedRadioButtonId()+"",content);
                // Highlighting is swapped by hand: the checked button gets the background/wire
                // colours and the other gets panelC/NavbarFont.
                switch (checkedId) {
                    case R.id.rb_auction:
                        rb_auction.setBackgroundColor(getResources().getColor(R.color.background));
                        rb_auction.setTextColor(getResources().getColor(R.color.wire));
                        rb_auction1.setBackgroundColor(getResources().getColor(R.color.panelC));
                        rb_auction1.setTextColor(getResources().getColor(R.color.NavbarFont));

                        break;
                    case R.id.rb_auction1:
                        rb_auction1.setBackgroundColor(getResources().getColor(R.color.background));
                        rb_auction1.setTextColor(getResources().getColor(R.color.wire));
                        rb_auction.setBackgroundColor(getResources().getColor(R.color.panelC));
                        rb_auction.setTextColor(getResources().getColor(R.color.NavbarFont));

                        break;
                }

            }
        });
    }

    public void setOnSelectListener(ViewAuction.OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {

    }


    public interface OnSelectListener {
        /**
         * distance receives the checked RadioButton's resource id as a decimal string, and
         * showText receives its label.
         */
        void getValue(String distance, String showText);
    }
}
