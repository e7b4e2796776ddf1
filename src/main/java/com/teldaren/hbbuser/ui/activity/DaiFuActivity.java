/*
 * Static explanation screen for paying on someone's behalf: it sets the header title and back
 * arrow, and tapping the left header area closes it.
 */
package com.teldaren.hbbuser.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;

/**
 * 代付说明
 */

public class DaiFuActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dai_fu);
        initViewAndEvent();
    }

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("代付");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The only handled click: it closes the screen without setting a result.
            case R.id.layout_header_left:
                finish();
                break;
        }
    }
}
