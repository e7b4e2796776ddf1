/*
 * Binds FocusDriver items into rows of R.layout.layout_focusdriver through BaseQuickAdapter, which
 * calls convert for each item it shows. convert loads the avatar first. Then mType picks one of
 * two layout sections and decides which fields fill it. getCarType turns the item's numeric type
 * into a label. Delete areas are registered with addOnClickListener, so their clicks reach the
 * host through the library's item-child click callback.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.FocusDriver;
import com.teldaren.hbbuser.utils.NumUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FocusDriverAdapter extends BaseQuickAdapter<FocusDriver,BaseViewHolder> {

    DetailClickListener detailClickListener;
    PayClickListener payClickListener;
    /**
     * Picks the row section in convert: modes 2 and 5 use ll_userdriver, and modes 3 and 4 use
     * ll_userother. The default 0, and any other value, match no branch. Those rows keep whatever
     * text and visibility the layout or a recycled row already had.
     */
    private int mType = 0;

    public FocusDriverAdapter(@Nullable List<FocusDriver> data) {
        super(R.layout.layout_focusdriver, data);
    }

    public int getmType() {
        return mType;
    }

    /**
     * Changing the mode does not rebind rows already on screen, so the caller has to notify the
     * adapter afterwards.
     */
    public void setmType(int mType) {
        this.mType = mType;
    }

    public interface DetailClickListener {
        void onDeilClick(int index);
    }

    public void setOnDetailClickListener(DetailClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }

    public interface PayClickListener {
        void onPayClick(int index);
    }

    public void setOnPayClickListener(PayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FocusDriver item) {
        CircleImageView civ_avatar = helper.getView(R.id.civ_avatar);
        String portriat  = item.getPortrait();
        // Picks the avatar source. A null or empty portrait loads the default drawable, and a
        // value starting with "http" is loaded as it is. Anything else is treated as a path on
        // UrlPath.host, so "a/b.jpg" becomes UrlPath.host + "a/b.jpg". All three cases use the
        // same drawable as placeholder and error image.
        if (!TextUtils.isEmpty(portriat)) {
            if (portriat.startsWith("http")) {
                Glide.with(mContext)
                        .load(portriat)
                        .dontAnimate()
                        .placeholder(R.drawable.wode)
                        .error(R.drawable.wode)
                        .into(civ_avatar);
            } else {
                Glide.with(mContext)
                        .load(UrlPath.host + portriat)
                        .dontAnimate()
                        .placeholder(R.drawable.wode)
                        .error(R.drawable.wode)
                        .into(civ_avatar);
            }
        } else {
            Glide.with(mContext)
                    .load(R.drawable.wode)
                    .dontAnimate()
                    .placeholder(R.drawable.wode)
                    .error(R.drawable.wode)
                    .into(civ_avatar);
        }
        // Mode 2 prints getRefuse() as it is. Modes 3, 4 and 5 multiply it by 100 and pass it
        // through NumUtil.double2Decimal, so in those modes a refuse of 0.25 reaches the helper as
        // 25.0.
        if (2 == mType) {
            helper.setVisible(R.id.ll_userdriver,true);
            helper.setVisible(R.id.ll_userother,false);
            helper.setText(R.id.tv_chepai, item.getLicense_plate_number());
            helper.setText(R.id.tv_name, item.getSurname()+"师傅");
            helper.setText(R.id.tv_refuse, "拒单率"+item.getRefuse()+"%");
            helper.setText(R.id.tv_good, "好评率"+item.getGood_reputation()+"%");
            helper.setText(R.id.tv_chexin, getCarType(item.getType())+item.getCar_load()+"吨");
            helper.setText(R.id.tv_carload, item.getCapacity()+"方");
            helper.setText(R.id.tv_carlength, "车厢长宽高"+item.getLength()+"*"+item.getWide()+"*"+item.getHigh());
            // Registers ll_delete with BaseQuickAdapter's child-click mechanism, so the host's
            // item-child click listener receives the clicked view and the row position.
            helper.addOnClickListener(R.id.ll_delete);
        } else if (3 == mType) {
            helper.setVisible(R.id.ll_userdriver,false);
            helper.setVisible(R.id.ll_userother,true);
            helper.setText(R.id.tv_name1,item.getName());
            double refuse = item.getRefuse();
            helper.setText(R.id.tv_refuse1, "拒单率"+NumUtil.double2Decimal(refuse*100)+"%");
            helper.setText(R.id.tv_good1, "好评率"+item.getGood_reputation()+"%");
            helper.addOnClickListener(R.id.ll_delete1);
        } else if (4 == mType) {
            helper.setVisible(R.id.ll_userdriver,false);
            helper.setVisible(R.id.ll_userother,true);
            helper.setText(R.id.tv_name1,item.getName());
            double refuse =item.getRefuse();
            helper.setText(R.id.tv_refuse1, "拒单率"+NumUtil.double2Decimal(refuse*100)+"%");
            helper.setText(R.id.tv_good1, "好评率"+item.getGood_reputation()+"%");
            helper.addOnClickListener(R.id.ll_delete1);
        } else if (5 == mType) {
            helper.setVisible(R.id.ll_userdriver,true);
            helper.setVisible(R.id.ll_userother,false);
            helper.setText(R.id.tv_chepai, item.getLicense_plate_number());
            helper.setText(R.id.tv_name, item.getSurname()+"师傅");
            double refuse = item.getRefuse();
            helper.setText(R.id.tv_refuse, "拒单率"+NumUtil.double2Decimal(refuse*100)+"%");
            helper.setText(R.id.tv_good, "好评率"+item.getGood_reputation()+"%");
            helper.setText(R.id.tv_chexin, getCarType(item.getType())+item.getCar_load()+"吨");
            helper.setText(R.id.tv_carload, item.getCapacity()+"方");
            helper.setText(R.id.tv_carlength, "车厢长宽高"+item.getLength()+"*"+item.getWide()+"*"+item.getHigh());
            // Mode 5 fills the same driver section as mode 2 but hides the delete area instead of
            // registering it for clicks.
            helper.setVisible(R.id.ll_delete,false);
        }
    }

    /**
     * Codes 1 to 12 map to fixed labels. Codes 13 and 14, and any other value including 0 or a
     * negative, give an empty string, so tv_chexin then starts directly with the load figure.
     */
    private String getCarType(int num) {
        if (1 == num) {
            return "面包车";
        } else if (2 == num) {
            return "厢式货车";
        } else if (3 == num) {
            return "平板车";
        } else if (4 == num) {
            return "高栏车";
        } else if (5 == num) {
            return "码头柜车";
        } else if (6 == num) {
            return "保温车";
        } else if (7 == num) {
            return "冷藏车";
        } else if (8 == num) {
            return "自卸车";
        } else if (9 == num) {
            return "叉车";
        } else if (10 == num) {
            return "吊车";
        } else if (11 == num) {
            return "代驾";
        } else if (12 == num) {
            return "小时工";
        } else if (13 == num) {
            return "";
        } else if (14 == num) {
            return "";
        } else {
            return "";
        }
    }
}
