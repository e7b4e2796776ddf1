/*
 * ListView adapter that renders vehicle load options from a list of CarWeightBean. The layout of
 * each row depends on type. With type 1 a size-class label and the load appear in the name line,
 * and the compartment dimensions get their own row. With type 2 that row is hidden and everything
 * goes into the name line. One row, chosen by selected, is drawn with the highlight drawable and
 * orange text. setType and setSelected only store values, so the caller has to refresh the list
 * for a change to appear.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.CarWeightBean;

import java.util.List;

public class CarDunWeiAdapter extends BaseAdapter {
    /**
     * Row layout mode: 1 or 2. With any other value getView sets no text, so a recycled row keeps
     * whatever text it showed before.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted until
     * setSelected is called.
     */
    private int selected = -1;
    private List<CarWeightBean> list;
    private static final String TAG = "CarDunWeiAdapter";

    public CarDunWeiAdapter(List<CarWeightBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is used directly and must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses the recycled row when there is one; the views are looked up again on every call
        // rather than cached.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.layout_carload_item, null);
        }

        LinearLayout ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
        TextView tv_setting_popup_name = (TextView) convertView.findViewById(R.id.tv_setting_popup_name);
        LinearLayout ll_cartype = (LinearLayout) convertView.findViewById(R.id.ll_cartype);
        TextView tv_setting_popup_type = (TextView) convertView.findViewById(R.id.tv_setting_popup_type);
        TextView tv_setting_popup_num = (TextView) convertView.findViewById(R.id.tv_setting_popup_num);

        CarWeightBean carWeightBean = list.get(position);


        // The label comes from the pair (cy_id, cartype): for cy_id 1, cartype 1 to 3 give small,
        // medium or large van, and for cy_id 2, cartype 1 or 2 give small or medium truck. Any
        // other pair leaves cartype empty, and the line starts with the load text.
        if (1 == type) {
            ll_cartype.setVisibility(View.VISIBLE);
            String cartype = "";
            if (1 == carWeightBean.getCy_id()) {
                if (1 == carWeightBean.getCartype()) {
                    cartype = "小面包 ";
                } else if (2 == carWeightBean.getCartype()) {
                    cartype = "中面包 ";
                } else if (3 == carWeightBean.getCartype()) {
                    cartype = "大面包 ";
                }
            } else if (2 == carWeightBean.getCy_id()) {
                if (1 == carWeightBean.getCartype()) {
                    cartype = "小货车 ";
                } else if (2 == carWeightBean.getCartype()) {
                    cartype = "中货车 ";
                }
            }

            tv_setting_popup_name.setText(cartype + "载重" + carWeightBean.getCar_load() + "吨  "
                    + carWeightBean.getCapacity() + "方    ");
            // In type 1 the dimensions appear in a separate row: length*wide*high followed by the
            // metre unit.
            tv_setting_popup_type.setText("车厢长宽高");
            tv_setting_popup_num.setText(carWeightBean.getLength() + "*" + carWeightBean.getWide() + "*" + carWeightBean
                    .getHigh() + "米");

        } else if (2 == type) {
            // Type 2 hides the separate row and puts the dimension text into the name line
            // instead.
            ll_cartype.setVisibility(View.GONE);
            tv_setting_popup_name.setText("载重" + carWeightBean.getCar_load() + "吨  "
                    + carWeightBean.getCapacity() + "方    "
                    + "车厢长宽高 " + carWeightBean.getLength() + "*" + carWeightBean.getWide() + "*" + carWeightBean
                    .getHigh() + "米");
        }

        // Colours and background are set on every bind in both branches, so a recycled row never
        // keeps the highlight of the position it showed before.
        if (selected == position) {
            ll_item.setBackground(context.getResources().getDrawable(R.drawable.shape_btnsel));
            tv_setting_popup_name.setTextColor(context.getResources().getColor(R.color.orange_light));
            tv_setting_popup_type.setTextColor(context.getResources().getColor(R.color.orange_light));
            tv_setting_popup_num.setTextColor(context.getResources().getColor(R.color.orange_light));
        } else {
            ll_item.setBackground(context.getResources().getDrawable(R.drawable.shape_btnunsel));
            tv_setting_popup_name.setTextColor(context.getResources().getColor(R.color.gray_home));
            tv_setting_popup_type.setTextColor(context.getResources().getColor(R.color.gray_home));
            tv_setting_popup_num.setTextColor(context.getResources().getColor(R.color.gray_home));
        }
        return convertView;
    }


    /**
     * Stores the index only; the list redraws only when the caller refreshes it.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }
}
