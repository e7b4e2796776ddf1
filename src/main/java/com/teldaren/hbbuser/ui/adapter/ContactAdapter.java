/*
 * Renders conversation rows: an avatar, a display name, the last message summary, its time and an
 * unread badge. BaseQuickAdapter inflates layout_contact for each row and calls convert with the
 * item, and mContext comes from that base class. Every visual property is set on both sides of
 * each branch, so a recycled row never keeps values from the conversation it showed before.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.model.Conversation;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ContactAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {
    private static final String TAG = "ContactAdapter";

    public ContactAdapter(@Nullable List<Conversation> data) {
        super(R.layout.layout_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation item) {

        CircleImageView civ_avatar = helper.getView(R.id.civ_avatar);
        TextView tv_unread = helper.getView(R.id.tv_unread);
        String avatar = item.getAvatar();
        LogUtil.e(TAG, "avatar==" + avatar);
        // An avatar starting with "http" is loaded as given, and any other non-empty value is
        // prefixed with UrlPath.host. Glide shows ic_avatar while loading and on failure. A null
        // or empty avatar shows the mess drawable instead.
        if (!TextUtils.isEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                Glide.with(mContext).load(avatar).dontAnimate().placeholder(R.mipmap.ic_avatar).error(R.mipmap.ic_avatar).into(civ_avatar);
            } else {
                Glide.with(mContext).load(UrlPath.host + item.getAvatar()).dontAnimate().placeholder(R.mipmap.ic_avatar).error(R.mipmap.ic_avatar).into(civ_avatar);
            }
        } else {
            helper.setImageResource(R.id.civ_avatar, R.drawable.mess);
        }


        // One fixed sender name is replaced by a system-message label in red_light. Every other
        // name is shown as is in gray_black.
        if ("AdminLu".equals(item.getName())) {
            helper.setText(R.id.tv_name, "系统消息");
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.red_light));
        } else {
            helper.setText(R.id.tv_name, item.getName());
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.gray_black));
        }

        helper.setText(R.id.tv_content, item.getLastMessageSummary());
        helper.setText(R.id.tv_time, TimeUtil.getTimeStr(item.getLastMessageTime()));

        // A count of zero hides the badge. Any other count, e.g. 3, shows the text "3".
        if (0L == item.getUnreadNum()) {
            tv_unread.setVisibility(View.GONE);
        } else {
            tv_unread.setVisibility(View.VISIBLE);
            tv_unread.setText(item.getUnreadNum() + "");
        }
    }
}
