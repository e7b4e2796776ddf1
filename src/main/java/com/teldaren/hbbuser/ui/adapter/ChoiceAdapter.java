/*
 * Base for single-choice lists. Subclasses supply only getText. This class holds the list and the
 * chosen position, and styles each row from item_cartype with the selected or unselected drawable
 * and colour.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldaren.hbbuser.R;

import java.util.List;

/**
 * Single-choice list of texts in item_cartype rows, drawn like CommonLVAdapter's: the chosen row
 * highlighted. selected is -1 when nothing is chosen.
 */
public abstract class ChoiceAdapter<T> extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<T> list;
    private Context context;
    /**
     * Holds a position, not an item; if the list changes, the highlight stays on the same index.
     */
    private int selected = -1;

    public ChoiceAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The text of one choice.
     */
    protected abstract String getText(T item);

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
        // A fresh row is inflated on every call, so both branches below set the full style from
        // selected each time.
        convertView = layoutInflater.inflate(R.layout.item_cartype, null);
        TextView tv_item_cartype = (TextView) convertView.findViewById(R.id.tv_item_cartype);
        tv_item_cartype.setText(getText(list.get(position)));

        // Only the row at the selected index is highlighted; with -1 no row matches.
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
     * Does not notify; the caller must refresh the list for the highlight to move.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }
}
