/*
 * Shows FaPiaoOrder rows in a RecyclerView. Each row has a payment label, a selection image, a
 * time, an order number and a nested list built from the order's getPathwayList(). The host
 * registers callbacks through the setters, and onBindViewHolder wires each row's image and detail
 * area to them, passing the bound position. The constructor keeps the caller's list itself, not a
 * copy, so the caller changes that list and then notifies the adapter.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.FaPiaoOrder;

import java.util.List;

public class FaPiaoOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<FaPiaoOrder> datas;
    /**
     * The null checks on these fields run while binding. Rows bound before a setter is called get
     * no click handler until they are bound again. Once a handler is attached, it reads the field
     * when the click happens.
     */
    ImageSelectClickListener imageSelectClickListener;
    DetailClickListener detailClickListener;
    PayClickListener payClickListener;

    public FaPiaoOrderAdapter(Context context, List<FaPiaoOrder> datas) {
        this.context = context;
        this.datas = datas;
    }

    public interface ImageSelectClickListener {
        void onImageSelectClick(int index);
    }

    public interface DetailClickListener {
        void onDeilClick(int index);
    }

    public interface PayClickListener {
        void onPayClick(int index);
    }

    public void setOnImageSelectClickListener(ImageSelectClickListener imageSelectClickListener) {
        this.imageSelectClickListener = imageSelectClickListener;
    }

    public void setOnDetailClickListener(DetailClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }

    public void setOnPayClickListener(PayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(),R.layout.layout_fapiaoorder, null);
        CellViewHolder holder = new CellViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int index) {
        CellViewHolder holder = (CellViewHolder) vh;
        final FaPiaoOrder order = datas.get(index);
        int order_status = order.getStatus();
        int trade_type = order.getTrade_type();
        // Status 0 always shows '未支付'. Otherwise trade type 5 depends on getDelivery_status(), and
        // other trade types show '已支付'. For example, status 1, trade type 5 and delivery status 0
        // give '未支付', while status 1 and trade type 3 give '已支付'. Every branch sets VISIBLE, so a
        // recycled row never keeps a hidden label.
        if (0 == order_status) {
            holder.tv_order_pay.setVisibility(View.VISIBLE);
            holder.tv_order_pay.setText("未支付");
        } else {
            if (5 == trade_type) {
                if (0 == order.getDelivery_status()) {
                    holder.tv_order_pay.setVisibility(View.VISIBLE);
                    holder.tv_order_pay.setText("未支付");
                } else {
                    holder.tv_order_pay.setVisibility(View.VISIBLE);
                    holder.tv_order_pay.setText("已支付");
                }
            } else {
                holder.tv_order_pay.setVisibility(View.VISIBLE);
                holder.tv_order_pay.setText("已支付");
            }
        }
        // The image is picked from isSelected() on each bind, so a change in selection only shows
        // once the row is rebound.
        if (order.isSelected()) {
            holder.image.setImageResource(R.drawable.xuanzehou);
        } else {
            holder.image.setImageResource(R.drawable.xuanzeqian);
        }
        if (imageSelectClickListener != null) {
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelectClickListener.onImageSelectClick(index);
                }
            });
        }
        holder.tv_order_time.setText(order.getCrtime());
        holder.tv_order_number.setText("订单号:"+order.getOrder_id());
        if (detailClickListener != null) {
            holder.ll_order_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailClickListener.onDeilClick(index);
                }
            });
        }
        // A new nested adapter and LinearLayoutManager are made on every bind, replacing whatever
        // the recycled holder's inner RecyclerView held before.
        DiDianRVAdatper adatper  = new DiDianRVAdatper(context,order.getPathwayList());
        holder.rv_didians.setLayoutManager(new LinearLayoutManager(context));
        holder.rv_didians.setAdapter(adatper);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat the
     * findViewById calls.
     */
    public static class CellViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_order_time;
        private TextView tv_order_number;
        private LinearLayout ll_order_detail;
        private RecyclerView rv_didians;
        private TextView tv_order_yuyuetime;
        private ImageView image;
        private TextView tv_order_pay;

        public CellViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
            tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
            tv_order_pay = (TextView) view.findViewById(R.id.tv_order_pay);
            ll_order_detail = (LinearLayout) view.findViewById(R.id.ll_order_detail);
            tv_order_yuyuetime = (TextView) view.findViewById(R.id.tv_order_yuyuetime);
            rv_didians = (RecyclerView) view.findViewById(R.id.rv_didians);
        }
    }
}
