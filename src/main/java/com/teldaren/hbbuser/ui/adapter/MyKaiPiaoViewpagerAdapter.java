/*
 * Backs a two-tab pager in which position 0 builds a PuTongPiaoFragment and position 1 a
 * ZhuanYongPiaoFragment, each created with its position. This is the reverse order of the
 * enterprise pager. The page count and titles come from mTabTitles.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teldaren.hbbuser.ui.fragment.BaseFragment;
import com.teldaren.hbbuser.ui.fragment.PuTongPiaoFragment;
import com.teldaren.hbbuser.ui.fragment.ZhuanYongPiaoFragment;

public class MyKaiPiaoViewpagerAdapter extends FragmentStatePagerAdapter {

    String[] mTabTitles;

    public MyKaiPiaoViewpagerAdapter(FragmentManager fragmentManager, String[] mTabTitles) {
        super(fragmentManager);
        this.mTabTitles = mTabTitles;
    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment = null;
        // Only positions 0 and 1 have a fragment here.
        switch (position) {
            case 0:
                fragment = PuTongPiaoFragment.newInstance(position);
                break;
            case 1:
                fragment = ZhuanYongPiaoFragment.newInstance(position);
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
