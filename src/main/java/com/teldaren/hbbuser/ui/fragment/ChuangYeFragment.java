/*
 * Shows an invitation page whose QR code and share links point at the article URL with the user's
 * recommend value appended. onResume rebuilds the code and the share payload each time the page
 * returns, so a login made elsewhere shows up here; with an empty uid it shows a placeholder image
 * instead. Four share buttons send that same payload to different platforms through one callback.
 * Each button sends the user to LoginActivity when the uid is empty, so the payload is used only
 * after onResume built it for a logged-in user.
 */
package com.teldaren.hbbuser.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jwsd.libzxing.QRCodeManager;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.ui.activity.LoginActivity;
import com.teldaren.hbbuser.ui.activity.StoreGolenActivity;
import com.teldaren.hbbuser.utils.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ChuangYeFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ChuangYeFragment";

    private View view;

    private Bitmap qrCodeBit;

    /**
     * Path and query appended to UrlPath.articleUrl; a vid of 42 gives
     * shareHref.html?recommend=42.
     */
    private String content;

    private ImageView qrCode;

    public ChuangYeFragment() {
    }

    public static ChuangYeFragment newInstance() {
        ChuangYeFragment fragment = new ChuangYeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in view so initViewAndEvent can find its children.
        view = (ViewGroup) inflater.inflate(R.layout.fragment_home2, container, false);
        initViewAndEvent();
        return view;
    }

    private void initViewAndEvent() {

        ((TextView) view.findViewById(R.id.title_tv)).setText("邀友创业");

        ((LinearLayout) view.findViewById(R.id.layout_header_right)).setOnClickListener(this);

        // Kept as a field because onResume, which runs after onCreateView, sets its image.
        qrCode = (ImageView) view.findViewById(R.id.iv_qrcode);

        ((LinearLayout) view.findViewById(R.id.ll_weixin)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_pengyou)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_qq)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_kongjian)).setOnClickListener(this);
    }

    /**
     * Share payload built in onResume only on the logged-in branch; an empty uid leaves it
     * untouched.
     */
    private UMWeb web;

    @Override
    public void onResume() {
        super.onResume();
        // TextUtils.isEmpty also covers a null uid, which takes the placeholder branch.
        if (TextUtils.isEmpty(MyApplication.getUid())) {
            qrCode.setImageResource(R.mipmap.bg_place);
        } else {
            // The link carries getVid, while the login check above uses getUid.
            content = "shareHref.html?recommend=" + MyApplication.getVid();
            LogUtil.e(TAG, UrlPath.articleUrl + content);
            // The QR bitmap is 300 by 300 pixels and encodes the same full URL that the share
            // payload uses.
            qrCodeBit = QRCodeManager.getInstance().createQRCode(UrlPath.articleUrl + content, 300, 300);
            qrCode.setImageBitmap(qrCodeBit);

            UMImage image = new UMImage(getActivity(), R.mipmap.bg_place);//资源文件
            web = new UMWeb(UrlPath.articleUrl + content);
            web.setTitle("网约货嗒");//标题
            web.setThumb(image);  //缩略图
            web.setDescription("点击链接下载您满意的网约货嗒APP");//描述
        }

    }

    /**
     * One listener serves all four share buttons; it only reports the outcome as a toast.
     */
    UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享回调
            Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享回调
            Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "取消", Toast.LENGTH_SHORT).show();
        }

        // Nothing is shown when sharing starts; only result, error and cancel give feedback.
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享回调
        }
    };


    @Override
    public void onClick(View v) {
        // The header button opens StoreGolenActivity with no login check. Each share case repeats
        // the same uid check and differs only in the platform constant.
        switch (v.getId()) {
            case R.id.layout_header_right:
                startActivity(new Intent(getActivity(), StoreGolenActivity.class));
                break;
            case R.id.ll_weixin:
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                }
                break;
            case R.id.ll_pengyou:
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                }
                break;
            case R.id.ll_qq:
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                }
                break;
            case R.id.ll_kongjian:
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE)
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                }
                break;
        }

    }


}
