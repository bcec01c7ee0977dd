/*
 * Binds each FreeConsultationInfo in the supplied list to a free_consultation_adapter_item row,
 * reusing inflated rows through a ViewHolder kept as the view's tag. On each bind it shows a
 * default head and loads the face URL asynchronously, maps the sex, status and rating strings to
 * icons, and crops a star image to a width that matches the rating. Each row gets two click
 * handlers that read the login flag and user id from DemoContext's shared preferences. Depending
 * on those values they open the login screen, show a toast when the item's id is the user's own,
 * or start the reservation or information screen with the item id. addFirst and addLast change the
 * same list that getCount and getView read.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.FreeConsultationInfo;
import com.example.administrator.community.ConsultingInformationActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.ReservationConsultationActivity;
import com.example.administrator.community.View.PoritionView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.WinToast;

import java.util.List;

public class FreeConsultationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, so changes made through addFirst, addLast or by the caller show up in
     * getCount and getView.
     */
    private List<FreeConsultationInfo> freeConsultationInfoList;
    /**
     * Overwritten on every getView call, so code that runs later for a given row must use its own
     * copy of the holder rather than this field.
     */
    private ViewHolder mHolder;

    private int screenWidth = 0;
    private int screenHeight = 0;
    private Bitmap picNewRes;

    /**
     * Reassigned from shared preferences on every click, so it holds the id read by the most
     * recent click.
     */
    private String userId;

    public FreeConsultationAdapter(Context _context, List<FreeConsultationInfo> _freeConsultationInfoList) {

        context = _context;
        freeConsultationInfoList = _freeConsultationInfoList;
        inflater = LayoutInflater.from(context);

    }
    /**
     * Neither add method notifies the view; the caller must call notifyDataSetChanged afterwards
     * for the list to redraw.
     */
    public void addFirst(FreeConsultationInfo bean) {
        freeConsultationInfoList.add(0, bean);
    }
    public void addLast(FreeConsultationInfo bean) {
        freeConsultationInfoList.add(bean);
    }
    @Override
    public int getCount() {

        return freeConsultationInfoList.size();
    }

    @Override
    public Object getItem(int i) {

        return freeConsultationInfoList.get(i);

    }

    @Override
    public long getItemId(int i) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {


            mHolder = new ViewHolder();
            // Inflated without a parent; the new row keeps its child views in a fresh holder.
            convertView = inflater.inflate(R.layout.free_consultation_adapter_item, null);

            mHolder.free_consultation_itme = (LinearLayout) convertView.findViewById(R.id.free_consultation_itme);
            mHolder.free_consultation_head = (ImageView) convertView.findViewById(R.id.free_consultation_head);
            mHolder.free_consultation_sex = (ImageView) convertView.findViewById(R.id.free_consultation_sex);
            mHolder.free_consultation_nick = (TextView) convertView.findViewById(R.id.free_consultation_nick);
            mHolder.free_consultation_state = (ImageView) convertView.findViewById(R.id.free_consultation_state);
            mHolder.free_consultation_location = (TextView) convertView.findViewById(R.id.free_consultation_location);
            mHolder.free_consultation_grade = (TextView) convertView.findViewById(R.id.free_consultation_grade);
            mHolder.free_consultation_score = (ImageView) convertView.findViewById(R.id.free_consultation_score);
            mHolder.free_consultation_attention = (ImageView) convertView.findViewById(R.id.free_consultation_attention);

            // Storing the holder as the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            convertView.setTag(mHolder);

        } else {

            mHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the two click listeners below can capture this row's item.
        final FreeConsultationInfo freeConsultationInfo = freeConsultationInfoList.get(position);
        String imageUrl = freeConsultationInfo.getFace();

        // Tagging the view with the URL before loading lets the callback tell whether the row
        // still shows the same item.
        mHolder.free_consultation_head.setTag(imageUrl);
        // The default head goes in first, so a recycled row does not keep showing the previous
        // item's face while the new one loads.
        mHolder.free_consultation_head.setImageResource(R.mipmap.default_head);
        // Because the tag was set just above, this check only stops an empty URL from starting a
        // load.
        if (!mHolder.free_consultation_head.getTag().equals("") && mHolder.free_consultation_head.getTag().equals(imageUrl)) {

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // Local final copy because the mHolder field will point at another row by the time the
            // callback runs.
            final ViewHolder holder = mHolder;
            ImageLoader.getInstance().loadImage(imageUrl, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    // A recycled row ignores a late bitmap meant for its previous item, because
                    // the URL is re-checked against the row's current tag here.
                    if (imageUri.equals(holder.free_consultation_head.getTag())) {
                        holder.free_consultation_head.setImageBitmap(loadedImage);
                    }

                }

            });
        }

        // Sex "1" shows the male icon, "2" shows the female icon, and any other value hides the
        // icon.
        if (freeConsultationInfo.getSex().equals("1")) {

            mHolder.free_consultation_sex.setImageResource(R.mipmap.icon_male);

        } else if (freeConsultationInfo.getSex().equals("2")) {

            mHolder.free_consultation_sex.setImageResource(R.mipmap.icon_female);

        } else {

            mHolder.free_consultation_sex.setVisibility(View.GONE);
        }

        // A literal "null" string from the data is shown as empty text. The same rule applies to
        // city and grade below.
        if (freeConsultationInfo.getNickName().equals("null")) {

            mHolder.free_consultation_nick.setText("");

        } else {

            mHolder.free_consultation_nick.setText(freeConsultationInfo.getNickName());
        }

        // Status "0", "1" and "2" select the green, orange and red icons, and any other value
        // falls back to the gray offline icon.
        if (freeConsultationInfo.getStatus().equals("0")) {

            mHolder.free_consultation_state.setImageResource(R.mipmap.icon_free_green);

        } else if (freeConsultationInfo.getStatus().equals("1")) {

            mHolder.free_consultation_state.setImageResource(R.mipmap.icon_leave_organge);

        } else if (freeConsultationInfo.getStatus().equals("2")) {

            mHolder.free_consultation_state.setImageResource(R.mipmap.icon_consulting_red);

        }else{
            mHolder.free_consultation_state.setImageResource(R.mipmap.icon_off_line_gray);
        }

        if (freeConsultationInfo.getCityName().equals("null")) {

            mHolder.free_consultation_location.setText("");

        } else {

            mHolder.free_consultation_location.setText(freeConsultationInfo.getCityName());
        }

        if (freeConsultationInfo.getGradeName().equals("null")) {

            mHolder.free_consultation_grade.setText("");

        } else {

            mHolder.free_consultation_grade.setText(freeConsultationInfo.getGradeName());
        }


        // The full star strip is decoded on every bind. Its height is kept, and its width is
        // scaled below by the rating.
        Bitmap picRes = BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_star_color);
        int picHeight = picRes.getHeight();
        int picWidth = picRes.getWidth()*1;

        // Each half star keeps one tenth of the strip's width. For example, with a 200 px strip,
        // "3.5" gives (int)(200 × 0.7) = 140 px. "5" keeps the full 200 px, "0" hides the view,
        // and any other string keeps the full width and leaves visibility unchanged.
        if (freeConsultationInfo.getCommentNum().equals("0.5")) {

            picWidth = (int)(picRes.getWidth() * 0.1);
            mHolder.free_consultation_score.setVisibility(View.VISIBLE);

        } else if (freeConsultationInfo.getCommentNum().equals("1")) {

            picWidth = (int)(picRes.getWidth() * 0.2);
            mHolder.free_consultation_score.setVisibility(View.VISIBLE);


        }else if (freeConsultationInfo.getCommentNum().equals("1.5")) {

            picWidth = (int)(picRes.getWidth() * 0.3);
            mHolder.free_consultation_score.setVisibility(View.VISIBLE);


        }else if (freeConsultationInfo.getCommentNum().equals("2")) {

            picWidth = (int)(picRes.getWidth() * 0.4);
            mHolder.free_consultation_score.setVisibility(View.VISIBLE);


        }else if (freeConsultationInfo.getCommentNum().equals("2.5")) {

            picWidth = (int)(picRes.getWidth() * 0.5);
            mHolder.free_consultation_score.setVisibility(View.VISIBLE);


        }else if (freeConsultationInfo.getCommentNum().equals("3")) {

            picWidth = (int)(picRes.getWidth() * 0.6);
            mHolder.free_consultation_score.setVisibility(View.VISIBLE);


        }else if (freeConsultationInfo.getCommentNum().equals("3.5")) {

            picWidth = (int)(picRes.getWidth() * 0.7);
            mHolder.free_consultation_score.setVisibility(View.VISIBLE);


        }else if (freeConsultationInfo.getCommentNum().equals("4")) {

            picWidth = (int)(picRes.getWidth() * 0.8);
            mHolder.free_consultation_score.setVisibility(View.VISIBLE);


        }else if (freeConsultationInfo.getCommentNum().equals("4.5")) {

            picWidth = (int)(picRes.getWidth() * 0.9);
            mHolder.free_consultation_score.setVisibility(View.VISIBLE);


        }else if (freeConsultationInfo.getCommentNum().equals("5")) {

            mHolder.free_consultation_score.setVisibility(View.VISIBLE);


        }else if (freeConsultationInfo.getCommentNum().equals("0")) {

            mHolder.free_consultation_score.setVisibility(View.GONE);
        }


        // Crops the left picWidth pixels of the strip, so only that fraction of the stars is
        // visible.
        picNewRes = Bitmap.createBitmap(picRes, 0, 0, picWidth, picHeight);

        PoritionView poritionView = new PoritionView(context);
        poritionView.setBitmapShow(picNewRes, (screenWidth - picWidth) / 2,
                (screenHeight - picHeight) / 2);

        // The cropped bitmap, not the full strip, is what the row shows.
        mHolder.free_consultation_score.setImageBitmap(picNewRes);

        // 快速预约
        mHolder.free_consultation_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The quick reservation button requires login. A user who is not logged in is sent
                // to LoginActivity, and a logged-in user cannot book their own id.
                String uId = freeConsultationInfo.getId();

                // Login counts only when the stored ISLOGIN value is exactly the string "true"; a
                // missing key reads as "" and fails.
                if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }else {
                    userId = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
                    if(uId.equals(userId)){
                        WinToast.toast(context,"自己不能咨询自己");
                    }else {
                        // The reservation screen receives the item's id under the "id" extra.
                        context.startActivity(new Intent(context, ReservationConsultationActivity.class).putExtra("id",freeConsultationInfo.getId()));
                    }
                }
            }
        });

        // 条目点击
        mHolder.free_consultation_itme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Unlike the reservation button, a row tap from a user who is not logged in still
                // opens the information screen; only a logged-in user tapping their own id is
                // stopped with the toast.
                String uId = freeConsultationInfo.getId();
                if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {


                    Log.e("=========ID====","==========id---"+uId);
                    Intent intent = new Intent(context, ConsultingInformationActivity.class);
                    intent.putExtra("id",uId );
                    // isFree is passed as the string "true", not a boolean, so the receiving
                    // screen must read it as a string.
                    intent.putExtra("isFree","true");
                    context.startActivity(intent);
                }else {
                    userId = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
                    if(uId.equals(userId)){
                        WinToast.toast(context,"自己不能咨询自己");
                    }else {
                        Log.e("=========ID====","==========id---"+uId);

                        Intent intent = new Intent(context, ConsultingInformationActivity.class);
                        intent.putExtra("id",uId );
                        intent.putExtra("isFree","true");
                        context.startActivity(intent);
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Static, so the holder keeps no reference to the adapter. It only caches the row's child
     * views.
     */
    private static class ViewHolder {

        LinearLayout free_consultation_itme;
        ImageView free_consultation_head;
        ImageView free_consultation_sex;
        TextView free_consultation_nick;
        ImageView free_consultation_state;
        TextView free_consultation_location;
        TextView free_consultation_grade;
        ImageView free_consultation_attention;
        ImageView free_consultation_score;
    }
}
