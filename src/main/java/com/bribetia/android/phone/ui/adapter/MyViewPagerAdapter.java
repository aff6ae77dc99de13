/*
 * Pages a fixed array of fragments, with one tab title per page. The page count comes from the
 * fragment array, so the titles array must be at least as long. Pages are built through getItem,
 * and the FragmentStatePagerAdapter base class saves and restores their state.
 */
package com.bribetia.android.phone.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

    private Fragment[] mFragmentArrays;

    private String[] mTabTitles;

    public MyViewPagerAdapter(FragmentManager fm, Fragment[] mFragmentArrays, String[] mTabTitles) {
        super(fm);
        this.mFragmentArrays = mFragmentArrays;
        this.mTabTitles = mTabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance each time the pager asks for this position; no new fragment is
        // created.
        return mFragmentArrays[position];
    }

    @Override
    public int getCount() {
        // Only the fragment array decides the count. A shorter titles array would fail in
        // getPageTitle for the extra positions.
        return mFragmentArrays.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        super.destroyItem(container, position, object);
    }
}
