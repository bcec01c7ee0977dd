/*
 * Builds a two-level, single-choice region picker. It fetches a city list and shows a made-up "不限"
 * entry plus every parentId "0" city in area_list1. A tap there lists that city's children in
 * area_list2, again headed by "不限". Taps go straight to the OnSelectListener as a display name and
 * an id, with no confirm step. The field pos links the two lists: the first-list handler records
 * the tapped city and the second-list handler reads it back when its "不限" row is chosen.
 */
package com.example.administrator.community.View.ExView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Adapter.ViewAreaAdapter;
import com.example.administrator.community.Adapter.ViewAreaAdapterTwo;
import com.example.administrator.community.Bean.ViewAreaInfo;
import com.example.administrator.community.R;

import io.rong.app.utils.XlzxUtil;
import io.rong.app.utils.VollyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewArea extends LinearLayout implements ViewBaseAction {

    private ListView area_list1;
    private ListView area_list2;

    private Context mContext;
    private ViewArea.OnSelectListener mOnSelectListener;
    /**
     * Fetched once, from init; getData parses the response.
     */
    private String url = XlzxUtil.HTTP_MAIN_URL + "api/System/GetCityList";

    /**
     * Replaced by the last tapped name; reset to "区域" when the first list's "不限" is chosen.
     */
    private String showText = "区域";  //默认显示的文字
    private List<ViewAreaInfo> allInfoList;
    private List<ViewAreaInfo> titleInfoList;
    private List<ViewAreaInfo> contentInfoList;
    private ViewAreaAdapter adapterOne;
    private ViewAreaAdapterTwo adapterTwo;

    public ViewArea(Context context) {
        super(context);
        init(context);
    }

    public ViewArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public String getShowText() {
        return showText;
    }

    /**
     * Inflates the layout, binds both lists, then queues the request; the error listener only
     * logs, so on failure the lists stay empty and inert.
     */
    private void init(final Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_area, this, true);
        // 侧边
        area_list1 = (ListView) findViewById(R.id.area_list1);
        area_list2 = (ListView) findViewById(R.id.area_list2);

        RequestQueue mQueue = VollyUtil.getQueue(context);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("=============", "==========s---" + s);
                getData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("=============", "==========volleyError---" + volleyError);
            }
        });
        mQueue.add(stringRequest);

    }

    /**
     * Parses the body into allInfoList in server order, without sorting, then builds titleInfoList
     * and attaches both click handlers. On a JSONException it returns before any of that, so
     * neither list gets an adapter or handler.
     */
    private void getData(String s) {
        //解析json
        try {
            JSONObject jsonObject = new JSONObject(s);
            //得到result的数组
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            // An empty result leaves allInfoList empty, so only the "不限" entry is shown.
            allInfoList = new ArrayList<>();
            if (jsonArray.length() != 0) {
                JSONObject jsonObject1;
                ViewAreaInfo viewAreaInfo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject1 = jsonArray.getJSONObject(i);
                    viewAreaInfo = new ViewAreaInfo();
                    viewAreaInfo.setId(jsonObject1.getString("id"));
                    viewAreaInfo.setParentld(jsonObject1.getString("parentId"));
                    viewAreaInfo.setName(jsonObject1.getString("name"));
                    viewAreaInfo.setSequence(jsonObject1.getString("sequence"));
                    allInfoList.add(viewAreaInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        //一级菜单
        ViewAreaInfo  viewAreaInfoC=new ViewAreaInfo();
        viewAreaInfoC.setName("不限");

        titleInfoList = new ArrayList<>();
        titleInfoList.add(viewAreaInfoC);
        for (int i = 0; i < allInfoList.size(); i++) {
            if (allInfoList.get(i).getParentld().equals("0")) {
                titleInfoList.add(allInfoList.get(i));
            }
        }
        adapterOne = new ViewAreaAdapter(mContext,titleInfoList);
        area_list1.setAdapter(adapterOne);
        adapterOne.notifyDataSetChanged();

        //二级菜单
        contentInfoList = new ArrayList<>();
        Log.e("=========", "========listsize111---="+contentInfoList.size());
        area_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Highlights the tapped row before the second list is rebuilt.
                adapterOne.setSelectione(position);
                adapterOne.notifyDataSetChanged();
                contentInfoList.clear();

                // The child list starts with its own "不限" row at position 0, which the second
                // handler maps back to the parent city.
                ViewAreaInfo  viewAreaInfoJ=new ViewAreaInfo();
                viewAreaInfoJ.setName("不限");
                contentInfoList.add(viewAreaInfoJ);
                // Choosing the overall "不限" empties the child list and reports "区域" with cid "0"
                // at once.
                if(position==0){
                    contentInfoList.clear();
                    showText = "区域";
                    mOnSelectListener.getValue(showText,"0");
                }else {
                    for (int j = 0; j < allInfoList.size(); j++) {
                        // Children are matched by their parentId against the tapped city's id.
                        if (titleInfoList.get(position).getId().equals(allInfoList.get(j).getParentld())) {
                            contentInfoList.add(allInfoList.get(j));
                        }
                    }
                    // pos changes only for real cities, so it keeps the last city chosen. Example:
                    // tapping position 2 sets pos to 2; a later tap on child row 0 reports the
                    // name and id of titleInfoList.get(2).
                    pos=position;
                }
                Log.e("=========", "========listsize---="+contentInfoList.size());
                // contentInfoList was changed in place; a fresh adapter is bound to it on each
                // tap.
                adapterTwo = new ViewAreaAdapterTwo(mContext,contentInfoList);
                area_list2.setAdapter(adapterTwo);
                adapterTwo.notifyDataSetChanged();
            }
        });
        area_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Holds the id last reported; it lives in the handler object across taps.
            String cid;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapterTwo.setSelectioneTwo(position);
                // Row 0 is the child-level "不限", so the parent city's name and id are reported
                // instead of a child's.
                if (position==0){
                    showText=titleInfoList.get(pos).getName();
                    cid=titleInfoList.get(pos).getId();
                }else {
                    showText = contentInfoList.get(position).getName();
                    cid=contentInfoList.get(position).getId();
                }
                adapterTwo.notifyDataSetChanged();
                mOnSelectListener.getValue(showText,cid);
            }
        });

    }
    /**
     * Index into titleInfoList of the last city tapped; it is 0, the overall "不限" entry, until a
     * city is tapped.
     */
    int pos=0;

    /**
     * Must be set before the user taps, because both handlers call the listener without a check.
     */
    public void setOnSelectListener(ViewArea.OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
    }


    /**
     * Gets the text to display and the chosen id, which is "0" when the overall "不限" is picked.
     */
    public interface OnSelectListener {
        void getValue(String showText, String cid);
    }
}
