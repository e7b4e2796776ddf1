/*
 * Backs a three-tab order pager with OrderDoingFragment, OrderCompleteFragment and
 * OrderCancelFragment at positions 0, 1 and 2, each created with its position. The page count and
 * titles come from mTabTitles, and each getItem call returns a new instance.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teldaren.hbbuser.ui.fragment.BaseFragment;
import com.teldaren.hbbuser.ui.fragment.OrderCancelFragment;
import com.teldaren.hbbuser.ui.fragment.OrderCompleteFragment;
import com.teldaren.hbbuser.ui.fragment.OrderDoingFragment;

public class MyOrderViewpagerAdapter extends FragmentStatePagerAdapter {

    String[] mTabTitles;

    public MyOrderViewpagerAdapter(FragmentManager fragmentManager, String[] mTabTitles) {
        super(fragmentManager);
        this.mTabTitles = mTabTitles;
    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment = null;
        // Only positions 0 to 2 have a fragment here.
        switch (position) {
            case 0:
                fragment = OrderDoingFragment.newInstance(position);
                break;
            case 1:
                fragment = OrderCompleteFragment.newInstance(position);
                break;
            case 2:
                fragment = OrderCancelFragment.newInstance(position);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The length of the title array sets how many pages exist.
        return mTabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitles[position];
    }
}
