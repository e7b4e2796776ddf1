/*
 * Binds each ServiceListInfo to an item_service row through BaseQuickAdapter's convert callback,
 * loading the portrait into a circular image and setting the name and role text. A row with no
 * portrait shows the ic_avatar mipmap directly, while any other row is loaded by Glide, which
 * shows the same image while loading or on error.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.ServiceListInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Customer-service contacts: portrait, name and role of each account.
 */
public class ServiceListAdapter extends BaseQuickAdapter<ServiceListInfo, BaseViewHolder> {

    public ServiceListAdapter(@Nullable List<ServiceListInfo> data) {
        super(R.layout.item_service, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceListInfo item) {
        CircleImageView civ_avatar = helper.getView(R.id.civ_avatar);
        String portrait = item.getPortrait();
        // The portrait stays empty until the IM profile lookup fills it in.
        if (TextUtils.isEmpty(portrait)) {
            helper.setImageResource(R.id.civ_avatar, R.mipmap.ic_avatar);
        } else {
            // A portrait starting with "http" is used as the full address; any other value is a
            // path under UrlPath.host, so "/img/a.png" becomes UrlPath.host + "/img/a.png".
            String url = portrait.startsWith("http") ? portrait : UrlPath.host + portrait;
            // dontAnimate turns off Glide's transition, and placeholder and error keep ic_avatar
            // visible until the image arrives or when it fails.
            Glide.with(mContext).load(url).dontAnimate().placeholder(R.mipmap.ic_avatar).error(R.mipmap.ic_avatar).into(civ_avatar);
        }
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_role, item.getRole());
    }
}
