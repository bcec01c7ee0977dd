/*
 * Searches activities by type and keyword and lists the matches. On start it requests the type
 * list (code 1) and a first unfiltered search (code 2); both replies go to moreHandler. The type
 * reply fills two parallel lists of type ids and names and builds the single drop-down tab, whose
 * selection sets typeId and searches again. getData builds the query from typeId and the search
 * box each time, so changing either and calling it refreshes the list.
 */
package com.example.administrator.community;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.community.Adapter.ActivityCenterAdapter;
import com.example.administrator.community.Bean.ActivityCeterVO;
import com.example.administrator.community.Bean.ActivityTypeVO;
import com.example.administrator.community.View.ExView.ExpandTabView;
import com.example.administrator.community.View.ExView.ViewLeft;
import com.google.gson.Gson;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySearchActivity extends AppCompatActivity {
    private ExpandTabView expandTabView;
    private ViewLeft viewLeft;
    /**
     * Drop-down views in tab order; getPositon maps a view back to its tab index.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    /**
     * typeNames and typeIds are parallel: the name at index i belongs to the id at index i, with
     * "0"/"全部" placed first.
     */
    private List<String> typeNames = new ArrayList<>();
    private List<String> typeIds = new ArrayList<>();
    private TextView no_data;
    private ListView list;
    private LoadingDialog dialog;
    private Gson gson=new Gson();
    private EditText search_edit;
    private Button search_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psy_test_search);
        initView();
        getTypeList();
        getData();
    }

    private void getTypeList() {
        new RequestTokenMore(moreHandler);
        RequestTokenMore.getResult("api/Activity/GetActivityTypeList", this, null, 1);
    }

    private void initView() {
        dialog = new LoadingDialog(this);
        expandTabView = (ExpandTabView) findViewById(R.id.category_text);
        list= (ListView) findViewById(R.id.list);
        no_data= (TextView) findViewById(R.id.no_data);
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_edit= (EditText) findViewById(R.id.search_edit);
        search_btn= (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box is rejected here, though getData itself simply leaves keyword out
                // when the box is empty.
                if(search_edit.getText().toString()==null||search_edit.getText().toString().equals("")){
                    WinToast.toast(ActivitySearchActivity.this,"输入内容不能为空...");
                }else{
                    getData();
                }

            }
        });

    }
    /**
     * Selected type id; null until a type is chosen, which getData treats as "0".
     */
    private String typeId;
    private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        // Only the first tab maps to the type lists; the id is found through the name's index, so
        // with types [{id "5", name "A"}] choosing "A" gives index 1 and typeId "5", and a
        // repeated name resolves to its first match.
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
            if(position==0){
                typeId=typeIds.get(typeNames.indexOf(showText));
            }
        }
        // A search is sent even when the selection did not change the title.
        getData();

    }

    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when onPressBack returns false; otherwise the back press is
        // handled by the tab view.
        if (!expandTabView.onPressBack()) {
            finish();
        }
    }

    private ActivityCeterVO activityCeterVO;
    private ActivityCenterAdapter activityCenterAdapter;
    private Handler moreHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    ActivityTypeVO activityTypeVO=gson.fromJson(result,ActivityTypeVO.class);
                    if(activityTypeVO.success.equals("true")){
                        if(activityTypeVO.result.size()==0){
                            WinToast.toast(ActivitySearchActivity.this,"未获取到数据...");
                        }else {
                            // The "all" entry is added ahead of the server's types so it sits at
                            // index 0 of both lists, matching the default typeId "0".
                            typeIds.add("0");
                            typeNames.add("全部");
                            for (int i=0;i<activityTypeVO.result.size();i++){
                                typeIds.add(activityTypeVO.result.get(i).id);
                                typeNames.add(activityTypeVO.result.get(i).name);
                            }
                            viewLeft = new ViewLeft(ActivitySearchActivity.this, typeNames, typeIds);
                            mViewArray.add(viewLeft);

                            ArrayList<String> mTextArray = new ArrayList<String>();
                            mTextArray.add("全部");
                            expandTabView.setValue(mTextArray, mViewArray);
                            expandTabView.setTitle(mTextArray.get(0), 0);
                            viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

                                @Override
                                public void getValue(String distance, String showText) {
                                    onRefresh(viewLeft, showText);
                                }
                            });
                        }
                    }else{
                        WinToast.toast(ActivitySearchActivity.this,activityTypeVO.msg);
                    }

                    break;
                case 2:
                    String result2 = (String) msg.obj;
                    activityCeterVO=gson.fromJson(result2,ActivityCeterVO.class);
                    // No results hide the list and show the empty message; otherwise a new adapter
                    // replaces the previous one.
                    if(activityCeterVO.result.size()==0){
                        no_data.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }else{
                        no_data.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        activityCenterAdapter=new ActivityCenterAdapter(ActivitySearchActivity.this,activityCeterVO.result);
                        list.setAdapter(activityCenterAdapter);

                    }
                    break;
                default:
                    break;
            }

        }
    };

    private void getData() {
        // With no type chosen, "0" is sent, the id paired with "全部".
        if(typeId==null){
            typeId="0";
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("typeId",typeId);
        if(search_edit.getText().toString()!=null&&!search_edit.getText().toString().equals("")){
            map.put("keyword",""+search_edit.getText().toString());
        }
        // Every search asks for page 1 with up to 100 items and isNew "1", so results past the
        // first 100 are never fetched.
        map.put("isNew","1");
        map.put("pageindex","1");
        map.put("pagesize","100");
        new RequestTokenMore(moreHandler);
        RequestTokenMore.postResult("api/Activity/QueryActivity", this, dialog, map, 2);
    }
}
