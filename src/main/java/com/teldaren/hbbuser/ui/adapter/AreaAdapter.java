/*
 * Adapter for a mixed-type list of provinces, cities and districts. getView inflates item_string
 * only when it has no row to reuse. It tests each item with instanceof to pick which name getter
 * to call.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.Areas;
import com.teldaren.hbbuser.entity.City;
import com.teldaren.hbbuser.entity.Province;

import java.util.List;

/**
 * One name per row for the level on screen: the list holds Province, City or Areas objects, and
 * each row shows the name of its own kind.
 */
public class AreaAdapter extends BaseAdapter {
    /**
     * Typed as Object so one adapter can serve all three levels; it is held by reference, not
     * copied.
     */
    private List<Object> list;

    public AreaAdapter(List<Object> list) {
        this.list = list;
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
        if (convertView == null) {
            // The parent is passed so item_string's layout params apply, and false keeps the row
            // from being attached here.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_string, parent, false);
        }
        TextView tv_string = (TextView) convertView.findViewById(R.id.tv_string);
        Object item = list.get(position);
        if (item instanceof Province) {
            tv_string.setText(((Province) item).getProvince());
        } else if (item instanceof City) {
            tv_string.setText(((City) item).getCity());
        } else if (item instanceof Areas) {
            // For Areas the shown name comes from getUrban_area.
            tv_string.setText(((Areas) item).getUrban_area());
        }
        return convertView;
    }
}
