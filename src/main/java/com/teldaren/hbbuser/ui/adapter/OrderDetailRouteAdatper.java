/*
 * Shows the stops of an order as orderdetail_recycleritem rows with address, contact name, contact
 * phone, an optional month/day and hour, and an icon set by the row's place in the list. Each
 * field comes from the DetailDiDianBean at that position, with a fixed placeholder when contact
 * data is absent. Row clicks go to an optional OnItemClickListener with the layout position at
 * click time.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.DetailDiDianBean;
import com.teldaren.hbbuser.utils.DateUtil;

import java.util.ArrayList;

public class OrderDetailRouteAdatper extends RecyclerView.Adapter<OrderDetailRouteAdatper.MyViewHolder> {

    private ArrayList<DetailDiDianBean> list;
    private Context context;

    public OrderDetailRouteAdatper(Context context, ArrayList<DetailDiDianBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.orderdetail_recycleritem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        DetailDiDianBean bean = list.get(position);
        holder.tv_address.setText(bean.getIp_site());
        // A name of "-1" is treated the same as null or empty, which TextUtils.isEmpty both
        // covers, and shows the placeholder text instead.
        if ("-1".equals(bean.getPathway_uname()) || TextUtils.isEmpty(bean.getPathway_uname())) {
            holder.tv_person.setText("未填写");
        } else {
            holder.tv_person.setText(bean.getPathway_uname());
        }

        // The phone gets the same "-1", null or empty check as the name and is shown unchanged
        // otherwise.
        if ("-1".equals(bean.getPathway_uph()) || TextUtils.isEmpty(bean.getPathway_uph())) {
            holder.tv_personphone.setText("未填写");
        } else {
            holder.tv_personphone.setText(bean.getPathway_uph());
        }

        // With no date string both time views become INVISIBLE rather than GONE, so they keep
        // their space and the row layout does not shift.
        if (TextUtils.isEmpty(bean.getDateStr())) {
            holder.tv_month.setVisibility(View.INVISIBLE);
            holder.tv_hour.setVisibility(View.INVISIBLE);
        } else {
            // The string must match yyyy-MM-dd HH:mm:ss. The one parsed long is then formatted
            // twice, once as month and day and once as hour and minute.
            long stringToDate = DateUtil.getStringToDate(bean.getDateStr(), "yyyy-MM-dd HH:mm:ss");
            String month = DateUtil.getDateToString(stringToDate, "MM月dd日");
            String hour = DateUtil.getDateToString(stringToDate, "HH:mm");
            // Both views are made VISIBLE again because a recycled holder may still be INVISIBLE
            // from an earlier row with no date.
            holder.tv_month.setVisibility(View.VISIBLE);
            holder.tv_month.setText(month);
            holder.tv_hour.setVisibility(View.VISIBLE);
            holder.tv_hour.setText(hour);
        }

        // Row 0 takes dingdan_qidian even in a one-item list; only rows between the first and the
        // last get dingdan_tujindian.
        if (0 == position) {
            holder.iv_icon.setImageResource(R.drawable.dingdan_qidian);
        } else if ((list.size() - 1) == position) {
            holder.iv_icon.setImageResource(R.drawable.dingdan_zhongdian);
        } else {
            holder.iv_icon.setImageResource(R.drawable.dingdan_tujindian);
        }
        // Click handlers are attached only when the listener exists at bind time, so set it before
        // the list is shown.
        if (listener != null) {
            holder.item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(holder.item_container, holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_container;
        private ImageView iv_icon;
        private TextView tv_address;
        private TextView tv_person;
        private TextView tv_personphone;
        private TextView tv_month;
        private TextView tv_hour;


        public MyViewHolder(View itemView) {
            super(itemView);
            item_container = (LinearLayout) itemView.findViewById(R.id.llitem_container);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_person = (TextView) itemView.findViewById(R.id.tv_person);
            tv_personphone = (TextView) itemView.findViewById(R.id.tv_personphone);

            tv_month = (TextView) itemView.findViewById(R.id.tv_month);
            tv_hour = (TextView) itemView.findViewById(R.id.tv_hour);


        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
