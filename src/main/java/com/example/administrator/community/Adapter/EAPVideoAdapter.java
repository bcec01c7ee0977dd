/*
 * Binds EAP video records to list rows, reusing inflated rows through a static holder. Each row
 * shows a fixed video icon with the record's title and summary. A tap opens the video details
 * screen with that record's URL and summary.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.EAPVideoVO;
import com.example.administrator.community.EAPVideoDetailsActivity;
import com.example.administrator.community.R;

import java.util.List;

public class EAPVideoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-private and held as passed in; getCount, getItem and getView read it directly.
     */
    List<EAPVideoVO.EAPVideoMessage> eapVideoInfoList;

    public EAPVideoAdapter(Context context, List<EAPVideoVO.EAPVideoMessage> eapVideoInfoList) {
        this.context = context;
        this.eapVideoInfoList = eapVideoInfoList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return eapVideoInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return eapVideoInfoList.get(position);

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder mHolder;
        // Only a null view triggers inflation and child lookup; a reused view gets its holder back
        // from the tag.
        if (view == null) {
            mHolder = new Holder();
            view = inflater.inflate(R.layout.adapter_eap_video_item, null);

            mHolder.eap_video_item = (LinearLayout) view.findViewById(R.id.eap_video_item);

            mHolder.eap_video_icon = (ImageView) view.findViewById(R.id.eap_video_icon);
            mHolder.eap_video_title = (TextView) view.findViewById(R.id.eap_video_title);
            mHolder.eap_video_introduce = (TextView) view.findViewById(R.id.eap_video_introduce);

            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }

        final EAPVideoVO.EAPVideoMessage eapVideoMessage = eapVideoInfoList.get(i);

        // The icon is the same bundled drawable for every row; no per-record image is loaded.
        mHolder.eap_video_icon.setImageResource(R.mipmap.icon_video);
        mHolder.eap_video_title.setText(eapVideoMessage.title);
        mHolder.eap_video_introduce.setText(eapVideoMessage.summary);

        // The listener is replaced on each bind and captures the final record, so a recycled row
        // opens the video of its current position.
        mHolder.eap_video_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, EAPVideoDetailsActivity.class)
                        .putExtra("videoUrl", eapVideoMessage.videoUrl)
                        .putExtra("summary", eapVideoMessage.summary));
            }
        });

        return view;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class Holder {
        LinearLayout eap_video_item;
        ImageView eap_video_icon;
        TextView eap_video_title;
        TextView eap_video_introduce;
    }
}
