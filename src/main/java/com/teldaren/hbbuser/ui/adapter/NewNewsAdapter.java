/*
 * Shows news groups, one card per GroupNews. The group's first NewsInfo gives the card its time,
 * its large image and its title. The whole group list then goes to a LittleNewsAdatper in a nested
 * vertical RecyclerView. The outer list is kept by reference and its size gives the card count.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.model.GroupNews;
import com.teldaren.hbbuser.model.NewsInfo;

import java.util.ArrayList;
import java.util.List;

public class NewNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GroupNews> datas;


    public NewNewsAdapter(Context context, List<GroupNews> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, layout_newnews's root layout parameters are not applied by this
        // inflate call.
        View view = View.inflate(parent.getContext(), R.layout.layout_newnews, null);
        return new NewNewsAdapter.CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CellViewHolder cellViewHolder = (CellViewHolder) holder;
        final GroupNews groupNew = datas.get(position);
        // Each group must hold at least one NewsInfo, because get(0) throws on an empty list.
        NewsInfo newsInfo = groupNew.getGroupnews().get(0);
        String crtime = newsInfo.getCrtime();
        cellViewHolder.tv_time.setText(crtime);
        String sketch_map = newsInfo.getSketch_map();
        ImageView imageView = cellViewHolder.iv_firstpic;
        // sketch_map is always prefixed with UrlPath.host, with no check for a full http URL;
        // image_datu serves as both the placeholder and the error image.
        Glide.with(context).load(UrlPath.host+sketch_map)
                .placeholder(R.drawable.image_datu)
                .error(R.drawable.image_datu)
                .crossFade().fitCenter()
                .dontAnimate()
                .into(imageView);
        cellViewHolder.tv_firsttitle.setText(newsInfo.getTitle());
        // The nested adapter gets the whole group list, including the lead item already shown in
        // the card header.
        ArrayList<NewsInfo> groupnews = groupNew.getGroupnews();

        LittleNewsAdatper offenRoadRVAdatper = new LittleNewsAdatper(context, groupnews);

        // A fresh layout manager and adapter replace the ones left from the holder's earlier bind.
        cellViewHolder.rv_didians.setLayoutManager(new LinearLayoutManager(context));
        cellViewHolder.rv_didians.setAdapter(offenRoadRVAdatper);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class CellViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_groupnews;
        private TextView tv_time;
        private FrameLayout fl_firstpic;
        private ImageView iv_firstpic;
        private TextView tv_firsttitle;
        private RecyclerView rv_didians;

        public CellViewHolder(View itemView) {
            super(itemView);
            rl_groupnews = itemView.findViewById(R.id.rl_groupnews);
            tv_time = itemView.findViewById(R.id.tv_time);
            fl_firstpic = itemView.findViewById(R.id.fl_firstpic);
            iv_firstpic = itemView.findViewById(R.id.iv_firstpic);
            tv_firsttitle = itemView.findViewById(R.id.tv_firsttitle);
            rv_didians = itemView.findViewById(R.id.rv_didians);
        }
    }
}
