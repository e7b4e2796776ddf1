/*
 * Shows promotion results in three tabs, day, week and month, each a fragment inside a standard
 * ViewPager. The titles and fragments are added in matching order and handed to one pager adapter,
 * and the tab strip is then bound to the pager. A tab click jumps to its page without animation,
 * and the header back button hides the keyboard and finishes the screen.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.ui.adapter.MyFragmentPagerAdapter;
import com.teldaren.hbbuser.ui.fragment.DayPromotionResultFragment;
import com.teldaren.hbbuser.ui.fragment.MonthPromotionResultFragment;
import com.teldaren.hbbuser.ui.fragment.WeekPromotionResultFragment;
import com.teldaren.hbbuser.utils.KeyBoardUtil;

import java.util.ArrayList;

public class PopularizeResultActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PopularizeResultActivity";
    private Context mContext;
    private ArrayList<String> mTabTitles1 = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private TabLayout mTabLayout1;
    private ViewPager mViewPager;
    MyFragmentPagerAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popularize_result);
        mContext = this;
        initViewAndEvent();
        initViewAndData();
    }

    //初始化事件
    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("APP推广战绩");

    }


    //初始化数据
    private void initViewAndData() {
        mTabTitles1.clear();
        mTabTitles1.add("日");
        mTabTitles1.add("周");
        mTabTitles1.add("月");
        // The fragment list must be filled before the adapter below is created, in the same day,
        // week, month order as the titles.
        initFragmentList();
        mTabLayout1 = (TabLayout) findViewById(R.id.tablayout1);
        for (int i = 0; i < mTabTitles1.size(); i++) {
            mTabLayout1.addTab(mTabLayout1.newTab().setText(mTabTitles1.get(i)));
        }
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        myAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments, mTabTitles1);
        mViewPager.setAdapter(myAdapter);
        // With three titles the limit is 3, which is at least the two neighbours of any page, so
        // every fragment stays alive once created.
        mViewPager.setOffscreenPageLimit(mTabTitles1.size());
       myAdapter.notifyDataSetChanged();
        // Binding the tabs to the pager repopulates the tab strip from the adapter, so the tabs
        // added in the loop are replaced.
        mTabLayout1.setupWithViewPager(mViewPager);
        mTabLayout1.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // false switches pages without the smooth scroll animation.
                mViewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initFragmentList() {
        // Clearing first keeps the list at exactly three fragments if this runs again.
        mFragments.clear();
        mFragments.add(new DayPromotionResultFragment());
        mFragments.add(new WeekPromotionResultFragment());
        mFragments.add(new MonthPromotionResultFragment());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                // Hides the soft keyboard before the screen closes.
                KeyBoardUtil.hide(this);
                finish();
                break;
        }


    }
}
