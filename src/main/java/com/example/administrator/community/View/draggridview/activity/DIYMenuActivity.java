/*
 * Lets the user choose which of twelve fixed menu entries are selected, with one checkbox per app
 * id from 1 to 12. On creation it loads the selected and unselected lists from AppManage, ticks
 * the boxes of selected apps, and wires the two title buttons. The left button closes without
 * saving. The right button moves apps between the two lists to match the boxes, writes both lists
 * back through AppManage, and closes.
 */
package com.example.administrator.community.View.draggridview.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.example.administrator.community.R;
import com.example.administrator.community.View.draggridview.bean.App;
import com.example.administrator.community.View.draggridview.bean.AppManage;

import java.util.ArrayList;

public class DIYMenuActivity extends Activity {
    /**
     * Checkbox appN stands for the App whose getId() is N; both initView and btnTitleRight rely on
     * this fixed pairing.
     */
    private CheckBox app1,app2,app3,app4,app5,app6,app7,app8,app9,app10,app11,app12;
    private LinearLayout btnTitleLeft,btnTitleRight;
    /**
     * Selected apps followed by unselected ones, built once in initData.
     */
    private ArrayList<App> allAppList;
    private ArrayList<App> appsList;
    private ArrayList<App>otherAppList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_menu);
        app1 = (CheckBox) findViewById(R.id.cb_app1);
        app2 = (CheckBox) findViewById(R.id.cb_app2);
        app3 = (CheckBox) findViewById(R.id.cb_app3);
        app4 = (CheckBox) findViewById(R.id.cb_app4);
        app5 = (CheckBox) findViewById(R.id.cb_app5);
        app6 = (CheckBox) findViewById(R.id.cb_app6);
        app7 = (CheckBox) findViewById(R.id.cb_app7);
        app8 = (CheckBox) findViewById(R.id.cb_app8);
        app9 = (CheckBox) findViewById(R.id.cb_app9);
        app10 = (CheckBox) findViewById(R.id.cb_app10);
        app11 = (CheckBox) findViewById(R.id.cb_app11);
        app12 = (CheckBox) findViewById(R.id.cb_app12);
        btnTitleLeft = (LinearLayout) findViewById(R.id.btnTitleLeft);
        btnTitleRight = (LinearLayout) findViewById(R.id.btnTitleRight);
        // initData must run before initView and btnTitleRight, because both read appsList and
        // otherAppList.
        initData();
        initView();
        initListener();
    }

    /**
     * Reads both lists from the same AppManage store: getUserChannel fills appsList, whose entries
     * btnTitleRight marks with selected 1, and getOtherChannel fills otherAppList, marked 0.
     */
    private void initData() {
        // The result of getUserChannel must be an ArrayList or the cast throws.
        appsList=(ArrayList<App>)AppManage.getManage(
                io.rong.app.App.getApp().getSQLHelper(),this).getUserChannel();
        otherAppList=(ArrayList<App>)AppManage.getManage(
                io.rong.app.App.getApp().getSQLHelper(),this).getOtherChannel();
        allAppList=new ArrayList<>();
        allAppList.addAll(appsList);
        allAppList.addAll(otherAppList);
    }

    private void initView() {
        // Only apps in appsList set a box, each to its own selected flag; boxes whose apps are in
        // otherAppList keep the state given by the layout.
        for(App app:appsList){
            if(app.getId()==1)app1.setChecked(switchBoolean(app.getSelected()));
            else if(app.getId()==2)app2.setChecked(switchBoolean(app.getSelected()));
            else if(app.getId()==3)app3.setChecked(switchBoolean(app.getSelected()));
            else if(app.getId()==4)app4.setChecked(switchBoolean(app.getSelected()));
            else if(app.getId()==5)app5.setChecked(switchBoolean(app.getSelected()));
            else if(app.getId()==6)app6.setChecked(switchBoolean(app.getSelected()));
            else if(app.getId()==7)app7.setChecked(switchBoolean(app.getSelected()));
            else if(app.getId()==8)app8.setChecked(switchBoolean(app.getSelected()));
            else if(app.getId()==9)app9.setChecked(switchBoolean(app.getSelected()));
            else if(app.getId()==10)app10.setChecked(switchBoolean(app.getSelected()));
            else if(app.getId()==11)app11.setChecked(switchBoolean(app.getSelected()));
            else if(app.getId()==12)app12.setChecked(switchBoolean(app.getSelected()));

        }
    }
    /**
     * Treats exactly 1 as checked; 0 or any other value gives false.
     */
    public boolean switchBoolean(Integer i){
        if(i==1){
            return true;
        }else{
            return false;
        }
    }

    private void initListener() {
        btnTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTitleBackClick(v);
            }
        });
        btnTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             btnTitleRight(v);
            }
        });
    }

    /**
     * Closes without writing anything, so box changes are discarded.
     */
    public void btnTitleBackClick(View view) {
        finish();
    }
    /**
     * Runs two passes over the lists, then saves and closes. Apps with ids outside 1 to 12 match
     * no branch, so they never move.
     */
    public void btnTitleRight(View view){
        // Unchecked apps are gathered first and moved afterwards, because removing from appsList
        // inside its own for-each loop would throw ConcurrentModificationException.
        ArrayList<App>temp = new ArrayList<>();
        for(App app:appsList){
            if(app.getId()==1){
                if(this.app1.isChecked()){continue;}else{temp.add(app);}
            }  else if(app.getId()==2){
                if(app2.isChecked()){continue;}else{temp.add(app);}
            } else if(app.getId()==3){
                if(app3.isChecked()){continue;}else{temp.add(app);}
            } else if(app.getId()==4){
                if(app4.isChecked()){continue;}else{temp.add(app);}
            } else if(app.getId()==5){
                if(app5.isChecked()){continue;}else{temp.add(app);}
            } else if(app.getId()==6){
                if(app6.isChecked()){continue;}else{temp.add(app);}
            } else if(app.getId()==7){
                if(app7.isChecked()){continue;}else{temp.add(app);}
            } else if(app.getId()==8){
                if(app8.isChecked()){continue;}else{temp.add(app);}
            } else if(app.getId()==9){
                if(app9.isChecked()){continue;}else{temp.add(app);}
            } else if(app.getId()==10){
                if(app10.isChecked()){continue;}else{temp.add(app);}
            } else if(app.getId()==11){
                if(app11.isChecked()){continue;}else{temp.add(app);}
            } else if(app.getId()==12){
                if(app12.isChecked()){continue;}else{temp.add(app);}
            }
        }
        // Each unchecked app leaves appsList, gets selected 0, and is appended to the end of
        // otherAppList.
        for(App app:temp){
            appsList.remove(app);
            app.setSelected(0);
            otherAppList.add(app);
        }

        // This second pass also visits the apps just moved in, but they are unchecked, so they are
        // skipped and cannot move back.
        ArrayList<App>temp1 = new ArrayList<>();
        for(App app:otherAppList){
            if(app.getId()==1){
                if(this.app1.isChecked()){temp1.add(app);}else{continue;}
            }  else if(app.getId()==2){
                if(this.app2.isChecked()){temp1.add(app);}else{continue;}
            } else if(app.getId()==3){
                if(this.app3.isChecked()){temp1.add(app);}else{continue;}
            } else if(app.getId()==4){
                if(this.app4.isChecked()){temp1.add(app);}else{continue;}
            } else if(app.getId()==5){
                if(this.app5.isChecked()){temp1.add(app);}else{continue;}
            } else if(app.getId()==6){
                if(this.app6.isChecked()){temp1.add(app);}else{continue;}
            } else if(app.getId()==7){
                if(this.app7.isChecked()){temp1.add(app);}else{continue;}
            } else if(app.getId()==8){
                if(this.app8.isChecked()){temp1.add(app);}else{continue;}
            } else if(app.getId()==9){
                if(this.app9.isChecked()){temp1.add(app);}else{continue;}
            } else if(app.getId()==10){
                if(this.app10.isChecked()){temp1.add(app);}else{continue;}
            } else if(app.getId()==11){
                if(this.app11.isChecked()){temp1.add(app);}else{continue;}
            } else if(app.getId()==12){
                if(this.app12.isChecked()){temp1.add(app);}else{continue;}
            }
        }

        // Each newly checked app gets selected 1 and is inserted just before the current last
        // entry of appsList, so that entry stays last. For example, [A, B, C] plus X becomes [A,
        // B, X, C], and a further Y gives [A, B, X, Y, C].
        for(App app:temp1) {
            otherAppList.remove(app);
            app.setSelected(1);
            appsList.add(appsList.size() - 1, app);
        }
        saveChannel();
        finish();
    }
    /**
     * Order matters here: the delete runs first, then appsList and otherAppList are written in
     * their current order.
     */
    private void saveChannel() {
        AppManage.getManage(io.rong.app.App.getApp().getSQLHelper(), this)
                .deleteAllChannel();
        AppManage.getManage(io.rong.app.App.getApp().getSQLHelper(), this)
                .saveUserChannel(appsList);
        AppManage.getManage(io.rong.app.App.getApp().getSQLHelper(), this)
                .saveOtherChannel(otherAppList);
    }
}
