/*
 * Fills a list with one row per evaluation, showing the commenter's avatar, nickname, comment
 * date, comment text and a star rating. The rating is drawn by decoding the full coloured star
 * image and cropping it from the left to a width proportional to the score, one tenth of the width
 * per half point. Rows are recycled through a Holder kept in the view's tag, and the star bitmap
 * is rebuilt on every bind.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.community.Bean.ConsultingEvaluateInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.View.PoritionView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ConsultingEvaluateAdapter extends BaseAdapter{
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Holds the most recent cropped star bitmap; each getView call overwrites it, so only the last
     * row bound is referenced here.
     */
    private Bitmap picNewRes;
    private Context context;
    private List<ConsultingEvaluateInfo> consultingEvaluateInfoList;
    LayoutInflater inflater;
    /**
     * Stores the list by reference, so notifyDataSetChanged must be called after changing it.
     */
    public ConsultingEvaluateAdapter(Context context,List<ConsultingEvaluateInfo> consultingEvaluateInfoList){
        this.context            = context;
        this.consultingEvaluateInfoList     = consultingEvaluateInfoList;
        inflater   = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return consultingEvaluateInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return consultingEvaluateInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder mHolder = null;

            // New rows are inflated and their views cached in a Holder; recycled rows recover it
            // from the tag.
            if(convertView == null)
            {
                mHolder = new Holder();
                convertView = inflater.inflate(R.layout.consulting_evaluate_adapter_item, null);

                mHolder.consulting_evaluate_head        = (ImageView)convertView.findViewById(R.id.consulting_evaluate_head);
                mHolder.consulting_evaluate_nick        = (TextView)convertView.findViewById(R.id.consulting_evaluate_nick);//用户昵称
                mHolder.consulting_evaluate_data        = (TextView)convertView.findViewById(R.id.consulting_evaluate_data);//评论日期
                mHolder.consulting_evaluate_grade   = (ImageView)convertView.findViewById(R.id.consulting_evaluate_grade);//星星评分
                mHolder.consulting_evaluate_content     = (TextView)convertView.findViewById(R.id.consulting_evaluate_content);//评论内容

                convertView.setTag(mHolder);
            }else
            {
                mHolder = (Holder)convertView.getTag();
            }

            final ConsultingEvaluateInfo consultingEvaluateInfo = consultingEvaluateInfoList.get(position);

            // A null or empty face falls back to the default head, which also replaces an avatar
            // left on a recycled row.
            if(consultingEvaluateInfo.getFace() != null && !consultingEvaluateInfo.getFace().equals("")){

                String imageUrl = consultingEvaluateInfo.getFace();
                Log.i("===================", "====imageUrl=" + imageUrl);
                ImageLoader.getInstance().displayImage(imageUrl , mHolder.consulting_evaluate_head);//显示图片

            }else{

                mHolder.consulting_evaluate_head.setImageResource(R.mipmap.default_head);//显示图片
            }

            // Literal "null" text is shown blank; each text view is set on every bind.
            if(consultingEvaluateInfo.getNickName().equals("null")){

                mHolder.consulting_evaluate_nick.setText("");

            }else{

                mHolder.consulting_evaluate_nick.setText(consultingEvaluateInfo.getNickName());
            }

            if(consultingEvaluateInfo.getCommentDate().equals("null")){

                mHolder.consulting_evaluate_data.setText("");

            }else{

                mHolder.consulting_evaluate_data.setText(consultingEvaluateInfo.getCommentDate());
            }

            if(consultingEvaluateInfo.getCommentContent().equals("null")){

                mHolder.consulting_evaluate_content.setText("");

            }else{

                mHolder.consulting_evaluate_content.setText(consultingEvaluateInfo.getCommentContent());
            }

            // 按评分裁剪星星图片的宽度
            Bitmap picRes = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_star_color);
            // The height is kept as decoded, so only the width is cropped.
            int picHeight = picRes.getHeight();
            int picWidth = picRes.getWidth() * 1;
            // Scores are matched as exact strings, so "3.0" or "2.50" match no branch. Example: a
            // 200-pixel-wide star image and score "3.5" give (int) (200 * 0.7) = 140 pixels.
            if(consultingEvaluateInfo.getCommentScore().equals("0.5")){
                picWidth = (int) (picRes.getWidth() * 0.1);
                mHolder.consulting_evaluate_grade.setVisibility(View.VISIBLE);

            }else if(consultingEvaluateInfo.getCommentScore().equals("1")){
                picWidth = (int) (picRes.getWidth() * 0.2);
                mHolder.consulting_evaluate_grade.setVisibility(View.VISIBLE);

            }else if(consultingEvaluateInfo.getCommentScore().equals("1.5")){
                picWidth = (int) (picRes.getWidth() * 0.3);
                mHolder.consulting_evaluate_grade.setVisibility(View.VISIBLE);

            }else if(consultingEvaluateInfo.getCommentScore().equals("2")){
                picWidth = (int) (picRes.getWidth() * 0.4);
                mHolder.consulting_evaluate_grade.setVisibility(View.VISIBLE);

            }else if(consultingEvaluateInfo.getCommentScore().equals("2.5")){
                picWidth = (int) (picRes.getWidth() * 0.5);
                mHolder.consulting_evaluate_grade.setVisibility(View.VISIBLE);

            }else if(consultingEvaluateInfo.getCommentScore().equals("3")){
                picWidth = (int) (picRes.getWidth() * 0.6);
                mHolder.consulting_evaluate_grade.setVisibility(View.VISIBLE);

            }else if(consultingEvaluateInfo.getCommentScore().equals("3.5")){
                picWidth = (int) (picRes.getWidth() * 0.7);
                mHolder.consulting_evaluate_grade.setVisibility(View.VISIBLE);
            }
            else if(consultingEvaluateInfo.getCommentScore().equals("4")){
                picWidth = (int) (picRes.getWidth() * 0.8);
                mHolder.consulting_evaluate_grade.setVisibility(View.VISIBLE);

            }else if(consultingEvaluateInfo.getCommentScore().equals("4.5")){
                picWidth = (int) (picRes.getWidth() * 0.9);
                mHolder.consulting_evaluate_grade.setVisibility(View.VISIBLE);

            }else if(consultingEvaluateInfo.getCommentScore().equals("5")){

                // A full score keeps the uncropped width picWidth started with.
                mHolder.consulting_evaluate_grade.setVisibility(View.VISIBLE);

            }else if(consultingEvaluateInfo.getCommentScore().equals("0")){
                // A score of "0" hides the view, but the crop below still runs at full width. Any
                // unmatched score keeps full width and leaves whatever visibility the recycled row
                // already had, so a row hidden for "0" stays hidden.
                mHolder.consulting_evaluate_grade.setVisibility(View.GONE);
            }


            // createBitmap needs a width of at least 1, so the 0.1 factor for "0.5" requires a
            // star image at least 10 pixels wide; a 9-pixel image gives (int) 0.9 = 0 and an
            // IllegalArgumentException.
            picNewRes = Bitmap.createBitmap(picRes, 0, 0, picWidth, picHeight);

            PoritionView poritionView = new PoritionView(context);
            // With screenWidth and screenHeight still 0, a 140-pixel crop gives an x offset of (0
            // - 140) / 2 = -70, and the y offset is likewise minus half the height.
            poritionView.setBitmapShow(picNewRes, (screenWidth - picWidth) / 2, (screenHeight - picHeight) / 2);

            // The cropped bitmap is what the row actually shows, its visible length matching the
            // score.
            mHolder.consulting_evaluate_grade.setImageBitmap(picNewRes);

        return convertView;
    }


    /**
     * Cached child views of one evaluation row, with the grade ImageView holding the cropped star
     * image.
     */
    private static class Holder {

        ImageView consulting_evaluate_head;
        TextView consulting_evaluate_nick;
        TextView consulting_evaluate_data;
        ImageView consulting_evaluate_grade;
        TextView consulting_evaluate_content;


    }
}
