/*
 * Shows a plain list whose rows come entirely from ConsultantTrajectoryAdapter, plus a back image
 * that closes the screen. onCreate inflates the layout, wires the back button, then creates the
 * adapter from the context alone and binds it to the list.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.administrator.community.Adapter.ConsultantTrajectoryAdapter;

public class ConsultantTrajectoryActivity extends Activity {
    //声明控件
    private ListView consultant_trajectory_list;
    private ImageView consultant_trajectory_return;
    //声明适配器
    private ConsultantTrajectoryAdapter consultantTrajectoryAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultant_trajectory);
        initView();
        initList();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        consultant_trajectory_return=(ImageView)findViewById(R.id.consultant_trajectory_return);
        consultant_trajectory_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen opened this one.
                finish();
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initList(){
        consultant_trajectory_list=(ListView)findViewById(R.id.consultant_trajectory_list);
        // The adapter receives only the context, so the rows it shows are decided inside the
        // adapter itself.
        consultantTrajectoryAdapter=new ConsultantTrajectoryAdapter(this);
        consultant_trajectory_list.setAdapter(consultantTrajectoryAdapter);
        consultant_trajectory_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }
}
