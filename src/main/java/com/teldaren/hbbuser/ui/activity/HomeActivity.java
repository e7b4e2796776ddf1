/*
 * Bottom-tab host. A RadioGroup of five buttons maps through TABS to indexes. showTab keeps one
 * fragment visible in fl_content, creating each on first use and only hiding the others, never
 * removing them, so their state survives tab switches. After recreation, the fragments the system
 * restored are found again by their "tabN" tags and hidden before showTab(0) runs. On start it
 * also asks for location and storage permissions. Activity results are relayed to the share SDK
 * and, on a successful order, to the order tab.
 */
package com.teldaren.hbbuser.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.widget.RadioGroup;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.ui.fragment.ChuangYeFragment;
import com.teldaren.hbbuser.ui.fragment.DingDanFragment;
import com.teldaren.hbbuser.ui.fragment.HomeFragment;
import com.teldaren.hbbuser.ui.fragment.KeFuFragment;
import com.teldaren.hbbuser.ui.fragment.RedPacketFragment;
import com.umeng.socialize.UMShareAPI;

/**
 * 主页面：底部标签对应的各页面（首页、订单、红包、消息、创业）
 */
public class HomeActivity extends BaseActivity {

    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * 首页地图需要定位和读取存储权限
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Radio button ids in tab order. An index here is also the index into fragments and the suffix
     * of the fragment tag, and newTab must follow the same order.
     */
    private static final int[] TABS = {R.id.rb_home, R.id.rb_order, R.id.rb_redpacket, R.id.rb_kefu, R.id.rb_chuangye};

    private final Fragment[] fragments = new Fragment[TABS.length];
    /**
     * Index of the visible tab. It is -1 before the first showTab, so nothing is hidden the first
     * time.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        RadioGroup rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A linear search over five ids; an id not in TABS changes nothing.
                for (int i = 0; i < TABS.length; i++) {
                    if (TABS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // After recreation the FragmentManager has already re-added the old fragments. They are
        // looked up by tag instead of created again, which would stack duplicates in fl_content.
        if (savedInstanceState != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            for (int i = 0; i < TABS.length; i++) {
                fragments[i] = manager.findFragmentByTag("tab" + i);
                if (fragments[i] != null) {
                    transaction.hide(fragments[i]);
                }
            }
            // commitNow applies the hides before showTab(0) starts its own transaction.
            transaction.commitNow();
        }
        // current is still -1 here even after recreation, so the screen always reopens on the
        // first tab.
        showTab(0);
        requestPermissions();
    }

    /**
     * 显示第 index 个标签的页面，第一次显示时才创建
     */
    private void showTab(int index) {
        // Reselecting the visible tab does nothing.
        if (index == current) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            // This tag is what onCreate searches for after recreation.
            transaction.add(R.id.fl_content, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // commitNow rather than commit, so the screen already matches current when this returns.
        transaction.commitNow();
        current = index;
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return DingDanFragment.newInstance();
            case 2:
                return RedPacketFragment.newInstance();
            case 3:
                return KeFuFragment.newInstance();
            case 4:
                return ChuangYeFragment.newInstance();
            // Index 0 and any value outside 1 to 4 give the home page.
            default:
                return HomeFragment.newInstance();
        }
    }

    private void requestPermissions() {
        for (String permission : PERMISSIONS) {
            // One missing permission is enough to request the whole PERMISSIONS array at once.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享（邀友创业、红包页）的回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 首页下单成功后显示订单页
        if (requestCode == HomeFragment.SUMMIT_ORDER && resultCode == 200) {
            ((RadioGroup) findViewById(R.id.rg_tab)).check(R.id.rb_order);
        }
    }
}
