/*
 * Backs a two-tab pager in which position 0 builds a ZhuanYongEnterpriseFragment and position 1 a
 * PuTongEnterpriseFragment, each created with its own position. The page count and the titles both
 * come from mTabTitles. As a state pager adapter it may call getItem again for a page it
 * recreates, and each call returns a new fragment instance.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teldaren.hbbuser.ui.fragment.BaseFragment;
import com.teldaren.hbbuser.ui.fragment.PuTongEnterpriseFragment;
import com.teldaren.hbbuser.ui.fragment.ZhuanYongEnterpriseFragment;

public class MyEnterpriseViewpagerAdapter extends FragmentStatePagerAdapter {

    String[] mTabTitles;

    public MyEnterpriseViewpagerAdapter(FragmentManager fragmentManager, String[] mTabTitles) {
        super(fragmentManager);
        this.mTabTitles = mTabTitles;
    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment = null;
        // Only positions 0 and 1 have a fragment here.
        switch (position) {
            case 0:
                fragment = ZhuanYongEnterpriseFragment.newInstance(position);
                break;
            case 1:
                fragment = PuTongEnterpriseFragment.newInstance(position);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count is the length of the title array, so the titles decide how many tabs
        // exist.
        return mTabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitles[position];
    }
}
