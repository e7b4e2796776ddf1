/*
 * Lists routes in a RecyclerView, one card per LuXian, and gives each card its own nested vertical
 * list of OffenDiDianBean places through a new OffenRoadRVAdatper on every bind. The card's delete
 * button and taps on its nested places go back to the host through the two listener interfaces.
 * Both report the outer route position, not the index of the tapped place. The delete listener is
 * read when a row is bound, so it must be set before binding for delete clicks to be wired; the
 * detail listener is checked only when a click happens.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.LuXian;
import com.teldaren.hbbuser.entity.OffenDiDianBean;

import java.util.ArrayList;
import java.util.List;

public class LuXianAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<LuXian> datas;
    DetailClickListener detailClickListener;
    DeleteClickListener deleteClickListener;

    public void setOnDetailClickListener(DetailClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }

    /**
     * Called for a tap on any place inside a route card, with the position of the route, not of
     * the place.
     */
    public interface DetailClickListener {
        void onDeilClick(int position);
    }

    public void setOnDeleteClickListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    /**
     * Called when a route card's delete button is tapped, with that route's position.
     */
    public interface DeleteClickListener {
        void onDeleteClick(int position);
    }

    public LuXianAdapter(Context context, List<LuXian> datas) {
        this.context = context;
        // The list is stored by reference, so the caller's later edits show up once it calls a
        // notify method.
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, layout_luxian's own root layout parameters are not applied by this
        // inflate call.
        View view = View.inflate(parent.getContext(), R.layout.layout_luxian, null);
        return new LuXianAdapter.CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CellViewHolder cellViewHolder = (CellViewHolder) holder;
        final LuXian luXian = datas.get(position);
        // Labels count from 1, so the route at position 0 shows "路线1".
        cellViewHolder.tv_luxiannumber.setText("路线" + (position + 1));
        // A click handler is attached only if a delete listener exists at bind time.
        if (deleteClickListener != null) {
            cellViewHolder.tv_luxiandelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteClickListener.onDeleteClick(position);
                }
            });
        }
        ArrayList<OffenDiDianBean> diDianBeens = luXian.getDiDianBeens();
        OffenRoadRVAdatper offenRoadRVAdatper = new OffenRoadRVAdatper(context, diDianBeens);
        // The place index pos is ignored, so every place in a card reports the same route
        // position.
        offenRoadRVAdatper.setOnItemClickListener(new OffenRoadRVAdatper.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                if (detailClickListener != null) {
                    detailClickListener.onDeilClick(position);
                }
            }
        });
        // A fresh layout manager and adapter replace whatever the recycled holder held from an
        // earlier bind.
        cellViewHolder.rv_didians.setLayoutManager(new LinearLayoutManager(context));
        cellViewHolder.rv_didians.setAdapter(offenRoadRVAdatper);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class CellViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_luxian;
        private TextView tv_luxiannumber;
        private TextView tv_luxiandelete;
        private RecyclerView rv_didians;

        public CellViewHolder(View itemView) {
            super(itemView);
            ll_luxian = itemView.findViewById(R.id.ll_luxian);
            tv_luxiannumber = itemView.findViewById(R.id.tv_luxiannumber);
            tv_luxiandelete = itemView.findViewById(R.id.tv_luxiandelete);
            rv_didians = itemView.findViewById(R.id.rv_didians);
        }
    }
}
