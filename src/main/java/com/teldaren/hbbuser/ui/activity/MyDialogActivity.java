/*
 * Runs a red-packet popup as an activity shaped like a dialog, with its mode taken from the
 * "rbstype" intent extra: 1 shows the grab panel, 2 and 3 show the open panel, and 3 also draws a
 * result already passed in through the "price" extra. The grab and open buttons post to the server
 * through HttpUtil with the user uid as a header. The returned price picks an empty result
 * (exactly 0) or an amount result, which is stored in type or chairesulttype and then drawn by the
 * matching doShow method. The share button sets shareType and raises a bottom PopupWindow, whose
 * two targets build a UMWeb link, hand it to the share SDK and report the outcome through
 * shareListener toasts.
 */
package com.teldaren.hbbuser.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.SharedPreUtil;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDialogActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "MyDialogActivity";
    /**
     * Mode read once in onCreate: 1 grab, 2 open a packet named by rpId, 3 show a given open
     * result; any other value, including the default 0, leaves both panels as the layout sets
     * them.
     */
    private int rbstype;
    /**
     * Id of the packet to open, sent as correlationId; it is only assigned when rbstype is 2.
     */
    private String rpId;

    /**
     * Same view as mRootView; its background drawable is swapped to show which result state the
     * card is in.
     */
    private LinearLayout ll_background;
    private LinearLayout ll_qiang;
    private ImageView iv_logo;
    private TextView tv_appname;
    private TextView tv_content1;
    private TextView tv_content2;
    private TextView tv_qiang;
    private TextView tv_cash;

    /**
     * Open-flow panel; its widgets mirror the grab panel above one for one, and only one panel is
     * visible once a mode is chosen.
     */
    private LinearLayout ll_chai;
    private ImageView iv_logochai;
    private TextView tv_appnamechai;
    private TextView tv_content1chai;
    private TextView tv_content2chai;
    private TextView tv_qiangchai;
    private TextView tv_cashchai;

    /**
     * Link shared when shareType is 2; it comes from the "chaiurl" extra in mode 3, or from the
     * server's "url" field after a successful open.
     */
    private String chaiurl;
    /**
     * Last share link built in onClick, used for logging and to construct web.
     */
    private String content;

    /**
     * 分享
     */
    private PopupWindow mPopupWindow;
    private View mRootView;
    /**
     * Rebuilt on each share-target click when shareType is 1, 2 or 3, then handed to ShareAction.
     */
    private UMWeb web;
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // A transparent window and zero decor padding let the layout's own drawable form the
        // visible card edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();

        // The dialog takes 80% of the display width: for example, 1080 px gives 864.0, which the
        // cast turns into 864.
        double width = window.getWindowManager().getDefaultDisplay().getWidth() * 0.8;
        lp.width = (int) width;

        // Height wraps the content, so the window resizes when the result views are shown or
        // hidden.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Tapping outside closes the dialog; with onBackPressed left empty, the back key does
        // nothing here.
        this.setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_my_dialog);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Anchor view for the share popup in shareUmeng.
        mRootView = findViewById(R.id.ll_background);
        ll_background = (LinearLayout) findViewById(R.id.ll_background);
        ll_qiang = (LinearLayout) findViewById(R.id.ll_qiang);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_appname = (TextView) findViewById(R.id.tv_appname);
        tv_content1 = (TextView) findViewById(R.id.tv_content1);
        tv_content2 = (TextView) findViewById(R.id.tv_content2);
        tv_qiang = (TextView) findViewById(R.id.tv_qiang);
        tv_qiang.setOnClickListener(this);
        tv_cash = (TextView) findViewById(R.id.tv_cash);
        tv_cash.setOnClickListener(this);

        ll_chai = (LinearLayout) findViewById(R.id.ll_chai);
        iv_logochai = (ImageView) findViewById(R.id.iv_logochai);
        tv_appnamechai = (TextView) findViewById(R.id.tv_appnamechai);
        tv_content1chai = (TextView) findViewById(R.id.tv_content1chai);
        tv_content2chai = (TextView) findViewById(R.id.tv_content2chai);
        tv_qiangchai = (TextView) findViewById(R.id.tv_qiangchai);
        tv_qiangchai.setOnClickListener(this);
        tv_cashchai = (TextView) findViewById(R.id.tv_cashchai);
        tv_cashchai.setOnClickListener(this);

        // Defaults to 0 when the extra is absent, which matches none of the branches below.
        rbstype = getIntent().getIntExtra("rbstype", 0);
        LogUtil.e(TAG, rbstype + "");
        if (1 == rbstype) {
            ll_qiang.setVisibility(View.VISIBLE);
            ll_chai.setVisibility(View.GONE);
        } else if (2 == rbstype) {
            rpId = getIntent().getStringExtra("rpId");
            ll_qiang.setVisibility(View.GONE);
            ll_chai.setVisibility(View.VISIBLE);
            // Blanks the stored rpStatus, intRPTime and rpId preferences as soon as the open panel
            // is shown, before any request is sent.
            SharedPreUtil.putString(this, "rpStatus", "");
            SharedPreUtil.putString(this, "intRPTime", "");
            SharedPreUtil.putString(this, "rpId", "");
        } else if (3 == rbstype) {
            // Mode 3 needs no request: the link and price arrive in the intent, and a missing
            // price defaults to 0, which is drawn as the empty result.
            chaiurl = getIntent().getStringExtra("chaiurl");
            chaiprice = getIntent().getDoubleExtra("price", 0);
            ll_qiang.setVisibility(View.GONE);
            ll_chai.setVisibility(View.VISIBLE);

            // Exact comparison with zero: 0.0 picks state 1, while 0.01 already picks state 2.
            if (chaiprice == 0) {
                chairesulttype = 1;
            } else {
                chairesulttype = 2;
            }
            doShowChaiResult(chaiprice);
        }
        // Built in every mode so that mPopupWindow exists before any share, cancel or target click
        // reaches onClick.
        initBottomPopupWindow();
    }


    /**
     * 监听退出键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Handles the four panel buttons and the three popup views; each popup branch dismisses
        // mPopupWindow, so the popup must already be built.
        switch (v.getId()) {
            case R.id.tv_qiang:
                requestRobRedPacket();
                break;
            case R.id.tv_cash:
                // Also reached after a grab with price 0, where this button is relabeled but still
                // opens the withdraw screen and closes the dialog.
                startActivity(new Intent(this, WithdrawCashActivity.class));
                finish();
                break;
            case R.id.tv_qiangchai:
                requestChaiRedPacket();
                break;
            case R.id.tv_cashchai:
                // Selects chaiurl as the link to share, then shows the target chooser.
                shareType = 2;
                shareUmeng();
                break;
            case R.id.tv_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.ll_weixin:
                // Without a uid the login screen opens instead of sharing, and the popup is still
                // dismissed below.
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // Types 1 and 3 both build the recommend path with the current vid; only type
                    // 3 prefixes UrlPath.articleUrl to it.
                    if (1 == shareType) {
                        content = "shareHref.html?recommend=" + MyApplication.getVid();
                        LogUtil.e(TAG, content);
                        UMImage image = new UMImage(this, R.mipmap.wangyuehuodi);
                        web = new UMWeb(content);
                        web.setTitle("网约货嘀");//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription("点击链接下载您满意的网约货嘀APP");//描述
                    } else if (2 == shareType) {
                        content = chaiurl;
                        LogUtil.e(TAG, content);
                        UMImage image = new UMImage(this, R.mipmap.wangyuehuodi);
                        web = new UMWeb(content);
                        web.setTitle("网约货嘀");//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription("帮好友拆红包,一起领取大红包");//描述
                    } else if (3 == shareType) {
                        content = "shareHref.html?recommend=" + MyApplication.getVid();
                        LogUtil.e(TAG, UrlPath.articleUrl + content);
                        UMImage image = new UMImage(this, R.mipmap.wangyuehuodi);
                        web = new UMWeb(UrlPath.articleUrl + content);
                        web.setTitle("网约货嘀");//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription("点击链接下载您满意的网约货嘀APP");//描述
                    }
                    // Sends to the WEIXIN target; the result arrives asynchronously in
                    // shareListener.
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                }
                mPopupWindow.dismiss();
                break;
            // Mirrors the branch above but targets WEIXIN_CIRCLE, with another thumbnail and other
            // titles.
            case R.id.ll_pengyou:
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    if (1 == shareType) {
                        // Type 1 on this target shares a fixed app store link rather than the
                        // recommend path.
                        content = "http://android.myapp.com/myapp/detail.htm?apkName=com.teldaren.huodidi";
                        LogUtil.e(TAG, content);
                        UMImage image = new UMImage(this, R.mipmap.bg_place);
                        web = new UMWeb(content);
                        web.setTitle("货叭叭");//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription("点击链接下载您满意的网约货嘀APP");//描述
                    } else if (2 == shareType) {
                        content = chaiurl;
                        LogUtil.e(TAG, content);
                        UMImage image = new UMImage(this, R.mipmap.bg_place);
                        web = new UMWeb(content);
                        web.setTitle("拆红包");//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription("天天拆红包，领百元现金");//描述
                    } else if (3 == shareType) {
                        content = "shareHref.html?recommend=" + MyApplication.getVid();
                        LogUtil.e(TAG, UrlPath.articleUrl + content);
                        UMImage image = new UMImage(this, R.mipmap.bg_place);
                        web = new UMWeb(UrlPath.articleUrl + content);
                        web.setTitle("货叭叭");//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription("点击链接下载您满意的网约货嘀APP");//描述
                    }
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                }
                mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * Chooses which link the share targets build; in this activity it is only ever set to 2, by
     * the share button on the open panel.
     */
    int shareType = 0;
    /**
     * Reports each share outcome as a short toast; the start of a share is ignored.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // 分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(MyDialogActivity.this, "成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MyDialogActivity.this, "错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MyDialogActivity.this, "取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Slides the popup up from the bottom of the dialog's root view, using the animation style set
     * in initBottomPopupWindow.
     */
    private void shareUmeng() {
        mPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 初始化底部显示的PopupWindow
     */
    private void initBottomPopupWindow() {
        // Inflated without a parent, so its size comes from the PopupWindow constructor below.
        final View popupView = getLayoutInflater().inflate(R.layout.layout_share_popup, null);
        LinearLayout llWeixin = (LinearLayout) popupView.findViewById(R.id.ll_weixin);
        llWeixin.setOnClickListener(this);
        LinearLayout llPengyou = (LinearLayout) popupView.findViewById(R.id.ll_pengyou);
        llPengyou.setOnClickListener(this);
        TextView tvCancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        // Full width, height wrapping its content, and focusable, so the popup takes input away
        // from the dialog while it is shown.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.anim_popup_bottom);
        mPopupWindow.setTouchable(true);
        // Touches outside the popup dismiss it; the background drawable set next goes with this
        // setting.
        mPopupWindow.setOutsideTouchable(true);
        //设置非PopupWindow区域是否可触摸
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Amount from the last open result; chairesulttype stays 0 until a result arrives, and
     * doShowChaiResult draws nothing while it is 0.
     */
    double chaiprice = 0;
    int chairesulttype = 0;//是否被拆成功：1被拆完了、2拆成功
    //请求拆红包接口
    private void requestChaiRedPacket() {
        // Request body is {"correlationId": rpId}; if rpId is null, org.json drops the key and the
        // body is "{}".
        JSONObject params = new JSONObject();
        try {
            params.put("correlationId", rpId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestData = params.toString();
        LogUtil.e(TAG, UrlPath.excreteRedPacket);
        LogUtil.e(TAG, requestData);
        LogUtil.e(TAG, MyApplication.getUid());
        // Posts with the uid header; a network failure only shows a toast, while a reply is parsed
        // on the callback.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.excreteRedPacket, requestData, new MyCallBack() {
            @Override
            public void onError(String content) {
                ToastUtil.showShortToast("agencyService服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "响应" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status 200 is treated as success; any other status shows the server's
                    // "info" text and keeps the dialog open.
                    if (jsonObject.getInt("status") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // If "price" is missing, the previous chaiprice and result type are kept
                        // and drawn again below.
                        if (data.has("price")) {
                            chaiprice = data.getDouble("price");
                            if (chaiprice == 0) {
                                chairesulttype = 1;
                            } else {
                                chairesulttype = 2;
                            }
                        }
                        if (data.has("totalPrice")) {
                            data.getDouble("totalPrice");
                        }
                        // The returned url replaces chaiurl, so a later share uses the server's
                        // link.
                        if (data.has("url")) {
                            chaiurl = data.getString("url");
                        }
                        // A missing "data" object throws JSONException before this point, and the
                        // view is left unchanged.
                        doShowChaiResult(chaiprice);
                    } else {
                        ToastUtil.showShortToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * State 1 (price 0) hides the texts and the open button; state 2 shows the amount, so a price
     * of 5.0 reads "5.0元" through plain double concatenation.
     */
    private void doShowChaiResult(double price) {
        if (1 == chairesulttype) {
            ll_background.setBackgroundResource(R.drawable.hb_qiang_weiqiangdao);
            iv_logochai.setVisibility(View.VISIBLE);
            tv_appnamechai.setVisibility(View.VISIBLE);
            tv_appnamechai.setTextColor(getResources().getColor(R.color.gray_333));
            tv_content1chai.setVisibility(View.GONE);
            tv_content2chai.setVisibility(View.GONE);
            tv_qiangchai.setVisibility(View.GONE);
        } else if (2 == chairesulttype) {
            ll_background.setBackgroundResource(R.drawable.hb_chai_chaide);
            iv_logochai.setVisibility(View.VISIBLE);
            tv_appnamechai.setVisibility(View.VISIBLE);
            tv_appnamechai.setTextColor(getResources().getColor(R.color.gray_333));
            tv_content1chai.setVisibility(View.VISIBLE);
            tv_content1chai.setText("恭喜你共获得");
            tv_content1chai.setTextSize(18);
            tv_content1chai.setTextColor(getResources().getColor(R.color.chaimoney));
            tv_content2chai.setVisibility(View.VISIBLE);
            tv_content2chai.setText(price + "元");
            tv_content2chai.setTextSize(36);
            tv_content2chai.setTextColor(getResources().getColor(R.color.black));
            tv_qiangchai.setVisibility(View.GONE);
            tv_cashchai.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Grab result state, set from the server price: 1 for zero, 2 for any other value; 0 until a
     * reply arrives.
     */
    int type = 0;
    //请求抢红包接口
    private void requestRobRedPacket() {
        // Sends an empty JSON object, "{}", so the user is identified only by the uid header.
        JSONObject params = new JSONObject();
        String requestData = params.toString();
        LogUtil.e(TAG, requestData);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.integralPointSeparate, requestData, new MyCallBack() {
            @Override
            public void onError(String content) {
                ToastUtil.showShortToast("agencyService服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "响应" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Without "price" nothing is redrawn and the grab button stays visible.
                        if (data.has("price")) {
                            double price = data.getDouble("price");
                            if (price == 0) {
                                type = 1;
                            } else {
                                type = 2;
                            }
                            doShowRobResult(price);
                        }
                    } else {
                        ToastUtil.showShortToast(jsonObject.getString("info"));
                        // A failed grab shows the server message and closes the dialog.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike the open panel, state 1 here shows the cash button relabeled, and tapping it still
     * runs the tv_cash branch of onClick.
     */
    private void doShowRobResult(double price) {
        if (1 == type) {
            ll_background.setBackgroundResource(R.drawable.hb_qiang_weiqiangdao);
            iv_logo.setVisibility(View.VISIBLE);
            tv_appname.setVisibility(View.VISIBLE);
            tv_appname.setTextColor(getResources().getColor(R.color.gray_333));
            tv_content1.setVisibility(View.GONE);
            tv_content2.setVisibility(View.GONE);
            tv_qiang.setVisibility(View.GONE);
            tv_cash.setVisibility(View.VISIBLE);
            tv_cash.setText("我知道了");
        } else if (2 == type) {
            ll_background.setBackgroundResource(R.drawable.hb_chai_chaide);
            iv_logo.setVisibility(View.VISIBLE);
            tv_appname.setVisibility(View.VISIBLE);
            tv_appname.setTextColor(getResources().getColor(R.color.gray_333));
            tv_content1.setVisibility(View.VISIBLE);
            tv_content1.setText("恭喜你共获得");
            tv_content1.setTextSize(18);
            tv_content1.setTextColor(getResources().getColor(R.color.chaimoney));
            tv_content2.setVisibility(View.VISIBLE);
            tv_content2.setText(price + "元");
            tv_content2.setTextSize(36);
            tv_content2.setTextColor(getResources().getColor(R.color.black));
            tv_qiang.setVisibility(View.GONE);
            tv_cash.setVisibility(View.VISIBLE);
        }
    }
}
