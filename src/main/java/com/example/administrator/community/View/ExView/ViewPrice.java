/*
 * Provides a price picker that inflates a layout holding a radio group with two buttons. On each
 * selection it records the checked button's text, reports it to the registered listener, and swaps
 * highlight colours between the two buttons. getShowText returns the last recorded text, which
 * starts as a fixed default label. Register the listener before the user can tap, since the change
 * handler calls it on every selection.
 */
package com.example.administrator.community.View.ExView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.example.administrator.community.R;

public class ViewPrice extends RelativeLayout implements ViewBaseAction {
    private RadioGroup rg_price;
    private Context mContext;
    /**
     * Holds the default label until the first selection, then the text of the most recently
     * checked button.
     */
    private String showText = "咨询价格";
    private RadioButton mRadio;
    private ViewPrice.OnSelectListener mOnSelectListener;


    public String getShowText() {
        return showText;
    }

    public interface OnSelectListener {
        void getValue(String distance, String showText);
    }

    public void setOnSelectListener(ViewPrice.OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Both ViewBaseAction callbacks are empty, so show and hide requests change nothing in this
     * view.
     */
    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    public ViewPrice(Context context) {
        super(context);
        init(context);
    }

    public ViewPrice(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPrice(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this: it inflates the layout with this view as the attached parent,
     * then wires the group listener.
     */
    private void init(final Context context) {
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_price, this, true);
        //监听
        rg_price = (RadioGroup) findViewById(R.id.rg_price);
        rg_price.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb_price = (RadioButton) findViewById(R.id.rb_price);
                RadioButton rb_price1 = (RadioButton) findViewById(R.id.rb_price1);
                // The checked button is found through the group's current checked id, which equals
                // checkedId inside this callback.
                mRadio = (RadioButton) findViewById(rg_price.getCheckedRadioButtonId());

                String text = mRadio.getText().toString();
                showText = text;
                // The first argument carries the checked button's resource id converted to a
                // decimal string; the second carries its label.
                mOnSelectListener.getValue("" + rg_price.getCheckedRadioButtonId(), text);

                // The checked button gets the background/wire colours and the other is reset to
                // panelC/NavbarFont; any other id leaves both colours as they were.
                switch (checkedId) {
                    case R.id.rb_price:
                        rb_price.setBackgroundColor(getResources().getColor(R.color.background));
                        rb_price.setTextColor(getResources().getColor(R.color.wire));
                        rb_price1.setBackgroundColor(getResources().getColor(R.color.panelC));
                        rb_price1.setTextColor(getResources().getColor(R.color.NavbarFont));
                        break;
                    case R.id.rb_price1:
                        rb_price1.setBackgroundColor(getResources().getColor(R.color.background));
                        rb_price1.setTextColor(getResources().getColor(R.color.wire));
                        rb_price.setBackgroundColor(getResources().getColor(R.color.panelC));
                        rb_price.setTextColor(getResources().getColor(R.color.NavbarFont));
                        break;
                    default:
                        break;
                }

            }
        });

    }


}
