/*
 * Shows the user's shortcut entries as a draggable grid and opens the screen that belongs to each
 * one. The shown entries (appsList) and the remaining ones (otherAppList) are loaded through
 * AppManage and handed together to one DragAdapter, which is rebuilt whenever the lists are
 * reloaded or saved. A tap runs the entry's action unless the static isMove flag is set; in that
 * mode only a tap on the last cell saves the arrangement and leaves edit mode. The arrangement is
 * reloaded in onResume and written back in onPause through changeData.
 */
package com.example.administrator.community.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.example.administrator.community.ActivityCenterActivity;
import com.example.administrator.community.ArroundActivity;
import com.example.administrator.community.AskQuestionsActivity;
import com.example.administrator.community.ConsultancyActivity;
import com.example.administrator.community.ConsultingTheAuctionActivity;
import com.example.administrator.community.EAPDetailsActivity;
import com.example.administrator.community.ExpertsColumnActivity;
import com.example.administrator.community.FreeConsultationActivity;
import com.example.administrator.community.PsychologicalTestActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.RecommendReadActivity;
import com.example.administrator.community.SeniorConsultantActivity;
import com.example.administrator.community.View.draggridview.activity.DIYMenuActivity;
import com.example.administrator.community.View.draggridview.adapter.DragAdapter;
import com.example.administrator.community.View.draggridview.bean.App;
import com.example.administrator.community.View.draggridview.bean.AppManage;
import com.example.administrator.community.View.draggridview.view.DragGrid;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.WinToast;

import java.util.ArrayList;

public class NavFragment extends Fragment {

    DragGrid nav_gv;
    DragAdapter dragAdapter;

    private ArrayList<App> appsList;
    private ArrayList<App> otherAppList;

    /**
     * These flags are static, so they are shared by every instance and outlive any one fragment.
     * isMove chooses between running an entry and edit-mode handling; isDelete makes changeData
     * reload both lists from storage before saving; isItemShake is reset in onDestroy.
     */
    public static boolean isDelete = false;
    public static boolean isMove = false;
    public static boolean isItemShake = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nav_fragment, container, false);
        findView(view);

        // Both lists come from the same AppManage, and both are given to the adapter so the grid
        // can show them together.
        appsList = (ArrayList<App>) AppManage.getManage(
                io.rong.app.App.getApp().getSQLHelper(), getActivity()).getUserChannel();
        otherAppList = (ArrayList<App>) AppManage.getManage(io.rong.app.App.getApp().getSQLHelper(), getActivity()).getOtherChannel();
        dragAdapter = new DragAdapter(getActivity(), appsList, otherAppList);
        nav_gv.setAdapter(dragAdapter);
        nav_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                // 如果没有处于编辑模式（移动）模式，
                // 点击“发现更多”以后，弹出MenuActivity
                if(!isMove) {

                    // Entry id 13 always opens DIYMenuActivity. Other ids pick a case through id -
                    // 1, so ids 1 to 12 map to cases 0 to 11; for example id 6 gives case 5. An id
                    // with no matching case does nothing.
                    if (appsList.get(i).getId() == 13) {
                        Intent intent = new Intent(getActivity(), DIYMenuActivity.class);
                        startActivity(intent);
                    } else {
                        switch (appsList.get(i).id - 1) {
                            case 0: // 首页 - 推荐阅读
                                startActivity(new Intent(getActivity(), RecommendReadActivity.class));
                                break;
                            case 1: // 首页 - 免费咨询
                                startActivity(new Intent(getActivity(), FreeConsultationActivity.class));
                                break;

                            case 2: //首页 - 活动中心
                                startActivity(new Intent(getActivity(), ActivityCenterActivity.class));
                                break;

                            case 3: //首页 - 我要提问
                                startActivity(new Intent(getActivity(), AskQuestionsActivity.class));
                                break;

                            case 4: //首页 - 心理测试
                                startActivity(new Intent(getActivity(), PsychologicalTestActivity.class));
                                break;
                            case 5: //首页 - 艾愈圈
                                // Instead of starting an activity, this case checks a radio button
                                // in the host activity's layout to switch its tab. The host layout
                                // must contain navbar_community, or radioButton is null and
                                // setChecked throws.
                                RadioButton radioButton = (RadioButton) getActivity().findViewById(R.id.navbar_community);
                                radioButton.setChecked(true);
                                break;

                            case 6:
                                startActivity(new Intent(getActivity(), ArroundActivity.class));
                                break;

                            case 7: //首页 - 高级咨询
                                startActivity(new Intent(getActivity(), SeniorConsultantActivity.class));
                                break;
                            case 8://专家专栏
                                startActivity(new Intent(getActivity(), ExpertsColumnActivity.class));
                                break;
                            case 9: //首页 - 会员卡办理
                                startActivity(new Intent(getActivity(), ConsultancyActivity.class));
                                break;

                            case 10://首页 - EAP
                                // The login state is stored as the string "true"; a missing key
                                // falls back to "false" and opens LoginActivity. A missing
                                // USER_COMPANYID reads as "", which is not "0", so it goes to
                                // EAPDetailsActivity rather than to the toast.
                                if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false"))) {
                                    String companyId = DemoContext.getInstance().getSharedPreferences().getString("USER_COMPANYID", "");
                                    Log.i("", companyId + "");
                                    if ("0".equals(DemoContext.getInstance().getSharedPreferences().getString("USER_COMPANYID", "")))//判定用户是否为EAP用户，0为不是，非0为是
                                    {
                                        WinToast.toast(getActivity(), "你不是EAP用户");
                                    } else {
                                        startActivity(new Intent(getActivity(), EAPDetailsActivity.class));
                                    }
                                } else {
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                                break;
                            case 11:
                                startActivity(new Intent(getActivity(), ConsultingTheAuctionActivity.class));
                                break;

                        }
                    }
                }else{
                    // In edit mode a tap on any cell but the last does nothing. A tap on the last
                    // cell saves the current order, stops edit mode and stops the wobble.
                    if (i != appsList.size()-1) {

                    } else {
                        changeData();
                        nav_gv.stopEditMode();
                        nav_gv.setWobbleInEditMode(false);
                    }
                }
            }
        });

        return view;
    }

    private void findView(View view) {
        nav_gv = (DragGrid) view.findViewById(R.id.nav_gv);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lists are reloaded and the adapter is rebuilt on every resume, so the grid shows
        // what is stored at that moment and not the previous in-memory lists.
        appsList = (ArrayList<App>) AppManage.getManage(
                io.rong.app.App.getApp().getSQLHelper(), getActivity()).getUserChannel();
        otherAppList = (ArrayList<App>) AppManage.getManage(io.rong.app.App.getApp().getSQLHelper(), getActivity()).getOtherChannel();
        dragAdapter = new DragAdapter(getActivity(), appsList, otherAppList);
        dragAdapter.notifyDataSetChanged();
        nav_gv.setAdapter(dragAdapter);
    }

    /**
     * Saves the arrangement and redraws the grid. When isDelete is set, the in-memory lists are
     * first replaced by the stored ones and the flag is cleared. isMove is always cleared. Storage
     * is then emptied and refilled from appsList and otherAppList, in that order, so the list
     * order becomes the stored order.
     */
    private void changeData() {
        if (NavFragment.isDelete) {
            appsList = (ArrayList<App>) AppManage.getManage(
                    io.rong.app.App.getApp().getSQLHelper(), getActivity()).getUserChannel();
            otherAppList = (ArrayList<App>) AppManage.getManage(io.rong.app.App.getApp().getSQLHelper(), getActivity()).getOtherChannel();
            NavFragment.isDelete = false;
        }
        NavFragment.isMove = false;
        AppManage.getManage(io.rong.app.App.getApp().getSQLHelper(), getActivity()).deleteAllChannel();
        AppManage.getManage(io.rong.app.App.getApp().getSQLHelper(), getActivity()).saveUserChannel(appsList);
        AppManage.getManage(io.rong.app.App.getApp().getSQLHelper(), getActivity()).saveOtherChannel(otherAppList);

        dragAdapter = new DragAdapter(getActivity(), appsList, otherAppList);
        dragAdapter.notifyDataSetChanged();
        nav_gv.setAdapter(dragAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("zzezzy","onDestroy");
        // isItemShake is static and would otherwise keep its value for the next instance.
        isItemShake = false;

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("zzezzy","onStop");


    }

    @Override
    public void onPause() {
        super.onPause();

        Log.i("zzezzy","onPause");
        // Saving runs on every pause, even outside edit mode, so the arrangement is written and
        // edit mode is ended each time the fragment leaves the foreground.
        changeData();
        nav_gv.stopEditMode();
        nav_gv.setWobbleInEditMode(false);

    }
}
