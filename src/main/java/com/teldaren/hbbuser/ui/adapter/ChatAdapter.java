/*
 * ArrayAdapter for a chat conversation. When a row is first inflated, getView builds a ViewHolder
 * and loads two avatars: the peer avatar from the avatar field goes into the left image, and the
 * user's portrait from MyApplication into the right. A value starting with "http" is loaded as
 * given; anything else is prefixed with UrlPath.host. The holder is kept in the view tag and
 * handed to Message.showMessage, which fills the row. After that, messages from a few fixed sender
 * ids get a bundled drawable as their left avatar. Avatars are loaded only when a row view is
 * created, so a recycled row keeps its earlier images.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.ui.CircleImageView;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.model.Message;
import com.teldaren.hbbuser.utils.LogUtil;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<Message> {
    /**
     * Holder of the row currently being bound; it is overwritten on every getView call.
     */
    private ViewHolder viewHolder;
    /**
     * Row view currently being bound; getView overwrites it on every call and returns it.
     */
    private View view;
    /**
     * Layout passed to the constructor and inflated for each new row; it must contain every id
     * looked up in getView.
     */
    private int resourceId;
    /**
     * Peer avatar, either a full URL or a path relative to UrlPath.host; it is read only when a
     * new row is inflated.
     */
    private String avatar;
    private final String TAG = "ChatAdapter";

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        this.resourceId = resource;
    }

    public ChatAdapter(Context context, int resource, List<Message> objects,String avatar) {
        super(context, resource, objects);
        this.resourceId = resource;
        this.avatar = avatar;
    }

    /**
     * Filled once per inflated row and found again through the view tag when the row is recycled.
     */
    public class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public TextView systemMessage;
        public TextView rightDesc;
        public TextView sender;
        public ImageView error;
        public ProgressBar sending;
        public CircleImageView leftAvatar;
        public CircleImageView rightAvatar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            view = convertView;
            this.viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            this.viewHolder = new ViewHolder();
            viewHolder.leftAvatar = (CircleImageView) view.findViewById(R.id.leftAvatar);
            viewHolder.rightAvatar = (CircleImageView) view.findViewById(R.id.rightAvatar);
            // This first request always uses the host prefix. When avatar is non-empty, the block
            // below issues another request into the same view, and Glide replaces the earlier
            // request on that target.
            Glide.with(parent.getContext())
                    .load(UrlPath.host+avatar)
                    .dontAnimate()
                    .placeholder(R.mipmap.ic_avatar)
                    .error(R.mipmap.ic_avatar)
                    .into(viewHolder.leftAvatar);

            if (!TextUtils.isEmpty(avatar)) {
                // startsWith("http") also matches https. A value beginning with https is loaded
                // unchanged, while a relative value such as img/a.png becomes UrlPath.host
                // followed by img/a.png.
                if (avatar.startsWith("http")){
                    Glide.with(parent.getContext())
                            .load(avatar)
                            .dontAnimate()
                            .error(R.mipmap.ic_avatar)
                            .placeholder(R.mipmap.ic_avatar)
                            .into(viewHolder.leftAvatar);
                    
                }else {
                    Glide.with(parent.getContext())
                            .load(UrlPath.host+avatar)
                            .dontAnimate()
                            .error(R.mipmap.ic_avatar)
                            .placeholder(R.mipmap.ic_avatar)
                            .into(viewHolder.leftAvatar);
                    
                }
            }
            // The right avatar follows the same rule as the left one; if the portrait is empty,
            // nothing is loaded into it.
            String portrait = MyApplication.getPortrait();
            if (!TextUtils.isEmpty(portrait)) {
                if (portrait.startsWith("http")){
                    Glide.with(parent.getContext())
                            .load(portrait)
                            .dontAnimate()
                            .error(R.mipmap.ic_avatar)
                            .placeholder(R.mipmap.ic_avatar)
                            .into(viewHolder.rightAvatar);
                }else {
                    Glide.with(parent.getContext())
                            .load(UrlPath.host+portrait)
                            .dontAnimate()
                            .error(R.mipmap.ic_avatar)
                            .placeholder(R.mipmap.ic_avatar)
                            .into(viewHolder.rightAvatar);
                }

            }


            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            viewHolder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            viewHolder.sending = (ProgressBar) view.findViewById(R.id.sending);
            viewHolder.error = (ImageView) view.findViewById(R.id.sendError);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            // Storing the holder lets the convertView branch above skip every lookup.
            view.setTag(this.viewHolder);
        }
        // A position at or past getCount is skipped, and the view is returned without message
        // content.
        if(position<getCount()) {
            Message message = getItem(position);
            // showMessage needs the holder to be complete, so the holder must be filled before
            // this call.
            message.showMessage(this.viewHolder, getContext());
            // Expects the message to hold at least one element.
            LogUtil.e(TAG,""+message.getMessage().getElement(0).getType());
            
            String peer = message.getSender();
            LogUtil.e(TAG,""+peer);
            // Compares the sender against fixed ids. One id gets the mess drawable, and three
            // others get bg_service as the left avatar. Any other sender keeps whatever left
            // avatar the row view already shows.
            if("AdminLu".equals(peer)){
                Glide.with(parent.getContext())
                        .load(R.drawable.mess)
                        .dontAnimate()
                        .error(R.drawable.mess)
                        .placeholder(R.drawable.mess)
                        .into(viewHolder.leftAvatar);
            }else if("b32bd70584b34ffca6d968c0d0b35704".equals(peer)){
                Glide.with(parent.getContext())
                        .load(R.mipmap.bg_service)
                        .dontAnimate()
                        .error(R.mipmap.bg_service)
                        .placeholder(R.mipmap.bg_service)
                        .into(viewHolder.leftAvatar);
            }else if("b32bd70584b34ffca6d968c0d0b35706".equals(peer)){
                Glide.with(parent.getContext())
                        .load(R.mipmap.bg_service)
                        .dontAnimate()
                        .error(R.mipmap.bg_service)
                        .placeholder(R.mipmap.bg_service)
                        .into(viewHolder.leftAvatar);
            }else if("b32bd70584b34ffca6d968c0d0b35707".equals(peer)){
                Glide.with(parent.getContext())
                        .load(R.mipmap.bg_service)
                        .dontAnimate()
                        .error(R.mipmap.bg_service)
                        .placeholder(R.mipmap.bg_service)
                        .into(viewHolder.leftAvatar);
            }
        }
        return view;
    }

    /**
     * Affects only rows inflated after the call, since existing rows loaded their avatar when they
     * were created.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
