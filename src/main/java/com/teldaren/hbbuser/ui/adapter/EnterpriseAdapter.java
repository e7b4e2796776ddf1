/*
 * Renders account money records whose label and amount sign depend on the type field. Set type
 * before the list is bound. With 1 the row shows a deposit with its review status, and with 2 it
 * shows an order expense as a negative amount. With any other value the name and money views keep
 * whatever the layout or a recycled row held.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.EnterpriseBean;
import com.teldaren.hbbuser.utils.NumUtil;

import java.util.List;

public class EnterpriseAdapter extends BaseQuickAdapter<EnterpriseBean, BaseViewHolder> {

    public EnterpriseAdapter(@Nullable List<EnterpriseBean> data) {
        super(R.layout.layout_tuiguang, data);
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, EnterpriseBean item) {
        if (1 == type) {//预存款
            int status = item.getStatus();
            // Status 0 to 3 map to pending review, approved, rejected and cancelled-order refund.
            // Any other status leaves the name text untouched.
            if (item.getStatus() == 0) {
                helper.setText(R.id.tv_name, "预存款(待审核)");
            } else if (1 == status) {
                helper.setText(R.id.tv_name, "预存款(已通过)");
            } else if (2 == status) {
                helper.setText(R.id.tv_name, "预存款(审核未通过)");
            } else if(3 == status){
                helper.setText(R.id.tv_name, "取消订单退款");
            }
        } else if (2 == type) {//订单支出
            helper.setText(R.id.tv_name, "订单支出");
        }
        helper.setText(R.id.tv_time, item.getCrtime());
        // The price goes through NumUtil.double2Decimal and is joined with the yuan sign. If that
        // yields 12.5, type 1 shows "12.5元" and type 2 shows "-12.5元".
        double money = NumUtil.double2Decimal(item.getPrice());
        if (1 == type) {
            helper.setText(R.id.tv_money, money + "元");
        } else if (2 == type) {
            helper.setText(R.id.tv_money, "-" + money + "元");
        }
    }
}
