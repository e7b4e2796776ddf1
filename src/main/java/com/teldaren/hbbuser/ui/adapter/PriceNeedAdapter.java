/*
 * Binds PriceNeed items into item_priceneed rows as a name and a formatted price.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.PriceNeed;

import java.text.DecimalFormat;
import java.util.List;

public class PriceNeedAdapter extends BaseQuickAdapter<PriceNeed, BaseViewHolder> {
    /**
     * One formatter is shared by all rows. #,##0.00 turns 1234.5 into 1,234.50 and 0.5 into 0.50.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

    public PriceNeedAdapter(@Nullable List<PriceNeed> data) {
        super(R.layout.item_priceneed, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, PriceNeed item) {
        helper.setText(R.id.tv_name, item.getName());
        double price = item.getPrice();
        helper.setText(R.id.tv_price, decimalFormat.format(item.getPrice()) + "元");

    }
}
