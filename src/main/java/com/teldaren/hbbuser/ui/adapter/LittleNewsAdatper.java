/*
 * Lists the titles of a news group's entries, skipping the first entry, with one text row each.
 * The constructor drops the lead item from its own list, so the row count is one less than the
 * list passed in: a list of 4 gives 3 rows.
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
import com.teldaren.hbbuser.model.NewsInfo;

import java.util.ArrayList;

public class LittleNewsAdatper extends RecyclerView.Adapter<LittleNewsAdatper.MyViewHolder>{
    private Context context;
    private ArrayList<NewsInfo> datas;

    public LittleNewsAdatper(Context context, ArrayList<NewsInfo> datas) {
        this.context = context;
        // Shows every item but the first (the group's lead), from a copy, so the caller's list
        // stays whole. An empty list throws IndexOutOfBoundsException.
        this.datas = new ArrayList<>(datas);
        this.datas.remove(0);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false lets the row keep its layout params without being attached
        // early, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.littlenews_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String title = datas.get(position).getTitle();
        holder.tv_title.setText(title);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title;
        private LinearLayout ll_item;

        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_address);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_container);
        }
    }
}
