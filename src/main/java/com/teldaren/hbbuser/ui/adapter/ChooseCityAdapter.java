/*
 * RecyclerView adapter for a three-level region picker. The same list of CityBean is shown as
 * provinces, cities or districts, depending on mType 0, 1 or 2. setList swaps in a new list and
 * refreshes, while setType only stores the level, so the level should be set before the matching
 * setList call. Entries with dredge equal to 1 get black text and the rest gray. A tap is passed
 * to OnItemClickListener with the position and the bean.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.CityBean;

import java.util.List;

public class ChooseCityAdapter extends RecyclerView.Adapter<ChooseCityAdapter.ViewHolder> {
    private Context mContext;
    private List<CityBean> mList;

    // mType = 0为默认值
    private int mType = 0;

    public ChooseCityAdapter(Context context) {
        this.mContext = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, CityBean data);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Does not refresh; the new level shows from the next bind, for example after setList.
     */
    public void setType(int pos) {
        mType = pos;
    }

    public int getType() {
        return mType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_city, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Picks which field of the bean is shown, based on the current level.
        if (mType == 0) {// 省
            holder.mText.setText(mList.get(position).getProvince());
        } else if (mType == 1) {// 市
            holder.mText.setText(mList.get(position).getCity());
        } else if (mType == 2) {// 区
            holder.mText.setText(mList.get(position).getUrban_area());
        }

        // A name of 11 or more characters shrinks to 13 (setTextSize(float) uses sp). A shorter
        // one is reset to the default saved in pixels, which is why COMPLEX_UNIT_PX is used. The
        // reset is needed because a recycled holder may have been shrunk earlier. For example, a
        // 10-character name keeps the default size, while an 11-character one shrinks.
        if ((holder.mText.getText().toString().length()) >= 11) {
            holder.mText.setTextSize(13);
        } else {
            holder.mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.mDefaultTextSize);
        }

        // Both branches set a white background; only the text colour tells enabled entries apart.
        if (1 == mList.get(position).getDredge()) {
            holder.mText.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.mText.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            holder.mText.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.mText.setTextColor(mContext.getResources().getColor(R.color.gray_login));
        }

        // pos, from getAdapterPosition, selects the bean, while the listener reports the bind
        // argument position.
        final int pos = holder.getAdapterPosition();
        if (onItemClickListener != null) {
            holder.mText.setOnClickListener(new MyOnClickListener(position, mList.get(pos)));
        }

    }

    @Override
    public int getItemCount() {
        // Before the first non-empty setList call mList is null, and the list shows no rows.
        return mList == null ? 0 : mList.size();
    }


    public void setList(List<CityBean> list) {
        // A null or empty list is ignored, so the previous level stays on screen and no refresh
        // happens.
        if (list != null && list.size() > 0) {
            mList = list;
            notifyDataSetChanged();
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mText;
        float mDefaultTextSize;

        ViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.city_tv);
            // Read once from the layout in pixels, before any resizing, so the reset in
            // onBindViewHolder restores the layout's value.
            mDefaultTextSize = mText.getTextSize();
        }

    }


    /**
     * Captures the position and bean at bind time and passes them to the adapter's listener on
     * click.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int position;
        private CityBean data;

        public MyOnClickListener(int position, CityBean data) {
            this.position = position;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v, position, data);
        }
    }
}
