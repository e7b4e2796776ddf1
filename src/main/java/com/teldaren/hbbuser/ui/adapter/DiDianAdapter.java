/*
 * Lists the stops of a route in a ListView. The first entry is the start, the last is the end, and
 * any entries between are waypoints. Each row shows the stop's address, contact name and phone.
 * Only waypoints can be removed, through a DeleteClickListener that receives the list index. The
 * list is held by reference, so the caller edits it and calls notifyDataSetChanged so that the end
 * icons move to the new first and last rows.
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
import com.teldaren.hbbuser.entity.DiDianBean;

import java.util.List;

public class DiDianAdapter extends BaseAdapter {
    private List<DiDianBean> listDiDians;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * This field is package-private. While it is null, waypoint delete icons get no click handler.
     */
    DeleteClickListener deleteClickListener;

    //设置接口回调
    public void setOnDetailClickListener(DeleteClickListener detailClickListener) {
        this.deleteClickListener = detailClickListener;
    }

    public DiDianAdapter(Context context, List<DiDianBean> listDiDians) {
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
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view argument is not used. Each
        // row therefore starts from the layout defaults.
        View view1 = layoutInflater.inflate(R.layout.listitem_didian, null);
        ImageView iv_icon = view1.findViewById(R.id.iv_icon);
        TextView tv_address = view1.findViewById(R.id.tv_address);
        TextView tv_person = view1.findViewById(R.id.tv_person);
        TextView tv_personphone = view1.findViewById(R.id.tv_personphone);
        ImageView iv_delete = view1.findViewById(R.id.iv_delete);
        ImageView iv_jiantou = view1.findViewById(R.id.iv_enterjiantou);

        // Icons depend on position. With three stops, index 0 gets the start icon, 2 the end icon
        // and 1 the waypoint icon. With a single stop, index 0 takes the first branch and shows
        // the start icon.
        if (i == 0) {
            iv_icon.setImageResource(R.drawable.dingdan_qidian);
        } else if (i == listDiDians.size() - 1) {
            iv_icon.setImageResource(R.drawable.dingdan_zhongdian);
        } else {
            iv_icon.setImageResource(R.drawable.dingdan_tujindian);
        }

        // The ends show an arrow and never a delete icon, so with two stops nothing can be
        // deleted.
        if (i == 0 || i == listDiDians.size() - 1) {
            iv_delete.setVisibility(View.GONE);
            iv_jiantou.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.VISIBLE);
            iv_jiantou.setVisibility(View.INVISIBLE);
            if (deleteClickListener != null) {
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // i is final and captured, so the callback receives the index this row was
                        // built for.
                        deleteClickListener.onDeleteClick(i);
                    }
                });
            }
        }

        DiDianBean beanone = listDiDians.get(i);

        tv_address.setText(beanone.getAddress());
        // If the address equals one of these three fixed labels, the contact name and phone views
        // are hidden. Their text is still set below.
        if ("装货点".equals(beanone.getAddress()) || "卸货点".equals(beanone.getAddress()) || "途径点".equals(beanone.getAddress())) {
            tv_person.setVisibility(View.GONE);
            tv_personphone.setVisibility(View.GONE);
        } else {
            tv_person.setVisibility(View.VISIBLE);
            tv_personphone.setVisibility(View.VISIBLE);
        }
        // A null, empty or "-1" name or phone shows the not-filled label. Any other value is shown
        // unchanged.
        if (!TextUtils.isEmpty(beanone.getPersonName()) && !"-1".equals(beanone.getPersonName())) {
            tv_person.setText(beanone.getPersonName());
        } else {
            tv_person.setText("未填写");
        }
        if (!TextUtils.isEmpty(beanone.getPersonPhone()) && !"-1".equals(beanone.getPersonPhone())) {
            tv_personphone.setText(beanone.getPersonPhone());
        } else {
            tv_personphone.setText("未填写");
        }
        return view1;
    }

    public interface DeleteClickListener {
        public void onDeleteClick(int position);
    }
}
