/*
 * Order management screen. When a uid is stored it shows a three-tab pager of order lists;
 * otherwise it shows a not-logged-in panel with a login link. Login state is read once in
 * onCreateView, so logging in while this view exists does not switch panels until the view is
 * created again. Tab changes only toggle header controls. The left header opens KaiPiaoActivity
 * for a logged-in user and LoginActivity otherwise.
 */
package com.teldaren.hbbuser.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.ui.activity.KaiPiaoActivity;
import com.teldaren.hbbuser.ui.activity.LoginActivity;
import com.teldaren.hbbuser.ui.adapter.MyOrderViewpagerAdapter;

public class DingDanFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tv_login;
    private LinearLayout ll_login;
    private RelativeLayout rl_notlogin;
    private String[] mTabTitles;


    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView ivheaderright1;
    private MyOrderViewpagerAdapter mMyViewpagerAdapter;
    /**
     * Declared but never assigned in the code shown here; the pager pages come from
     * MyOrderViewpagerAdapter.
     */
    private BaseFragment[] mFragments;
    private LinearLayout header_left;


    public DingDanFragment() {
        // Required empty public constructor
    }


    /**
     * Takes no arguments, so no Bundle is set.
     */
    public static DingDanFragment newInstance() {
        DingDanFragment fragment = new DingDanFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = (ViewGroup) inflater.inflate(R.layout.fragment_home3, container, false);
        // Must run before the login branch, which uses rl_notlogin, ll_login, the tab layout and
        // the pager bound here.
        initViewAndEvent();
        if (TextUtils.isEmpty(MyApplication.getUid())) {//未登录
            rl_notlogin.setVisibility(View.VISIBLE);

        }else{
            ll_login.setVisibility(View.VISIBLE);

            // The three titles go to MyOrderViewpagerAdapter together with the child fragment
            // manager, so the pages are owned by this fragment.
            mTabTitles = new String[]{"进行中", "已完成", "已取消"};

            mMyViewpagerAdapter = new MyOrderViewpagerAdapter(getChildFragmentManager(), mTabTitles);
            mViewPager.setAdapter(mMyViewpagerAdapter);
            //预加载页面的个数
            mViewPager.setOffscreenPageLimit(3);
            // Links the tabs to the pager, so swiping and tab taps stay in step.
            mTabLayout.setupWithViewPager(mViewPager, true);

            // Only position 1 shows the left header, and the right icon is hidden at every
            // position. The listener is added after setup and is not called for the tab already
            // selected, so the header keeps its layout visibility until the first tab change.
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    if (tab.getPosition() == 0) {//进行中
                        header_left.setVisibility(View.GONE);
                        ivheaderright1.setVisibility(View.GONE);

                    } else if (1 == tab.getPosition()) {//已完成
                        header_left.setVisibility(View.VISIBLE);
                        ivheaderright1.setVisibility(View.GONE);

                    } else if (2 == tab.getPosition()) {//已取消
                        header_left.setVisibility(View.GONE);
                        ivheaderright1.setVisibility(View.GONE);

                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });


        }





        return view;
    }

    /**
     * Binds the header, both login panels, the tabs and the pager. It registers this fragment as
     * click listener on the left header, the right icon and the login text.
     */
    private void initViewAndEvent() {
        header_left = view.findViewById(R.id.layout_header_left);
        header_left.setOnClickListener(this);

        ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
        TextView tvTitle = (TextView) view.findViewById(R.id.title_tv);
        tvTitle.setText("订单管理");
        ivheaderright1 = (ImageView) view.findViewById(R.id.iv_header_right1);
        ivheaderright1.setOnClickListener(this);

        ll_login = view.findViewById(R.id.ll_login);
        rl_notlogin = view.findViewById(R.id.rl_notlogin);
        tv_login = view.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        mTabLayout = view.findViewById(R.id.tablayout);
        mViewPager = view.findViewById(R.id.viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_header_left:
                // Login state is checked again at click time, so a user who logged in elsewhere
                // reaches KaiPiaoActivity.
                if (TextUtils.isEmpty(MyApplication.getUid())) {//未登录
                    //去登录
                    Intent intent0 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent0);

                }else {
                    Intent intent = new Intent(getActivity(), KaiPiaoActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.tv_login:
                // Opens login only while no uid is stored; otherwise the tap does nothing.
                if (TextUtils.isEmpty(MyApplication.getUid())) {//未登录
                    //去登录
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);

                }
                break;

            default:
                break;

        }

    }


}
