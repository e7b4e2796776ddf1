/*
 * Read-only ListView adapter for saved locations. Each row shows a HisrotyDiDain entry's site,
 * contact name and phone, with no position-based icon and no delete action. Rows are inflated
 * fresh from listitem_didian2 on every getView call, and the list is held by reference.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.HisrotyDiDain;

import java.util.List;

public class DiDianAdapter2 extends BaseAdapter {
    private List<HisrotyDiDain> listDiDians;
    private Context context;
    private LayoutInflater layoutInflater;

    public DiDianAdapter2(Context context, List<HisrotyDiDain> listDiDians) {
        this.context = context;
        this.listDiDians = listDiDians;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listDiDians.size();
    }

    @Override
    public Object getItem(int i) {
        return listDiDians.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an id follows the slot, not the entry, when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view1 = layoutInflater.inflate(R.layout.listitem_didian2, null);
        ImageView iv_icon = view1.findViewById(R.id.iv_icon);
        TextView tv_address = view1.findViewById(R.id.tv_address);
        TextView tv_person = view1.findViewById(R.id.tv_person);
        TextView tv_personphone = view1.findViewById(R.id.tv_personphone);

        HisrotyDiDain beanone = listDiDians.get(i);

        tv_address.setText(beanone.getSite());
        // For both name and phone, null, empty or "-1" is replaced by the not-filled label, and
        // any other value is shown as is.
        if (!TextUtils.isEmpty(beanone.getHs_name()) && !"-1".equals(beanone.getHs_name())) {
            tv_person.setText(beanone.getHs_name());
        } else {
            tv_person.setText("未填写");
        }
        if (!TextUtils.isEmpty(beanone.getHs_uph()) && !"-1".equals(beanone.getHs_uph())) {
            tv_personphone.setText(beanone.getHs_uph());
        } else {
            tv_personphone.setText("未填写");
        }
        return view1;
    }
}
