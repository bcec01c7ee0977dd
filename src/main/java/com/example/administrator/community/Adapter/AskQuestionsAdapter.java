/*
 * Backs a list of questions: each row shows the asker's head image, question title, nickname,
 * grade, creation date, answer count and a solved badge, taken from one AskQuestionsInfo per
 * position. getView reuses rows through a ViewHolder kept as the view's tag, but the current
 * holder sits in the adapter-wide mHolder field, so each bind overwrites it. Tapping a row opens
 * AskForDetailsActivity with the question's id and type name. Tapping the head records the asker's
 * id in userId and calls openUserProfile, which fetches that user and opens a profile screen
 * chosen by the returned user type.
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
import com.example.administrator.community.AskForDetailsActivity;
import com.example.administrator.community.Bean.AskQuestionsInfo;
import com.example.administrator.community.ConsultingInformationActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.UserInformationActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.XlzxUtil;
import io.rong.app.utils.VollyUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AskQuestionsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * The list is kept by reference and read on every getCount and getView call, so changes to it
     * show after notifyDataSetChanged.
     */
    private List<AskQuestionsInfo> askQuestionsInfoList;


    public AskQuestionsAdapter(Context context, List<AskQuestionsInfo> askQuestionsInfoList) {
        this.context = context;
        this.askQuestionsInfoList = askQuestionsInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return askQuestionsInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return askQuestionsInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item identity has to come from getItem rather than from the
        // id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With no recycled row, the item layout is inflated and its children are found once. They
        // are stored in a ViewHolder set as the view's tag so that reuse skips findViewById.
        if (convertView == null) {
            // mHolder here is the adapter field, not a local, and after this call it points at
            // whichever row was bound last.
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ask_questions_adapter_item, null);
            mHolder.ask_questions_item = (LinearLayout) convertView.findViewById(R.id.ask_questions_item);
            mHolder.ask_questions_content = (TextView) convertView.findViewById(R.id.ask_questions_content);
            mHolder.ask_questions_head = (ImageView) convertView.findViewById(R.id.ask_questions_head);
            mHolder.ask_questions_nick = (TextView) convertView.findViewById(R.id.ask_questions_nick);
            mHolder.ask_questions_level = (TextView) convertView.findViewById(R.id.ask_questions_level);
            mHolder.ask_questions_data = (TextView) convertView.findViewById(R.id.ask_questions_data);
            mHolder.ask_questions_number = (TextView) convertView.findViewById(R.id.ask_questions_number);
            mHolder.ask_questions_state = (ImageView) convertView.findViewById(R.id.ask_questions_state);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final AskQuestionsInfo askQuestionsInfo = askQuestionsInfoList.get(position);

        String imageUrl = askQuestionsInfo.getFace();

        // The tag records the URL this row now wants, so a late image callback can detect that the
        // row was reused. The default head shows until then.
        mHolder.ask_questions_head.setTag(imageUrl);
        mHolder.ask_questions_head.setImageResource(R.mipmap.default_head);
        // The tag has just been set to imageUrl, so the empty branch is taken for an empty-string
        // URL, and that row keeps the default head.
        if (mHolder.ask_questions_head.getTag().equals("") || !mHolder.ask_questions_head.getTag().equals(imageUrl)) {

        } else {
            // Images are cached in memory and on disk and decoded as RGB_565, at two bytes per
            // pixel.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // 保留本行的 holder，避免图片加载完成时设置到其他行
            final ViewHolder finalMHolder = mHolder;
            // The callback runs later, after mHolder may already belong to another row, so it
            // reads only the final copy taken above.
            ImageLoader.getInstance().loadImage(imageUrl, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);

                            if (imageUri.equals(finalMHolder.ask_questions_head.getTag())) {
                                finalMHolder.ask_questions_head
                                        .setImageBitmap(loadedImage);
                            }
                        }

                    });
        }

        // A value equal to the literal text "null" shows as blank. Every field is set on each
        // bind, so a recycled row never keeps the previous question's text.
        if (askQuestionsInfo.getTitle().equals("null")) {
            mHolder.ask_questions_content.setText("");
        } else {
            mHolder.ask_questions_content.setText(askQuestionsInfo.getTitle());
        }

        if (askQuestionsInfo.getNickName().equals("null")) {
            mHolder.ask_questions_nick.setText("");
        } else {
            mHolder.ask_questions_nick.setText(askQuestionsInfo.getNickName());
        }

        if (askQuestionsInfo.getGradeName().equals("null")) {
            mHolder.ask_questions_level.setText("");
        } else {
            mHolder.ask_questions_level.setText(askQuestionsInfo.getGradeName());
        }

        if (askQuestionsInfo.getCreatedDate().equals("null")) {
            mHolder.ask_questions_data.setText("");
        } else {
            mHolder.ask_questions_data.setText(askQuestionsInfo.getCreatedDate());
        }

        if (askQuestionsInfo.getAnswerNumber().equals("null")) {
            mHolder.ask_questions_number.setText("");
        } else {
            mHolder.ask_questions_number.setText(askQuestionsInfo.getAnswerNumber());
        }

        // Both branches set visibility because a recycled row may carry another question's badge.
        if (askQuestionsInfo.getIsSolve().equals("false")) {
            // Only the exact string "false" hides the solved badge; any other value, "null"
            // included, shows it.
            mHolder.ask_questions_state.setVisibility(View.GONE);

        } else {
            mHolder.ask_questions_state.setVisibility(View.VISIBLE);
        }

        // Setting a new listener on each bind replaces the previous item's listener, so a tap
        // always opens the question now in the row.
        mHolder.ask_questions_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typeName extra travels with the id, so the details screen gets the
                // question's type without another lookup.
                context.startActivity(new Intent(context, AskForDetailsActivity.class).putExtra("id", askQuestionsInfo.getId()).putExtra("typeName", askQuestionsInfo.getTypeName()));
            }
        });

        mHolder.ask_questions_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId is a single adapter-wide field that openUserProfile reads when it builds
                // the URL. It must therefore be set immediately before that call.
                userId = askQuestionsInfo.getUserId();
                openUserProfile();
            }
        });

        return convertView;
    }

    /**
     * The asker's id is appended directly to this path; for example, id 7 gives
     * …api/Users/GetUserInfo/7.
     */
    private String url = XlzxUtil.HTTP_MAIN_URL + "api/Users/GetUserInfo/";
    private String userId;
    /**
     * Reassigned on every getView call. Code that runs later must not read it expecting a
     * particular row.
     */
    private ViewHolder mHolder;

    // 查询用户信息，按用户类型打开个人资料或咨询师资料
    public void openUserProfile() {
        RequestQueue mQueue = VollyUtil.getQueue(context);
        // This StringRequest constructor sends a GET. The response arrives on the main thread and
        // is parsed as JSON in onResponse.
        final StringRequest stringRequest = new StringRequest(url + userId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // When success reads as "false", the server's msg is shown as a toast
                            // and nothing else happens.
                            if (jsonObject.getString("success").equals("false")) {
                                WinToast.toast(context, jsonObject.getString("msg"));
                            } else {
                                JSONObject jsonObjectData = jsonObject
                                        .getJSONObject("result");
                                // An empty result opens nothing. All three keys are read before
                                // branching, so a result lacking userType, id or isFree throws
                                // JSONException and opens no screen.
                                if (jsonObjectData.length() != 0) {
                                    String userType = jsonObjectData.getString("userType");
                                    String id = jsonObjectData.getString("id");
                                    String isFree = jsonObjectData.getString("isFree");

                                    // Type "0" opens the plain user profile, and type "1" opens
                                    // the consultant profile with isFree added. Any other type
                                    // opens nothing.
                                    if (userType.equals("0")) {
                                        context.startActivity(new Intent(context, UserInformationActivity.class).putExtra("id", id));
                                    } else if (userType.equals("1")) {
                                        context.startActivity(new Intent(context, ConsultingInformationActivity.class).putExtra("id", id).putExtra("isFree", isFree));
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            // Unparseable or incomplete JSON is only logged, with no message to
                            // the user.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Volley errors stop here without feedback or a retry from this code.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        // The request is queued and runs asynchronously, so openUserProfile returns before any
        // profile screen opens.
        mQueue.add(stringRequest);
    }

    /**
     * Static holder for one row's child views, with no reference back to the adapter.
     */
    private static class ViewHolder {
        LinearLayout ask_questions_item;
        ImageView ask_questions_head;
        TextView ask_questions_nick;
        TextView ask_questions_level;
        TextView ask_questions_data;
        TextView ask_questions_number;
        TextView ask_questions_content;
        ImageView ask_questions_state;
    }


}
