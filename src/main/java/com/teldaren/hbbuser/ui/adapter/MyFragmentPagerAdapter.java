/*
 * Pages through a fragment list supplied by the caller, with the page count equal to the list size
 * and titles taken from an optional parallel list. addFragmentList swaps in a new list and then
 * notifies the pager so it asks for the count and pages again.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragment;
    private List<String> mTitleList;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> mFragment) {
        super(fm);
        this.mFragment = mFragment;
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> mFragment, List<String> mTitleList) {
        super(fm);
        this.mFragment = mFragment;
        this.mTitleList = mTitleList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's fragment objects as they are; none are created here.
        return mFragment.get(position);
    }

    @Override
    public int getCount() {
        return mFragment.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are optional: with no title list, or past its end, the title is "", so 3
        // fragments with 2 titles give "" for page 2.
        if (mTitleList != null && position < mTitleList.size()) {
            return mTitleList.get(position);
        } else {
            return "";
        }
    }

    /**
     * 添加fragmentlist
     *
     * @param list
     */
    public void addFragmentList(List<Fragment> list) {
        // The old list is cleared before the new one is stored, unless the same list is passed
        // again. This also empties it for anyone else still holding it.
        if (mFragment != list) {
            mFragment.clear();
        }
        mFragment = null;
        mFragment = list;
        // The notify makes the pager ask getCount and the pages again, now from the new list.
        notifyDataSetChanged();
    }
}
