/*
 * Shows a join screen with a QR code and a button that opens a bottom share sheet. initViewAndData
 * encodes UrlPath.articleUrl plus "er_codey.html" into a 300×300 bitmap and builds the share popup
 * once, so onClick only has to show or dismiss it. Each of the sheet's two share rows wraps that
 * same URL in a UMWeb link card and hands it to a Umeng ShareAction aimed at SHARE_MEDIA.WEIXIN or
 * WEIXIN_CIRCLE. shareListener later turns the share outcome into a toast.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jwsd.libzxing.QRCodeManager;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.utils.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class TruckJoinActivity extends BaseActivity implements View.OnClickListener {
    
    private static final String TAG = "TruckJoinActivity";
    
    /**
     * Root layout that the share popup is anchored to when it is shown at the bottom of the
     * screen.
     */
    protected View mRootView;
    private PopupWindow mPopupWindow;
    private Context mContext;
    
    private ImageView iv_qrcode;
    private TextView tv_join;
    
    /**
     * Recreated on every share tap, so the most recently shared card is the one kept here.
     */
    private UMWeb web;
    
    /**
     * Holds only the relative page name after initViewAndData, then the full URL once a share row
     * is tapped; both forms point at the same page.
     */
    private String content;
    private Bitmap qrCodeBit;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_join);
        mContext = this;
        initViewAndEvent();
        // Must run in onCreate, because onClick dereferences mPopupWindow and mRootView as soon as
        // tv_join is tapped.
        initViewAndData();
    }
    
    private void initViewAndEvent() {
        LinearLayout mBackLayout = (LinearLayout) findViewById(R.id.layout_header_left);
        mBackLayout.setOnClickListener(this);
        ImageView mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setVisibility(View.VISIBLE);
        TextView Title = (TextView) findViewById(R.id.title_tv);
        Title.setText("货车加盟");
    }
    
    private void initViewAndData() {
        mRootView = findViewById(R.id.ll_activity);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_join = (TextView) findViewById(R.id.tv_join);
        tv_join.setOnClickListener(this);
        content = "er_codey.html";
        LogUtil.e(TAG, UrlPath.articleUrl + content);
        // The encoded text is the base URL joined with the page name, e.g. articleUrl +
        // "er_codey.html", rendered at 300 by 300 pixels.
        qrCodeBit = QRCodeManager.getInstance().createQRCode(UrlPath.articleUrl + content, 300, 300);
        iv_qrcode.setImageBitmap(qrCodeBit);
        
        initBottomPopupWindow();
    }
    
    /**
     * 初始化分享框
     */
    private void initBottomPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_share_popup, null);
        LinearLayout ll_weixin = (LinearLayout) contentView.findViewById(R.id.ll_weixin);
        ll_weixin.setOnClickListener(this);
        LinearLayout ll_pengyou = (LinearLayout) contentView.findViewById(R.id.ll_pengyou);
        ll_pengyou.setOnClickListener(this);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        // The final true makes the popup focusable, so it takes key events and the back key closes
        // it instead of the activity.
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.anim_popup_bottom);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable, even one built from a null bitmap, is what lets an outside touch
        // dismiss a PopupWindow on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.tv_join:
                // Gravity.BOTTOM with zero offsets places the full-width sheet flush with the
                // bottom edge of the window that holds mRootView.
                mPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.ll_weixin:
                content = UrlPath.articleUrl + "er_codey.html";
                LogUtil.e(TAG, content);
                // The WEIXIN card uses the wangyuehuodi thumbnail, while the WEIXIN_CIRCLE branch
                // below uses bg_place; the title, description and URL are the same in both.
                UMImage image = new UMImage(mContext, R.mipmap.wangyuehuodi);
                web = new UMWeb(content);
                web.setTitle("货叭叭");//标题
                web.setThumb(image);  //缩略图
                web.setDescription("点击链接下载您满意的货叭叭APP");//描述
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
                // The sheet closes right after share() is called; the result arrives
                // asynchronously through shareListener, not here.
                mPopupWindow.dismiss();
                break;
            case R.id.ll_pengyou:
                content = UrlPath.articleUrl + "er_codey.html";
                LogUtil.e(TAG, content);
                UMImage image2 = new UMImage(mContext, R.mipmap.bg_place);
                web = new UMWeb(content);
                web.setTitle("货叭叭");//标题
                web.setThumb(image2);  //缩略图
                web.setDescription("点击链接下载您满意的货叭叭APP");//描述
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }
    
    /**
     * Umeng calls this for the share started from either row; onStart does nothing, and the other
     * three callbacks each show one short toast.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {
        
        }
        
        @Override
        public void onResult(SHARE_MEDIA media) {
            Toast.makeText(TruckJoinActivity.this, "成功", Toast.LENGTH_SHORT).show();
        }
        
        @Override
        public void onError(SHARE_MEDIA media, Throwable t) {
            // Concatenating with "" turns a null message into the text "null", so the log call
            // always gets a string.
            LogUtil.e(TAG, "" + t.getMessage());
            Toast.makeText(TruckJoinActivity.this, "错误", Toast.LENGTH_SHORT).show();
        }
        
        @Override
        public void onCancel(SHARE_MEDIA media) {
            Toast.makeText(TruckJoinActivity.this, "取消", Toast.LENGTH_SHORT).show();
        }
    };
}
