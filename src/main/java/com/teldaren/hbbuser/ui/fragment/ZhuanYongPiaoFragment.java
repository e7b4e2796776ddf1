/*
 * Collects a special-invoice application and submits it to the server. The user picks orders in
 * CanFaPiaoActivity, the server prices them, and the user fills in the taxpayer, bank and
 * recipient fields, two areas from AreaActivity and an optional time range. An image is taken with
 * the camera or picked from the gallery, then goes through UCrop cropping and ImagePreviewActivity
 * before it is uploaded. Each step returns through startActivityForResult into onActivityResult,
 * keyed by its request code. TIMEWAY and ADDRESSWAY record which field opened a shared picker.
 * selectorders, totalPrice and imgPath are filled by earlier callbacks and checked by
 * checkDataAndUpdata before doZhuanYongPiao sends everything.
 */
package com.teldaren.hbbuser.ui.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.dialog.CheckImageDialog;
import com.teldaren.hbbuser.entity.FaPiaoOrder;
import com.teldaren.hbbuser.ui.activity.AreaActivity;
import com.teldaren.hbbuser.ui.activity.CanFaPiaoActivity;
import com.teldaren.hbbuser.ui.activity.ImagePreviewActivity;
import com.teldaren.hbbuser.utils.DateUtil;
import com.teldaren.hbbuser.utils.FileUtil;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.teldaren.hbbuser.utils.Util;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专用发票申请fragment
 */
public class ZhuanYongPiaoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the section number.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String TAG = "ZhuanYongPiaoFragment";
    /**
     * Request code for AreaActivity, shared by both address fields; ADDRESSWAY decides which field
     * a returned area belongs to.
     */
    private static final int SELECT_PSQS = 4;
    private View layout_view;
    private PopupWindow mPopup;
    private TextView tv_fromtime;
    private TextView tv_totime;
    /**
     * Epoch milliseconds parsed by DateUtil inside the time-picker callback; they are written and
     * compared only there.
     */
    private long shijianshuo1;
    private long shijianshuo2;
    /**
     * Comma-joined order ids from the latest order selection, or empty when none was chosen; sent
     * in both the price request and the final submission.
     */
    private String selectorders;
    /**
     * Set to TIMEFROM or TIMETO by onClick just before the picker opens, and read when the picker
     * reports a time, so it must be set before showDatePickerView is called.
     */
    private int TIMEWAY;
    private int TIMEFROM = 1;
    private int TIMETO = 2;
    /**
     * Set to ADDRESSNASHUIREN or ADDRESSSHOUJIANREN before AreaActivity starts; onActivityResult
     * reads it to route the returned area to the matching fields.
     */
    private int ADDRESSWAY;
    private int ADDRESSNASHUIREN = 1;
    private int ADDRESSSHOUJIANREN = 2;
    /**
     * Recipient-side area from AreaActivity; only the three names are sent on submit, while the
     * ids are kept alongside them.
     */
    private int provinceId;
    private int cityId;
    private int areaId;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String provicecityarea;
    private String provicecityareanashuiren;
    private TextView tv_addressssq;
    private TextView tv_addressssqnashuiren;
    /**
     * Taxpayer-side area, filled when ADDRESSWAY is ADDRESSNASHUIREN; its names become
     * makeProvince, makeCity and makeArea.
     */
    private int provinceId_nashuiren;
    private int cityId_nashuiren;
    private int areaId_nashuiren;
    private String provinceName_nashuiren;
    private String cityName_nashuiren;
    private String areaName_nashuiren;
    /**
     * Filled from the inputs by checkDataAndUpdata as it validates, then read by doZhuanYongPiao,
     * so they hold a snapshot of the form taken at submit time.
     */
    private String jinge;
    private String taitou;
    private String shibie;
    private String nashuirenaddress;
    private String nashuirenphone;
    private String kaihuhang;
    private String zhanghao;
    private String shoujianname;
    private String shoujianphone;
    private String shoujianaddress;
    /**
     * Server-relative path of the uploaded image, set only by a successful upload; prefixed with
     * UrlPath.host for display, required by checkDataAndUpdata and sent as adviceNote.
     */
    private String imgPath;

    /**
     * Request code for CanFaPiaoActivity, whose result carries the chosen orders.
     */
    private static final int SELECT_ORDER = 5;
    private TextView tv_orderid;
    private TextView et_jinge;
    private EditText et_taitou;
    private EditText et_shibie;
    private EditText et_nashuirenaddress;
    private ImageView iv_icon;
    private EditText et_nashuirenphone;
    private EditText et_kaihuhang;
    private EditText et_zhanghao;
    private EditText et_shoujianname;
    private EditText et_shoujianphone;
    private EditText et_shoujianaddress;
    private TextView tv_kaipiao;
    /**
     * Price returned by the server for the current selection; reset to 0 on every new selection
     * and set only on status 200, which is why submit rejects 0.
     */
    private double totalPrice;
    /**
     * File path returned by ImagePreviewActivity and passed to uploadFile.
     */
    private String path;
    /**
     * Output location handed to the camera app; the request-code-1 branch crops from this Uri,
     * because the photo is written there and not carried back in the result Intent.
     */
    private Uri fileUri;

    /**
     * Builds the fragment and stores the section number in its arguments under ARG_SECTION_NUMBER.
     */
    public static ZhuanYongPiaoFragment newInstance(int sectionNumber) {
        ZhuanYongPiaoFragment fragment = new ZhuanYongPiaoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View bindLayout(LayoutInflater inflater) {
        // Inflated without a parent and kept in mRootView, which initView then reads, so
        // bindLayout must run first.
        mRootView = inflater.inflate(R.layout.fragment_zhuan_yong_piao, null);
        return mRootView;
    }

    @Override
    public void initView() {
        // Looks up every form view in mRootView and routes each tappable one to this fragment's
        // onClick; the upload popup is built last.
        layout_view = mRootView.findViewById(R.id.layout_view);
        tv_orderid = (TextView)mRootView.findViewById(R.id.tv_orderid);
        tv_orderid.setOnClickListener(this);
        tv_fromtime = (TextView) mRootView.findViewById(R.id.tv_fromtime);
        tv_fromtime.setOnClickListener(this);
        tv_totime = (TextView) mRootView.findViewById(R.id.tv_totime);
        tv_totime.setOnClickListener(this);
        et_jinge = (TextView) mRootView.findViewById(R.id.et_jinge);
        et_taitou = (EditText) mRootView.findViewById(R.id.et_taitou);
        et_shibie = (EditText) mRootView.findViewById(R.id.et_shibie);
        tv_addressssqnashuiren = (TextView) mRootView.findViewById(R.id.tv_addressssqnashuiren);
        tv_addressssqnashuiren.setOnClickListener(this);
        et_nashuirenaddress = (EditText) mRootView.findViewById(R.id.et_nashuirenaddress);
        et_nashuirenphone = (EditText) mRootView.findViewById(R.id.et_nashuirenphone);
        et_kaihuhang = (EditText) mRootView.findViewById(R.id.et_kaihuhang);
        et_zhanghao = (EditText) mRootView.findViewById(R.id.et_zhanghao);
        ((TextView) mRootView.findViewById(R.id.tv_shangchuan)).setOnClickListener(this);
        iv_icon = (ImageView) mRootView.findViewById(R.id.iv_icon);
        iv_icon.setOnClickListener(this);
        et_shoujianname = (EditText) mRootView.findViewById(R.id.et_shoujianname);
        et_shoujianphone = (EditText) mRootView.findViewById(R.id.et_shoujianphone);
        tv_addressssq = (TextView) mRootView.findViewById(R.id.tv_addressssq);
        tv_addressssq.setOnClickListener(this);
        et_shoujianaddress = (EditText) mRootView.findViewById(R.id.et_shoujianaddress);
        tv_kaipiao = (TextView) mRootView.findViewById(R.id.tv_kaipiao);
        tv_kaipiao.setOnClickListener(this);
        initPoPupWindow();
    }

    /**
     * Builds the bottom popup offered by the upload button; its cancel, camera and gallery entries
     * all route to onClick.
     */
    private void initPoPupWindow() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_avatar2, null);
        TextView btn_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        btn_cancel.setOnClickListener(this);
        TextView btn_photo = (TextView) contentView.findViewById(R.id.tv_photo);
        btn_photo.setOnClickListener(this);
        TextView btn_picture = (TextView) contentView.findViewById(R.id.tv_picture);
        btn_picture.setOnClickListener(this);
        // Full width, content height, and focusable, so it takes touches while shown.
        mPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setAnimationStyle(R.style.anim_popup_bottom);
        mPopup.setTouchable(true);
        mPopup.setOutsideTouchable(true);
        // A background drawable is set, here an empty bitmap, so that the outside-touchable
        // setting can dismiss the popup.
        mPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 重新设置背景
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window brightness whenever the popup closes, including outside
                // taps, so the dimming added when it opened does not remain.
                backgroundAlpha(getActivity(), 1f);
            }
        });
    }

    public void backgroundAlpha(final Activity context, float bgAlpha) {
        // Animates the window alpha from its current value to the target, so repeated calls start
        // from wherever the last one left off.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(context.getWindow().getAttributes().alpha, bgAlpha);
        // Dimming behind is enabled for any target below 1 and cleared when returning to fully
        // opaque.
        if (bgAlpha == 1f) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // 250 ms per transition; each frame re-reads the window attributes, sets the animated
        // alpha and writes them back.
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = (Float) animator.getAnimatedValue();
                context.getWindow().setAttributes(lp);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_addressssq:
                // Marks the recipient address as the target before AreaActivity opens; the result
                // returns under SELECT_PSQS.
                ADDRESSWAY = ADDRESSSHOUJIANREN;
                intent = new Intent(getActivity(), AreaActivity.class);
                startActivityForResult(intent, SELECT_PSQS);
                break;
            case R.id.tv_fromtime:
                // Both time fields use the same picker, so TIMEWAY tells the callback which field
                // to validate and set.
                TIMEWAY = TIMEFROM;
                showDatePickerView();
                break;
            case R.id.tv_totime:
                TIMEWAY = TIMETO;
                showDatePickerView();
                break;
            case R.id.iv_icon:
                // Only an uploaded image can be viewed; the dialog loads it from the server path,
                // not from the local file.
                if (!TextUtils.isEmpty(imgPath)) {
                    CheckImageDialog checkImageDialog = new CheckImageDialog(mContext);
                    checkImageDialog.setImageUrl(UrlPath.host + imgPath);
                    checkImageDialog.show();
                    checkImageDialog.setCanceledOnTouchOutside(true);
                }
                break;
            case R.id.tv_cancel:
                mPopup.dismiss();
                backgroundAlpha(getActivity(), 1f);
                break;
            case R.id.tv_kaipiao:
                checkDataAndUpdata();
                break;
            case R.id.tv_orderid:
                intent = new Intent(getActivity(),CanFaPiaoActivity.class);
                // The extra agencyService is passed to the order list as 1, and its result comes
                // back under SELECT_ORDER.
                intent.putExtra("agencyService",1);
                startActivityForResult(intent,SELECT_ORDER);
                break;
            case R.id.tv_addressssqnashuiren:
                ADDRESSWAY = ADDRESSNASHUIREN;
                intent = new Intent(getActivity(), AreaActivity.class);
                startActivityForResult(intent, SELECT_PSQS);
                break;
            case R.id.tv_shangchuan:
                // Opens the popup at the bottom of the screen and dims the window to half
                // brightness.
                mPopup.showAtLocation(layout_view, Gravity.BOTTOM, 0, 0);
                backgroundAlpha(getActivity(), 0.5f);
                break;
            case R.id.tv_photo:
                mPopup.dismiss();
                backgroundAlpha(getActivity(), 1f);
                // Android 6.0, we check permission.
                if (Build.VERSION.SDK_INT >= 23
                        && ContextCompat.checkSelfPermission(MyApplication.getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 1);
                } else {
                    takePhoto();
                }
                break;
            case R.id.tv_picture:
                mPopup.dismiss();
                backgroundAlpha(getActivity(), 1f);
                // Storage permission uses request code 0, matching the pickPicture branch in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(MyApplication.getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    pickPicture();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Starts the camera only when an app can handle the capture; the result arrives with request
     * code 1.
     */
    private void takePhoto() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File file = FileUtil.getCacheFile();
            if (file != null) {
                // fileUri is replaced only when FileUtil returns a file, and the camera writes its
                // photo to that location.
                fileUri = Uri.fromFile(file);
            }
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(captureIntent, 1);
        }
    }

    /**
     * Lets the user choose any image type; the result arrives with request code 0 and carries the
     * image Uri in its data.
     */
    private void pickPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && fileUri != null) {
                // Every crop writes to the same avatar.jpg in the cache directory, replacing the
                // previous one; the crop is square (ratio 1 to 1) with the bottom controls hidden.
                UCrop uCrop = UCrop.of(fileUri, Uri.fromFile(new File(getActivity().getCacheDir(), "avatar.jpg")));
                Intent intent = uCrop.getIntent(getActivity());
                intent.putExtra("com.yalantis.ucrop.ToolbarColor", getResources().getColor(R.color.red_light));
                intent.putExtra("com.yalantis.ucrop.HideBottomControls", true);
                intent.putExtra("com.yalantis.ucrop.AspectRatioX", 1.0f);
                intent.putExtra("com.yalantis.ucrop.AspectRatioY", 1.0f);
                intent.setClass(getActivity(), UCropActivity.class);
                startActivityForResult(intent, UCrop.REQUEST_CROP);
            }
        } else if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Same crop setup as the camera branch, but the source is the Uri returned by the
                // gallery.
                UCrop uCrop = UCrop.of(data.getData(), Uri.fromFile(new File(getActivity().getCacheDir(), "avatar.jpg")));
                Intent intent = uCrop.getIntent(getActivity());
                intent.putExtra("com.yalantis.ucrop.ToolbarColor", getResources().getColor(R.color.red_light));
                intent.putExtra("com.yalantis.ucrop.HideBottomControls", true);
                intent.putExtra("com.yalantis.ucrop.AspectRatioX", 1.0f);
                intent.putExtra("com.yalantis.ucrop.AspectRatioY", 1.0f);
                intent.setClass(getActivity(), UCropActivity.class);
                startActivityForResult(intent, UCrop.REQUEST_CROP);
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                path = data.getStringExtra("path");
                File file = new File(path);
                // Uploads only a preview file that exists and is not empty; otherwise the user is
                // told the file was not found.
                if (file.exists() && file.length() > 0) {
                    uploadFile(path);
                } else {
                    ToastUtil.showShortToast("文件未找到");
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {
                // The cropped image's Uri is read from the result and its file path is passed on
                // to the preview.
                Uri cropUri = UCrop.getOutput(data);
                if (cropUri != null) {
                    showImagePreview(cropUri.getPath());
                } else {
                    ToastUtil.showShortToast("图片获取失败");
                }
            }
        } else if (requestCode == SELECT_PSQS && data != null) {
            // The area result is read only when AreaActivity returns result code 0; the label
            // joins the names with no separator, such as provinceName, cityName and areaName
            // written one after another.
            if (resultCode == 0 && data != null) {
                if (ADDRESSNASHUIREN == ADDRESSWAY) {
                    provinceId_nashuiren = data.getIntExtra("provinceId", 0);
                    provinceName_nashuiren = data.getStringExtra("provinceName");
                    cityId_nashuiren = data.getIntExtra("cityId", 0);
                    cityName_nashuiren = data.getStringExtra("cityName");
                    areaId_nashuiren = data.getIntExtra("areaId", 0);
                    areaName_nashuiren = data.getStringExtra("areaName");
                    tv_addressssqnashuiren.setText(provinceName_nashuiren + cityName_nashuiren + areaName_nashuiren);
                } else if (ADDRESSSHOUJIANREN == ADDRESSWAY) {
                    provinceId = data.getIntExtra("provinceId", 0);
                    provinceName = data.getStringExtra("provinceName");
                    cityId = data.getIntExtra("cityId", 0);
                    cityName = data.getStringExtra("cityName");
                    areaId = data.getIntExtra("areaId", 0);
                    areaName = data.getStringExtra("areaName");
                    tv_addressssq.setText(provinceName + cityName + areaName);
                }
            }
        } else if (requestCode == SELECT_ORDER && data != null) {
            // -1 is Activity.RESULT_OK; the previous ids, label, amount and totalPrice are cleared
            // first, so a failed price request leaves them empty.
            if (-1 == resultCode && data != null) {
                LogUtil.e(TAG, "========SELECT_ORDER=========");
                ArrayList<FaPiaoOrder> mDatalist = (ArrayList<FaPiaoOrder>) data.getSerializableExtra("mDatalist");
                selectorders = "";
                tv_orderid.setText("");
                totalPrice = 0;
                et_jinge.setText("");
                // One order shows its id; several are joined, so orders A, B and C give
                // selectorders "A,B,C" and the label "共有3个订单".
                if (mDatalist.size() == 0) {
                    selectorders = "";
                } else if (1 == mDatalist.size()) {
                    selectorders = mDatalist.get(0).getOrder_id();
                    tv_orderid.setText(selectorders);
                } else {
                    for (int i = 0; i < mDatalist.size(); i++) {
                        if (i == mDatalist.size() - 1) {
                            selectorders = selectorders + mDatalist.get(i).getOrder_id();
                        } else {
                            selectorders = selectorders + mDatalist.get(i).getOrder_id() + ",";
                        }
                    }
                    tv_orderid.setText("共有" + mDatalist.size() + "个订单");
                }

                LogUtil.e(TAG, "--selectorders:" + selectorders);
                //通过选择的订单 去请求价格
                requestFaPiaoPrice(selectorders);
            }
        }

    }

    /**
     * 通过选择的订单 去请求价格
     */
    private void requestFaPiaoPrice(String selectorders) {
        // Without a uid nothing is sent, so totalPrice and the amount field stay cleared.
        if (null == MyApplication.getUid()) {
            ToastUtil.showShortToast("请先登录");
            return;
        }
        // The request body is a single key, for example {"orderIds":"A,B,C"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderIds", selectorders);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObject.toString();
        LogUtil.e("请求列表", param);
        // The loading dialog is closed in both the error and response callbacks.
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.invoicePrice, param, new MyCallBack() {

            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("服务器或网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "响应" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        // The price arrives inside a nested data string; "#,##0.00" turns 1234.5
                        // into "1,234.50" for display, while totalPrice keeps the raw double that
                        // is later submitted.
                        totalPrice = jsonObject1.getDouble("totalPrice");
                        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                        String totalPrice_ = decimalFormat.format(totalPrice);
                        LogUtil.e(TAG, totalPrice_);
                        et_jinge.setText(totalPrice_);
                    } else {
                        ToastUtil.showShortToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed, so the amount stays as cleared by the
                    // order selection.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Sends the cropped file to ImagePreviewActivity; its result comes back under request code 3
     * and continues to uploadFile.
     */
    private void showImagePreview(String content) {
        if (content == null) {
            return;
        }
        //预览图片
        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
        intent.putExtra("path", content);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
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
            default:
                break;
        }
    }

    /**
     * Uploads the previewed image as multipart data and, on success, stores its server path in
     * imgPath and shows it in iv_icon.
     */
    private void uploadFile(String path) {
        // 先把原来的文件路径传过来  然后去调用上传接口
        if (!TextUtils.isEmpty(path)) {
            LogUtil.e(TAG, "文件上传------");
            // The extension is taken from the last dot onward, so "/cache/avatar.jpg" gives ".jpg"
            // and the uploaded name becomes the uid followed by ".jpg".
            int dot = path.lastIndexOf(".");
            String extension = path.substring(dot);
            OkHttpUtils.post()
                    .url(UrlPath.fileUpload)
                    .addFile("uploadFile", MyApplication.getUid() + extension, new File(path))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            e.printStackTrace();
                            ToastUtil.showShortToast("服务器或网络异常");
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            LogUtil.e(TAG, "文件上传回应" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.getInt("status");
                                // Only status 200 sets imgPath; any other status leaves the
                                // previous value in place and shows a failure toast.
                                if (status == 200) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    imgPath = data.getString("imgPath");
                                    LogUtil.e(TAG, "图片上传成功==" + imgPath);
                                    // The thumbnail loads from the server copy, with bg_place
                                    // shown while loading and on error.
                                    Glide.with(mContext)
                                            .load(UrlPath.host + imgPath)
                                            .placeholder(R.mipmap.bg_place)
                                            .error(R.mipmap.bg_place)
                                            .crossFade()
                                            .fitCenter()
                                            .dontAnimate()
                                            .into(iv_icon);

                                } else {
                                    ToastUtil.showShortToast("上传失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void showDatePickerView() {
        // Shows a date-and-time picker with minute precision; the callback sets one field only
        // when the pair stays at least 30 minutes apart.
        Util.alertTimerPicker(getActivity(), TimePickerView.Type.ALL, "yyyy-MM-dd HH:mm", new Util.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(String time) {
                LogUtil.e(TAG, time);
                // When the other field still shows "请选择日期", any time is accepted as it is;
                // otherwise both times are parsed and compared.
                if (TIMEFROM == TIMEWAY) {
                    if ("请选择日期".equals(tv_totime.getText().toString())) {
                        tv_fromtime.setText(time);
                    } else {
                        shijianshuo1 = DateUtil.getStringToDate(tv_totime.getText().toString(), "yyyy-MM-dd HH:mm");
                        shijianshuo2 = DateUtil.getStringToDate(time, "yyyy-MM-dd HH:mm");
                        // 30 * 60 * 1000 = 1,800,000 ms. If the end is 10:00, a start of 9:20 is
                        // accepted, 9:45 is rejected as too short, and 10:10 is rejected as ending
                        // before it starts.
                        if (shijianshuo1 - shijianshuo2 >= 30 * 60 * 1000) {//30分钟
                            tv_fromtime.setText(time);
                        } else {
                            if (shijianshuo1 - shijianshuo2 <= 0) {
                                ToastUtil.showShortToast("结束时间在开始时间之前，请重新选择时间");
                            } else {
                                LogUtil.e(TAG, "结束时间与开始时间之间间隔太短,请重新选择合适的时间");
                                ToastUtil.showShortToast("时间太短,请重新选择合适的时间");
                            }
                        }
                    }
                } else if (TIMETO == TIMEWAY) {
                    if ("请选择日期".equals(tv_fromtime.getText().toString())) {
                        tv_totime.setText(time);
                    } else {
                        shijianshuo1 = DateUtil.getStringToDate(tv_fromtime.getText().toString(), "yyyy-MM-dd HH:mm");
                        shijianshuo2 = DateUtil.getStringToDate(time, "yyyy-MM-dd HH:mm");
                        // Mirror of the start case. With a start of 10:00, an end of 10:30 is
                        // accepted exactly, 10:20 is too short, and 9:50 comes before the start.
                        if (shijianshuo2 - shijianshuo1 >= 30 * 60 * 1000) {//30分钟
                            tv_totime.setText(time);
                        } else {
                            if (shijianshuo2 - shijianshuo1 <= 0) {
                                ToastUtil.showShortToast("结束时间在开始时间之前，请重新选择时间");
                            } else {
                                LogUtil.e(TAG, "结束时间与开始时间之间间隔太短,请重新选择合适的时间");
                                ToastUtil.showShortToast("时间太短,请重新选择合适的时间");
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 提交开票
     */
    private void checkDataAndUpdata() {
        // Checks the form in order and stops at the first problem with a toast; only a fully valid
        // form reaches doZhuanYongPiao.
        String orderIdText = tv_orderid.getText().toString();
        // The order is checked by its label text, by selectorders and by the priced amount,
        // because a selection whose price request failed still shows its ids.
        if ("请选择要开发票的订单号".equals(orderIdText)) {
            ToastUtil.showShortToast("请选择要开发票的订单");
            return;
        }
        if (TextUtils.isEmpty(orderIdText)) {
            ToastUtil.showShortToast("请选择要开发票的订单");
            return;
        }
        if (TextUtils.isEmpty(selectorders)) {
            ToastUtil.showShortToast("请选择要开发票的订单");
            return;
        }
        jinge = et_jinge.getText().toString().trim();
        if (TextUtils.isEmpty(jinge)) {
            ToastUtil.showShortToast("请选择要开发票的订单");
            return;
        }
        // A selection counts as priced only after a successful price response has set totalPrice.
        if (totalPrice == 0) {
            ToastUtil.showShortToast("请选择要开发票的订单");
            return;
        }
        // Only the amount is trimmed; the other text fields are checked exactly as typed.
        taitou = et_taitou.getText().toString();
        if (TextUtils.isEmpty(taitou)) {
            ToastUtil.showShortToast("请输入抬头");
            return;
        }
        shibie = et_shibie.getText().toString();
        if (TextUtils.isEmpty(shibie)) {
            ToastUtil.showShortToast("请输入纳税人识别号");
            return;
        }
        nashuirenaddress = et_nashuirenaddress.getText().toString();
        if (TextUtils.isEmpty(nashuirenaddress)) {
            ToastUtil.showShortToast("请输入地址");
            return;
        }
        nashuirenphone = et_nashuirenphone.getText().toString();
        if (TextUtils.isEmpty(nashuirenphone)) {
            ToastUtil.showShortToast("请输入电话");
            return;
        }
        if (TextUtils.isEmpty(imgPath)) {
            ToastUtil.showShortToast("请上传增值税一般纳税人认定通知书");
            return;
        }
        kaihuhang = et_kaihuhang.getText().toString();
        if (TextUtils.isEmpty(kaihuhang)) {
            ToastUtil.showShortToast("请输入开户行");
            return;
        }
        zhanghao = et_zhanghao.getText().toString();
        if (TextUtils.isEmpty(zhanghao)) {
            ToastUtil.showShortToast("请输入开户行帐号");
            return;
        }
        shoujianname = et_shoujianname.getText().toString();
        if (TextUtils.isEmpty(et_shoujianname.getText().toString())) {
            ToastUtil.showShortToast("请输入收件人姓名");
            return;
        }
        shoujianphone = et_shoujianphone.getText().toString();
        if (TextUtils.isEmpty(et_shoujianphone.getText().toString())) {
            ToastUtil.showShortToast("请输入收件人电话");
            return;
        }
        shoujianaddress = et_shoujianaddress.getText().toString();
        if (TextUtils.isEmpty(shoujianaddress)) {
            ToastUtil.showShortToast("请输入纳税人收件人地址");
            return;
        }
        // The areas are checked by province name only, which AreaActivity fills together with the
        // city and area names.
        if (TextUtils.isEmpty(provinceName_nashuiren)) {
            ToastUtil.showShortToast("请选择纳税人所在地区");
            return;
        }
        if (TextUtils.isEmpty(provinceName)) {
            ToastUtil.showShortToast("请选择收件人所在地区");
            return;
        }

        //请求提交服务器
        doZhuanYongPiao();


    }

    /**
     * 去提交专用票
     */
    private void doZhuanYongPiao() {
        // Builds the submission from the snapshot fields taken in checkDataAndUpdata; unset time
        // fields are sent as empty strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", MyApplication.getUid());
            jsonObject.put("orderIds", selectorders);
            jsonObject.put("startTime", "请选择日期".equals(tv_fromtime.getText().toString()) ? "" : tv_fromtime.getText().toString());
            jsonObject.put("endTime", "请选择日期".equals(tv_totime.getText().toString()) ? "" : tv_totime.getText().toString());
            // Sends the raw totalPrice double, not the formatted text shown in et_jinge.
            jsonObject.put("price", totalPrice);
            jsonObject.put("name", taitou);
            jsonObject.put("identifyNumber", shibie);
            // invoiceType and invoiceModel are always sent as 2 from this form.
            jsonObject.put("invoiceType", 2);
            jsonObject.put("invoiceModel", 2);
            jsonObject.put("makeAddress", nashuirenaddress);
            jsonObject.put("makeUph", nashuirenphone);
            jsonObject.put("makeProvince", provinceName_nashuiren);
            jsonObject.put("makeCity", cityName_nashuiren);
            jsonObject.put("makeArea", areaName_nashuiren);
            jsonObject.put("backName", kaihuhang);
            jsonObject.put("backNumber", zhanghao);
            jsonObject.put("adviceNote", imgPath);
            jsonObject.put("uname", shoujianname);
            jsonObject.put("phone", shoujianphone);
            jsonObject.put("address", shoujianaddress);
            jsonObject.put("province", provinceName);
            jsonObject.put("city", cityName);
            jsonObject.put("urbanArea", areaName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObject.toString();
        LogUtil.e(TAG, "param==" + param);

        showDialog("加载中");
        // The uid is sent both as a header argument and inside the body.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.addInvoice, param, new MyCallBack() {

            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("服务器或网络异常");
            }

            @Override
            public void onResponse(String result) {
                dismissDialog();
                LogUtil.e(TAG, "请求返回" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (200 == status) {
                        ToastUtil.showShortToast("开票成功");
                        // On success the host activity is closed; getActivity is checked because
                        // the response can arrive after the fragment has detached.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        ToastUtil.showShortToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast("服务器或网络异常");
                }
            }
        });
    }
}
