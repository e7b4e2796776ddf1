/*
 * Binds PriceDetailBean records into layout_tuiguang rows showing trade type, time and a price
 * with 元 appended.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.PriceDetailBean;
import com.teldaren.hbbuser.utils.NumUtil;

import java.util.List;

public class PriceDetailAdapter extends BaseQuickAdapter<PriceDetailBean, BaseViewHolder> {
    public PriceDetailAdapter(@Nullable List<PriceDetailBean> data) {
        super(R.layout.layout_tuiguang, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, PriceDetailBean item) {
        double ie = item.getIe();
        // tv_name is set only when ie is 1 or 2. Both branches set the same text, and any other
        // value leaves tv_name unset.
        if(1==ie){
            helper.setText(R.id.tv_name, item.getTrade_type());
        }else if(2==ie){
            helper.setText(R.id.tv_name, item.getTrade_type());
        }
        helper.setText(R.id.tv_time, item.getCrtime());
        helper.setText(R.id.tv_money,  NumUtil.double2Decimal(item.getPrice())+"元");


    }
}
