/*
 * Shows the signed-in user's chat conversations in a list and opens a chat, login, photo, QR code
 * or service screen from taps. onCreateView builds the views, then creates two presenters whose
 * callbacks feed the shared list: ConversationPresenter calls the ConversationView methods here
 * (initView, updateMessage, removeConversation and others), and FriendshipManagerPresenter reports
 * the friendship entry. Every callback that changes the list ends by notifying the adapter, and
 * most also sort it newest first with ConversationComp. Deleting a conversation goes through a
 * confirmation dialog, then the presenter, and only then removes matching entries from the list.
 */
package com.teldaren.hbbuser.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.model.Conversation;
import com.teldaren.hbbuser.model.CustomMessage;
import com.teldaren.hbbuser.model.FriendshipConversation;
import com.teldaren.hbbuser.model.MessageFactory;
import com.teldaren.hbbuser.model.NormalConversation;
import com.teldaren.hbbuser.qrcodemodule.QRCodeDemoActivity;
import com.teldaren.hbbuser.ui.activity.ChatActivity;
import com.teldaren.hbbuser.ui.activity.LoginActivity;
import com.teldaren.hbbuser.ui.activity.ServiceListActivity;
import com.teldaren.hbbuser.ui.activity.TakePhotoActivity;
import com.teldaren.hbbuser.ui.adapter.ContactAdapter;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class KeFuFragment extends Fragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, ConversationView,
        BaseQuickAdapter.OnItemLongClickListener {
    private static final String TAG = "KeFuFragment";

    private View view;
    /**
     * Backing data for the recycler view, passed to ContactAdapter in initComponent; each mutation
     * below is followed by a notifyDataSetChanged call so the adapter shows the change.
     */
    private List<Conversation> list = new ArrayList<>();
    private ConversationPresenter conversationPresenter;
    private ContactAdapter adapter;
    private TextView tv_login;
    private LinearLayout ll_login;
    private RelativeLayout rl_notlogin;
    /**
     * Created on the first friendship callback and only updated afterwards, so the list holds this
     * one object rather than a new entry per callback; initView re-adds it after clearing the
     * list.
     */
    private FriendshipConversation friendshipConversation;
    private FriendshipManagerPresenter friendshipManagerPresenter;
    private Context mContext;
    /**
     * Peers of the C2C and group conversations kept by the last initView call; replaced by a new
     * list on each call.
     */
    private List<String> groupList;

    public static KeFuFragment newInstance() {
        return new KeFuFragment();
    }

    /**
     * Order matters: mContext must be set before initComponent, which uses it for the layout
     * manager and divider, and friendshipManagerPresenter must exist before getConversation,
     * because initView calls it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = (ViewGroup) inflater.inflate(R.layout.fragment_home4, container, false);
        initViewAndEvent();
        initComponent();
        conversationPresenter = new ConversationPresenter(this);
        friendshipManagerPresenter = new FriendshipManagerPresenter(new FriendshipMessageView() {
            @Override
            public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {
                // The first report adds the entry to the list; later reports only change its last
                // message.
                if (friendshipConversation == null) {
                    friendshipConversation = new FriendshipConversation(message);
                    list.add(friendshipConversation);
                    LogUtil.e(TAG, "onGetFriendship-list=" + list.size());
                } else {
                    friendshipConversation.setLastMessage(message);
                }
                friendshipConversation.setUnreadCount(unreadCount);
                Collections.sort(list, new ConversationComp());
                refresh();
            }

            @Override
            public void onGetFriendshipMessage(List<TIMFriendFutureItem> messages) {
                // The passed messages are not used; the last friendship message is requested
                // again, and the answer arrives in onGetFriendshipLastMessage above.
                friendshipManagerPresenter.getFriendshipLastMessage();
            }
        });
        conversationPresenter.getConversation();

        // A null or empty uid counts as not logged in and shows the login prompt panel; otherwise
        // the chat panel is shown. Only one panel is set visible here, so the other's state comes
        // from the layout.
        if (TextUtils.isEmpty(MyApplication.getUid())) {
            rl_notlogin.setVisibility(View.VISIBLE);
        } else {
            ll_login.setVisibility(View.VISIBLE);

        }
        return view;
    }

    /**
     * Hides the back arrow and the right header icon and sets the title; a click on the
     * header-left area reaches a case in onClick that does nothing.
     */
    private void initViewAndEvent() {
        LinearLayout layoutBack = (LinearLayout) view.findViewById(R.id.layout_header_left);
        layoutBack.setOnClickListener(this);
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.title_tv);
        title.setText("聊天列表");
        ImageView iv_right_header1 = (ImageView) view.findViewById(R.id.iv_header_right1);
        iv_right_header1.setVisibility(View.GONE);
        iv_right_header1.setOnClickListener(this);
    }

    private void initComponent() {
        ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
        rl_notlogin = (RelativeLayout) view.findViewById(R.id.rl_notlogin);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        Button btn1 = (Button) view.findViewById(R.id.fragment5_btn1);
        btn1.setOnClickListener(this);
        Button btn2 = (Button) view.findViewById(R.id.fragment5_btn2);
        btn2.setOnClickListener(this);


        view.findViewById(R.id.rl_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServiceListActivity.class);
                startActivity(intent);
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_contact);
        // The recycler view then does not join nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new ItemDecoration(mContext, mContext.getResources().getColor(R.color.gray_diliver), 1, 1));
        // The adapter gets the same list this fragment mutates, and item positions in the click
        // handlers below index into it.
        adapter = new ContactAdapter(list);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:


                break;
            case R.id.tv_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.fragment5_btn1:
                startActivity(new Intent(getActivity(), TakePhotoActivity.class));
                break;
            case R.id.fragment5_btn2:
                startActivity(new Intent(getActivity(), QRCodeDemoActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The entry named "AdminLu" opens the chat titled "系统消息" instead of its own name; every other
     * entry, the friendship entry included, opens a chat under its identify and name.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Conversation conversation = list.get(position);
        if("AdminLu".equals(conversation.getName())){
            ChatActivity.navToChat(mContext, conversation.getIdentify(), "系统消息");
        }else{
            ChatActivity.navToChat(mContext, conversation.getIdentify(), conversation.getName());
        }
    }

    /**
     * Rebuilds the list from the SDK conversations. Example: C2C "u1", C2C "admin", System, Group
     * "g1" gives [friendship entry if any, u1, g1] and groupList [u1, g1]. No sort or notify
     * happens here; the friendship request at the end leads to onGetFriendshipLastMessage, which
     * sorts and refreshes.
     */
    @Override
    public void initView(List<TIMConversation> conversationList) {
        groupList = new ArrayList<>();
        list.clear();
        if (friendshipConversation != null) {
            list.add(friendshipConversation);
        }
        LogUtil.e(TAG, "conversationList.size()=" + conversationList.size());

        // Types other than C2C, Group and System match no case and are skipped.
        for (TIMConversation item : conversationList) {
            switch (item.getType()) {
                case C2C:
                case Group:
                    LogUtil.e(TAG, "list.add");
                    // Conversations with the peer "admin" are left out of the list.
                    if (!item.getPeer().equals("admin") && !item.getType().equals(TIMConversationType.System)) {
                        list.add(new NormalConversation(item));
                        groupList.add(item.getPeer());
                    }
                    break;
                case System:
                    break;
            }
        }
        LogUtil.e(TAG, "initView==list.size()" + list.size());
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    @Override
    public void updateMessage(TIMMessage message) {
        // A null message only redraws the list without changing it.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        if (message.getConversation().getType() == TIMConversationType.System) {
            return;
        }
        //屏蔽自定义消息
        if (MessageFactory.getMessage(message) instanceof CustomMessage) {
            return;
        }
        // A fresh wrapper is built only to look up an existing entry by equals; when one matches,
        // that entry replaces it and is taken out of the list, to be added back below.
        NormalConversation conversation = new NormalConversation(message.getConversation());
        boolean add = true;
        // The loop breaks right after list.remove, so the for-each iterator is not advanced over
        // the changed list, which would throw ConcurrentModificationException.
        for (Conversation conversation1 : list) {
            if (conversation.equals(conversation1)) {
                conversation = (NormalConversation) conversation1;
                list.remove(conversation1);
                add = false;
                break;
            }
        }
        conversation.setLastMessage(MessageFactory.getMessage(message));
        LogUtil.e(TAG, "conversation=" + conversation.getName());

        // The entry goes back at the end, and the sort then puts it where its last message time
        // places it.
        list.add(conversation);

        Collections.sort(list, new ConversationComp());
        refresh();
        // Only a conversation not already in the list gets a profile lookup; on success,
        // updateConversation fills in its nickname and avatar, and on error just logs.
        if (add) {
            List<String> users = Collections.singletonList(conversation.getIdentify());
            TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int code, String desc) {
                    Log.e("", "getUsersProfile failed: " + code + " desc: " + desc);
                }

                @Override
                public void onSuccess(List<TIMUserProfile> result) {
                    Log.e("", "getUsersProfile succ");
                    updateConversation(result);
                }
            });
        }
    }

    /**
     * Called by the conversation presenter; the answer comes back through
     * onGetFriendshipLastMessage.
     */
    @Override
    public void updateFriendshipMessage() {
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    /**
     * Removes only the first entry whose identify equals the given one and returns at once, so
     * iteration never continues over the changed list; entries with a null identify are skipped.
     */
    @Override
    public void removeConversation(String identify) {
        for (Conversation conversation : list) {
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(identify)) {
                list.remove(conversation);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Leaves the list as it is and only redraws it, and only when some entry's identify equals the
     * group id in the info.
     */
    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        for (Conversation conversation : list) {
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(info.getGroupInfo().getGroupId())) {
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * For each profile, every entry whose identify matches takes the profile's nickname and face
     * URL; one notify covers all changes.
     */
    @Override
    public void updateConversation(List<TIMUserProfile> timUserProfiles) {
        for (TIMUserProfile profile : timUserProfiles) {
            for (Conversation conversation : list) {
                if (conversation.getIdentify().equals(profile.getIdentifier())) {
                    conversation.setName(profile.getNickName());
                    conversation.setAvatar(profile.getFaceUrl());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts newest first and redraws; the friendship callback and updateMessage use it after their
     * changes.
     */
    @Override
    public void refresh() {
        Collections.sort(list, new ConversationComp());
        adapter.notifyDataSetChanged();
    }

    /**
     * Only NormalConversation entries get the delete item, with item id 1, which
     * onContextItemSelected checks.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Conversation conversation = list.get(info.position);
        if (conversation instanceof NormalConversation) {
            menu.add(0, 1, 0, "删除会话");
        }
        return;
    }

    /**
     * Any other item id skips the dialog and goes straight to the superclass result.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The entry at the menu position is cast to NormalConversation before the item id is
        // checked.
        final String identify = ((NormalConversation) list.get(contextMenuInfo.position)).getIdentify();
        if (item.getItemId() == 1) {
            new MaterialDialog.Builder(mContext)
                    .title("删除会话")
                    .content("会话删除后将会清除聊天记录，确定要删除会话吗？")
                    .positiveText("删除")
                    .positiveColor(Color.parseColor("#4DC764"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The list changes only if the presenter reports success; otherwise a
                            // failure toast is shown and the list stays as it was.
                            boolean result = conversationPresenter.delConversation(TIMConversationType.C2C, identify);
                            if (result) {
                                // Iterator.remove drops every entry with this identify during the
                                // loop without ConcurrentModificationException.
                                for (Iterator<Conversation> iterator = list.iterator(); iterator.hasNext(); ) {
                                    Conversation conversation = iterator.next();
                                    if (conversation.getIdentify().equals(identify)) {
                                        iterator.remove();
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showShortToast("删除会话失败");
                            }
                        }
                    })
                    .negativeText("取消")
                    .negativeColor(Color.parseColor("#999999"))
                    .show();
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Two steps: a one-item menu, then a confirmation. The identify is read when the long click
     * happens, so a later reorder of the list before the user confirms does not change which
     * conversation is deleted.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
        final String identify = list.get(position).getIdentify();
        new MaterialDialog.Builder(mContext)
                .items("删除会话")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The menu has a single item, so any selection opens the confirmation
                        // without checking which.
                        new MaterialDialog.Builder(mContext)
                                .title("删除会话")
                                .content("会话删除后将会清除聊天记录，确定要删除会话吗？")
                                .positiveText("删除")
                                .positiveColor(Color.parseColor("#FF4646"))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        boolean result = conversationPresenter.delConversation(TIMConversationType.C2C, identify);
                                        if (result) {
                                            for (Iterator<Conversation> iterator = list.iterator(); iterator.hasNext(); ) {
                                                Conversation conversation = iterator.next();
                                                if (conversation.getIdentify().equals(identify)) {
                                                    iterator.remove();
                                                }
                                            }
                                            // KeFuFragment.this is needed because the adapter
                                            // parameter of this method hides the field.
                                            KeFuFragment.this.adapter.notifyDataSetChanged();
                                        } else {
                                            ToastUtil.showShortToast("删除会话失败");
                                        }
                                    }
                                })
                                .negativeText("取消")
                                .negativeColor(Color.parseColor("#999999"))
                                .show();
                    }
                })
                .show();

        // Returning true consumes the long click so it is not also handled as a normal click.
        return true;
    }

    /**
     * 消息时间降序比较器
     */
    private class ConversationComp implements Comparator<Conversation> {
        @Override
        public int compare(Conversation o1, Conversation o2) {
            // Newest first: with o1 at 100 and o2 at 250, 250 - 100 = 150 is positive, so o1 sorts
            // after o2.
            return (int) (o2.getLastMessageTime() - o1.getLastMessageTime());
        }
    }
}
