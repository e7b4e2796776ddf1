/*
 * Shows a caller-owned list of SearchAddressInfo as item_address rows. The list is held by
 * reference, so its owner changes it in place and calls notifyDataSetChanged. getView fills the
 * title, the optional detail address and the check mark from the item at each position.
 */
package com.teldaren.hbbuser.weixinaddressdemo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldaren.hbbuser.R;

import java.util.ArrayList;

/**
 * Places of the location picker: name, detail address (hidden when empty) and a check mark on
 * the chosen one.
 */
public class AddressAdapter extends BaseAdapter {
    private ArrayList<SearchAddressInfo> data;
    private LayoutInflater layoutInflater;

    public AddressAdapter(Context context, ArrayList<SearchAddressInfo> data) {
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows keep the previous item's state, so every field below, visibility
            // included, is set on each call.
            convertView = layoutInflater.inflate(R.layout.item_address, parent, false);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
        ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);

        SearchAddressInfo info = data.get(position);
        tv_title.setText(info.title);
        // The first place (the map centre) comes without a detail address.
        if (TextUtils.isEmpty(info.addressName)) {
            tv_address.setVisibility(View.GONE);
        } else {
            tv_address.setVisibility(View.VISIBLE);
            tv_address.setText(info.addressName);
        }
        // INVISIBLE rather than GONE keeps the mark's space, so row layout does not shift when the
        // selection moves.
        iv_check.setVisibility(info.isChoose ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
