package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.TIMConversationType;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;

/**
 * 单聊页面，extras：identify 对方 id，nickname 标题，type 会话类型
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_tv;

    public static void navToChat(Context context, String identify, String name) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("nickname", name);
        intent.putExtra("type", TIMConversationType.C2C);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        LinearLayout layout_header_left = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_header_left.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        title_tv = (TextView) findViewById(R.id.title_tv);
        showConversation(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showConversation(intent);
    }

    private void showConversation(Intent intent) {
        title_tv.setText(intent.getStringExtra("nickname"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_header_left) {
            finish();
        }
    }
}
