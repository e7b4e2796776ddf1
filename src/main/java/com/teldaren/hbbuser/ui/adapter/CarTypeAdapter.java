/*
 * RecyclerView adapter for the home grid of vehicle and service categories. Each cell shows the
 * label of its CarTypeBean and an icon chosen by matching that exact label text. Taps on a cell's
 * outer container are passed to ItemClickListener.playClicked with the cell's position. The click
 * listener is attached while a cell is bound, so it has to be set before binding for taps to be
 * delivered.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.CarTypeBean;

import java.util.List;

public class CarTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference, so later changes to it show once the adapter is
     * refreshed.
     */
    List<CarTypeBean> carTypeBeens;

    private MediaDownloadListener downloadListener;
    private MediaDeleteListener deleteListener;

    private ItemClickListener itemClickListener;

    public void setDownloadListener(MediaDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setDeleteListener(MediaDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CarTypeAdapter(List<CarTypeBean> carTypeBeens) {
        this.carTypeBeens = carTypeBeens;
    }

    /**
     * Holds the label, the icon and the clickable outer container of one homefrag_griditem cell.
     */
    public static class MediaHolder extends RecyclerView.ViewHolder {

        public TextView tv_itemhome_text;//item显示的文字
        public ImageView iv_itemhome_icon;//item显示的图片
        public LinearLayout ll_itemcartype;//item里的最外层容器，按钮

        public MediaHolder(View v) {
            super(v);
            ll_itemcartype = (LinearLayout) v.findViewById(R.id.ll_itemcartype);
            tv_itemhome_text = (TextView) v.findViewById(R.id.tv_itemhome_text);
            iv_itemhome_icon = (ImageView) v.findViewById(R.id.iv_itemhome_icon);
        }

        /**
         * Caches the holder in the view's tag so that repeated calls on the same view return the
         * same holder. onCreateViewHolder always passes a freshly inflated view, so there a new
         * holder is always created.
         */
        public static MediaHolder getInstance(View v) {
            //加入缓存机制
            MediaHolder holder = (MediaHolder) v.getTag();
            if (holder == null) {
                holder = new MediaHolder(v);
                v.setTag(holder);
            }
            return holder;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = View.inflate(parent.getContext(), R.layout.homefrag_griditem, null);
        RecyclerView.ViewHolder holder = null;
        holder = MediaHolder.getInstance(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MediaHolder mediaHolder = ((MediaHolder) holder);
        String tv_text = carTypeBeens.get(position).getCartypelabel();

        mediaHolder.tv_itemhome_text.setText(tv_text);
        // A string switch compares with equals, so a null label throws NullPointerException here.
        // A label that matches no case leaves the icon the cell already had. Some labels share a
        // drawable: the dock container label and the long-distance carpool label use the same
        // icon, and the sedan label reuses the small-truck icon.
        switch (tv_text) {
            case "面包车":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_mianbaoche);
                break;
            case "小货车":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_xiaohuoche);
                break;
            case "厢货车":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_xianghuoche);
                break;
            case "长途拼车":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_changtupingche);
                break;
            case "平板车":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_pinbanche);
                break;
            case "高栏车":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_gaolanche);
                break;
            case "码头柜车":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_changtupingche);
                break;

            case "保温车":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_baowenche);
                break;

            case "冷藏车":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_lengcangche);
                break;
            case "自卸车":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_zixieche);
                break;
            case "代驾":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_daijia);
                break;
            case "小时工":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_xiaoshigong);
                break;
            case "叉车":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_chache);
                break;
            case "吊车":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_diaoche);
                break;
            case "轿车":
                mediaHolder.iv_itemhome_icon.setImageResource(R.drawable.shouye_xiaohuoche);
                break;
        }

        // When no listener is set at bind time, nothing is attached, and a recycled cell keeps any
        // listener it received earlier.
        if (itemClickListener != null) {
            mediaHolder.ll_itemcartype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the cell was bound.
                    itemClickListener.playClicked(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return carTypeBeens.size();
    }


    /**
     * Callback for a download action on an item position.
     */
    public interface MediaDownloadListener {

        void downloadClicked(int position);

    }

    /**
     * Callback for a delete action on an item position.
     */
    public interface MediaDeleteListener {

        void deleteClicked(int position);

    }

    /**
     * Callback used by onBindViewHolder when a cell's container is tapped.
     */
    public interface ItemClickListener {

        void playClicked(int position);

    }
}
