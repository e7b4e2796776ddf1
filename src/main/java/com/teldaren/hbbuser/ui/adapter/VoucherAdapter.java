/*
 * Binds each Voucher to a layout_voucher row showing the amount, the minimum-order condition and
 * the expiry text.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.Voucher;
import com.teldaren.hbbuser.utils.NumUtil;

import java.util.List;

/**
 * The user's vouchers: amount, minimum order and expiry of each.
 */
public class VoucherAdapter extends BaseQuickAdapter<Voucher, BaseViewHolder> {

    public VoucherAdapter(@Nullable List<Voucher> data) {
        super(R.layout.layout_voucher, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Voucher item) {
        // Amounts are rounded half up to two decimals before display.
        helper.setText(R.id.tv_price, NumUtil.double2Decimal(item.getPrice()) + "元");
        // An order_limit of 0 means the voucher has no minimum order.
        if (0 == item.getOrder_limit()) {
            helper.setText(R.id.tv_limit, "无门槛");
        } else {
            // An order_limit of 50 shows as 满50.0元可用, since the rounded double keeps one decimal
            // in its string form.
            helper.setText(R.id.tv_limit, "满" + NumUtil.double2Decimal(item.getOrder_limit()) + "元可用");
        }
        helper.setText(R.id.tv_useful_life, "有效期至" + item.getUseful_life());
    }
}
