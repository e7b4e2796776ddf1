/*
 * RecyclerView list of route stops. Each Pathway entry shows its site text and an icon chosen by
 * position: start for the first, end for the last, waypoint in between. Taps on a row's container
 * go to an optional OnItemClickListener with the current layout position. The list is kept by
 * reference, so after adding or removing stops the caller must notify the adapter. The icons of
 * neighbouring rows change only when those rows are bound again.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.Pathway;

import java.util.ArrayList;

public class DiDianRVAdatper extends RecyclerView.Adapter<DiDianRVAdatper.MyViewHolder> {

    private Context context;
    private ArrayList<Pathway> listDiDians;
    private OnItemClickListener listener;

    public DiDianRVAdatper(Context context, ArrayList<Pathway> list) {
        this.context = context;
        this.listDiDians = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_recycleritem, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int i) {
        Pathway str = listDiDians.get(i);
        holder.item_textView.setText(str.getIp_site());

        // With one entry, index 0 is both first and last. The first branch wins and shows the
        // start icon.
        if (i == 0) {
            holder.iv_icon.setImageResource(R.drawable.dingdan_qidian);
        } else if (i == listDiDians.size() - 1) {
            holder.iv_icon.setImageResource(R.drawable.dingdan_zhongdian);
        } else {
            holder.iv_icon.setImageResource(R.drawable.dingdan_tujindian);
        }

        // The handler is attached only when a listener exists at bind time. It reads the position
        // on tap, so it stays correct after items move.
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
        return listDiDians.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    public static class  MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout item_container;
        private TextView item_textView;
        private ImageView iv_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            // ll_container is the tap target, so taps on parts of the row outside it are not
            // reported.
            item_container = itemView.findViewById(R.id.ll_container);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            item_textView = itemView.findViewById(R.id.tv_address);
        }
    }
}
