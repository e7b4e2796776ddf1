/*
 * Binds each ShenHe record to a layout_tuiguang row, the layout TuiGuangAdapter also uses, picking
 * a label from trade_type and showing the creation time and the price rounded to two decimals with
 * a yuan suffix.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.ShenHe;
import com.teldaren.hbbuser.utils.NumUtil;

import java.util.List;

/**
 * Withdrawals under review: where the money goes (by trade_type), time and amount of each.
 */
public class ShenHeAdapter extends BaseQuickAdapter<ShenHe, BaseViewHolder> {

    public ShenHeAdapter(@Nullable List<ShenHe> data) {
        super(R.layout.layout_tuiguang, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShenHe item) {
        // trade_type is the withdrawal channel: 2 WeChat, 3 Alipay.
        if (2 == item.getTrade_type()) {
            helper.setText(R.id.tv_name, "提现到微信");
        } else if (3 == item.getTrade_type()) {
            helper.setText(R.id.tv_name, "提现到支付宝");
        } else {
            // Any trade_type other than 2 or 3 gets the generic withdrawal label.
            helper.setText(R.id.tv_name, "提现");
        }
        helper.setText(R.id.tv_time, item.getCrtime());
        // Rounding is half up on the double's text, so 12.345 shows as 12.35元, and 12.5 shows as
        // 12.5元, not 12.50元.
        helper.setText(R.id.tv_money, NumUtil.double2Decimal(item.getPrice()) + "元");
    }
}
