/*
 * One-to-one chat screen over the IM SDK. showConversation binds the activity to the
 * TIMConversation named by the intent. It loads the peer's avatar into the adapter and the latest
 * 20 messages into messageList. onNewIntent runs it again, so a reused activity switches chats.
 * Sent messages return through sendMessage's callback; incoming ones come through the MessageEvent
 * observer, added in onCreate and removed in onDestroy. Both paths pass through addMessage, which
 * drops custom and empty messages, then through showLatest, which marks the conversation read and
 * scrolls to the bottom.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.model.CustomMessage;
import com.teldaren.hbbuser.model.Message;
import com.teldaren.hbbuser.model.MessageFactory;
import com.teldaren.hbbuser.ui.adapter.ChatAdapter;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 单聊页面，extras：identify 对方 id，nickname 标题，type 会话类型
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, Observer {
    private static final String TAG = "ChatActivity";

    private TextView title_tv;
    private ListView lv_message;
    private EditText et_input;
    private ChatAdapter adapter;
    /**
     * The same list instance is given to ChatAdapter, so it must be changed in place, never
     * reassigned, and changes reach the screen only after notifyDataSetChanged.
     */
    private List<Message> messageList = new ArrayList<>();
    /**
     * Replaced by each showConversation; update checks incoming messages against it.
     */
    private TIMConversation conversation;

    /**
     * The conversation type always goes in as C2C. As an enum it is stored as a Serializable
     * extra, which is why showConversation reads it with getSerializableExtra.
     */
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
        lv_message = (ListView) findViewById(R.id.lv_message);
        adapter = new ChatAdapter(this, R.layout.item_message, messageList);
        lv_message.setAdapter(adapter);
        et_input = (EditText) findViewById(R.id.et_input);
        findViewById(R.id.btn_send).setOnClickListener(this);
        // Paired with deleteObserver in onDestroy; without that, the singleton would keep calling
        // this finished activity.
        MessageEvent.getInstance().addObserver(this);
        showConversation(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the chat now shown.
        setIntent(intent);
        showConversation(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().deleteObserver(this);
    }

    /**
     * 打开 intent 指定的会话：标题、对方头像、最近的消息，并标记已读
     */
    private void showConversation(Intent intent) {
        title_tv.setText(intent.getStringExtra("nickname"));
        String identify = intent.getStringExtra("identify");
        conversation = TIMManager.getInstance().getConversation(
                (TIMConversationType) intent.getSerializableExtra("type"), identify);
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identify),
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtil.e(TAG, "getUsersProfile failed: " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        // Only the first profile is read because the request named a single id.
                        // The adapter then redraws so rows already shown pick up the face URL.
                        adapter.setAvatar(profiles.get(0).getFaceUrl());
                        adapter.notifyDataSetChanged();
                    }
                });
        // Asks for up to 20 messages with null as the starting message. The list is cleared in the
        // callback, not before, so the previous chat stays on screen until the new one arrives.
        conversation.getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e(TAG, "getMessage failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                // 返回的是最新的在前，倒着加入列表，最新的在底部
                messageList.clear();
                // Example: a result of [m3, m2, m1] is added as m1, m2, m3.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    addMessage(messages.get(i));
                }
                showLatest();
            }
        });
    }

    /**
     * 聊天内容加入列表；自定义消息和空消息不显示
     */
    private void addMessage(TIMMessage message) {
        Message mMessage = MessageFactory.getMessage(message);
        if (mMessage != null && !(mMessage instanceof CustomMessage)) {
            messageList.add(mMessage);
        }
    }

    private void showLatest() {
        // Marks the whole conversation read each time something new is shown while the screen is
        // open.
        conversation.setReadMessage();
        adapter.notifyDataSetChanged();
        // Selects the last row, which holds the newest message.
        lv_message.setSelection(adapter.getCount() - 1);
    }

    private void sendText() {
        // Trimmed, so input of only spaces sends nothing.
        String text = et_input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        // The input box is cleared only on success, so the text of a failed send stays in it.
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.showShortToast("发送失败");
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                et_input.setText("");
                // The confirmed message goes through the same filter as received ones.
                addMessage(sent);
                showLatest();
            }
        });
    }

    /**
     * MessageEvent 收到新消息：属于当前会话的显示出来
     */
    @Override
    public void update(Observable observable, Object data) {
        // MessageEvent must pass a TIMMessage; any other data type would throw ClassCastException
        // here.
        TIMMessage message = (TIMMessage) data;
        // Messages for other chats are ignored. Peer and type must both match, the same pair
        // NormalConversation uses to define one conversation.
        if (message.getConversation().getPeer().equals(conversation.getPeer())
                && message.getConversation().getType() == conversation.getType()) {
            addMessage(message);
            showLatest();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.btn_send:
                sendText();
                break;
            default:
                break;
        }
    }
}
