/*
 * Binds ConsultancyInfo entries to adapter_consultancy_item rows for a list of consulting
 * agencies. Rows are reused through a ViewHolder kept in the view tag. The mHolder field is
 * overwritten on every getView call, so the logo callback works from a local copy of the holder.
 * Each row shows either a logo fetched asynchronously from XlzxUtil.HTTP_IMAGE_URL joined with
 * part of the stored logo path, or a default image, plus four text fields. Tapping a row opens
 * AgencyForDetailsActivity with the agency id when the user is logged in, or LoginActivity
 * otherwise.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.AgencyForDetailsActivity;
import com.example.administrator.community.Bean.ConsultancyInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.View.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.utils.XlzxUtil;

import java.util.List;

/**
 * 类说明：咨询机构列表Adapter
 */
public class ConsultancyAdapter extends BaseAdapter{
    private LayoutInflater inflater; //导入布局
    /**
     * The caller's list is held as is, and rows read from it when they are drawn.
     */
    private List<ConsultancyInfo> consultancyInfoArrayList;
    private Context context;
    private ViewHolder mHolder; //持有类

    public ConsultancyAdapter(Context context, List<ConsultancyInfo> consultancyInfoArrayList) {
        this.context=context;
        this.consultancyInfoArrayList=consultancyInfoArrayList;
        inflater=LayoutInflater.from(context);
    }
    /**返回数目**/
    @Override
    public int getCount() {
        return consultancyInfoArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return consultancyInfoArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            mHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.adapter_consultancy_item, null);
            mHolder.consultancy_item=(LinearLayout)convertView.findViewById(R.id.consultancy_item);
            mHolder.consultancy_logo=(RoundImageView)convertView.findViewById(R.id.consultancy_logo);
            mHolder.consultancy_name=(TextView)convertView.findViewById(R.id.consultancy_name);
            mHolder.consultancy_number=(TextView)convertView.findViewById(R.id.consultancy_number);
            mHolder.consultancy_areaName=(TextView)convertView.findViewById(R.id.consultancy_areaName);
            mHolder.consultancy_address=(TextView)convertView.findViewById(R.id.consultancy_address);
            convertView.setTag(mHolder);
        }else{
            mHolder=(ViewHolder)convertView.getTag();
        }
        final ConsultancyInfo consultancyInfo = consultancyInfoArrayList.get(position);
        // A null or empty logo skips loading and falls through to the default image.
        if (consultancyInfo.getLogo()!=null&&!consultancyInfo.getLogo().equals("")) {
            // The first three characters of the stored logo path are dropped, and the rest is
            // appended to the image base URL.
            final String imageUrl = XlzxUtil.HTTP_IMAGE_URL + consultancyInfo.getLogo().substring(3);
            Log.i("",""+imageUrl);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // the row's own holder, since mHolder is rebound for later rows before loading ends
            final ViewHolder holder = mHolder;
            // The URL is recorded on the holder so that the callback can tell whether the view
            // still belongs to this agency.
            holder.logoUrl = imageUrl;
            // The callback sets the bitmap on the holder captured above if it still shows this URL.
            ImageLoader.getInstance().loadImage(imageUrl, options, new SimpleImageLoadingListener() {
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (imageUrl.equals(holder.logoUrl)) {
                        holder.consultancy_logo.setImageBitmap(loadedImage);
                    }
                }
            });
        } else {
            // Clearing logoUrl makes any pending load from an earlier row fail its comparison, so
            // the default image stays.
            mHolder.logoUrl = null;
            mHolder.consultancy_logo.setImageResource(R.mipmap.default_head);
        }
        // A field holding the literal text null is shown as blank; number, area name and address
        // below follow the same rule.
        if(consultancyInfo.getName().equals("null")) {
            mHolder.consultancy_name.setText("");
        }else {
            mHolder.consultancy_name.setText(consultancyInfo.getName());
        }

        if(consultancyInfo.getNumber().equals("null")){
            mHolder.consultancy_number.setText("");
        }else {
            mHolder.consultancy_number.setText(consultancyInfo.getNumber());
        }

        if(consultancyInfo.getAreaName().equals("null")){
            mHolder.consultancy_areaName.setText("");
        }else {
            mHolder.consultancy_areaName.setText(consultancyInfo.getAreaName());
        }

        if(consultancyInfo.getAddress().equals("null")){
            mHolder.consultancy_address.setText("");
        }else {
            mHolder.consultancy_address.setText(consultancyInfo.getAddress());
        }
        mHolder.consultancy_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ISLOGIN defaults to an empty string, so only a stored value of exactly true
                // counts as logged in.
                if(!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN","").equals("true")){
                    context.startActivity(new Intent(context, LoginActivity.class));
                }else {
                    Intent intent = new Intent(context, AgencyForDetailsActivity.class);
                    intent.putExtra("id", consultancyInfo.getId());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
    /**View加载适配器**/
    private static class ViewHolder{

        LinearLayout consultancy_item;
        RoundImageView consultancy_logo;
        TextView consultancy_name;
        TextView consultancy_number;
        TextView consultancy_areaName;
        TextView consultancy_address;
        String logoUrl;
    }
}
