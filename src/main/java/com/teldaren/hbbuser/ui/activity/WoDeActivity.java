/*
 * Shows the signed-in user's profile screen. Name, phone and avatar come from values cached in
 * MyApplication, and on every resume a personal-center request fills a few more labels. Row clicks
 * open other screens, or web pages chosen by a numeric id. An avatar change runs as a chain of
 * activity results: a bottom popup leads to the camera or gallery (after a runtime permission
 * check), uCrop crops the image square, a preview screen confirms it, the file is uploaded, and
 * the returned path is saved through the user-info endpoint and cached. A nickname change goes
 * from a dialog to the same user-info endpoint, and logout signs out through TIMManager before
 * clearing the local session.
 */
package com.teldaren.hbbuser.ui.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.dialog.CheckImageDialog;
import com.teldaren.hbbuser.ui.htmlactivity.RatesWebViewActivity;
import com.teldaren.hbbuser.ui.htmlactivity.WebViewActivity;
import com.teldaren.hbbuser.utils.FileUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.SharedPreUtil;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 我的--个人中心
 */

public class WoDeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WoDeActivity";
    private LinearLayout layout_back;
    private LinearLayout ll_user;
    private LinearLayout ll_qianbao;
    private LinearLayout ll_daijinquan;
    private LinearLayout ll_more;
    private LinearLayout ll_qiyekuan;
    private LinearLayout ll_huoche;
    private LinearLayout ll_agency;
    private LinearLayout ll_charge;
    private LinearLayout ll_about;
    private LinearLayout ll_advice;
    private LinearLayout ll_setting;
    private LinearLayout ll_exitapp;
    /**
     * The same object as this; CheckImageDialog and the share thumbnail receive it as their
     * context.
     */
    private Context mContext;


    /**
     * 选择背景的popupwindow
     */
    private PopupWindow mPopup;
    private LinearLayout wode_layout;
    private TextView tvNick;
    private TextView tvPhone;
    private CircleImageView civAvatar;

    private TextView tv_haopin;
    private TextView tv_cancel;
    private TextView tv_daijinquan;
    private TextView tv_tuiguang;
    private LinearLayout ll_voucher;
    /**
     * Last file path returned by the preview screen under request code 3; it is set just before
     * uploadFile runs.
     */
    private String path;
    /**
     * Output file for the camera capture. takePhoto sets it, and onActivityResult reads it back
     * for request code 1, where cropping is skipped while it is null.
     */
    private Uri fileUri;


    /**
     * No grouping and at most two fraction digits, with trailing zeros dropped: 12.3400 prints as
     * 12.34 and 50.0 as 50. Rounding is half-even, so 0.125 prints as 0.12. Only the refusal rate
     * uses it.
     */
    DecimalFormat decimalFormat = new DecimalFormat("###################.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_de);
        mContext = WoDeActivity.this;
        // Both init methods must run before onResume, because the profile response writes into the
        // TextViews that initCenterData binds. onCreate's place in the lifecycle ensures this.
        initViewAndEvent();
        initCenterData();
    }

    /**
     * Wires only the shared header: the back area closes the screen through onClick, and the title
     * is set in code.
     */
    private void initViewAndEvent() {
        layout_back = (LinearLayout) findViewById(R.id.layout_header_left);
        layout_back.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.title_tv);
        tv.setText("我的");


    }

    /**
     * 初始化中间的个人资料数据
     */
    private void initCenterData() {
        // wode_layout serves only as the anchor view when the avatar popup is shown at the bottom
        // of the screen.
        wode_layout = (LinearLayout) findViewById(R.id.wode_layout);
        ll_user = (LinearLayout) findViewById(R.id.ll_user);
        ll_user.setOnClickListener(this);

        civAvatar = (CircleImageView) findViewById(R.id.civ_avatar);
        civAvatar.setOnClickListener(this);
        //头像
        String portrait = MyApplication.getPortrait();
        LogUtil.e(TAG, "portrait:" + portrait);
        // A null or empty portrait makes no Glide request, so the avatar view keeps whatever it
        // already draws.
        if (!TextUtils.isEmpty(portrait)) {
            // Absolute URLs load as they are. Any other value is treated as a path relative to
            // UrlPath.host, which is also how updateAvatar stores newly uploaded paths.
            if (portrait.startsWith("http")) {//以http开头
                //去加载这张图片
                Glide.with(this)
                        .load(portrait)
                        .dontAnimate()
                        .error(R.mipmap.ic_avatar)
                        .placeholder(R.mipmap.ic_avatar)
                        .into(civAvatar);
            } else {//相对路径，拼接服务器地址加载
                LogUtil.e(TAG, "加载hdd项目下面的portrait");
                Glide.with(this)
                        .load(UrlPath.host + portrait)
                        .dontAnimate()
                        .error(R.mipmap.ic_avatar)
                        .placeholder(R.mipmap.ic_avatar)
                        .into(civAvatar);
            }
        }
        // Nick and phone come from the application cache, not from the server; the profile
        // response only logs its unick and uph.
        tvNick = (TextView) findViewById(R.id.tv_nick);
        tvNick.setText(MyApplication.getUnick());
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setText(MyApplication.getUph());
        //控件
        tv_haopin = (TextView) findViewById(R.id.tv_haopin);
        // tv_cancel shows the refusal rate here; it is filled by requestPersonCenter's callback,
        // along with the three labels around it.
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_daijinquan = (TextView) findViewById(R.id.tv_daijinquan);
        tv_tuiguang = (TextView) findViewById(R.id.tv_tuiguang);

        //我的钱包
        ll_qianbao = (LinearLayout) findViewById(R.id.ll_qianbao);
        ll_qianbao.setOnClickListener(this);
        //我的代金券
        ll_daijinquan = (LinearLayout) findViewById(R.id.ll_daijinquan);
        ll_daijinquan.setOnClickListener(this);
        //企业款
        ll_qiyekuan = (LinearLayout) findViewById(R.id.ll_qiyekuan);
        ll_qiyekuan.setOnClickListener(this);
        //货车入驻
        ll_huoche = (LinearLayout) findViewById(R.id.ll_huoche);
        ll_huoche.setOnClickListener(this);
        //关于货的滴
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        ll_about.setOnClickListener(this);
        //代理加盟
        ll_agency = (LinearLayout) findViewById(R.id.ll_agency);
        ll_agency.setOnClickListener(this);
        //费用说明
        ll_charge = (LinearLayout) findViewById(R.id.ll_charge);
        ll_charge.setOnClickListener(this);
        //用户协议
        ll_more = (LinearLayout) findViewById(R.id.ll_user_agreement);
        ll_more.setOnClickListener(this);
        //意见建议
        ll_advice = (LinearLayout) findViewById(R.id.ll_advice);
        ll_advice.setOnClickListener(this);
        //系统设置
        ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(this);
        //更多
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);
        //优惠券
        ll_voucher = (LinearLayout) findViewById(R.id.ll_voucher);
        ll_voucher.setOnClickListener(this);
        //退出当前登录
        ll_exitapp = (LinearLayout) findViewById(R.id.ll_exitapp);
        ll_exitapp.setOnClickListener(this);

        // The popup is built once here and reused for every opening; its buttons feed back into
        // onClick.
        initPoPupWindow();
    }

    /**
     * 初始化PoPupWindow布局
     */
    private void initPoPupWindow() {
        // Inflated without a parent because the PopupWindow supplies the container.
        View popupView = getLayoutInflater().inflate(R.layout.popup_avatar, null);
        // This cancel view has the same id as the rate label on the main layout. Only this copy
        // gets a listener, so onClick's tv_cancel case is reached from the popup alone.
        TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        TextView tv_photo = (TextView) popupView.findViewById(R.id.tv_photo);
        tv_photo.setOnClickListener(this);
        TextView tv_picture = (TextView) popupView.findViewById(R.id.tv_picture);
        tv_picture.setOnClickListener(this);
        TextView tv_nick = (TextView) popupView.findViewById(R.id.tv_nick);
        tv_nick.setOnClickListener(this);
        // The last argument makes the popup focusable, so it receives key events such as back.
        mPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopup.setAnimationStyle(R.style.anim_popup_bottom);
        mPopup.setTouchable(true);
        mPopup.setOutsideTouchable(true);
        // An empty background drawable is set alongside outside-touchable so that taps outside the
        // popup can dismiss it.
        mPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // However the popup closes (outside tap, back, or a button), the window fades back to full
        // opacity.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(WoDeActivity.this,1f);
            }
        });
    }

    //设置屏幕背景透明效果

    /**
     * @param context 上下文，Activity
     * @param bgAlpha 透明度（0.0f-1.0f 依次变得不透明）
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Starts from the window's current alpha, so going from 1.0 to 0.5 on open and from 0.5
        // back to 1.0 on close each take 250 ms.
        ValueAnimator mAnim = ValueAnimator.ofFloat(context.getWindow().getAttributes().alpha, bgAlpha);
        // The dim-behind flag is cleared only when the target is exactly 1f; any other target sets
        // it while the alpha animates.
        if (bgAlpha == 1f) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mAnim.setDuration(250);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame rereads and reassigns the window attributes, because changing
                // lp.alpha has no effect until setAttributes is called.
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = (float) animation.getAnimatedValue();
                context.getWindow().setAttributes(lp);

            }
        });
        mAnim.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the figures refresh when the user comes back from the wallet,
        // voucher or settings screens.
        requestPersonCenter();

    }

    /**
     * 请求个人中心
     */
    private void requestPersonCenter() {
        // Without a uid no request is sent, and the labels keep their previous text.
        if (MyApplication.getUid() == null) {
            ToastUtil.showShortToast("请先登录");
            return;
        }

        JSONObject object = new JSONObject();

        try {
            object.put("uid", MyApplication.getUid());
            object.put("status", 5);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String content = object.toString();
        LogUtil.e(TAG, "请求个人中心" + content);
        // The uid goes into the JSON body and is also passed to doUidHeaderPostReaquest. onError
        // only shows a toast and leaves the labels untouched.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.driverPersonalCenter, content, new MyCallBack() {
            @Override
            public void onError(String error) {
                ToastUtil.showShortToast("PersonCenter服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "个人中心回应:" + response);
                try {
                    JSONObject resObject = new JSONObject(response);
                    int status = resObject.getInt("status");
                    // Only status 200 updates labels; any other status shows the server's info
                    // text. A missing data object or a non-JSON body ends in the catch, and labels
                    // set before the failing read keep their new values.
                    if (status == 200) {
                        // Of the fields read below, only refuse, good_reputation and popularize
                        // reach the screen; the rest are only logged. On success the voucher label
                        // is then set to zero.
                        JSONObject data = resObject.getJSONObject("data");
                        //uid	用户ID
                        if (data.has("uid")) {
                            String uid = data.getString("uid");
                            LogUtil.e(TAG, "uid=" + uid);
                        }
                        // refuse	拒单率
                        if (data.has("refuse")) {
                            String refuse = data.getString("refuse");
                            LogUtil.e(TAG, "refuse=" + refuse);
                            // refuse arrives as a fraction in a string. For example, 0.1234 times
                            // 100 gives about 12.34 and is shown as 12.34%, while 0.5 is shown as
                            // 50%.
                            Double refuseDouble = Double.parseDouble(refuse)*100;
                            String refuse1 = decimalFormat.format(refuseDouble);
                            tv_cancel.setText(refuse1+"%");
                        }
                        //cancel_order	取消率
                        if (data.has("cancel_order")) {
                            double cancel_order = data.getDouble("cancel_order");
                            LogUtil.e(TAG, "cancel_order=" + cancel_order);
                        }
                        //uph	手机号
                        if (data.has("uph")) {
                            String uph = data.getString("uph");
                            LogUtil.e(TAG, "uph=" + uph);
                        }
                        //good	信誉
                        if (data.has("good")) {
                            String good = data.getString("good");
                            LogUtil.e(TAG, "good=" + good);
                        }

                        //place_order	下单量 （接单次数）
                        if (data.has("place_order")) {
                            double place_order = data.getDouble("place_order");
                            LogUtil.e(TAG, "place_order=" + place_order);
                        }

                        //- good_reputation	口碑
                        if (data.has("good_reputation")) {
                            int good_reputation = data.getInt("good_reputation");
                            LogUtil.e(TAG, "good_reputation=" + good_reputation);
                            tv_haopin.setText(good_reputation+"分");
                        }

                        //- popularize	推广人数
                        if (data.has("popularize")) {
                            int popularize = data.getInt("popularize");
                            LogUtil.e(TAG, "popularize=" + popularize);
                            tv_tuiguang.setText(popularize+"");
                        }
                        //- unick	用户昵称
                        if (data.has("unick")) {
                            String unick = data.getString("unick");
                            LogUtil.e(TAG, "unick=" + unick);
                        }
                        //- portrait	头像
                        if (data.has("portrait")) {
                            String portrait = data.getString("portrait");
                            LogUtil.e(TAG, "portrait=" + portrait);
                        }
                        //代金券
                        tv_daijinquan.setText("0元");

                    } else {
                        // getString throws if info is absent, and the catch below takes it, so a
                        // non-200 reply without info shows nothing.
                        String info = resObject.getString("info");
                        ToastUtil.showShortToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Capture starts only when some app can handle the camera intent; otherwise the click does
        // nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File cacheFile = FileUtil.getCacheFile();
            if (cacheFile != null) {
                // When no cache file is available, fileUri keeps its earlier value, and that value
                // is what goes into EXTRA_OUTPUT.
                fileUri = Uri.fromFile(cacheFile);
            }

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Request code 1 routes the result to the camera branch of onActivityResult.
            startActivityForResult(takePictureIntent, 1);
        }
    }

    private void pickPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 0 routes the chosen image to the gallery branch, where it arrives as
        // data.getData().
        startActivityForResult(intent, 0);
    }


    @Override
    public void onClick(View view) {
        // One handler serves the page rows, the header and the popup's buttons, all registered
        // with this activity as listener.
        switch (view.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.ll_user:
                // Shown at the bottom of wode_layout together with a fade to half opacity; the
                // popup's dismiss listener undoes the fade.
                mPopup.showAtLocation(wode_layout, Gravity.BOTTOM, 0, 0);
                backgroundAlpha(WoDeActivity.this, 0.5f);
                break;
            case R.id.civ_avatar:
                //弹出对话框查看头像
                CheckImageDialog imageDialog = new CheckImageDialog(mContext);
                // Absolute http URLs are used as is; other values are prefixed with UrlPath.host.
                String portraitPath = MyApplication.getPortrait();
                String url = (portraitPath != null && portraitPath.startsWith("http")) ? portraitPath : UrlPath.host + portraitPath;
                imageDialog.setImageUrl(url);
                imageDialog.show();
                imageDialog.setCanceledOnTouchOutside(true);
                break;
            case R.id.ll_qianbao:
                startActivity(new Intent(WoDeActivity.this, MyWalletActivity.class));
                break;
            case R.id.ll_daijinquan:
                startActivity(new Intent(WoDeActivity.this, VoucherActivity.class));
                break;
            case R.id.ll_qiyekuan:
                startActivity(new Intent(WoDeActivity.this, EnterpriseActivity.class));
                break;
            case R.id.ll_huoche:
                startActivity(new Intent(WoDeActivity.this, TruckJoinActivity.class));
                //去货车入驻界面
                break;
            case R.id.ll_user_agreement://   6	注册协议
                // WebViewActivity picks its page from the int extra id. The rows here use 6, 7 and
                // 1, while id 8 goes to RatesWebViewActivity instead.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("id", 6);
                startActivity(intent);
                break;
            case R.id.ll_agency:    //7	代理加盟
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("id", 7);
                startActivity(intent1);
                break;
            case R.id.ll_charge://8	货的滴费用说明
                Intent intent2 = new Intent(this, RatesWebViewActivity.class);
                intent2.putExtra("id", 8);
                startActivity(intent2);
                break;
            case R.id.ll_about://1	关于货的滴
                Intent intent3 = new Intent(this, WebViewActivity.class);
                intent3.putExtra("id", 1);
                startActivity(intent3);
                break;
            case R.id.ll_advice:
                startActivity(new Intent(this, AdviceActivity.class));
                //意见建议
                break;
            case R.id.ll_setting:
                startActivity(new Intent(this, SettingActivity.class));
                //系统设置
                break;
            case R.id.ll_more:
                //更多
                ToastUtil.showShortToast("更多");
                break;
            case R.id.ll_voucher: //我的优惠券 数量
                // Both the coupon row and the voucher row open VoucherActivity.
                startActivity(new Intent(this, VoucherActivity.class));
                break;
            case R.id.ll_exitapp:
                //退出当前登录
                new MaterialDialog.Builder(this)
                        .title("退出登录")
                        .content("退出登录将会清除当前登录状态，确定要退出吗？")
                        .positiveText("退出")
                        .positiveColor(getResources().getColor(R.color.red_light))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The progress dialog from showDialog stays up until TIM logout
                                // reports back; both callbacks dismiss it.
                                showDialog("注销账号");
                                //注销账号
                                TIMManager.getInstance().logout(new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        //错误码 code 和错误描述 desc，可用于定位请求失败原因
                                        Log.d("退出登录", "logout failed. code: " + code + " errmsg: " + desc);
                                        // On failure the local session is left as it was: the
                                        // token, cached info and this screen all stay.
                                        dismissDialog();

                                    }

                                    @Override
                                    public void onSuccess() {
                                        dismissDialog();
                                        // The stored token is blanked and the cached user info
                                        // cleared before HomeActivity opens, so the next screen
                                        // starts signed out. finish then removes this screen from
                                        // the back stack.
                                        SharedPreUtil.putString(MyApplication.getContext(), "token", "");
                                        MyApplication.cleanInfo();
                                        Intent intent = new Intent(WoDeActivity.this, HomeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }


                                });

                            }
                        })
                        .negativeText("取消")
                        .negativeColor(getResources().getColor(R.color.gray_black))
                        .show();

                break;

            //popupwindow的一些按钮点击
            case R.id.tv_photo://拍照
                mPopup.dismiss();
                backgroundAlpha(WoDeActivity.this, 1f);
                // Below API 23 permissions are granted at install, so no check runs. If the camera
                // permission is missing, it is requested with code 1 and the flow resumes in
                // onRequestPermissionsResult, which calls takePhoto on a grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkSelfPermission = ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.CAMERA);
                    if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                        return;
                    }
                }
                takePhoto();
                break;
            case R.id.tv_picture://图库
                mPopup.dismiss();
                backgroundAlpha(WoDeActivity.this, 1f);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The gallery is gated on the write-storage permission with request code 0; a
                    // grant continues into pickPicture.
                    int checkSelfPermission = ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        return;
                    }
                }
                pickPicture();
                break;
            case R.id.tv_nick: //修改呢称
                mPopup.dismiss();
                backgroundAlpha(WoDeActivity.this, 1f);
                // The popup is closed first, so the nickname dialog opens over a fully opaque
                // window.
                showNickDialog();
                break;

            case R.id.tv_cancel:
                // Closes the popup without starting any avatar or nickname flow.
                mPopup.dismiss();
                backgroundAlpha(WoDeActivity.this, 1f);
                break;


        }
    }


    /**
     * Builds a web card with a title, a description and a thumbnail taken from a drawable, then
     * shares it to WeChat. The outcome arrives in shareListener, which depends on the activity
     * results that onActivityResult forwards to UMShareAPI.
     */
    private void shareUmeng() {
        //APP下载页面的地址
        content = "http://android.myapp.com/myapp/detail.htm?apkName=com.teldaren.huodidi";
        LogUtil.e(TAG, content);
        UMImage thumb = new UMImage(mContext, R.mipmap.bg_place);
        web = new UMWeb(content);
        web.setTitle("网约货嘀");
        web.setThumb(thumb);
        web.setDescription("点击链接下载您满意的网约货嘀APP");
        new ShareAction(WoDeActivity.this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(shareListener).share();

    }

    //shareListener回调
    UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each outcome only shows a short toast; onStart does nothing.
            Toast.makeText(WoDeActivity.this, "成功", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(WoDeActivity.this, "错误", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WoDeActivity.this, "取消", Toast.LENGTH_SHORT).show();

        }
    };
    /**
     * content and web hold the last share link and card, and shareUmeng overwrites both on each
     * call.
     */
    private String content;
    private UMWeb web;
    /**
     * A new dialog is built on each showNickDialog call. The button listeners dismiss whichever
     * instance this field holds when they are clicked.
     */
    Dialog nickDialog;

    /**
     * 弹出输入呢称的对话框
     */
    private void showNickDialog() {
        // requestFeature must come before setContentView, because the platform rejects feature
        // requests once content has been added.
        nickDialog = new Dialog(this);
        nickDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        nickDialog.setContentView(R.layout.inputdialog_content);
        nickDialog.setTitle(null);
        // Back and outside touches cannot close it, so only the two buttons do.
        nickDialog.setCancelable(false);
        nickDialog.setCanceledOnTouchOutside(false);
        // Views are looked up after show; setContentView has already attached them, and the window
        // size is adjusted after showing.
        nickDialog.show();
        TextView tv_title = (TextView) nickDialog.findViewById(R.id.logindialog_title);
        tv_title.setText("提示");
        TextView tv_context = (TextView) nickDialog.findViewById(R.id.logindialog_mess);
        tv_context.setText("请输入您的呢称");

        final EditText et_nick = (EditText) nickDialog.findViewById(R.id.et_yaoqingcode);
        et_nick.setHint("请输入您的呢称");
        //取消
        Button btn_cancel = (Button) nickDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nickDialog.dismiss();

            }
        });
        //确定
        Button btn_ok = (Button) nickDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nick = et_nick.getText().toString();
                // Empty input keeps the dialog open and shows a toast. Whitespace-only text is not
                // empty for TextUtils.isEmpty and is sent.
                if (TextUtils.isEmpty(nick)) {
                    ToastUtil.showShortToast("请输入您的呢称,不能为空");
                } else {
                    // The dialog closes before the request is sent. On failure only a toast
                    // appears, and the user must reopen the popup to try again.
                    nickDialog.dismiss();
                    LogUtil.e(TAG, "nick:" + nick);
                    updateNick(nick);

                }
            }
        });

        Window dialogWindow = nickDialog.getWindow();
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        // The width is 80% of the display: a display 1080 pixels wide gives 864.
        lp.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);
    }

    /**
     * 修改呢称的接口
     *
     * @param nick
     */
    private void updateNick(final String nick) {
        // Shares upUserInfo with updateAvatar: here portrait is sent empty and unick carries the
        // new name.
        JSONObject object = new JSONObject();
        try {
            object.put("uid", MyApplication.getUid());
            //头像为空
            object.put("portrait", "");
            object.put("unick", nick);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = object.toString();
        LogUtil.e(TAG, "修改呢称请求" + content);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.upUserInfo, content, new MyCallBack() {
            @Override
            public void onError(String error) {
                ToastUtil.showShortToast("unick服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "修改呢称回应" + response);
                //解析修改昵称的json
                try {
                    JSONObject resObject = new JSONObject(response);
                    int status = resObject.getInt("status");
                    // Only on 200 are the cache and the label updated, so a failed change leaves
                    // the old name showing.
                    if (status == 200) {
                        //修改成功
                        MyApplication.setUnick(nick);
                        tvNick.setText(nick);
                    } else {
                        //修改失败
                        String info = resObject.getString("info");
                        ToastUtil.showShortToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded for every request code, so share results reach the share SDK even though the
        // branches below ignore its codes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // The avatar chain runs through four request codes in order: 1 (camera) or 0 (gallery),
        // then UCrop.REQUEST_CROP, whose output goes to the preview under 3, whose confirmed path
        // is uploaded.
        if (requestCode == 1) {
            //拍照
            if (resultCode == RESULT_OK&&fileUri!=null){
                // The camera wrote to fileUri, and no image comes back in data. Camera and gallery
                // both crop into the same avatar.jpg in the cache directory, so each crop
                // overwrites the last.
                File cache = new File(getCacheDir(), "avatar.jpg");
                Uri uri = Uri.fromFile(cache);
                //把数据包装到intent
                Intent intent = UCrop.of(fileUri, uri).getIntent(WoDeActivity.this);
                // These extras are uCrop option keys: toolbar color, hidden bottom controls and a
                // 1:1 frame, so the cropped avatar is always square.
                intent.putExtra("com.yalantis.ucrop.ToolbarColor",   getResources().getColor(R.color.red_light));
                intent.putExtra("com.yalantis.ucrop.HideBottomControls", true);
                //剪切框的比例
                intent.putExtra("com.yalantis.ucrop.AspectRatioX", 1.0f);
                intent.putExtra("com.yalantis.ucrop.AspectRatioY", 1.0f);
                //设置显示剪切框的那个activity
                intent.setClass(this, UCropActivity.class);
                startActivityForResult(intent, UCrop.REQUEST_CROP);

            }
        } else if (requestCode == 0) {
            //相册
            if (resultCode == RESULT_OK && data != null) {
                //数据头像的Uri
                Uri uri = data.getData();
                File cache = new File(getCacheDir(), "avatar.jpg");
                Uri destinationUri = Uri.fromFile(cache);
                //把数据包装到intent
                Intent intent = UCrop.of(uri, destinationUri).getIntent(WoDeActivity.this);
                intent.putExtra("com.yalantis.ucrop.ToolbarColor",    getResources().getColor(R.color.red_light));
                intent.putExtra("com.yalantis.ucrop.HideBottomControls", true);
                //剪切框的比例
                intent.putExtra("com.yalantis.ucrop.AspectRatioX", 1.0f);
                intent.putExtra("com.yalantis.ucrop.AspectRatioY", 1.0f);
                //设置显示剪切框的那个activity
                intent.setClass(this, UCropActivity.class);
                startActivityForResult(intent, UCrop.REQUEST_CROP);


            }
        } else if (requestCode == 3) {
            // The preview screen returns the confirmed file path under the extra named path.
            if (resultCode == RESULT_OK && data != null) {
                //已经从图片预览界面获取到要上传文件的路径，接着进行请求上传
                path = data.getStringExtra("path");
                File file = new File(path);
                // A missing or zero-length file stops the upload with a toast.
                if (file.exists() && file.length() > 0) {
                    //文件存在
                    uploadFile(path);
                } else {
                    ToastUtil.showShortToast("文件未找到");
                }

            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // Any non-null data is accepted here; if UCrop.getOutput yields null, a toast appears
            // instead of the preview.
            if (data != null) {
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    // getPath turns the cropped file's Uri into a filesystem path for the preview
                    // screen.
                    String pathUri = resultUri.getPath();
                    //打开图片预览activity
                    showImagePreview(pathUri);
                } else {
                    ToastUtil.showShortToast("图片获取失败");

                }

            }
        }
    }

    /**
     * 打开图片预览界面，展示图片，并确定是否按这个头像上传
     *
     * @param imagePath
     */
    private void showImagePreview(String imagePath) {
        // A null path ends the avatar chain without any message.
        if (imagePath == null) {
            return;
        }
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", imagePath);
        // Request code 3 brings the confirmed path back to onActivityResult.
        startActivityForResult(intent, 3);

    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The codes mirror those passed in onClick: 0 for storage before the gallery, 1 for the
        // camera before capture.
        switch (requestCode) {
            case 0:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickPicture();
                } else {
                    ToastUtil.showShortToast("读取本地文件权限已被禁止");
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    ToastUtil.showShortToast("开启摄像头权限已被禁止");
                }
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadFile(final String path) {
        // An empty path returns before any request is built.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        LogUtil.e(TAG, "文件上传------");
        // The extension is taken from the last dot, and the file is sent as uid plus that
        // extension in the multipart field uploadFile. For example, uid 42 and a path ending in
        // avatar.jpg give 42.jpg.
        final int lastIndexOf = path.lastIndexOf(".");
        String type = path.substring(lastIndexOf);
        // Unlike the JSON calls, this goes straight through OkHttpUtils as a multipart post, and
        // the uid appears only in the uploaded file name.
        OkHttpUtils.post()
                .url(UrlPath.fileUpload)
                .addFile("uploadFile", MyApplication.getUid() + type, new File(path))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtil.showShortToast("服务器或网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //解析json ,提取imgPath
                        LogUtil.e(TAG, "文件上传回应" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("status");
                            // On success the returned imgPath is passed to updateAvatar; the
                            // upload alone does not change the profile.
                            if (status == 200) {
                                JSONObject dataObject = object.getJSONObject("data");
                                String imgPath = dataObject.getString("imgPath");
                                LogUtil.e(TAG, "图片上传成功" + imgPath);
                                //更新用户信息
                                updateAvatar(imgPath);
                            } else {
                                ToastUtil.showShortToast("上传失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * 更新头像
     *
     * @param imgPath
     */
    private void updateAvatar(final String imgPath) {
        // Mirrors updateNick: portrait carries the uploaded path and unick is sent empty.
        JSONObject object = new JSONObject();
        try {
            object.put("uid", MyApplication.getUid());
            object.put("portrait", imgPath);
            object.put("unick", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = object.toString();
        LogUtil.e(TAG, "修改头像请求" + content);
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.upUserInfo, content, new MyCallBack() {
            @Override
            public void onError(String error) {
                ToastUtil.showShortToast("updateAvatar服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "修改头像回应" + response);
                //解析修改头像的json
                try {
                    JSONObject resObject = new JSONObject(response);
                    int status = resObject.getInt("status");
                    if (status == 200) {
                        //修改成功
                        MyApplication.setPortrait(imgPath);
                        // The cache stores the relative path, matching initCenterData's relative
                        // branch. Glide is given the application context, so this load is not
                        // bound to the activity's lifecycle.
                        Glide.with(getApplicationContext()).load(UrlPath.host+imgPath)
                                .error(R.mipmap.ic_avatar)
                                .placeholder(R.mipmap.ic_avatar)
                                .dontAnimate().centerCrop().into(civAvatar);

                    } else {
                        //修改失败
                        String info = resObject.getString("info");
                        ToastUtil.showShortToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * 上报登录状态
     *
     * @param status
     */
    private void requestLine(int status) {
        // Posts the given value under login to the login-status endpoint with the uid header; the
        // reply is only logged, and errors only show a toast.
        LogUtil.e(TAG, "请求------------------:" + status);
        JSONObject object = new JSONObject();
        try {
            object.put("login", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String content = object.toString();
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.userLoginStauts, content, new MyCallBack() {
            @Override
            public void onError(String error) {
                ToastUtil.showShortToast("Line服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "------------" + response);
            }
        });
    }
}
