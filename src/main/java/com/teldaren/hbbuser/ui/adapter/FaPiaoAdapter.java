/*
 * Shows invoice requests in a RecyclerView. Each row gives a title built from the invoice type and
 * delivery form, the creation time, and where the invoice goes: an email for the electronic form,
 * or a name and phone for the paper form. Tapping the row's detail text calls DetailClickListener
 * with the bound position. The list is held by reference, and every row uses the one
 * CellViewHolder type, which onBindViewHolder casts to.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.FaPiaoBean;
import com.teldaren.hbbuser.utils.LogUtil;

import java.util.List;

public class FaPiaoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FaPiaoAdapter";
    private List<FaPiaoBean> datas;
    private Context context;

    public FaPiaoAdapter(Context context, List<FaPiaoBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Callback for the detail text. Its argument is the adapter position the row was bound at.
     */
    public interface DetailClickListener {
        public void onDeilClick(int position);
    }

    public interface PayClickListener {
        public void onPayClick(int position);
    }

    DetailClickListener detailClickListener;
    PayClickListener payClickListener;

    //设置接口回调
    public void setOnDetailClickListener(DetailClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }
    //设置接口回调
    public void setOnPayClickListener(PayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root skips the root element's layout_width and layout_height.
        // RecyclerView then gives the row its layout manager's default layout params.
        View view = View.inflate(parent.getContext(), R.layout.layout_fapiao, null);
        CellViewHolder cellViewHolder = new CellViewHolder(view);
        return cellViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder creates only CellViewHolder instances.
        final CellViewHolder cellViewHolder = (CellViewHolder) holder;
        FaPiaoBean orderBean = datas.get(position);

        // Type 1 is the ordinary VAT invoice and 2 the special VAT invoice. Model 1 is electronic
        // and 2 is paper. Any other type or model sets no title, so a recycled row keeps its
        // earlier text.
        if (1 == orderBean.getInvoice_type()) {//增值税普通发票
            if (1 == orderBean.getInvoice_model()) {
                cellViewHolder.tv_order_status.setText("增值税普通发票(电子版)");
            } else if(2 == orderBean.getInvoice_model()){
                cellViewHolder.tv_order_status.setText("增值税普通发票(纸质版)");
            }
        } else if (2 == orderBean.getInvoice_type()) {//增值税专用发票
            if (1 == orderBean.getInvoice_model()) {
                cellViewHolder.tv_order_status.setText("增值税专用发票(电子版)");
            } else if(2 == orderBean.getInvoice_model()){
                cellViewHolder.tv_order_status.setText("增值税专用发票(纸质版)");
            }
        }
        // The view named for an order number shows the creation time.
        cellViewHolder.tv_order_number.setText(orderBean.getCrtime());
        // The destination depends only on model, because both types do the same thing. Electronic
        // shows the email, and paper shows the name and phone joined by one space.
        if (1 == orderBean.getInvoice_type()) {//增值税普通发票
            if (1 == orderBean.getInvoice_model()) {//电子版
                LogUtil.e(TAG,"--"+orderBean.getEmail());
                cellViewHolder.tv_order_mess.setText(orderBean.getEmail());
            } else if(2 == orderBean.getInvoice_model()){//纸质版
                cellViewHolder.tv_order_mess.setText(orderBean.getUname()+" "+orderBean.getPhone());
            }
        } else if (2 == orderBean.getInvoice_type()) {//增值税专用发票
            if (1 == orderBean.getInvoice_model()) {//电子版
                cellViewHolder.tv_order_mess.setText(orderBean.getEmail());
            } else if(2 == orderBean.getInvoice_model()){//纸质版
                cellViewHolder.tv_order_mess.setText(orderBean.getUname()+" "+orderBean.getPhone());
            }
        }
        // The callback receives the position captured at bind time, not the layout position read
        // at tap time as in the other RecyclerView adapters here. With no listener set, no handler
        // is attached.
        if (detailClickListener != null) {
            cellViewHolder.tv_order_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailClickListener.onDeilClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class CellViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_order_status;
        private TextView tv_order_number, tv_order_mess, tv_order_detail;

        public CellViewHolder(View view) {
            super(view);
            // All four ids must exist in layout_fapiao, or binding fails on the first setText or
            // setOnClickListener.
            tv_order_status = view.findViewById(R.id.tv_order_status);
            tv_order_number = view.findViewById(R.id.tv_order_number);
            tv_order_mess = view.findViewById(R.id.tv_order_mess);
            tv_order_detail = view.findViewById(R.id.tv_order_detail);
        }
    }
}
