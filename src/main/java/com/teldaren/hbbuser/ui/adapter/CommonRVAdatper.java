/*
 * Shows a list of strings in a RecyclerView, one text row per entry, and reports row taps to an
 * optional listener. The list given to the constructor is kept by reference and read on every
 * count and bind, so a caller that changes it must notify the adapter itself. Set the listener
 * before rows are bound, because binding attaches a click handler only when one is present.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;

import java.util.ArrayList;

public class CommonRVAdatper extends RecyclerView.Adapter<CommonRVAdatper.MyViewHolder> {

    private Context context;
    private ArrayList<String> list;
    private OnItemClickListener listener;

    public CommonRVAdatper(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_recycleritem, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int i) {
        // Each bind reads the entry at i; if the list has shrunk without a notify call, get(i)
        // throws IndexOutOfBoundsException.
        String str = list.get(i);
        holder.item_textView.setText(str);
        if (listener != null) {
            holder.item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not taken from the bound index i,
                    // so a row that moved after binding reports where it sits now.
                    listener.onClick(holder.item_container, holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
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
        public MyViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in common_recycleritem, or the fields stay null and binding
            // fails on setText.
            item_container = itemView.findViewById(R.id.yandi_llitem_container);
            item_textView = itemView.findViewById(R.id.tv_yandi_demo);
        }
    }
}
