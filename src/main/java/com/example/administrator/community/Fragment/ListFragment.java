/*
 * Reuses the all-topics page but points its allTopicUrl at one tag's list, taking the tag id from
 * the fragment arguments that newInstance builds.
 */
package com.example.administrator.community.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The topics of one tag: the all-topics page, asking for that tag's topics only.
 */
public class ListFragment extends AllTopicFragment {

    public ListFragment() {
    }

    /**
     * A page for the tag at index in tagIds.
     */
    public ListFragment newInstance(List<String> tagIds, int index) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        // Only the chosen id is stored, and index must lie within tagIds.
        args.putString("tagId", tagIds.get(index));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Set before super.onCreateView runs. Tag id "5" gives
            // "/api/Topic/GetAllTopicsList/5", and a missing id leaves the path ending in "/".
            // Without arguments the inherited URL stays.
            allTopicUrl = "/api/Topic/GetAllTopicsList/" + getArguments().getString("tagId", "");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
