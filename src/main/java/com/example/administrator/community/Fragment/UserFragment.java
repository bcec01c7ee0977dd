/*
 * Builds the personal-center menu: each row is a LinearLayout whose click is handled by this
 * fragment. onClick switches on the clicked view's id and starts the matching activity. Some rows
 * add extras, or check values read from DemoContext's shared preferences first. The row for
 * applying as a consultant is hidden for USER_TYPE "1", and it needs a stored phone number before
 * it opens.
 */
package com.example.administrator.community.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.administrator.community.AccountbalanceActivity;
import com.example.administrator.community.AccountsecurityActivity;
import com.example.administrator.community.MyAgreementActivity;
import com.example.administrator.community.MyAppointmentListActivity;
import com.example.administrator.community.MyArticleListActivity;
import com.example.administrator.community.MyAuctionRecordListActivity;
import com.example.administrator.community.MyCollectionListActivity;
import com.example.administrator.community.MyConsumptionListActivity;
import com.example.administrator.community.MyQuestionListActivity;
import com.example.administrator.community.MyTestListActivity;
import com.example.administrator.community.MyTopicListActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.RechargeActivity;
import com.example.administrator.community.SetActivity;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.WinToast;

/**
 * The fragment itself is the click listener, so one onClick serves every row, and the view id
 * tells them apart.
 */
public class UserFragment extends Fragment implements View.OnClickListener {

    private LinearLayout yuyue;
    private LinearLayout paimai_jilu;
    private LinearLayout tiwen_jilu;
    private LinearLayout huati;
    private LinearLayout wenzhang;
    private LinearLayout soucang;
    private LinearLayout ceshi;
    private LinearLayout yue;
    private LinearLayout chongzhi;
    private LinearLayout anquan;
    private LinearLayout xiaofei_jilu;
    private LinearLayout shezhi;
    private LinearLayout shenqing_zixunshi;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_fragment_layout, container, false);


        // Each row is looked up in user_fragment_layout. If an id is missing from that layout,
        // findViewById returns null and the following setOnClickListener throws.
        yuyue = (LinearLayout) view.findViewById(R.id.ll_my_yuyue);
        yuyue.setOnClickListener(this);

        paimai_jilu = (LinearLayout) view.findViewById(R.id.ll_my_paimai_jilu);
        paimai_jilu.setOnClickListener(this);

        tiwen_jilu = (LinearLayout) view.findViewById(R.id.ll_my_tiwen_jilu);
        tiwen_jilu.setOnClickListener(this);

        huati = (LinearLayout) view.findViewById(R.id.ll_my_huati);
        huati.setOnClickListener(this);

        wenzhang = (LinearLayout) view.findViewById(R.id.ll_my_wenzhang);
        wenzhang.setOnClickListener(this);

        soucang = (LinearLayout) view.findViewById(R.id.ll_my_soucang);
        soucang.setOnClickListener(this);

        ceshi = (LinearLayout) view.findViewById(R.id.ll_my_ceshi);
        ceshi.setOnClickListener(this);


        yue = (LinearLayout) view.findViewById(R.id.ll_my_yue);
        yue.setOnClickListener(this);

        chongzhi = (LinearLayout) view.findViewById(R.id.ll_my_chongzhi);
        chongzhi.setOnClickListener(this);

        anquan = (LinearLayout) view.findViewById(R.id.ll_my_anquan);
        anquan.setOnClickListener(this);

        xiaofei_jilu = (LinearLayout) view.findViewById(R.id.ll_my_xiaofei_jilu);
        xiaofei_jilu.setOnClickListener(this);

        shezhi = (LinearLayout) view.findViewById(R.id.ll_my_shezhi);
        shezhi.setOnClickListener(this);

        shenqing_zixunshi = (LinearLayout) view.findViewById(R.id.ll_my_shenqing_zixunshi);
        shenqing_zixunshi.setOnClickListener(this);
        // A missing USER_TYPE reads as "", so the row stays visible. Only the exact string "1"
        // hides it.
        if (DemoContext.getInstance().getSharedPreferences().getString("USER_TYPE","").equals("1"))
        {
            // GONE removes the row from layout as well as from view, so it cannot be tapped even
            // though its listener is set.
            shenqing_zixunshi.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        Intent intent ;
        switch (view.getId()){
            case R.id.ll_my_yuyue://我的预约
                    Intent intentYuyue = new Intent(getActivity(), MyAppointmentListActivity.class);
                    startActivity(intentYuyue);
                break;//我的预约

            case R.id.ll_my_paimai_jilu://我的拍卖记录
                Intent intentPaimai = new Intent(getActivity(), MyAuctionRecordListActivity.class);
                startActivity(intentPaimai);
                break;//我的拍卖记录

            case R.id.ll_my_tiwen_jilu://我的提问记录
                Intent intentTiwen = new Intent(getActivity(), MyQuestionListActivity.class);
                // The question list receives the stored USERID under the key "userid", or "" when
                // none is stored.
                intentTiwen.putExtra("userid", DemoContext.getInstance().getSharedPreferences().getString("USERID",""));
                startActivity(intentTiwen);
                break;//我的提问记录

            case R.id.ll_my_huati://我的话题
                Intent intentHuati = new Intent(getActivity(), MyTopicListActivity.class);
                startActivity(intentHuati);
                break;//我的话题

            case R.id.ll_my_wenzhang://我的文章
                Intent intentWenzhuang = new Intent(getActivity(), MyArticleListActivity.class);

                startActivity(intentWenzhuang);
                break;//文章

            case R.id.ll_my_soucang:
                Intent intentSoucang = new Intent(getActivity(), MyCollectionListActivity.class);
                startActivity(intentSoucang);
                break;//我的收藏

            case R.id.ll_my_ceshi://我的测试
                Intent intentCeshi = new Intent(getActivity(), MyTestListActivity.class);
                startActivity(intentCeshi);
                break;//我的测试

            case R.id.ll_my_yue://账户余额
                intent = new Intent(getActivity(), AccountbalanceActivity.class);
                startActivity(intent);
                break;//余额

            case R.id.ll_my_chongzhi://充值
                intent = new Intent(getActivity(), RechargeActivity.class);
                startActivity(intent);
                break;//充值

            case R.id.ll_my_anquan://账户安全
                intent = new Intent(getActivity(), AccountsecurityActivity.class);
                startActivity(intent);
                break;//安全

            case R.id.ll_my_xiaofei_jilu://消费记录
                Intent intentXiaofei = new Intent(getActivity(), MyConsumptionListActivity.class);
                // The consumption list receives type "1" as a String extra, not as an int.
                intentXiaofei.putExtra("type", "1");
                startActivity(intentXiaofei);
                break;//消费记录

            case R.id.ll_my_shezhi://设置
                intent = new Intent(getActivity(), SetActivity.class);
                startActivity(intent);
                break;//设置

            case R.id.ll_my_shenqing_zixunshi://申请咨询师
                // A missing USER_PHONE reads as "" and is treated like an empty one. Both show a
                // toast asking the user to bind a phone number under profile editing, and only a
                // non-empty phone opens MyAgreementActivity.
                if (DemoContext.getInstance().getSharedPreferences().getString("USER_PHONE","").equals("")||DemoContext.getInstance().getSharedPreferences().getString("USER_PHONE","")==null) {
                    WinToast.toast(getActivity(),"请先在修改资料中绑定手机号");
                }else {
                    Intent intentShenqing = new Intent(getActivity(), MyAgreementActivity.class);
                    startActivity(intentShenqing);
                }
                break;//申请咨询师

            // Any other view id is ignored.
            default:
                break;
        }

    }
}
