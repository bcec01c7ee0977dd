/*
 * Serves a pager from two parallel lists, pairing fragment i with title i. It also builds a tab
 * view per title for a tab bar that takes custom views.
 */
package com.example.administrator.community;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/** Pages of fragments, each with its title, for a pager under a tab bar. */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final Context context;
    /**
     * Both lists are kept as given, not copied. titles must have at least as many entries as
     * fragments, or getPageTitle and getTabView fail.
     */
    private final List<Fragment> fragments;
    private final List<String> titles;

    public FragmentAdapter(Context context, FragmentManager manager, List<Fragment> fragments, List<String> titles) {
        super(manager);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** The tab of this page: its title. */
    public View getTabView(int position) {
        // Inflated without a parent, so the layout root's layout parameters are not applied; the
        // caller attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_fragment_tab, null);
        ((TextView) view.findViewById(R.id.fragment_tab_title)).setText(titles.get(position));
        return view;
    }
}
