/*
 * Fills a list view with one row per ItemInfo, showing plate, good-rating rate, refusal rate,
 * location and count text, and passes a tap on a row's select button to a listener. The adapter
 * reads the caller's list directly, so changes to it show after the view refreshes. The listener
 * field is read at click time, so it may be set before or after rows exist.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.ItemInfo;

import java.util.List;

/**
 * 抢单司机列表：车牌、好评率、拒单率、距离、倒计时，点“选择”回调所在位置
 */
public class RobotAdapter extends BaseAdapter {
    private List<ItemInfo> list;
    private LayoutInflater layoutInflater;
    /**
     * Stays null until setOnDetailClickListener is called, and clicks made before then are dropped
     * by the null check in getView.
     */
    DetailClickListener detailClickListener;

    public RobotAdapter(Context context, List<ItemInfo> list) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setOnDetailClickListener(DetailClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View row = layoutInflater.inflate(R.layout.item_robot, null);
        ItemInfo info = list.get(i);
        ((TextView) row.findViewById(R.id.tv_plate)).setText(info.getLicense_plate_number());
        ((TextView) row.findViewById(R.id.tv_reputation)).setText("好评率 " + info.getGood_reputation() + "%");
        ((TextView) row.findViewById(R.id.tv_refuse)).setText("拒单率 " + info.getRefuse() + "%");
        ((TextView) row.findViewById(R.id.tv_location)).setText(info.getLocation());
        ((TextView) row.findViewById(R.id.tv_count)).setText(info.getCount());
        // The final parameter i is captured, so the callback reports the index the row was built
        // for; tapping select on the third row calls onDeilClick(2).
        row.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailClickListener != null) {
                    detailClickListener.onDeilClick(i);
                }
            }
        });
        return row;
    }

    public interface DetailClickListener {
        void onDeilClick(int position);
    }
}
