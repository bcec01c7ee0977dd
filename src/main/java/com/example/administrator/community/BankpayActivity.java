/*
 * Fills RechargeActivity's tabbed screen with a bank-card page and an Alipay page, in that order.
 * Only titles() and pages() differ from the parent, and their entries must stay in matching order.
 */
package com.example.administrator.community;

import android.support.v4.app.Fragment;

import com.example.administrator.community.Fragment.AlipayBindFragment;
import com.example.administrator.community.Fragment.BankcardFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡: binding a bank card (BankcardFragment) or an Alipay account (AlipayBindFragment), on
 * two tabs as in RechargeActivity; a page finishes this screen once its binding is saved.
 */
public class BankpayActivity extends RechargeActivity {

    @Override
    protected String[] titles() {
        return new String[]{"我的银行卡", "银行卡", "支付宝"};
    }

    @Override
    protected List<Fragment> pages() {
        // A fresh list with fresh fragments is built on each call.
        List<Fragment> pages = new ArrayList<>();
        pages.add(new BankcardFragment());
        pages.add(new AlipayBindFragment());
        return pages;
    }
}
