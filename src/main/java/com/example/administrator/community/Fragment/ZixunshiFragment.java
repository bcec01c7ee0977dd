/*
 * Shows a menu screen whose five tappable views each open a different activity. onCreateView
 * inflates the layout and registers the fragment itself as the click listener for each view.
 * onClick then switches on the clicked view's id to choose which activity to start.
 */
package com.example.administrator.community.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.community.BankpayActivity;
import com.example.administrator.community.MyAuctionListActivity;
import com.example.administrator.community.MyWithDrawalsActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.TableActivity;
import com.example.administrator.community.UserAppointmentListActivity;

public class ZixunshiFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup contianer, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zixunshi_fragment_layout,contianer,false);
        // Each id registered here needs a matching case in onClick, or its clicks are ignored. An
        // id missing from the inflated layout makes findViewById return null, and this call then
        // throws.
        view.findViewById(R.id.user_yuyue).setOnClickListener(this);
        view.findViewById(R.id.my_paimai).setOnClickListener(this);
        view.findViewById(R.id.my_create_time).setOnClickListener(this);
        view.findViewById(R.id.my_yinhangka).setOnClickListener(this);
        view.findViewById(R.id.my_tixian).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
      // getActivity supplies the Intent context. Every branch starts a plain intent with no
      // extras, so the target activities receive no data from this fragment.
      switch (view.getId()){
          case R.id.user_yuyue:
              Intent intent  = new Intent(getActivity(),UserAppointmentListActivity.class);
              startActivity(intent);
              break;
          case R.id.my_paimai:
              Intent intent1  = new Intent(getActivity(),MyAuctionListActivity.class);
              startActivity(intent1);
              break;
          case R.id.my_create_time:
              Intent intent2  = new Intent(getActivity(),TableActivity.class);
              startActivity(intent2);
              break;
          case R.id.my_yinhangka:
              Intent intent3 = new Intent(getActivity(), BankpayActivity.class);
              startActivity(intent3);
              break;
          case R.id.my_tixian:
              Intent intent4 = new Intent(getActivity(), MyWithDrawalsActivity.class);
              startActivity(intent4);
              break;
      }
    }
}
