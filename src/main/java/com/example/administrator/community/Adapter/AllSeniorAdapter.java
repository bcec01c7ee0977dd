/*
 * Builds rows for a list of SeniorInfo profiles: avatar, sex icon, nickname, status icon, grade,
 * hourly price, city, and a star picture cropped to the score. Rows are reused through a Holder
 * kept in the view tag. The avatar loads via ImageLoader.loadImage, whose callback checks the
 * avatar view's tag so a late result lands only in a row still showing that URL. Both click
 * targets read login state and the user id from DemoContext's shared preferences: the attention
 * button leads to ReservationConsultationActivity and the whole row to
 * ConsultingInformationActivity.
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

import com.example.administrator.community.Bean.SeniorInfo;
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

public class AllSeniorAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private Context context;
    private List<SeniorInfo> seniorInfoList;
    /**
     * Both stay 0 in this class, so the offsets later given to PoritionView come out as minus half
     * the cropped picture size.
     */
    private int screenWidth = 0;//定义屏幕的宽度
    private int screenHeight = 0;//定义屏幕的高度
    /**
     * Overwritten with the stored USERID on each click by a logged-in user, just before it is
     * compared with the profile id.
     */
    private String userId;//定义一个用于判断是否是自己的字符串
    /**
     * Replaced on every getView; each row's ImageView keeps its own reference to the bitmap it was
     * given.
     */
    private Bitmap picNewRes;//要显示的图片

    public AllSeniorAdapter(Context context, List<SeniorInfo> seniorInfoList) {
        this.context = context;
        this.seniorInfoList = seniorInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the caller's list, not a copy, so changes show after notifyDataSetChanged.
        return seniorInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return seniorInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder mHolder;
        // Inflates and finds child views only for a new row; recycled rows bring back their Holder
        // through getTag.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_senior_item, null);
            mHolder.seniorItem = (LinearLayout) convertView.findViewById(R.id.seniorItem);
            mHolder.seniorHead = (ImageView) convertView.findViewById(R.id.seniorHead);
            mHolder.seniorSex = (ImageView) convertView.findViewById(R.id.seniorSex);
            mHolder.seniorNick = (TextView) convertView.findViewById(R.id.seniorNick);
            mHolder.seniorState = (ImageView) convertView.findViewById(R.id.seniorState);
            mHolder.seniorGrade = (ImageView) convertView.findViewById(R.id.seniorGrade);
            mHolder.seniorGradeN = (TextView) convertView.findViewById(R.id.seniorGradeN);
            mHolder.seniorPrice = (TextView) convertView.findViewById(R.id.seniorPrice);
            mHolder.seniorAttention = (ImageView) convertView.findViewById(R.id.seniorAttention);
            mHolder.seniorScore = (ImageView) convertView.findViewById(R.id.seniorScore);
            mHolder.seniorLocation = (ImageView) convertView.findViewById(R.id.seniorLocation);
            mHolder.seniorLocationN = (TextView) convertView.findViewById(R.id.seniorLocationN);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        final SeniorInfo seniorInfo = seniorInfoList.get(position);
        final String imageUrl = seniorInfo.getFace();
        // The avatar view's tag records the URL this row shows; getFace must not return null,
        // because the tag is dereferenced in the check below.
        mHolder.seniorHead.setTag(imageUrl);
        // The default head shows until a load completes, and it stays when the URL is empty.
        mHolder.seniorHead.setImageResource(R.mipmap.default_head);
        // An empty URL skips the load entirely.
        if (!mHolder.seniorHead.getTag().equals("") && mHolder.seniorHead.getTag().equals(imageUrl)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().loadImage(imageUrl, options,
                    new SimpleImageLoadingListener() {
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // The bitmap is applied only if the row still carries this URL; a row
                            // recycled for another profile carries that profile's URL and ignores
                            // it.
                            if (imageUrl.equals(mHolder.seniorHead.getTag())) {
                                mHolder.seniorHead.setImageBitmap(loadedImage);
                            }
                        }
                    });
        }
        // Sex code "1" shows the male icon, "2" the female icon, and any other value hides the
        // icon.
        if (seniorInfo.getSex().equals("1")) {
            mHolder.seniorSex.setVisibility(View.VISIBLE);
            mHolder.seniorSex.setImageResource(R.mipmap.icon_male);
        } else if (seniorInfo.getSex().equals("2")) {
            mHolder.seniorSex.setVisibility(View.VISIBLE);
            mHolder.seniorSex.setImageResource(R.mipmap.icon_female);
        } else {
            mHolder.seniorSex.setVisibility(View.GONE);
        }
        // Fields that arrive as the text "null" are shown blank here and for grade and price
        // below; the city instead falls back to the word for unknown.
        if (seniorInfo.getNickName().equals("null")) {
            mHolder.seniorNick.setText("");
        } else {
            mHolder.seniorNick.setText(seniorInfo.getNickName());
        }
        // Status "0" uses icon_free_green, "1" icon_leave_organge, "2" icon_consulting_red, and
        // any other value icon_off_line_gray.
        if (seniorInfo.getStatus().equals("0")) {
            mHolder.seniorState.setImageResource(R.mipmap.icon_free_green);
        } else if (seniorInfo.getStatus().equals("1")) {
            mHolder.seniorState.setImageResource(R.mipmap.icon_leave_organge);
        } else if (seniorInfo.getStatus().equals("2")) {
            mHolder.seniorState.setImageResource(R.mipmap.icon_consulting_red);
        } else {
            mHolder.seniorState.setImageResource(R.mipmap.icon_off_line_gray);
        }
        if (seniorInfo.getGradeName().equals("null")) {
            mHolder.seniorGradeN.setText("");
        } else {
            mHolder.seniorGradeN.setText(seniorInfo.getGradeName());
        }
        if (seniorInfo.getGraphicPrice().equals("null")) {
            mHolder.seniorPrice.setText("");
        } else {
            // The price is wrapped as an hourly rate, so "50" shows "¥50 元/小时".
            mHolder.seniorPrice.setText("¥" + seniorInfo.getGraphicPrice() + " 元/小时");
        }
        if (seniorInfo.getCityName().equals("null")) {
            mHolder.seniorLocationN.setText("未知");
        } else {
            mHolder.seniorLocationN.setText(seniorInfo.getCityName());
        }
        //显示用户对专家的评分
        Bitmap picRes = BitmapFactory.decodeResource(
                context.getResources(), R.mipmap.icon_star_color);
        // The star picture is cropped from its left edge to a width in proportion to the score out
        // of 5; the full width is the starting value.
        int picHeight = picRes.getHeight();
        int picWidth = picRes.getWidth() * 1;
        // Each half step adds a tenth of the full width: "3.5" gives 0.7, so a 200-pixel picture
        // is cut to 140. The int cast truncates, so 125 × 0.1 = 12.5 becomes 12.
        if (seniorInfo.getCommentNum().equals("0.5")) {
            picWidth = (int) (picRes.getWidth() * 0.1);
            mHolder.seniorScore.setVisibility(View.VISIBLE);
        } else if (seniorInfo.getCommentNum().equals("1")) {
            picWidth = (int) (picRes.getWidth() * 0.2);
            mHolder.seniorScore.setVisibility(View.VISIBLE);
        } else if (seniorInfo.getCommentNum().equals("1.5")) {
            picWidth = (int) (picRes.getWidth() * 0.3);
            mHolder.seniorScore.setVisibility(View.VISIBLE);
        } else if (seniorInfo.getCommentNum().equals("2")) {
            picWidth = (int) (picRes.getWidth() * 0.4);
            mHolder.seniorScore.setVisibility(View.VISIBLE);
        } else if (seniorInfo.getCommentNum().equals("2.5")) {
            picWidth = (int) (picRes.getWidth() * 0.5);
            mHolder.seniorScore.setVisibility(View.VISIBLE);
        } else if (seniorInfo.getCommentNum().equals("3")) {
            picWidth = (int) (picRes.getWidth() * 0.6);
            mHolder.seniorScore.setVisibility(View.VISIBLE);
        } else if (seniorInfo.getCommentNum().equals("3.5")) {
            picWidth = (int) (picRes.getWidth() * 0.7);
            mHolder.seniorScore.setVisibility(View.VISIBLE);
        } else if (seniorInfo.getCommentNum().equals("4")) {
            picWidth = (int) (picRes.getWidth() * 0.8);
            mHolder.seniorScore.setVisibility(View.VISIBLE);
        } else if (seniorInfo.getCommentNum().equals("4.5")) {
            picWidth = (int) (picRes.getWidth() * 0.9);
            mHolder.seniorScore.setVisibility(View.VISIBLE);
        } else if (seniorInfo.getCommentNum().equals("5")) {
            // "5" keeps the full width set above.
            mHolder.seniorScore.setVisibility(View.VISIBLE);
        } else if (seniorInfo.getCommentNum().equals("0")) {
            // "0" hides the rating; any text not listed keeps the full width and leaves visibility
            // as the recycled row had it.
            mHolder.seniorScore.setVisibility(View.GONE);
        }
        // createBitmap with x and y of 0 keeps the leftmost picWidth columns of the decoded
        // picture at full height.
        picNewRes = Bitmap.createBitmap(picRes, 0, 0, picWidth, picHeight);
        PoritionView poritionView = new PoritionView(context);
        // With both screen fields at 0, picWidth 140 and picHeight 30 give offsets of (-70, -15).
        poritionView.setBitmapShow(picNewRes, (screenWidth - picWidth) / 2, (screenHeight - picHeight) / 2);
        mHolder.seniorScore.setImageBitmap(picNewRes);

        // Attention button: a user not marked as logged in goes to LoginActivity. A logged-in user
        // whose stored USERID equals the profile id gets a toast saying they cannot consult
        // themselves. Anyone else opens ReservationConsultationActivity with the profile id.
        mHolder.seniorAttention.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                String uId = seniorInfo.getId();
                // Only the exact string "true" under ISLOGIN counts as logged in; a missing key
                // reads as the empty string.
                String isLogin = DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "");
                //判断是否登陆
                if (!isLogin.equals("true")) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    userId = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
                    if (uId.equals(userId)) {
                        WinToast.toast(context, "自己不能咨询自己");
                    } else {
                        context.startActivity(new Intent(context, ReservationConsultationActivity.class).putExtra("id", seniorInfo.getId()));
                    }
                }
            }
        });
        // Row tap: without login, it opens ConsultingInformationActivity directly, with no self
        // check because no user id is read; when logged in, the same self check runs before the
        // screen opens.
        mHolder.seniorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uId = seniorInfo.getId();
                Intent intent;
                String isLogin = DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "");
                //判断是否登陆
                if (!isLogin.equals("true")) {
                    Log.e("=========ID====", "==========id---" + uId);
                    intent = new Intent(context, ConsultingInformationActivity.class);
                    // isFree goes as the string "false", the same value AgencyForDetailsAdapter
                    // sends to this screen.
                    intent.putExtra("id", uId).putExtra("isFree", "false");
                    context.startActivity(intent);
                } else {
                    userId = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
                    if (uId.equals(userId)) {
                        WinToast.toast(context, "自己不能咨询自己");
                    } else {
                        intent = new Intent(context, ConsultingInformationActivity.class);
                        intent.putExtra("id", uId).putExtra("isFree", "false");
                        context.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Views are found once per inflated row and reused on every later bind of that row.
     */
    private static class Holder {
        LinearLayout seniorItem;
        ImageView seniorHead;
        ImageView seniorSex;
        TextView seniorNick;
        ImageView seniorState;
        ImageView seniorGrade;
        TextView seniorGradeN;
        TextView seniorPrice;
        ImageView seniorAttention;
        ImageView seniorScore;
        ImageView seniorLocation;
        TextView seniorLocationN;

    }
}
