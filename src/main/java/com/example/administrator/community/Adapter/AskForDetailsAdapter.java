/*
 * Backs a list of answers: each row shows the answerer's head image, nickname, grade, type label,
 * answer text, like count and an adoption badge, taken from one AskforDatailsFragmentInfo per
 * position. getView reuses rows through a Holder kept as the view's tag, and it shows the head
 * image asynchronously through the shared ImageLoader. Tapping a row opens
 * AnswerTheDetailsActivity for that answer. Tapping the head stores the answerer's id in the
 * userId field and then calls openUserProfile. That method asks the server for the user and opens
 * one of two profile screens, chosen by the returned user type.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.AnswerTheDetailsActivity;
import com.example.administrator.community.AskForDetailsActivity;
import com.example.administrator.community.Bean.AskforDatailsFragmentInfo;
import com.example.administrator.community.ConsultingInformationActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.UserInformationActivity;
import com.example.administrator.community.View.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.XlzxUtil;
import io.rong.app.utils.VollyUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AskForDetailsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * The constructor keeps the caller's list as is, with no copy, and getCount and getView read
     * it on every call. Changes to it appear once notifyDataSetChanged is called on this adapter.
     */
    private List<AskforDatailsFragmentInfo> askforDatailsFragmentInfoList;


    /**
     * The same context inflates rows, starts the detail and profile activities, and supplies the
     * Volley queue that openUserProfile uses.
     */
    public AskForDetailsAdapter(Context context, List<AskforDatailsFragmentInfo> askforDatailsFragmentInfoList) {
        this.context = context;
        this.askforDatailsFragmentInfoList = askforDatailsFragmentInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return askforDatailsFragmentInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return askforDatailsFragmentInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they carry no identity of the answer itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder mHolder;
        // A null convertView means there is no recycled row. The item layout is inflated and its
        // children are looked up once, then kept in a Holder stored as the view's tag so that
        // reuse skips findViewById.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_ask_for_details_item, null);
            mHolder.ask_for_datails_item = (LinearLayout) convertView.findViewById(R.id.ask_for_datails_item);
            mHolder.ask_for_datails_head = (RoundImageView) convertView.findViewById(R.id.ask_for_datails_head);
            mHolder.ask_for_datails_nick = (TextView) convertView.findViewById(R.id.ask_for_datails_nick);
            mHolder.ask_for_datails_level = (TextView) convertView.findViewById(R.id.ask_for_datails_level);
            mHolder.ask_for_datails_label = (TextView) convertView.findViewById(R.id.ask_for_datails_label);
            mHolder.ask_for_datails_content = (TextView) convertView.findViewById(R.id.ask_for_datails_content);
            mHolder.ask_for_datails_number = (TextView) convertView.findViewById(R.id.ask_for_datails_number);
            mHolder.ask_for_datails_state = (ImageView) convertView.findViewById(R.id.ask_for_datails_state);

            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        final AskforDatailsFragmentInfo askforDatailsFragmentInfo = askforDatailsFragmentInfoList.get(position);
        String imageUrl = askforDatailsFragmentInfo.getFace();

        // The head view's tag records which URL this row currently wants. It is set before the
        // load starts so the callback can tell whether the row has been reused since, and the
        // default head shows until a bitmap arrives.
        mHolder.ask_for_datails_head.setTag(imageUrl);
        mHolder.ask_for_datails_head.setImageResource(R.mipmap.default_head);
        // The tag has just been set to imageUrl, so the empty branch is taken when the URL is an
        // empty string, and that row keeps the default head.
        if (mHolder.ask_for_datails_head.getTag().equals("") || !mHolder.ask_for_datails_head.getTag().equals(imageUrl)) {

        } else {
            // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes
            // per pixel instead of four.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // Captures this row's holder for the async callback. If the view is recycled before
            // the load finishes, the tag no longer matches and the late bitmap is dropped.
            final Holder finalMHolder1 = mHolder;
            ImageLoader.getInstance().loadImage(imageUrl, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);

                            if (imageUri.equals(finalMHolder1.ask_for_datails_head.getTag())) {
                                finalMHolder1.ask_for_datails_head
                                        .setImageBitmap(loadedImage);
                            }
                        }

                    });
        }

        // Each text field shows blank when its value is the literal text "null". Every branch sets
        // the text, so a recycled row never keeps the previous item's values.
        if (askforDatailsFragmentInfo.getNickName().equals("null")) {
            mHolder.ask_for_datails_nick.setText("");
        } else {
            mHolder.ask_for_datails_nick.setText(askforDatailsFragmentInfo.getNickName());
        }

        if (askforDatailsFragmentInfo.getGradeName().equals("null")) {
            mHolder.ask_for_datails_level.setText("");
        } else {
            mHolder.ask_for_datails_level.setText(askforDatailsFragmentInfo.getGradeName());
        }

        if (askforDatailsFragmentInfo.getTypeName().equals("null")) {
            mHolder.ask_for_datails_label.setText("");
        } else {
            mHolder.ask_for_datails_label.setText(askforDatailsFragmentInfo.getTypeName());
        }

        if (askforDatailsFragmentInfo.getAnswerContent().equals("null")) {
            mHolder.ask_for_datails_content.setText("");
        } else {
            mHolder.ask_for_datails_content.setText(askforDatailsFragmentInfo.getAnswerContent());
        }

        if (askforDatailsFragmentInfo.getLikeNumber().equals("null")) {
            mHolder.ask_for_datails_number.setText("");
        } else {
            mHolder.ask_for_datails_number.setText(askforDatailsFragmentInfo.getLikeNumber());
        }

        // Only the exact string "true" shows the adoption badge; any other value, "null" included,
        // hides it. Both branches run so that a reused row drops an earlier badge.
        if (askforDatailsFragmentInfo.getIsAdoption().equals("true")) {
            mHolder.ask_for_datails_state.setVisibility(View.VISIBLE);
        } else {
            mHolder.ask_for_datails_state.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind and replaces the one from the row's previous
        // item, so the captured answer matches the row being shown.
        mHolder.ask_for_datails_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The userid extra is read at click time from a static field of
                // AskForDetailsActivity, not from the answer, so it holds whatever that activity
                // last stored there.
                context.startActivity(new Intent(context, AnswerTheDetailsActivity.class).putExtra("id", askforDatailsFragmentInfo.getId()).putExtra("userid", AskForDetailsActivity.userid));
            }
        });

        mHolder.ask_for_datails_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId is one adapter-wide field shared with openUserProfile. It must be set
                // right before the call because the request URL is built from it there.
                userId = askforDatailsFragmentInfo.getUserId();
                openUserProfile();
            }
        });


        return convertView;
    }

    /**
     * The user id is appended directly to this path; for example, id 42 gives
     * …api/Users/GetUserInfo/42.
     */
    private String url = XlzxUtil.HTTP_MAIN_URL + "api/Users/GetUserInfo/";
    private String userId;

    // 查询用户信息，按用户类型打开个人资料或咨询师资料
    public void openUserProfile() {
        RequestQueue mQueue = VollyUtil.getQueue(context);
        // This StringRequest constructor sends a GET. Volley delivers the body to onResponse on
        // the main thread, where it is parsed as JSON.
        final StringRequest stringRequest = new StringRequest(url + userId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // success is read as a string and compared with "false". In that case
                            // the server's msg is shown as a toast and no screen opens.
                            if (jsonObject.getString("success").equals("false")) {
                                WinToast.toast(context, jsonObject.getString("msg"));
                            } else {
                                JSONObject jsonObjectData = jsonObject
                                        .getJSONObject("result");
                                // An empty result object opens nothing. userType, id and isFree
                                // are all read before branching, so a result missing any of them
                                // throws JSONException and no screen opens.
                                if (jsonObjectData.length() != 0) {
                                    String userType = jsonObjectData.getString("userType");
                                    String id = jsonObjectData.getString("id");
                                    String isFree = jsonObjectData.getString("isFree");

                                    // userType "0" opens the ordinary user profile with the id,
                                    // while "1" opens the consultant profile, which also receives
                                    // isFree. Any other type does nothing.
                                    if (userType.equals("0")) {
                                        context.startActivity(new Intent(context, UserInformationActivity.class).putExtra("id", id));
                                    } else if (userType.equals("1")) {
                                        context.startActivity(new Intent(context, ConsultingInformationActivity.class).putExtra("id", id).putExtra("isFree", isFree));
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            // Malformed or incomplete JSON is only logged, and the user gets no
                            // message.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Volley errors end here; nothing is shown and this code does not retry.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        // The request runs asynchronously, so openUserProfile returns before any profile screen
        // opens.
        mQueue.add(stringRequest);
    }

    /**
     * Caches a row's child views. Because the class is static, it holds no reference to the
     * adapter.
     */
    private static class Holder {

        LinearLayout ask_for_datails_item;
        RoundImageView ask_for_datails_head;
        TextView ask_for_datails_nick;
        TextView ask_for_datails_level;
        TextView ask_for_datails_label;
        TextView ask_for_datails_content;
        TextView ask_for_datails_number;
        ImageView ask_for_datails_state;

    }

}
