/*
 * Lists OtherXuQiuBean extra needs as item_otherneed rows, each with an HTML-formatted name and
 * explanation and a select image that follows the bean's isSelect flag. Tapping the select image
 * reports the row index to an ImageSelectClickListener. The adapter never changes the selection
 * itself, so the image updates only after the caller changes the bean and the row is bound again.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.OtherXuQiuBean;
import com.teldaren.hbbuser.utils.NumUtil;

import java.util.List;

public class OtherNeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<OtherXuQiuBean> datas;

    public OtherNeedAdapter(Context context, List<OtherXuQiuBean> datas) {
        this.context = context;
        this.datas = datas;
    }


    ImageSelectClickListener imageSelectClickListener;

    public void setOnImageSelectClickListener(ImageSelectClickListener listener) {
        imageSelectClickListener = listener;
    }

    public interface ImageSelectClickListener {
        void onImageSelectClick(int position);
    }

    DetailClickListener detailClickListener;

    public void setOnDetailClickListener(DetailClickListener listener) {
        detailClickListener = listener;
    }

    public interface DetailClickListener {
        void onDeilClick(int position);
    }
    PayClickListener payClickListener;

    public void setOnPayClickListener(PayClickListener listener) {
        payClickListener = listener;
    }

    public interface PayClickListener {
        void onPayClick(int position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_otherneed, null);
        CellViewHolder cellViewHolder = new CellViewHolder(view);
        return cellViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        CellViewHolder cellHolder = (CellViewHolder) holder;
        final OtherXuQiuBean bean = datas.get(index);
        String need_price = String.valueOf(NumUtil.double2Decimal(bean.getPrice()));
        String need_name = bean.getNeed_name();
        // String concatenation wraps the explanation in parentheses, so a null explanation would
        // show as (null).
        String need_explain = "(" + bean.getNeed_explain() + ")";
        // exchange_txt_hint is formatted with the name, then the parenthesised explanation. The
        // result goes through Html.fromHtml, so markup in the resource or in the bean text is
        // rendered rather than shown literally.
        String data= String.format(context.getResources().getString(R.string.exchange_txt_hint),need_name,need_explain);
        cellHolder.tv_content.setText(Html.fromHtml(data));
        // The image is set on every bind, in both branches, so a recycled row never keeps a
        // previous row's selection image.
        if (bean.isSelect()) {
            cellHolder.iv_select.setImageResource(R.drawable.fuxuan_sel);
        } else {
            cellHolder.iv_select.setImageResource(R.drawable.fuxuan_nor);
        }
        // The listener must be set before binding. The index passed on is the one captured when
        // the row was bound.
        if (imageSelectClickListener != null) {
            cellHolder.iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelectClickListener.onImageSelectClick(index);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class CellViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_select;
        private TextView tv_content;

        public CellViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }


}
