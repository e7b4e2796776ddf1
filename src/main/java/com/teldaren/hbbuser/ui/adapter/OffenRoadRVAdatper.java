/*
 * Lists OffenDiDianBean stops in a RecyclerView, one rv_recycleritem row each, showing the ip_site
 * text and an icon chosen by the row's place in the list. It binds straight from the list it was
 * given, and forwards row clicks to an optional OnItemClickListener.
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
import com.teldaren.hbbuser.entity.OffenDiDianBean;

import java.util.ArrayList;

public class OffenRoadRVAdatper extends RecyclerView.Adapter<OffenRoadRVAdatper.MyViewHolder> {

    private ArrayList<OffenDiDianBean> listDiDians;
    private Context context;

    public OffenRoadRVAdatper(Context context, ArrayList<OffenDiDianBean> listDiDians) {
        this.context = context;
        this.listDiDians = listDiDians;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets the RecyclerView's layout params while
        // RecyclerView itself attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_recycleritem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        OffenDiDianBean bean = listDiDians.get(position);
        holder.item_textView.setText(bean.getIp_site());
        // In a 3-item list rows 0, 1 and 2 get dingdan_qidian, dingdan_tujindian and
        // dingdan_zhongdian. A one-item list hits this first branch, so its only row shows
        // dingdan_qidian.
        if (0 == position) {
            holder.iv_icon.setImageResource(R.drawable.dingdan_qidian);
        } else if ((listDiDians.size() - 1) == position) {
            holder.iv_icon.setImageResource(R.drawable.dingdan_zhongdian);
        } else {
            holder.iv_icon.setImageResource(R.drawable.dingdan_tujindian);
        }
        // A click handler is attached only if the listener is already set when the row binds, so
        // setOnItemClickListener must be called before binding.
        if (listener != null) {
            holder.item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time.
                    listener.onClick(holder.item_container, holder.getLayoutPosition());
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return listDiDians.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_container;
        private ImageView iv_icon;
        private TextView item_textView;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            item_textView = (TextView) itemView.findViewById(R.id.tv_address);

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
