/*
 * Shows a ranking screen with three tabs, day, week and month, each backed by its own fragment in
 * a view pager. The tab titles and fragments are built in the same order, so index i of each list
 * describes the same page. The pager adapter receives both lists, and the tab strip is then bound
 * to the pager. Selecting a tab jumps the pager to that page without animation, and the header
 * back button hides the keyboard and closes the screen.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.ui.adapter.MyFragmentPagerAdapter;
import com.teldaren.hbbuser.ui.fragment.DayPromotionFragment;
import com.teldaren.hbbuser.ui.fragment.MonthPromotionFragment;
import com.teldaren.hbbuser.ui.fragment.WeekPromotionFragment;
import com.teldaren.hbbuser.utils.KeyBoardUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.view.CustomViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PopularizeRangActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PopularizeRangActivity";
    private Context mContext;
    private ArrayList<String> mTabTitles1 = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private TabLayout mTabLayout1;
    private CustomViewPager mViewPager;
    MyFragmentPagerAdapter myAdapter;
    private Date todayDate;
    /**
     * Formats dates as two-digit month and day separated by a slash. Here it is used only for the
     * log line in initViewAndData.
     */
    private SimpleDateFormat daydf = new SimpleDateFormat("MM/dd");
    private SimpleDateFormat monthdf = new SimpleDateFormat("yyyy/MM");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popularize_rang);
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
        title_tv.setText("APP推广系统前10名");
    }


    //初始化数据
    private void initViewAndData() {
        todayDate = new Date();
        LogUtil.e(TAG, "今天是===========" + daydf.format(todayDate));
        mTabTitles1.clear();
        mTabTitles1.add("日");
        mTabTitles1.add("周");
        mTabTitles1.add("月");
        // Fragments must be created before the adapter below is built from mFragments, and in the
        // same order as the titles.
        initFragmentList();
        mTabLayout1 = (TabLayout) findViewById(R.id.tablayout1);
        for (int i = 0; i < mTabTitles1.size(); i++) {
            mTabLayout1.addTab(mTabLayout1.newTab().setText(mTabTitles1.get(i)));
        }
        mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
        myAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments, mTabTitles1);
        mViewPager.setAdapter(myAdapter);
        // Passes false to the custom pager's own scroll setting before any paging takes place.
        mViewPager.setScanScroll(false);
        // The stock ViewPager raises any limit below 1 to 1, so a neighbouring page may still be
        // kept alive.
        mViewPager.setOffscreenPageLimit(0);
        myAdapter.notifyDataSetChanged();
        // setupWithViewPager rebuilds the tab strip from the pager's adapter, replacing the tabs
        // added in the loop above.
        mTabLayout1.setupWithViewPager(mViewPager);
        mTabLayout1.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtil.e(TAG, "tab.getPosition()=" + tab.getPosition());
                // Passing false jumps straight to the selected page instead of animating the
                // scroll.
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

    /**
     * Clears first, so calling this again still leaves exactly three fragments in day, week, month
     * order.
     */
    private void initFragmentList() {
        mFragments.clear();
        mFragments.add(new DayPromotionFragment());
        mFragments.add(new WeekPromotionFragment());
        mFragments.add(new MonthPromotionFragment());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                // The keyboard is hidden before finishing so it does not linger over the previous
                // screen.
                KeyBoardUtil.hide(this);
                finish();
                break;
        }


    }
}
