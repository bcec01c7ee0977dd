/*
 * Shows a list of AgencyForDetailsInfo entries as rows with an avatar and nickname, reusing rows
 * through a Holder stored in the view tag. Tapping a row opens ConsultingInformationActivity for
 * that entry's id, with isFree passed as the string "false".
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.AgencyForDetailsInfo;
import com.example.administrator.community.ConsultingInformationActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.View.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AgencyForDetailsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<AgencyForDetailsInfo> agencyForDetailsInfoList;

    public AgencyForDetailsAdapter(Context context, List<AgencyForDetailsInfo> agencyForDetailsInfoList) {
        this.context = context;
        this.agencyForDetailsInfoList = agencyForDetailsInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return agencyForDetailsInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return agencyForDetailsInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so it follows the entry's current place in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder mHolder;
        // A new row is inflated and its views found once; a recycled row returns its Holder from
        // getTag.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_agency_for_details_item, null);
            mHolder.agency_for_details_item = (LinearLayout) convertView.findViewById(R.id.agency_for_details_item);
            mHolder.agency_for_details_face = (RoundImageView) convertView.findViewById(R.id.agency_for_details_face);
            mHolder.agency_for_details_nickName = (TextView) convertView.findViewById(R.id.agency_for_details_nickName);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        final AgencyForDetailsInfo agencyForDetailsInfo = agencyForDetailsInfoList.get(position);
        if (agencyForDetailsInfo.getFace() != null && !agencyForDetailsInfo.getFace().equals("")) {
            String imageUrl = agencyForDetailsInfo.getFace();
            // displayImage ties the request to the ImageView itself, so the image loader replaces
            // an older request when the row is recycled, without the tag check that loadImage
            // callers need.
            ImageLoader.getInstance().displayImage(imageUrl, mHolder.agency_for_details_face);
        } else {
            // A null or empty face falls back to the default head picture.
            mHolder.agency_for_details_face.setImageResource(R.mipmap.default_head);
        }
        // The literal text "null" counts as a missing nickname and is shown blank; getNickName
        // must not return a real null, because equals is called on it.
        if (agencyForDetailsInfo.getNickName().equals("null")) {
            mHolder.agency_for_details_nickName.setText("");
        } else {
            mHolder.agency_for_details_nickName.setText(agencyForDetailsInfo.getNickName());
        }
        // Set on each bind, so a recycled row opens the entry it currently shows.
        mHolder.agency_for_details_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ConsultingInformationActivity.class).putExtra("id", agencyForDetailsInfo.getId()).putExtra("isFree", "false"));
            }
        });
        return convertView;
    }

    private static class Holder {
        LinearLayout agency_for_details_item;
        RoundImageView agency_for_details_face;
        TextView agency_for_details_nickName;
    }
}
