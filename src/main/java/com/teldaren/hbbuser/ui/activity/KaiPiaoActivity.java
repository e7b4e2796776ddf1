/*
 * Builds a screen with a header bar and two swipeable tabs whose pages come from
 * MyKaiPiaoViewpagerAdapter, which is built over the two title strings. Tapping the header's left
 * area closes the screen, and tapping the header's right text opens KaiPiaoHistoryActivity.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.ui.adapter.MyKaiPiaoViewpagerAdapter;

public class KaiPiaoActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String[] mTabTitles;
    private MyKaiPiaoViewpagerAdapter mMyViewpagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_piao);
        initViewAndEvent();
    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);

        TextView tvHeaderTitle = findViewById(R.id.title_tv);
        tvHeaderTitle.setText("开票");


        TextView tv_header_right = findViewById(R.id.tv_header_right);
        tv_header_right.setText("开票历史");
        tv_header_right.setVisibility(View.VISIBLE);
        tv_header_right.setOnClickListener(this);

        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewPager);
        mTabTitles = new String[]{"增值税普通发票", "增值税专用发票"};
        mMyViewpagerAdapter = new MyKaiPiaoViewpagerAdapter(getSupportFragmentManager(), mTabTitles);
        mViewPager.setAdapter(mMyViewpagerAdapter);
        // ViewPager raises any limit below 1 to 1, so the neighbouring tab's page is still created
        // and kept alongside the visible one.
        mViewPager.setOffscreenPageLimit(0);
        // TabLayout creates the tabs from the adapter's page titles, and the true flag makes it
        // rebuild them whenever the adapter's data set changes.
        mTabLayout.setupWithViewPager(mViewPager, true);
    }



    @Override
    public void onClick(View v) {
        // Only the two views registered in initViewAndEvent reach this listener; any other id
        // falls through and does nothing.
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.tv_header_right:
                startActivity(new Intent(KaiPiaoActivity.this, KaiPiaoHistoryActivity.class));
                break;
        }
    }
}
