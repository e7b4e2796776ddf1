/*
 * Lets the user turn a stored "notify" preference on or off with a toggle, and closes the screen
 * from the header back area. initViewAndData reads the saved value, which defaults to true when
 * none is stored. It then registers a listener that writes every change back under the same key
 * and sets the toggle to match the saved value.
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
import com.teldaren.hbbuser.utils.SharedPreUtil;
import com.zcw.togglebutton.ToggleButton;

public class MianDaRaoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mian_da_rao);
        mContext = this;
        initViewAndEvent();
        initViewAndData();
    }

    private static final String TAG = "MianDaRaoActivity";

    /**
     * 上下文对象
     */
    private Context mContext;

    private void initViewAndData() {

        // Defaults to true, so when no choice has been saved the toggle starts on.
        boolean notify=SharedPreUtil.getBoolean(MianDaRaoActivity.this,"notify",true);

        ToggleButton toggle_button = (ToggleButton)findViewById(R.id.tb_news_switch);
        toggle_button.setOnToggleChanged(new ToggleButton.OnToggleChanged(){
            @Override
            public void onToggle(boolean on) {
              // Each flip is saved at once under the same key that is read above, with no confirm
              // step.
              SharedPreUtil.putBoolean(getApplicationContext(), "notify", on);
            }
        });

     // Applies the stored value so the toggle shows the saved choice when the screen opens.
     if(notify){
         toggle_button.setToggleOn();
     }else{
         toggle_button.setToggleOff();
     }};

    private void initViewAndEvent() {
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("免打扰设置");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
        }
    }


}
