/*
 * Serves a ViewPager the given fragments by index, so tab order is list order. The list is kept by
 * reference, not copied, and must not be null, since getCount calls size on it.
 */
package com.example.administrator.community.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of pages, in list order.
 */
public class CommunityAdapet extends FragmentPagerAdapter {
    private List<Fragment> list;

    public CommunityAdapet(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
