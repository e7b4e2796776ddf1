/*
 * Adapts a list of strings to item_string rows, one TextView per entry, reusing a recycled row
 * when the list view offers one.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldaren.hbbuser.R;

import java.util.ArrayList;

/**
 * Plain text rows, one per string of the list (the reasons offered in the order popups).
 */
public class StringAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, so entries the caller adds or removes show up after the list view
     * refreshes.
     */
    private ArrayList<String> list;

    public StringAdapter(ArrayList<String> list, Context context) {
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
        // Only a fresh row is inflated; a recycled convertView already has the item_string layout,
        // so only its text is replaced.
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row layout params from parent
            // without adding it, which the list view does itself.
            convertView = layoutInflater.inflate(R.layout.item_string, parent, false);
        }
        TextView tv_string = (TextView) convertView.findViewById(R.id.tv_string);
        tv_string.setText(list.get(position));
        return convertView;
    }
}
