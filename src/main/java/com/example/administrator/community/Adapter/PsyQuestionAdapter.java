/*
 * Lists the options of one test question, each with a letter taken from its position and its
 * optionName. Rows are inflated once and reused through a Holder kept in the view tag. A null
 * option list shows nothing.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.community.Bean.PsyTestQuestionVO;
import com.example.administrator.community.R;

import java.util.List;

/**
 * The options of one test question, lettered A, B, C... by their position.
 */
public class PsyQuestionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PsyTestQuestionVO.PsyQuestionCount> list;

    public PsyQuestionAdapter(Context context, List<PsyTestQuestionVO.PsyQuestionCount> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never reached for it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated against the parent for its layout params but not attached, which the list
            // does itself.
            convertView = inflater.inflate(R.layout.adapter_psy_test_answer, parent, false);
            holder = new Holder();
            holder.optionText = (TextView) convertView.findViewById(R.id.psy_test_answer_option_text);
            holder.optionDetailText = (TextView) convertView.findViewById(R.id.psy_test_answer_option_detail_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Adds the position to 'A': position 0 gives A and position 2 gives C, while position 26
        // gives '[', the character after Z.
        holder.optionText.setText(String.valueOf((char) ('A' + position)));
        // The option text is shown as it is, with no trimming or fallback.
        holder.optionDetailText.setText(list.get(position).optionName);
        return convertView;
    }

    private static class Holder {
        TextView optionText;
        TextView optionDetailText;
    }
}
