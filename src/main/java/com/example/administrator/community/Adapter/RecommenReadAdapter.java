package com.example.administrator.community.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.RecommenReadVO;
import com.example.administrator.community.R;
import com.example.administrator.community.RecommendDetailActivity;
import com.example.administrator.community.View.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.rong.app.utils.XlzxUtil;

import java.util.List;

public class RecommenReadAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    List<RecommenReadVO.RecommenReadMessage>list;

    public RecommenReadAdapter(Context context, List<RecommenReadVO.RecommenReadMessage> list) {
        this.context = context;
        this.list=list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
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
        final Holder mHolder;
        if (convertView == null) {
            mHolder=new Holder();
            convertView=inflater.inflate(R.layout.adapter_recommend_read,null);
            mHolder.recommend_item= (RelativeLayout)convertView.findViewById(R.id.recommend_item);
            mHolder.psychological_test_image=(RoundImageView)convertView.findViewById(R.id.psychological_test_image);
            mHolder.psychological_test_title_text=(TextView)convertView.findViewById(R.id.psychological_test_title_text);
            mHolder.psychological_test_description_text=(TextView)convertView.findViewById(R.id.psychological_test_description_text);
            mHolder.prise_count_text=(TextView)convertView.findViewById(R.id.prise_count_text);
            convertView.setTag(mHolder);
        }else{
           mHolder=(Holder)convertView.getTag();
        }
        final RecommenReadVO.RecommenReadMessage recommenReadMessage=list.get(position);
        final String s;
        if(recommenReadMessage.imageUrl!=null&&!recommenReadMessage.imageUrl.equals("")){
            String imageUrl=   recommenReadMessage.imageUrl.substring(3);
            Log.i("",""+imageUrl);
           s=imageUrl;
            mHolder.psychological_test_image.setTag(recommenReadMessage.imageUrl);
            mHolder.psychological_test_image.setImageResource(R.mipmap.icon_gj_article);
            if(mHolder.psychological_test_image.getTag()!=null&&mHolder.psychological_test_image.getTag().equals(recommenReadMessage.imageUrl)){
                //加载图片
                DisplayImageOptions options=new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader.getInstance().loadImage(XlzxUtil.HTTP_IMAGE_URL + imageUrl, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (recommenReadMessage.imageUrl.equals(mHolder.psychological_test_image.getTag())) {
                            mHolder.psychological_test_image.setImageBitmap(loadedImage);
                        }
                    }
                });
            }
        }else{
            s="";
            mHolder.psychological_test_image.setTag(null);
            mHolder.psychological_test_image.setImageResource(R.mipmap.icon_gj_article);
        }

        mHolder.psychological_test_title_text.setText(""+recommenReadMessage.title);
        mHolder.psychological_test_description_text.setText(""+recommenReadMessage.summary);
        mHolder.prise_count_text.setText(""+recommenReadMessage.likeNumber);

        mHolder.recommend_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, RecommendDetailActivity.class)
                        .putExtra("id",recommenReadMessage.id)
                        .putExtra("imageUrl",s));
            }
        });
        return convertView;
    }
    private static class Holder{
        RelativeLayout recommend_item;
        RoundImageView psychological_test_image;
        TextView psychological_test_title_text;
        TextView psychological_test_description_text;
        TextView prise_count_text;
    }
}
