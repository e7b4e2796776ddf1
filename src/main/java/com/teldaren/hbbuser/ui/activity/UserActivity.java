/*
 * Shows the signed-in user's phone number, nickname and avatar, and lets the user replace the
 * avatar. Tapping the avatar dims the window through backgroundAlpha and opens a bottom sheet.
 * From the sheet, the user either takes a photo or picks an image, after a runtime permission
 * check on Android M and above. onActivityResult then chains the steps together by request code:
 * capture or pick, then a square UCrop, then ImagePreviewActivity, then uploadFile. uploadFile
 * posts the image, and on status 200 updateAvatar saves the returned imgPath to the user profile,
 * stores it in MyApplication and reloads civAvatar.
 */
package com.teldaren.hbbuser.ui.activity;

import android.Manifest;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.utils.FileUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends BaseActivity implements View.OnClickListener {
    
    private static final String TAG = "UserActivity";
    
    // 请求码：相册、相机、头像文件、裁剪
    private static final int REQUEST_CODE_PICTURE = 0;
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_AVATAR = 3;
    /**
     * Request code for the UCropActivity launch; its result carries the cropped file's Uri, which
     * UCrop.getOutput reads back.
     */
    private static final int REQUEST_CODE_GETTEST = 69;
    
    private LinearLayout ll_user;
    private CircleImageView civAvatar;
    private TextView tvPhone, tvNick, tvOrgan;
    
    private PopupWindow mPopup;
    
    /**
     * File Uri the camera writes its full-size photo to; it is set by takePhoto and read back in
     * the REQUEST_CODE_CAMERA result branch, so it has to survive until that result arrives.
     */
    private Uri fileUri;
    /**
     * Local path of the cropped image that ImagePreviewActivity returns; it is the file that gets
     * uploaded.
     */
    private String path;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        initViewAndEvent();
        initComponent();
        // The popup is built last because the avatar click listener set in initComponent shows
        // mPopup, and its row listeners also route to this activity's onClick.
        initPoPupWindow();
    }
    
    
    private void initViewAndEvent() {
        LinearLayout mBack = (LinearLayout) findViewById(R.id.layout_header_left);
        mBack.setOnClickListener(this);
        ImageView mImg = (ImageView) findViewById(R.id.iv_back);
        mImg.setImageResource(R.mipmap.ic_launcher_round);
        mImg.setVisibility(View.VISIBLE);
        TextView Title = (TextView) findViewById(R.id.title_tv);
        Title.setText("消息中心");
    }
    
    private void initComponent() {
        ll_user = (LinearLayout) findViewById(R.id.ll_user);
        civAvatar = (CircleImageView) findViewById(R.id.civ_avatar);
        String portrait = MyApplication.getPortrait();
        if (!TextUtils.isEmpty(portrait)) {
            // A portrait beginning with "http" is loaded as is; any other value is taken as a
            // server-relative path, e.g. "/upload/a.jpg" becomes UrlPath.host + "/upload/a.jpg".
            // An empty portrait leaves the view's default image.
            if (portrait.startsWith("http")) {
                Glide.with(this)
                        .load(portrait)
                        .dontAnimate()
                        .error(R.mipmap.ic_avatar)
                        .placeholder(R.mipmap.ic_avatar)
                        .into(civAvatar);
            } else {
                Glide.with(this)
                        .load(UrlPath.host + portrait)
                        .dontAnimate()
                        .error(R.mipmap.ic_avatar)
                        .placeholder(R.mipmap.ic_avatar)
                        .into(civAvatar);
            }
        }
        civAvatar.setOnClickListener(this);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setText(MyApplication.getUph());
        RelativeLayout rlNick = (RelativeLayout) findViewById(R.id.rl_nick);
        rlNick.setOnClickListener(this);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        RelativeLayout rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        RelativeLayout rlFollow = (RelativeLayout) findViewById(R.id.rl_follow);
        rlFollow.setOnClickListener(this);
        RelativeLayout rlPwd = (RelativeLayout) findViewById(R.id.rl_update_passowrd);
        rlPwd.setOnClickListener(this);
    }
    
    /**
     * Builds the avatar sheet once; its cancel, photo, picture and nick rows all dispatch through
     * onClick by view id.
     */
    private void initPoPupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_avatar, null);
        TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);
        TextView photo = (TextView) contentView.findViewById(R.id.tv_photo);
        photo.setOnClickListener(this);
        TextView picture = (TextView) contentView.findViewById(R.id.tv_picture);
        picture.setOnClickListener(this);
        TextView nick = (TextView) contentView.findViewById(R.id.tv_nick);
        nick.setOnClickListener(this);
        
        mPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setAnimationStyle(R.style.anim_popup_bottom);
        mPopup.setTouchable(true);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Restores full opacity however the sheet closes (outside touch, back key or dismiss()),
        // so the window is never left dimmed.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(UserActivity.this, 1f);
            }
        });
    }
    
    /**
     * Animates the window's alpha from its current value to bgAlpha over 250 ms, e.g. 1.0 to 0.5
     * when the sheet opens and back to 1.0 when it closes. FLAG_DIM_BEHIND is added for any target
     * other than 1 and cleared for exactly 1.
     */
    public void backgroundAlpha(final Activity context, float bgAlpha) {
        ValueAnimator animator;
        animator = ValueAnimator.ofFloat(context.getWindow().getAttributes().alpha, bgAlpha);
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        animator.setDuration(250).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The attributes are read fresh and written back on every animation frame, because
                // the alpha change only takes effect once setAttributes is called.
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = (Float) animation.getAnimatedValue();
                context.getWindow().setAttributes(lp);
            }
        });
        animator.start();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Runs after onCreate and again whenever the user returns to this screen, so a nickname or
        // portrait changed on another screen shows up here. The portrait rule is the same as in
        // initComponent.
        tvNick.setText(MyApplication.getUnick());
        String portrait = MyApplication.getPortrait();
        if (!TextUtils.isEmpty(portrait)) {
            if (portrait.startsWith("http")) {
                Glide.with(this)
                        .load(portrait)
                        .dontAnimate()
                        .error(R.mipmap.ic_avatar)
                        .placeholder(R.mipmap.ic_avatar)
                        .into(civAvatar);
            } else {
                Glide.with(this)
                        .load(UrlPath.host + portrait)
                        .dontAnimate()
                        .error(R.mipmap.ic_avatar)
                        .placeholder(R.mipmap.ic_avatar)
                        .into(civAvatar);
            }
        }
    }
    
    /**
     * Starts the camera only if some app can handle ACTION_IMAGE_CAPTURE; otherwise nothing
     * happens. EXTRA_OUTPUT tells the camera app to write to fileUri, which is why the camera
     * result is read from fileUri instead of the returned Intent.
     */
    private void takePhoto() {
        Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePhoto.resolveActivity(getPackageManager()) != null) {
            File photoFile = FileUtil.getCacheFile();
            if (photoFile != null) {
                fileUri = Uri.fromFile(photoFile);
            }
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(takePhoto, REQUEST_CODE_CAMERA);
        }
    }
    
    
    private void pickPicture() {
        Intent pickPicture = new Intent(Intent.ACTION_GET_CONTENT);
        pickPicture.setType("image/*");
        startActivityForResult(pickPicture, REQUEST_CODE_PICTURE);
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.civ_avatar:
                mPopup.showAtLocation(ll_user, Gravity.BOTTOM, 0, 0);
                // The sheet is shown first and the window is then dimmed to half opacity; closing
                // the sheet brings it back to 1 through the dismiss listener.
                backgroundAlpha(this, 0.5f);
                break;
            case R.id.rl_nick:
                LogUtil.i(TAG, "UpdateNickActivity");
                break;
            case R.id.tv_nick:
                break;
            case R.id.rl_address:
                LogUtil.i(TAG, "AddressActivity");
                break;
            case R.id.rl_follow:
                LogUtil.i(TAG, "FollowActivity");
                break;
            case R.id.rl_update_passowrd:
                LogUtil.i(TAG, "UpdatePasswordActivity");
                break;
            case R.id.tv_cancel:
                mPopup.dismiss();
                backgroundAlpha(this, 1f);
                break;
            case R.id.tv_photo:
                mPopup.dismiss();
                backgroundAlpha(this, 1f);
                // Before M, permissions are granted at install time, so the check is skipped and
                // the camera opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasCameraPermission = ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.CAMERA);
                    if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
                        // Returns without opening the camera; onRequestPermissionsResult calls
                        // takePhoto once the user grants access, using the same request code as a
                        // key.
                        return;
                    }
                }
                takePhoto();
                break;
            case R.id.tv_picture:
                mPopup.dismiss();
                backgroundAlpha(this, 1f);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasWriteStoragePermission = ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        // The picker branch asks for WRITE_EXTERNAL_STORAGE; if it is granted,
                        // pickPicture runs from onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PICTURE);
                        return;
                    }
                }
                pickPicture();
                break;
            default:
                break;
        }
    }
    
    /**
     * Does nothing for a null or empty path. Otherwise it posts the file as the multipart field
     * "uploadFile" and passes the server's data.imgPath to updateAvatar.
     */
    private void uploadFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            LogUtil.e("文件上传", "------");
            // The extension is taken from the last dot, e.g. ".../avatar.jpg" gives ".jpg"; with
            // uid "42" the uploaded file name becomes "42.jpg".
            int start = path.lastIndexOf(".");
            String suffix = path.substring(start);
            OkHttpUtils.post()
                    .url(UrlPath.fileUpload)
                    .addFile("uploadFile", MyApplication.getUid() + suffix, new File(path))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            ToastUtil.showShortToast("服务器或网络异常");
                        }
                        
                        @Override
                        public void onResponse(String response, int id) {
                            LogUtil.e("文件上传回应", response);
                            try {
                                JSONObject object = new JSONObject(response);
                                int status = object.getInt("status");
                                // Only status 200 moves on to the profile update; any other status
                                // shows the upload-failed toast, and unparsable JSON is only
                                // printed to the log.
                                if (status == 200) {
                                    JSONObject data = object.getJSONObject("data");
                                    updateAvatar(data.getString("imgPath"));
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
    
    /**
     * Saves the uploaded path as the user's portrait. The body is a JSON text holding portrait,
     * uid and token, sent as the single form parameter jsonString.
     */
    private void updateAvatar(final String imgPath) {
        String josn = "{" +
                "\"portrait\":\"" + imgPath + "\"," +
                "\"uid\":\"" + MyApplication.getUid() + "\"," +
                "\"token\":\"" + MyApplication.getToken() + "\"" +
                "}";
        LogUtil.e("修改头像请求", imgPath);
        OkHttpUtils.post()
                .url(UrlPath.upUserInfo)
                .addParams("jsonString", josn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }
                    
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.e("修改头像回应", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("status");
                            // The local copy of the portrait is updated only after the server
                            // accepts it. Since imgPath is relative, the image is loaded as
                            // UrlPath.host + imgPath.
                            if (status == 200) {
                                MyApplication.setPortrait(imgPath);
                                // The application context is used because this callback can arrive
                                // after the activity has been closed.
                                Glide.with(getApplicationContext())
                                        .load(UrlPath.host + imgPath)
                                        .error(R.mipmap.ic_avatar)
                                        .placeholder(R.mipmap.ic_avatar)
                                        .dontAnimate()
                                        .centerCrop()
                                        .into(civAvatar);
                            } else {
                                ToastUtil.showShortToast("修改失败");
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
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == RESULT_OK) {
                // Needs the Uri that takePhoto stored; if it is null, the result is dropped and no
                // crop starts.
                if (fileUri != null) {
                    Uri path = fileUri;
                    // Both capture paths crop into the same file, cacheDir/avatar.jpg, so each new
                    // crop overwrites the previous one.
                    Intent intent = UCrop.of(path, Uri.fromFile(new File(getCacheDir(), "avatar.jpg"))).getIntent(this);
                    intent.putExtra("com.yalantis.ucrop.ToolbarColor", getResources().getColor(R.color.red_light));
                    // These extras set UCrop options: hidden bottom controls and a 1:1 aspect
                    // ratio, which forces a square avatar crop.
                    intent.putExtra("com.yalantis.ucrop.HideBottomControls", true);
                    intent.putExtra("com.yalantis.ucrop.AspectRatioX", 1f);
                    intent.putExtra("com.yalantis.ucrop.AspectRatioY", 1f);
                    
                    // setClass points the Intent explicitly at UCropActivity, and the result comes
                    // back under REQUEST_CODE_GETTEST.
                    intent.setClass(this, UCropActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_GETTEST);
                }
            }
        } else if (requestCode == REQUEST_CODE_PICTURE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The picker returns a content Uri, which is given to UCrop directly as the
                    // crop source.
                    Uri path = data.getData();
                    Intent intent = UCrop.of(path, Uri.fromFile(new File(getCacheDir(), "avatar.jpg"))).getIntent(this);
                    intent.putExtra("com.yalantis.ucrop.ToolbarColor", getResources().getColor(R.color.red_light));
                    intent.putExtra("com.yalantis.ucrop.HideBottomControls", true);
                    intent.putExtra("com.yalantis.ucrop.AspectRatioX", 1f);
                    intent.putExtra("com.yalantis.ucrop.AspectRatioY", 1f);
                    
                    intent.setClass(UserActivity.this, UCropActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_GETTEST);
                }
            }
        } else if (requestCode == REQUEST_CODE_AVATAR) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    path = data.getStringExtra("path");
                    File file = new File(path);
                    // A missing or zero-length file is rejected with a file-not-found toast
                    // instead of being uploaded.
                    if (file.exists() && file.length() > 0) {
                        uploadFile(path);
                    } else {
                        ToastUtil.showShortToast("文件未找到");
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_GETTEST) {
            // resultCode is not checked here; a result with no data is ignored, and a missing
            // output Uri shows the image-failed toast.
            if (data != null) {
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    LogUtil.i(TAG, "Test:" + resultUri.getPath());
                    // 预览裁剪后的图片，确认后上传（REQUEST_CODE_AVATAR）
                    startActivityForResult(new Intent(this, ImagePreviewActivity.class)
                            .putExtra("path", resultUri.getPath()), REQUEST_CODE_AVATAR);
                } else {
                    ToastUtil.showShortToast("图片获取失败");
                }
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request codes here are the permission requests made in onClick. An empty
        // grantResults array, as happens when the request is interrupted, is treated as a denial.
        switch (requestCode) {
            case REQUEST_CODE_PICTURE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickPicture();
                } else {
                    ToastUtil.showShortToast("读取本地文件权限已被禁止");
                }
                break;
            case REQUEST_CODE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    ToastUtil.showShortToast("开启摄像头权限已被禁止");
                }
                break;
        }
    }
}
