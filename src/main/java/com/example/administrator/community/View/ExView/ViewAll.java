/*
 * Builds a two-level, multi-select category picker. It loads a flat category list over HTTP and
 * shows entries whose parentId is "0" in the first ListView. A tap on one of them swaps in a
 * second ListView holding that entry's children. Checked children collect in checkList, which
 * survives switching parents because every child adapter is built on that same list. The first
 * confirm writes each parent's checked child names into its content text; the second confirm hands
 * showText and checkList to the OnSelectListener.
 */
package com.example.administrator.community.View.ExView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Adapter.ViewAll_twoAdapter;
import com.example.administrator.community.Bean.ViewAllInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.AllHolder;

import io.rong.app.utils.XlzxUtil;
import io.rong.app.utils.VollyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAll extends RelativeLayout implements ViewBaseAction {

    /**
     * all_listView1 shows the parent categories and all_listView2 the children of the tapped
     * parent; the tap and confirm handlers flip their visibility so one replaces the other.
     */
    private ListView all_listView1;
    private ListView all_listView2;
    /**
     * Two button pairs alternate: confirm/remove act on the open child list, confirmtwo/removetwo
     * on the whole selection, and each handler shows one pair while hiding the other.
     */
    private TextView all_confirm;
    private TextView all_remove;
    private TextView all_confirmtwo;
    private TextView all_removetwo;

    private Context mContext;
    private ViewAll.OnSelectListener mOnSelectListener;
    /**
     * Fetched once, from init; getData parses the response body.
     */
    private String url = XlzxUtil.HTTP_MAIN_URL + "api/Advisory/GetCategoryList";

    /**
     * Passed unchanged to the listener by the second confirm; nothing in this class reassigns it.
     */
    private String showText = "全部";  //默认显示的文字
    private String content = "";
    /**
     * allInfoList holds every parsed category sorted by id, titleInfoList its parentId "0" subset,
     * and contentInfoList the children of the last tapped parent, refilled in place.
     */
    private List<ViewAllInfo> allInfoList;
    private List<ViewAllInfo> titleInfoList;
    private List<ViewAllInfo> contentInfoList;
    /**
     * Checked children across all parents; every ViewAll_twoAdapter built here receives this same
     * instance, and the remove and confirm handlers edit it.
     */
    private List<ViewAllInfo> checkList=new ArrayList<>();
    private ViewAll.ViewAllAdapter adapter;
    private ViewAll_twoAdapter adapterTwo;

    /**
     * Every constructor ends in init, so the network request starts as soon as the view is
     * created.
     */
    public ViewAll(Context context) {
        super(context);
        init(context);
    }

    public ViewAll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewAll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public String getShowText() {
        return showText;
    }

    /**
     * Inflates the layout into this view, binds the list and button views, then queues a Volley
     * GET. All list setup waits for the response in getData, and the error listener does nothing,
     * so a failed request leaves both lists without adapters.
     */
    private void init(final Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_all, this, true);
        // 侧边
        all_listView1 = (ListView) findViewById(R.id.all_listView1);
        all_listView2 = (ListView) findViewById(R.id.all_listView2);
        all_remove = (TextView) findViewById(R.id.all_remove);
        all_confirm = (TextView) findViewById(R.id.all_confirm);
        all_removetwo = (TextView) findViewById(R.id.all_removetwo);
        all_confirmtwo = (TextView) findViewById(R.id.all_confirmtwo);

        RequestQueue mQueue = VollyUtil.getQueue(mContext);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Volley delivers responses on the main thread, so getData can touch views
                // directly.
                getData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        mQueue.add(stringRequest);

    }

    /**
     * Parses the body, derives the parent list, attaches the first-level adapter and registers
     * every click handler; the lists and handlers only exist after this has run.
     */
    private void getData(String s) {
        //解析json
        try {
            JSONObject jsonObject = new JSONObject(s);
            //得到result的数组
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            // An empty result array leaves allInfoList unassigned, and so does a JSONException; an
            // empty list is used in that case.
            if (jsonArray.length() != 0) {
                allInfoList = new ArrayList<>();
                JSONObject jsonObject1;
                ViewAllInfo resultInfo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject1 = jsonArray.getJSONObject(i);
                    resultInfo = new ViewAllInfo();
                    resultInfo.setId(jsonObject1.getString("id"));
                    resultInfo.setParentld(jsonObject1.getString("parentId"));
                    resultInfo.setName(jsonObject1.getString("name"));
                    allInfoList.add(resultInfo);
                }
                // Ids are compared as strings, so the order is lexicographic: ids "2", "10", "9"
                // sort as "10", "2", "9".
                Collections.sort(allInfoList, new Comparator<ViewAllInfo>() {
                    @Override
                    public int compare(ViewAllInfo lhs, ViewAllInfo rhs) {
                        return lhs.getId().compareTo(rhs.getId());
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (allInfoList == null) {
            allInfoList = new ArrayList<>();
        }
        //一级菜单
        titleInfoList = new ArrayList<>();
        // Example: entries (id 1, parentId 0), (id 5, parentId 1) and (id 2, parentId 0) give
        // titleInfoList [1, 2]; entry 5 only appears after tapping parent 1.
        for (int i = 0; i < allInfoList.size(); i++) {
            if (allInfoList.get(i).getParentld().equals("0")) {
                titleInfoList.add(allInfoList.get(i));
            }
        }
        // ViewAllAdapter reads titleInfoList directly, so it must be created after that list is
        // filled.
        adapter = new ViewAllAdapter(mContext);
        all_listView1.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //二级菜单
        contentInfoList = new ArrayList<>();

        all_listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing in place keeps the list object that the child-row handler and
                // all_remove index into.
                contentInfoList.clear();
                for (int j = 0; j < allInfoList.size(); j++) {
                    // Children are matched by the tapped item's id against each entry's parentId.
                    if (titleInfoList.get(position).getId().equals(allInfoList.get(j).getParentld())) {
                        contentInfoList.add(allInfoList.get(j));
                    }
                }
                // Swaps from the parent list to the child list and shows the confirm/remove pair
                // that acts on children.
                all_listView2.setVisibility(View.VISIBLE);
                all_removetwo.setVisibility(GONE);
                all_confirmtwo.setVisibility(GONE);
                all_confirm.setVisibility(VISIBLE);
                all_remove.setVisibility(VISIBLE);

                // A new adapter is built on each tap; because checkList is shared, selections from
                // other parents are kept.
                adapterTwo = new ViewAll_twoAdapter(mContext, contentInfoList,checkList);
                all_listView2.setAdapter(adapterTwo);
                all_listView1.setVisibility(View.INVISIBLE);
            }
        });
        /*
        ** 点击item
         */
        all_listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            AllHolder mHolder;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag must be an AllHolder, as set by ViewAll_twoAdapter; position also
                // indexes contentInfoList, which backs the current adapter.
                mHolder = (AllHolder) view.getTag();
                mHolder.tv_tow_all.toggle();// 在CheckBox的选中状态之间切换
                // The checked state is stored by row position in the adapter's static isSelected
                // map, which all_remove reads later.
                ViewAll_twoAdapter.isSelected.put(position, mHolder.tv_tow_all.isChecked());   //获取CheckBox的选中状态
                if (mHolder.tv_tow_all.isChecked()){
                    checkList.add(contentInfoList.get(position));
                    // Checked rows use the background/wire colours and show the icon; unchecked
                    // rows go back to panelC/NavbarFont and hide it.
                    mHolder.ll_tow_all.setBackgroundColor(getResources().getColor(R.color.background));
                    mHolder.tv_tow_all.setTextColor(getResources().getColor(R.color.wire));
                    mHolder.iv_tow_all.setVisibility(View.VISIBLE);
                }else {
                    checkList.remove(contentInfoList.get(position));
                    mHolder.ll_tow_all.setBackgroundColor(getResources().getColor(R.color.panelC));
                    mHolder.tv_tow_all.setTextColor(getResources().getColor(R.color.NavbarFont));
                    mHolder.iv_tow_all.setVisibility(View.GONE);
                }

            }
        });

        all_remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows of the open child list are unchecked: each flagged position is reset
                // in isSelected and its child removed from checkList. The adapter is then rebuilt
                // so the rows redraw.
                for (int i = 0; i < contentInfoList.size(); i++) {
                    if (ViewAll_twoAdapter.isSelected.get(i)){
                        ViewAll_twoAdapter.isSelected.put(i,false);
                        checkList.remove(contentInfoList.get(i));
                    }
                }
                adapterTwo = new ViewAll_twoAdapter(mContext, contentInfoList,checkList);
                all_listView2.setAdapter(adapterTwo);
            }
        });
        all_removetwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blanks every parent's summary and empties the whole selection, then rebuilds the
                // first-level adapter so the blank summaries show.
                for (int i = 0; i < titleInfoList.size(); i++) {
                    titleInfoList.get(i).setContent("");
                }
                checkList.clear();
                adapter = new ViewAll.ViewAllAdapter(mContext);
                all_listView1.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        all_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each parent's content is rebuilt from scratch as the names of checked children
                // whose parentId equals its id, joined with "、". Example: parent "3" with checked
                // children A then B gives "A、B"; a parent with no checked child gets "".
                for (int i = 0; i < titleInfoList.size(); i++) {
                    String parld = titleInfoList.get(i).getId();
                    titleInfoList.get(i).setContent("");
                    for (int j = 0; j < checkList.size(); j++) {
                        String id = checkList.get(j).getParentld();
                        if (parld.equals(id)) {
                            if (!titleInfoList.get(i).getContent().equals("")&&titleInfoList.get(i).getContent()!=null ) {
                                titleInfoList.get(i).setContent(titleInfoList.get(i).getContent() + "、" + checkList.get(j).getName());

                            } else {
                                titleInfoList.get(i).setContent(checkList.get(j).getName());
                            }
                        }
                    }

                }
                // Returns to the parent list with its refreshed summaries and swaps in the
                // confirmtwo/removetwo pair.
                adapter = new ViewAllAdapter(mContext);
                all_listView1.setAdapter(adapter);
                all_listView2.setVisibility(View.INVISIBLE);
                all_listView1.setVisibility(View.VISIBLE);
                all_removetwo.setVisibility(VISIBLE);
                all_confirmtwo.setVisibility(VISIBLE);
                all_confirm.setVisibility(GONE);
                all_remove.setVisibility(GONE);
                adapter.notifyDataSetChanged();
            }
        });
        all_confirmtwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the final selection; setOnSelectListener must have been called before
                // this button is pressed.
                mOnSelectListener.getValue(showText,checkList);
            }
        });
    }

    public void setOnSelectListener(ViewAll.OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Required by ViewBaseAction; both hooks do nothing in this view.
     */
    @Override
    public void hide() {
    }

    @Override
    public void show() {

    }

    /**
     * Row views for ViewAllAdapter; getView fills only tv_all and tv_content.
     */
    static class Holder {
        LinearLayout ll_all;
        TextView tv_all;
        ImageView iv_all;
        TextView tv_content;
    }

    /**
     * Receives the same checkList instance this view keeps editing, not a snapshot.
     */
    public interface OnSelectListener {
        void getValue(String showText, List<ViewAllInfo> checkList);
    }

    /**
     * Inner adapter over the enclosing view's titleInfoList field, so it shows whatever that list
     * holds when it draws.
     */
    public class ViewAllAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public ViewAllAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return titleInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return titleInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call without using convertView, then shows the parent's
            // name and its joined selection summary.
            Holder mHolder = new Holder();
            View view = inflater.inflate(R.layout.adapter_all_item, null);
            mHolder.ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
            mHolder.tv_all = (TextView) view.findViewById(R.id.tv_all);
            mHolder.iv_all=(ImageView)view.findViewById(R.id.iv_all);
            mHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            mHolder.tv_all.setText(titleInfoList.get(position).getName());
            mHolder.tv_content.setText(titleInfoList.get(position).getContent());
            return view;
        }

    }
}
