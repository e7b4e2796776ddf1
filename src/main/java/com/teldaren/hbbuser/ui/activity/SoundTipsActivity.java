/*
 * Shows the sound-reminder settings screen: a read-only text for the notify preference and two
 * toggles for voice and vibration. initViewAndData reads the three booleans through SharedPreUtil,
 * each defaulting to true when never stored, and sets the text and toggle states from them. It
 * also registers listeners that write a toggle's new state back under the same key as soon as it
 * changes.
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

/**
 * 声音提醒
 */

public class SoundTipsActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "SoundTipsActivity";
    private Context mContext;

    private TextView tv_news_switch;

    private ToggleButton tb_news_voice;
    private ToggleButton tb_news_vibreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_tips);
        mContext = this;
        initViewAndEvent();
        initViewAndData();
    }

    private void initViewAndData() {
        // The notify flag is only displayed here as on/off text; nothing on this screen changes
        // it.
        boolean isChecked = SharedPreUtil.getBoolean(this, "notify", true);
        boolean voicechecked = SharedPreUtil.getBoolean(this, "voice", true);
        boolean vibratechecked = SharedPreUtil.getBoolean(this, "vibrate", true);
        tv_news_switch = (TextView) findViewById(R.id.tv_news_switch);
        tb_news_voice = (ToggleButton) findViewById(R.id.tb_news_voice);
        tb_news_voice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Saves on every toggle, so leaving the screen needs no separate save step.
                SharedPreUtil.putBoolean(SoundTipsActivity.this.getApplicationContext(), "voice", on);
            }
        });
        tb_news_vibreate = (ToggleButton) findViewById(R.id.tb_news_vibreate);
        tb_news_vibreate.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                SharedPreUtil.putBoolean(SoundTipsActivity.this.getApplicationContext(), "vibrate", on);
            }
        });

        if (isChecked){
            tv_news_switch.setText("开启");
        }else {
            tv_news_switch.setText("关闭");
        }

        // Initial toggle states follow the stored values; with nothing stored, both toggles start
        // on.
        if (voicechecked){
            tb_news_voice.setToggleOn();
        }else {
            tb_news_voice.setToggleOff();
        }

        if (vibratechecked){
            tb_news_vibreate.setToggleOn();
        }else {
            tb_news_vibreate.setToggleOff();
        }

    }

    private void initViewAndEvent() {
        LinearLayout headerLeft = (LinearLayout) findViewById(R.id.layout_header_left);
        headerLeft.setOnClickListener(this);
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("声音提醒");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            default:
                break;
        }
    }
}
