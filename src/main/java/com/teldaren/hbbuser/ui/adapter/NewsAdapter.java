/*
 * Lists the news items of one group, each row showing a title and a thumbnail. Tapping a row opens
 * NewsDetailActivity for that item. Rows come from the private copy made in the constructor, so
 * later changes to the caller's list do not show here.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.model.NewsInfo;
import com.teldaren.hbbuser.ui.activity.NewsDetailActivity;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private ArrayList<NewsInfo> news;

    /**
     * Shows every element but the first (the group's lead), from a copy, so the caller's list
     * stays whole. An empty list makes remove(0) throw IndexOutOfBoundsException.
     */
    public NewsAdapter(ArrayList<NewsInfo> news, Context context) {
        this.context = context;
        this.news = new ArrayList<>(news);
        this.news.remove(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row the RecyclerView's layout parameters
        // without attaching it, which RecyclerView does itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_news,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final NewsInfo newsInfo = news.get(position);
        viewHolder.tv_title.setText(newsInfo.getTitle());
        String sketch_map = newsInfo.getSketch_map();
        ImageView imageView = viewHolder.iv_image;
        // The thumbnail URL is always UrlPath.host + sketch_map; image_xiaotu serves as both the
        // placeholder and the error image.
        Glide.with(context).load(UrlPath.host+sketch_map)
                .placeholder(R.drawable.image_xiaotu)
                .error(R.drawable.image_xiaotu)
                .crossFade().fitCenter()
                .dontAnimate()
                .into(imageView);
        // The listener holds this bind's newsInfo, so a recycled row opens the item it shows now.
        viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                // The detail screen gets the item's inid under the key "id".
                intent.putExtra("id", newsInfo.getInid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the copy's size, one less than the list passed in: 4 items given make 3
        // rows.
        return news.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private ImageView iv_image;
        private LinearLayout ll_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_image = itemView.findViewById(R.id.iv_image);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }
}
