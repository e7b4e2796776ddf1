/*
 * Static explanation screen for amounts under review, opened from the header's right button in
 * AuditWalletActivity. It only wires the shared header: it shows the back icon, sets the title,
 * and makes the back area hide the soft keyboard before closing the screen.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.utils.KeyBoardUtil;

public class AuditRulesActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "AuditRulesActivity";

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_rules);
        mContext = this;
        initViewAndEvent();
        initViewAndData();
    }
    private void initViewAndEvent(){
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("审核中金额说明");

    }

    @Override
    public void onClick(View view) {
        // Only the header's back area is registered with this listener, so the switch needs a
        // single case.
        switch (view.getId()){
            case R.id.layout_header_left:
                KeyBoardUtil.hide(this);
                finish();
                break;
        }
    }

    private void initViewAndData(){

    }
}
