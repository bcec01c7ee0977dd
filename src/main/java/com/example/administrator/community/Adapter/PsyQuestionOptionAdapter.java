package com.example.administrator.community.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.creacc.box.ui.adapter.CCAdapter;
import com.creacc.box.ui.adapter.CCAdapterContent;
import com.creacc.box.ui.adapter.CCAdapterView;
import com.example.administrator.community.R;
import com.example.administrator.community.biz.psychological.beans.PsyQuestionInfo;

public class PsyQuestionOptionAdapter
        extends CCAdapter<PsyQuestionInfo.QuestionOptionEntity> {

    public PsyQuestionOptionAdapter(Context context, CCAdapterContent<PsyQuestionInfo.QuestionOptionEntity> content) {
        super(context, content);
    }

    @Override
    public CCAdapterView<PsyQuestionInfo.QuestionOptionEntity> createAdapterView() {
        return new CCAdapterView<PsyQuestionInfo.QuestionOptionEntity>() {
            private TextView mOptionsText;
            private TextView mOptionsDetailText;

            @Override
            public int getResource() {
                return R.layout.adapter_psy_test_answer;
            }

            @Override
            public void initializeView(View adapterView) {
                mOptionsText = (TextView) adapterView.findViewById(R.id.psy_test_answer_option_text);
                mOptionsDetailText = (TextView) adapterView.findViewById(R.id.psy_test_answer_option_detail_text);
            }

            @Override
            public void fillContent(PsyQuestionInfo.QuestionOptionEntity content, int position) {
                // Option letter: 0 -> 'A', 1 -> 'B', ...
                char optionNum = (char) (content.getId() + 65);
                mOptionsText.setText(String.valueOf(optionNum));
                mOptionsDetailText.setText(content.getOptionName());
            }
        };
    }
}
