/*
 * Binds each TuiGuang record to a layout_tuiguang row with its label, time and amount.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.TuiGuang;
import com.teldaren.hbbuser.utils.NumUtil;

import java.util.List;

/**
 * Promotion earnings: one row per record with its label, time and amount.
 */
public class TuiGuangAdapter extends BaseQuickAdapter<TuiGuang, BaseViewHolder> {

    public TuiGuangAdapter(@Nullable List<TuiGuang> data) {
        super(R.layout.layout_tuiguang, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TuiGuang item) {
        helper.setText(R.id.tv_name, item.getTrade_type());
        helper.setText(R.id.tv_time, item.getCrtime());
        // The amount is rounded half up to two decimals, so 3.005 shows as 3.01元.
        helper.setText(R.id.tv_money, NumUtil.double2Decimal(item.getPrice()) + "元");
    }
}
