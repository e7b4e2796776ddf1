/*
 * Shows one row per GroupNews. The first NewsInfo in the group fills a header with time, picture
 * and title. The whole group list goes to a nested RecyclerView through NewsAdapter. Tapping the
 * header picture starts NewsDetailActivity with that item's inid as the "id" extra.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.model.GroupNews;
import com.teldaren.hbbuser.model.NewsInfo;
import com.teldaren.hbbuser.ui.activity.NewsDetailActivity;

import java.util.ArrayList;

public class GroupNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ArrayList<GroupNews> groups;
    private Context mContext;

    public GroupNewsAdapter(ArrayList<GroupNews> groups,  Context mContext) {
        this.groups = groups;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.layout_groupnews, null);
        CellViewHolder holder = new CellViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        final CellViewHolder holder = (CellViewHolder) vh;
        GroupNews news = groups.get(position);
        // The header always comes from index 0, so a group with an empty list throws
        // IndexOutOfBoundsException here.
        final NewsInfo newsInfo = news.getGroupnews().get(0);
        String publishtime = newsInfo.getCrtime();
        holder.tv_time.setText(publishtime);
        // The sketch-map path is appended to UrlPath.host. The same drawable shows while loading
        // and after a failed load.
        Glide.with(mContext)
                .load(UrlPath.host + newsInfo.getSketch_map())
                .placeholder(R.drawable.image_datu)
                .error(R.drawable.image_datu)
                .crossFade()
                .fitCenter()
                .dontAnimate()
                .into(holder.iv_firstpic);
        holder.tv_firsttitle.setText(newsInfo.getTitle());
        // The handler captures this bind's newsInfo, so a recycled holder opens the item it was
        // most recently bound to.
        holder.fl_firstpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("id", newsInfo.getInid());
                mContext.startActivity(intent);
            }
        });
        // The full group list is passed on, header item included. A new adapter and layout manager
        // are built on every bind.
        NewsAdapter adapter = new NewsAdapter(news.getGroupnews(),mContext);
        holder.rv_news.setLayoutManager(new LinearLayoutManager(mContext));
        // A recycled holder keeps the divider it was given on its first bind.
        if (holder.rv_news.getItemDecorationCount() == 0) {
            holder.rv_news.addItemDecoration(new ItemDecoration(mContext,mContext.getResources().getColor(R.color.gray),1,1));
        }
        holder.rv_news.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }


    public static class CellViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_time;
        private ImageView iv_firstpic;
        private TextView tv_firsttitle;
        private RecyclerView rv_news;
        private FrameLayout fl_firstpic;

        public CellViewHolder(View view) {
            super(view);
            fl_firstpic = (FrameLayout) view.findViewById(R.id.fl_firstpic);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            iv_firstpic = (ImageView) view.findViewById(R.id.iv_firstpic);
            tv_firsttitle = (TextView) view.findViewById(R.id.tv_firsttitle);
            rv_news = (RecyclerView) view.findViewById(R.id.rv_news);
        }
    }
}
