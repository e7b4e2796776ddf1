/*
 * ListView adapter that shows the source name of each LaiYuan as a selectable chip. The index in
 * selected picks the one drawn with the highlight drawable and orange text. getView inflates a
 * fresh item_cartype row on every call. setSelected only stores the index, so the caller has to
 * refresh the list to see the change.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.LaiYuan;

import java.util.ArrayList;

public class CommonLVAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<LaiYuan> list;
    private Context context;
    /**
     * -1 matches no position, so no chip is highlighted at first.
     */
    private int selected = -1;

    public CommonLVAdapter(Context context, ArrayList<LaiYuan> list) {
        this.context = context;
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        convertView = layoutInflater.inflate(R.layout.item_cartype, null);
        TextView tv_item_cartype = (TextView) convertView.findViewById(R.id.tv_item_cartype);
        tv_item_cartype.setText(list.get(position).getSource_name());

        // The style is applied in both branches on every call, so exactly the row at selected is
        // highlighted.
        if (selected == position) {
            tv_item_cartype.setBackground(context.getResources().getDrawable(R.drawable.shape_btnsel));
            tv_item_cartype.setTextColor(context.getResources().getColor(R.color.orange_light));
        } else {
            tv_item_cartype.setBackground(context.getResources().getDrawable(R.drawable.shape_btnunsel));
            tv_item_cartype.setTextColor(context.getResources().getColor(R.color.gray_999));
        }
        return convertView;
    }

    /**
     * Stores the index only; it takes effect when the list is redrawn.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }


}
