package com.teldaren.hbbuser.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.TuiGuangPerson;
import com.teldaren.hbbuser.utils.NumUtil;

import java.util.List;

/**
 * Promotion ranking: one row per user with avatar, nickname, number of people referred, time and
 * amount earned.
 */
public class TuiGuangPersonAdapter extends BaseQuickAdapter<TuiGuangPerson, BaseViewHolder> {

    public TuiGuangPersonAdapter(@Nullable List<TuiGuangPerson> data) {
        super(R.layout.layout_tuiguangperson, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TuiGuangPerson item) {
        // An "http" address loads as it is, any other path is put after UrlPath.host, and an empty
        // one shows the wode drawable.
        ImageView civ_avatar = helper.getView(R.id.civ_avatar);
        String portrait = item.getPortrait();
        if (TextUtils.isEmpty(portrait)) {
            civ_avatar.setImageResource(R.drawable.wode);
        } else {
            String url = portrait.startsWith("http") ? portrait : UrlPath.host + portrait;
            Glide.with(mContext).load(url).dontAnimate().placeholder(R.drawable.wode).error(R.drawable.wode).into(civ_avatar);
        }
        helper.setText(R.id.tv_name, item.getUnick());
        helper.setText(R.id.tv_count, "推广" + item.getGenCount() + "人");
        helper.setText(R.id.tv_time, item.getCrtime());
        helper.setText(R.id.tv_money, NumUtil.double2Decimal(item.getAccount()) + "元");
    }
}
