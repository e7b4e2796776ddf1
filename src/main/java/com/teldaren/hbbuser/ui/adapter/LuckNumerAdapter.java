/*
 * Renders LuckPerson rows with BaseQuickAdapter, styling each row by the int mode set through
 * setType. Modes 1 and 2 show an avatar loaded with Glide on a white background. Mode 3 hides the
 * avatar, uses the reblistbg color, falls back to unick for the name and shows crtime as the time.
 * Money text also depends on the mode: mode 1 marks layout position 0 as best, and mode 2 labels
 * the last row "首拆" and every other row "帮拆". The mode starts at 0, in which case convert sets
 * none of these views. It must therefore be set before rows bind, and rows already bound only
 * change once they are bound again.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.LuckPerson;
import com.teldaren.hbbuser.utils.NumUtil;

import java.util.List;

public class LuckNumerAdapter extends BaseQuickAdapter<LuckPerson,BaseViewHolder>{

    private static final String TAG = "LuckNumerAdapter";
    /**
     * The mode read on every convert call; only the values 1, 2 and 3 have any effect.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LuckNumerAdapter(@Nullable List<LuckPerson> data) {
        // Every row inflates layout_luckperson; the @Nullable data list is passed straight to the
        // base adapter.
        super(R.layout.layout_luckperson, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LuckPerson item) {
        // Modes 1 and 2 set the row background to white, and mode 3 sets it to reblistbg.
        if (1 == type) {
            helper.setBackgroundColor(R.id.ll_background,mContext.getResources().getColor(R.color.white));
        } else if (2 == type) {
            helper.setBackgroundColor(R.id.ll_background,mContext.getResources().getColor(R.color.white));
        } else if (3 == type) {
            helper.setBackgroundColor(R.id.ll_background,mContext.getResources().getColor(R.color.reblistbg));
        }
        /*****************************设置头像*****************************/
        if (1 == type) {
            // The avatar is made visible explicitly because a recycled holder may have been hidden
            // by a mode 3 bind.
            ImageView imageView = helper.getView(R.id.civ_avatar);
            imageView.setVisibility(View.VISIBLE);
            String url = item.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // A URL starting with "http" loads as it is; any other non-empty value is treated
                // as relative and prefixed with UrlPath.host, so "/a.png" loads UrlPath.host +
                // "/a.png". The wode drawable is both placeholder and error image, so a failed
                // load also shows it.
                if (url.startsWith("http")) {
                    Glide.with(mContext)
                            .load(url)
                            .dontAnimate()
                            .placeholder(R.drawable.wode)
                            .error(R.drawable.wode)
                            .into(imageView);
                } else {
                    Glide.with(mContext)
                            .load(UrlPath.host+url)
                            .dontAnimate()
                            .placeholder(R.drawable.wode)
                            .error(R.drawable.wode)
                            .into(imageView);
                }
            } else {
                // An empty or null URL loads the wode drawable directly instead of a remote image.
                Glide.with(mContext)
                        .load(R.drawable.wode)
                        .dontAnimate()
                        .placeholder(R.drawable.wode)
                        .error(R.drawable.wode)
                        .into(imageView);
            }
        } else if (2 == type) {
            // Mode 2 repeats mode 1's avatar loading unchanged.
            ImageView imageView = helper.getView(R.id.civ_avatar);
            imageView.setVisibility(View.VISIBLE);
            String url = item.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http")) {
                    Glide.with(mContext)
                            .load(url)
                            .dontAnimate()
                            .placeholder(R.drawable.wode)
                            .error(R.drawable.wode)
                            .into(imageView);
                } else {
                    Glide.with(mContext)
                            .load(UrlPath.host+url)
                            .dontAnimate()
                            .placeholder(R.drawable.wode)
                            .error(R.drawable.wode)
                            .into(imageView);
                }
            } else {
                Glide.with(mContext)
                        .load(R.drawable.wode)
                        .dontAnimate()
                        .placeholder(R.drawable.wode)
                        .error(R.drawable.wode)
                        .into(imageView);
            }
        } else if (3 == type) {
            ImageView imageView = helper.getView(R.id.civ_avatar);
            // GONE rather than INVISIBLE, so the hidden avatar takes no space in the row.
            imageView.setVisibility(View.GONE);
        }
        /*****************************设置用户名称*****************************/
        if (1 == type) {
            helper.setText(R.id.tv_name, item.getName());
        } else if (2 == type) {
            helper.setText(R.id.tv_name, item.getName());
        } else if (3 == type) {
            // TextUtils.isEmpty covers both null and "", so either one switches the name to unick.
            if (TextUtils.isEmpty(item.getName())) {
                helper.setText(R.id.tv_name, item.getUnick());
            } else {
                helper.setText(R.id.tv_name, item.getName());
            }
        }
        /*****************************设置时间*****************************/
        if (1 == type) {
            helper.setText(R.id.tv_time, item.getTime());
        } else if (2 == type) {
            helper.setText(R.id.tv_time, item.getTime());
        } else if (3 == type) {
            helper.setText(R.id.tv_time, item.getCrtime());
        }
        /*****************************设置手气最佳*****************************/
        if (1 == type) {
            // Only the row at layout position 0 shows tv_best; every other row hides it explicitly
            // so a recycled holder does not keep the marker.
            if (helper.getLayoutPosition() == 0) {
                helper.setVisible(R.id.tv_best, true);
            } else {
                helper.setVisible(R.id.tv_best, false);
            }
            //设置金额
            helper.setText(R.id.tv_money, NumUtil.double2Decimal(item.getMoney()) + "元");
        } else if (2 == type) {
            helper.setVisible(R.id.tv_best, false);
            //设置金额
            double money = NumUtil.double2Decimal(item.getMoney());
            // With 4 rows, only layout position 3 gets the "首拆" prefix and positions 0 to 2 get
            // "帮拆"; the spaces are part of the label.
            if (helper.getLayoutPosition() == getData().size() - 1) {
                helper.setText(R.id.tv_money, "首拆    " + money + "元");
            } else {
                helper.setText(R.id.tv_money, "帮拆    " + money + "元");
            }
        } else if (3 == type) {
            // Mode 3 hides the best marker and shows the money without a prefix.
            helper.setVisible(R.id.tv_best, false);
            helper.setText(R.id.tv_money, NumUtil.double2Decimal(item.getMoney()) + "元");
        }
    }
}
