package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;

import com.teldaren.hbbuser.entity.Voucher;
import com.teldaren.hbbuser.utils.NumUtil;

import java.util.List;

/**
 * The vouchers usable for an order: amount, minimum order and expiry.
 */
public class TextVoucherAdapter extends ChoiceAdapter<Voucher> {

    public TextVoucherAdapter(List<Voucher> list, Context context) {
        super(list, context);
    }

    @Override
    protected String getText(Voucher item) {
        // An order_limit of 0 means the voucher has no minimum order.
        String limit = 0 == item.getOrder_limit() ? "无门槛"
                : "满" + NumUtil.double2Decimal(item.getOrder_limit()) + "元可用";
        return NumUtil.double2Decimal(item.getPrice()) + "元  " + limit + "  有效期至" + item.getUseful_life();
    }
}
