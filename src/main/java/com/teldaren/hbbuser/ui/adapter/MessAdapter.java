/*
 * Shows Mess items in a RecyclerView, each row with the fixed status label "系统消息", the message's
 * crtime in the number field and its content in the detail field. The list is kept by reference
 * and its size gives the row count, so it must not be null.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.Mess;

import java.util.List;

public class MessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Mess> datas;

    PayClickListener payClickListener;
    DetailClickListener detailClickListener;

    public void setOnPayClickListener(PayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    public interface PayClickListener {
        void onPayClick(int position);
    }

    public void setOnDetailClickListener(DetailClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }

    public interface DetailClickListener {
        void onDeilClick(int position);
    }

    public MessAdapter(Context context, List<Mess> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, layout_mess's root layout parameters are not applied by this inflate
        // call.
        View view = View.inflate(parent.getContext(), R.layout.layout_mess, null);
        return new CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CellViewHolder cellViewHolder = (CellViewHolder) holder;
        final Mess mess = datas.get(position);
        // Every row gets the same status text, whatever the message is.
        cellViewHolder.tv_order_status.setText("系统消息");


        // A null or empty crtime is written as "" explicitly, so a recycled row does not keep the
        // time of the message it showed before.
        if (TextUtils.isEmpty(mess.getCrtime())) {
            cellViewHolder.tv_order_number.setText("");
        } else {
            cellViewHolder.tv_order_number.setText(mess.getCrtime());
        }

        // Content is cleared the same way when null or empty.
        if (TextUtils.isEmpty(mess.getContent())) {
            cellViewHolder.tv_order_detail.setText("");
        } else {
            cellViewHolder.tv_order_detail.setText(mess.getContent());
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class CellViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_order_status;
        private TextView tv_order_number;
        private TextView tv_order_detail;

        public CellViewHolder(View itemView) {
            super(itemView);
            tv_order_status = itemView.findViewById(R.id.tv_order_status);
            tv_order_number = itemView.findViewById(R.id.tv_order_number);
            tv_order_detail = itemView.findViewById(R.id.tv_order_detail);
        }
    }
}
