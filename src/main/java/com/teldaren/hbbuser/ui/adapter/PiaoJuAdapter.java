/*
 * Fills a BaseAdapter with PiaoJu rows. Each row uses Glide to load an image from UrlPath.host
 * joined with the note URL and, depending on the type given to setType, shows or blanks a name and
 * a price. Tapping the image opens a CheckImageDialog on the same URL, and rows are recycled
 * through a ViewHolder stored in the view's tag.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.dialog.CheckImageDialog;
import com.teldaren.hbbuser.entity.PiaoJu;
import com.teldaren.hbbuser.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.List;

public class PiaoJuAdapter extends BaseAdapter {
    private static final String TAG = "PiaoJuAdapter";
    private List<PiaoJu> mDatas;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Starts at -1, which matches none of the branches in getView, so setType must be called
     * before the list is drawn for name and price to appear.
     */
    private int type = -1;


    public PiaoJuAdapter(Context context, List<PiaoJu> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        layoutInflater = LayoutInflater.from(context);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow position rather than the data item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and has its views looked up once. A recycled convertView reuses
        // the ViewHolder kept in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.listitem_piaoju, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PiaoJu bean = mDatas.get(position);

        // The URL is plain string concatenation of the host and the note path. bg_place shows
        // while loading and on failure.
        Glide.with(context).load(UrlPath.host + bean.getNote_url())
                .placeholder(R.mipmap.bg_place)
                .error(R.mipmap.bg_place)
                .crossFade()
                .fitCenter()
                .dontAnimate()
                .into(holder.ivicon);
        LogUtil.e(TAG, "type=" + type);
        // Types 1, 2 and 4 show name and price, and type 3 blanks both. Any other value leaves
        // both text views as they are.
        if (1 == type || 2 == type || 4 == type) {
            holder.tv_pricename.setText(bean.getNote_name());
            double note_price = bean.getNote_price();
            // The pattern groups thousands and always keeps two decimals, so 1234.5 becomes
            // 1,234.50 and 0 becomes 0.00 before 元 is appended.
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
            String format = decimalFormat.format(note_price);
            LogUtil.e(TAG, format);
            holder.tv_price.setText(format + "元");
        } else if (3 == type) {
            holder.tv_pricename.setText("");
            holder.tv_price.setText("");
        }

        holder.ivicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckImageDialog checkImageDialog = new CheckImageDialog(context);
                checkImageDialog.setImageUrl(UrlPath.host + bean.getNote_url());
                checkImageDialog.show();
                checkImageDialog.setCanceledOnTouchOutside(true);
            }
        });
        return convertView;

    }

    static class ViewHolder {
        ImageView ivicon;
        LinearLayout llicon;
        TextView tv_pricename, tv_price;

        public ViewHolder(View convertView) {
            llicon = (LinearLayout) convertView.findViewById(R.id.ll_icon);
            ivicon = (ImageView) convertView.findViewById(R.id.iv_icon);
            tv_pricename = (TextView) convertView.findViewById(R.id.tv_pricename);
            tv_price = (TextView) convertView.findViewById(R.id.tv_price);
        }
    }

}
