/*
 * Shows the enterprise prepayment screen: two tabs of invoice-type pages, plus a header that
 * closes the screen or opens the records screen. onCreate sets the layout, then initViewAndEvent
 * wires the header, builds the pager adapter from the fragment manager and the two tab titles, and
 * binds the TabLayout to the pager.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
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
import com.teldaren.hbbuser.ui.adapter.MyEnterpriseViewpagerAdapter;

/** 企业预支付 */
public class EnterpriseActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "EnterpriseActivity";

    private Context mContext;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String[] mTabTitles;
    private MyEnterpriseViewpagerAdapter mMyViewpagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise);
        mContext = this;
        initViewAndEvent();
    }

    /**
     * Must run after setContentView, because every findViewById here reads the layout set in
     * onCreate. The same title array is handed to the adapter that feeds the tabs.
     */
    private void initViewAndEvent() {
        LinearLayout ll_left = findViewById(R.id.layout_header_left);
        ll_left.setOnClickListener(this);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView tv_title = findViewById(R.id.title_tv);
        tv_title.setText("企业预支付");
        // The right header area leads to EnterpriseResultActivity through onClick.
        LinearLayout ll_right = findViewById(R.id.layout_header_right);
        ll_right.setOnClickListener(this);

        //获取TabLayout
        mTabLayout = findViewById(R.id.tablayout);
        //获取ViewPager
        mViewPager = findViewById(R.id.viewPager);

        // Viewpager的title
        mTabTitles = new String[]{"增值税专用发票", "增值税普通发票"};
        // 创建ViewPager的adapter
        mMyViewpagerAdapter = new MyEnterpriseViewpagerAdapter(this.getSupportFragmentManager(), mTabTitles);
        //给ViewPager设置适配器
        mViewPager.setAdapter(mMyViewpagerAdapter);
        mViewPager.setOffscreenPageLimit(0);
        //将TabLayout和ViewPager关联起来
        mTabLayout.setupWithViewPager(mViewPager, true);
    }

    @Override
    public void onClick(View v) {
        // Only the two header areas register this listener, so any other id falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.layout_header_left:
                this.finish();
                break;
            case R.id.layout_header_right:
                Intent intent_result = new Intent(EnterpriseActivity.this, EnterpriseResultActivity.class);
                startActivity(intent_result);
                break;
        }
    }
}
