/*
 * BaseAdapter over a caller-owned list of DaLiFuWuBean. getView reuses a row view when one is
 * given. It fills the name from as_id, where 1 to 3 give fixed invoice names and any other value
 * gives the bean's company name. It then sets the service text and picks the checked or unchecked
 * image from the bean's selected flag. Selection lives in the beans, so the caller changes it
 * there and refreshes the list.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.DaLiFuWuBean;

import java.util.ArrayList;

/**
 * Agency-service options: the invoice kind named by as_id, the service text, and a check mark on
 * the bean whose selected flag is set.
 */
public class AgencyAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes show after notifyDataSetChanged.
     */
    private ArrayList<DaLiFuWuBean> list;
    private LayoutInflater layoutInflater;

    public AgencyAdapter(Context context, ArrayList<DaLiFuWuBean> list) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are reused, so each call sets every field, including the unchecked image, to
        // overwrite what a previous row left.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_agency, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        ImageView iv_select = (ImageView) convertView.findViewById(R.id.iv_select);

        DaLiFuWuBean bean = list.get(position);
        // The same names the order screen shows for the chosen as_id.
        if (1 == bean.getAs_id()) {
            tv_name.setText("开增值税专用发票");
        } else if (2 == bean.getAs_id()) {
            tv_name.setText("开增值税普通发票");
        } else if (3 == bean.getAs_id()) {
            tv_name.setText("无需发票");
        } else {
            // Example: a bean with as_id 4 shows getCompany_name() instead of an invoice name.
            tv_name.setText(bean.getCompany_name());
        }
        tv_content.setText(bean.getService_content());
        if (bean.isSelected()) {
            iv_select.setImageResource(R.drawable.xuanzehou);
        } else {
            iv_select.setImageResource(R.drawable.xuanzeqian);
        }
        return convertView;
    }
}
