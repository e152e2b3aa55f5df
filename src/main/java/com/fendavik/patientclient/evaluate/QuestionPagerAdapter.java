/*
 * Serves pages from a fragment list given once; FragmentPagerAdapter keeps each page's fragment
 * after its first use.
 */
package com.fendavik.patientclient.evaluate;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per question fragment of EvaluateTestActivity.
 */
class QuestionPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    QuestionPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is held, not copied, so any change to it needs notifyDataSetChanged.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
