/*
 * Shows a share screen that sends a web link to WeChat, WeChat Moments, QQ or QZone through the
 * Umeng share SDK. onCreate reads the sharetype extra and builds the relative page path in
 * content. initViewAndEvent then sets the header title, and initEventAndData wraps that path in
 * two UMWeb links with the same thumbnail. Each platform button picks web1 for sharetype 1 or web2
 * for sharetype 2, and shareListener reports the outcome as a toast. onActivityResult hands
 * activity results back to the SDK.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.utils.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAppActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "ShareAppActivity";
    /**
     * Read once from the intent extra: 1 shares an order and 2 shares the app. Any other value,
     * including the default 0 when the extra is absent, leaves content unset and makes every share
     * button do nothing, because the inner switches in onClick have no matching case.
     */
    private int sharetype;
    private String orderId;
    private Context mContext;

    private UMWeb web1;
    private UMWeb web2;

    /**
     * Path appended to UrlPath.articleUrl. It must be set before initEventAndData runs, which is
     * why onCreate fills it before calling the init methods.
     */
    String content ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        sharetype = getIntent().getIntExtra("sharetype", 0);
        switch (sharetype) {
            case 1:    //分享订单
                LogUtil.e(TAG, "share order");
                orderId = getIntent().getStringExtra("orderId");
                // Example: an orderId of 42 gives share_order.html?id=42.
                content = "share_order.html?id=" + orderId;
                break;
            case 2:    //分享app
                LogUtil.e(TAG, "share app");
                // The value of MyApplication.getVid() is passed as the recommend query parameter.
                content = "shareHref.html?recommend=" + MyApplication.getVid();
                break;
        }
        mContext = this;
        // Order matters: both init methods read the sharetype and content values set above.
        initViewAndEvent();
        initEventAndData();
    }

    private void initEventAndData() {
        LinearLayout ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        ll_weixin.setOnClickListener(this);
        LinearLayout ll_pengyou = (LinearLayout) findViewById(R.id.ll_pengyou);
        ll_pengyou.setOnClickListener(this);
        LinearLayout ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
        ll_qq.setOnClickListener(this);
        LinearLayout ll_kongjian = (LinearLayout) findViewById(R.id.ll_kongjian);
        ll_kongjian.setOnClickListener(this);

        // One thumbnail object is shared by both links.
        UMImage image = new UMImage(this, R.mipmap.wangyuehuodi);
        //分享链接_订单详情
        web1 = new UMWeb(UrlPath.articleUrl+content);
        web1.setTitle("货叭叭");
        web1.setThumb(image);

        web1.setDescription("点击链接查看订单详情");

        //分享链接_APP下载地址
        web2 = new UMWeb(UrlPath.articleUrl+content);
        web2.setTitle("货叭叭");
        web2.setThumb(image);
        web2.setDescription("点击链接下载您满意的货叭叭APP");

    }

    @Override
    public void onClick(View view) {
        // Each of the four buttons maps to one SHARE_MEDIA platform, and the inner switch on
        // sharetype picks web1 for 1 or web2 for 2. A new ShareAction is built on every click, and
        // its result arrives through shareListener.
        switch (view.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.ll_weixin:
                switch (sharetype) {
                    case 1:
                        new ShareAction(ShareAppActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web1)
                                .setCallback(shareListener).share();
                        break;
                    case 2:
                        new ShareAction(ShareAppActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web2)
                                .setCallback(shareListener).share();
                        break;
                }
                break;
            case R.id.ll_pengyou:
                switch (sharetype) {
                    case 1:
                        new ShareAction(ShareAppActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web1)
                                .setCallback(shareListener).share();
                        break;
                    case 2:
                        new ShareAction(ShareAppActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web2)
                                .setCallback(shareListener).share();
                        break;
                }
                break;
            case R.id.ll_qq:
                switch (sharetype) {
                    case 1:
                        new ShareAction(ShareAppActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(web1)
                                .setCallback(shareListener).share();
                        break;
                    case 2:
                        new ShareAction(ShareAppActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(web2)
                                .setCallback(shareListener).share();
                        break;
                }
                break;
            case R.id.ll_kongjian:
                switch (sharetype) {
                    case 1:
                        new ShareAction(ShareAppActivity.this).setPlatform(SHARE_MEDIA.QZONE).withMedia(web1)
                                .setCallback(shareListener).share();
                        break;
                    case 2:
                        new ShareAction(ShareAppActivity.this).setPlatform(SHARE_MEDIA.QZONE).withMedia(web2)
                                .setCallback(shareListener).share();
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void initViewAndEvent() {
        LinearLayout headerLeft = (LinearLayout) findViewById(R.id.layout_header_left);
        headerLeft.setOnClickListener(this);
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);

        switch (sharetype) {
            case 1:    //分享订单
                title_tv.setText("分享订单");
                break;
            case 2:    //分享app
                title_tv.setText("分享应用");
                break;
        }

    }

    /**
     * Shows a short toast for success, error or cancel. onStart does nothing, so no progress is
     * shown while a share is underway.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShareAppActivity.this, "成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareAppActivity.this, "错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareAppActivity.this, "取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the Umeng share API, so the SDK can finish share flows that
        // return to this activity through an activity result and then report them to
        // shareListener.
        UMShareAPI.get(ShareAppActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
