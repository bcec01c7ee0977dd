package com.example.administrator.community.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.creacc.box.ui.adapter.CCAdapter;
import com.creacc.box.ui.adapter.CCAdapterContent;
import com.creacc.box.ui.adapter.CCAdapterView;
import com.example.administrator.community.CreaccApplication;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.ImageViewUtils;
import com.example.administrator.community.biz.psychological.beans.PsyTestInfo;

public class PsyTestAdapter extends CCAdapter<PsyTestInfo> {
    public PsyTestAdapter(Context context, CCAdapterContent<PsyTestInfo> content) {
        super(context, content);
    }

    @Override
    public CCAdapterView<PsyTestInfo> createAdapterView() {
        return new CCAdapterView<PsyTestInfo>() {
            private TextView titleText;
            private TextView descriptionText;
            private ImageView image;

            @Override
            public int getResource() {
                return R.layout.adapter_psychological_test;
            }

            @Override
            public void initializeView(View adapterView) {
                titleText = (TextView) adapterView.findViewById(R.id.psychological_test_title_text);
                descriptionText = (TextView) adapterView.findViewById(R.id.psychological_test_description_text);
                image = (ImageView) adapterView.findViewById(R.id.psychological_test_image);
            }

            @Override
            public void fillContent(PsyTestInfo content, int position) {
                titleText.setText(content.getName());
                descriptionText.setText(content.getSummary());
                if (!TextUtils.isEmpty(content.getImageUrl())) {
                    ImageViewUtils.displayImage(CreaccApplication.getValidImageUrl(content.getImageUrl()), image);
                }
            }
        };
    }
}
