/*
 * Shows a screen with the shared header: the back icon is made visible and the title is set to a
 * fixed text. Tapping the header's left area is the only handled click, and it closes the
 * activity. Nothing is loaded into the page body.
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

public class StoreGolenActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "StoreGolenActivity";

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_golen);
        mContext = this;
        initViewAndEvent();
        initViewAndData();
    }

    private void initViewAndEvent() {
        // Clicks on the whole left header area, not only the icon, reach onClick, which finishes
        // the activity.
        LinearLayout header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("点石成金");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_header_left:
                this.finish();
                break;
            default:
                break;
        }

    }

    private void initViewAndData() {

    }


}
