/*
 * Binds EAP consultant records to list rows, reusing inflated rows through a view holder kept in
 * each row's tag. Each bind fills avatar, sex and status icons, nickname, grade, city and an
 * hourly price, then attaches two click listeners. Both listeners read the login flag and user id
 * from DemoContext's shared preferences when they fire. They route the user to login, a
 * self-consult toast, a reservation screen or a consultant information screen.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.EAPConsultantVO;
import com.example.administrator.community.ConsultingInformationActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.ReservationConsultationActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.WinToast;

import java.util.List;

public class EAPConsultantAdapter extends BaseAdapter {

    /**
     * The caller's list reference, not a copy; getCount, getItem and getView read it, so changed
     * contents show only once the list view queries the adapter again.
     */
    public List<EAPConsultantVO.EAPConsulantMessage> mList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holder of the row most recently bound; getView reassigns it on every call before writing to
     * any child view.
     */
    private ViewHolder mHolder;

    public EAPConsultantAdapter(Context mContext, List<EAPConsultantVO.EAPConsulantMessage> mData) {
        this.context = mContext;
        this.mList = mData;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Fetched first and declared final so both click listeners below capture this row's
        // record, not whichever record the recycled view held before.
        final EAPConsultantVO.EAPConsulantMessage mEAPConsultantMessage = mList.get(position);
        synchronized (mEAPConsultantMessage) {
            // A null convertView means no row is available for reuse, so a new item layout is
            // inflated and each child looked up once; otherwise the holder stored in the view's
            // tag supplies them.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_eap_consultant_item, null);

                mHolder.eap_item = (LinearLayout) convertView.findViewById(R.id.eap_item);

                mHolder.eap_consultant_head = (ImageView) convertView.findViewById(R.id.eap_consultant_head);
                mHolder.eap_consultant_sex = (ImageView) convertView.findViewById(R.id.eap_consultant_sex);
                mHolder.eap_consultant_nick = (TextView) convertView.findViewById(R.id.eap_consultant_nick);
                mHolder.eap_consultant_state = (ImageView) convertView.findViewById(R.id.eap_consultant_state);
                mHolder.eap_consultant_grade = (TextView) convertView.findViewById(R.id.eap_consultant_grade);
                mHolder.eap_consultant_location = (TextView) convertView.findViewById(R.id.eap_consultant_location);
                mHolder.eap_consultant_number_of = (TextView) convertView.findViewById(R.id.eap_consultant_number_of);
                mHolder.eap_consultant_attention = (ImageView) convertView.findViewById(R.id.eap_consultant_attention);
                convertView.setTag(mHolder);

            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // A missing or empty face URL shows the bundled default icon; otherwise the image
            // loader fetches the URL into the avatar view.
            if (mEAPConsultantMessage.face != null && !mEAPConsultantMessage.face.equals("")) {
                ImageLoader.getInstance().displayImage(mEAPConsultantMessage.face, mHolder.eap_consultant_head);
            } else {
                mHolder.eap_consultant_head.setImageResource(R.mipmap.icon_normal);
            }
            // Sex codes: "1" shows the male icon, "2" the female icon, "0" hides the icon view.
            if (mEAPConsultantMessage.sex.equals("1")) {
                mHolder.eap_consultant_sex.setImageResource(R.mipmap.icon_male);
            } else if (mEAPConsultantMessage.sex.equals("2")) {
                mHolder.eap_consultant_sex.setImageResource(R.mipmap.icon_female);
            } else if (mEAPConsultantMessage.sex.equals("0")) {
                mHolder.eap_consultant_sex.setVisibility(View.GONE);
            }

            // Status codes "0" to "3" each select one state icon, for example "2" picks
            // icon_consulting_red.
            if (mEAPConsultantMessage.status.equals("0")) {
                mHolder.eap_consultant_state.setImageResource(R.mipmap.icon_free_green);
            } else if (mEAPConsultantMessage.status.equals("1")) {
                mHolder.eap_consultant_state.setImageResource(R.mipmap.icon_leave_organge);
            } else if (mEAPConsultantMessage.status.equals("2")) {
                mHolder.eap_consultant_state.setImageResource(R.mipmap.icon_consulting_red);
            } else if (mEAPConsultantMessage.status.equals("3")) {
                mHolder.eap_consultant_state.setImageResource(R.mipmap.icon_offline_gray);
            }


            mHolder.eap_consultant_nick.setText(mEAPConsultantMessage.nickName + "");
            mHolder.eap_consultant_grade.setText(mEAPConsultantMessage.gradeName + "");
            // A null city name shows the text 未知 (unknown) instead.
            if (mEAPConsultantMessage.cityName != null) {
                mHolder.eap_consultant_location.setText(mEAPConsultantMessage.cityName + "");
            } else {
                mHolder.eap_consultant_location.setText("未知");
            }

            // The price label appends the unit yuan per hour, so a graphicPrice of 200 reads
            // 200元/小时.
            mHolder.eap_consultant_number_of.setText(mEAPConsultantMessage.graphicPrice + "元/小时");

            // Listeners are set again on every bind, replacing the ones a recycled view carried,
            // so a click acts on the record of the current position.
            mHolder.eap_consultant_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String uId = mEAPConsultantMessage.id;
                    // Logged in means the stored ISLOGIN string is exactly "true"; a missing key
                    // reads as empty and sends the user to the login screen.
                    if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        String userId = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
                        // A consultant whose id equals the stored USERID is the current user, who
                        // gets a toast saying they cannot consult themselves instead of a booking.
                        if (uId.equals(userId)) {
                            WinToast.toast(context, "自己不能咨询自己");
                        } else {
                            context.startActivity(new Intent(context, ReservationConsultationActivity.class)
                                    .putExtra("id", mEAPConsultantMessage.id)
                                    .putExtra("isEap", "true"));
                        }
                    }


                }
            });
            // Tapping the row opens the consultant information screen; unlike the attention
            // button, a logged-out user is not sent to login.
            mHolder.eap_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String uId = mEAPConsultantMessage.id;
                    if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                        Log.e("=========ID====", "==========id---" + uId);
                        Intent intent = new Intent(context, ConsultingInformationActivity.class);
                        intent.putExtra("id", uId);
                        // Logged-out requests carry the record's isFree value, while the logged-in
                        // path below sends isEap "true" instead.
                        intent.putExtra("isFree", mEAPConsultantMessage.isFree);
                        context.startActivity(intent);
                    } else {
                        String userId = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
                        if (uId.equals(userId)) {
                            WinToast.toast(context, "自己不能咨询自己");
                        } else {
                            Intent intent = new Intent(context, ConsultingInformationActivity.class);
                            intent.putExtra("id", uId);
                            intent.putExtra("isEap", "true");
                            context.startActivity(intent);
                        }
                    }

                }
            });
            return convertView;
        }

    }

    /**
     * Caches the child views of one inflated row; one instance lives in each row's tag.
     */
    private class ViewHolder {
        LinearLayout eap_item;

        ImageView eap_consultant_head;
        ImageView eap_consultant_sex;
        ImageView eap_consultant_state;
        ImageView eap_consultant_attention;

        TextView eap_consultant_nick;
        TextView eap_consultant_grade;
        TextView eap_consultant_location;
        TextView eap_consultant_number_of;
    }

}
