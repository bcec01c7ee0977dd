/*
 * Binds MyArticleInfo records to item_my_article rows that show a picture, the getZan value, a
 * summary and a title. getView recycles rows through a ViewHolder kept in the view's tag. addFirst
 * and addLast edit the same list passed to the constructor without notifying the list view, so the
 * caller must call notifyDataSetChanged.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.community.Bean.MyArticleInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MyArticleAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, so additions go to the caller's list object.
     */
    private List<MyArticleInfo> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private ViewHolder mHolder;


    /**
     * 自定义的构造函数
     *
     * @param context
     */
    public MyArticleAdapter(Context context, List<MyArticleInfo> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }


    public void addFirst(MyArticleInfo bean) {
        list.add(0, bean);
    }

    public void addLast(MyArticleInfo bean) {
        list.add(bean);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyArticleInfo info = list.get(position);
        // Views are looked up only when a new row is inflated; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            //声明viewholder变量
            mHolder = new ViewHolder();
            //找到适配器所要使用的布局
            convertView = inflater.inflate(R.layout.item_my_article, null);
            mHolder.tv_my_article_zan= (TextView) convertView.findViewById(R.id.tv_my_article_zan);
            mHolder.tv_my_article_content= (TextView) convertView.findViewById(R.id.tv_my_article_content);
            mHolder.tv_my_article_title= (TextView) convertView.findViewById(R.id.tv_my_article_title);
            mHolder.iv_my_article_pic = (ImageView) convertView.findViewById(R.id.iv_my_article_pic);
            //将holder绑定到convertView上
            convertView.setTag(mHolder);
        } else {
            //如果convertView不为空，则直接将convertView上的holder读取出来
            mHolder = (ViewHolder) convertView.getTag();
        }
        // An empty or null picture path falls back to the built-in article icon. An image is set
        // in both branches, so a recycled row never shows the previous article's picture.
        if(TextUtils.isEmpty(info.getPic()))
            mHolder.iv_my_article_pic.setImageResource(R.mipmap.icon_gj_article);
        else
            ImageViewUtils.displayImage(info.getPic(),mHolder.iv_my_article_pic);
            // All three text fields are overwritten on every call, so no value carries over from a
            // recycled row.
            mHolder.tv_my_article_zan.setText(info.getZan());
                mHolder.tv_my_article_content.setText(info.getSummary());
                mHolder.tv_my_article_title.setText(info.getTitle());

        return convertView;
    }

    private class ViewHolder {
        TextView tv_my_article_zan,tv_my_article_content,tv_my_article_title;
        ImageView iv_my_article_pic;
    }
}
