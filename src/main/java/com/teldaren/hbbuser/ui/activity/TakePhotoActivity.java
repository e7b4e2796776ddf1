/*
 * Lets the user set a photo from the camera or the gallery, then crops it and shows the result.
 * Each button first checks the runtime permissions it needs, and onRequestPermissionsResult
 * resumes the same step once they are granted. Results then chain through onActivityResult: a
 * camera shot or gallery pick goes to a 1:1 crop of 150×150 px, and the crop result is loaded as a
 * Bitmap. That Bitmap is saved under a timestamp name and shown in the ImageView. The camera
 * output Uri is kept in imageUri across activity recreation because the crop step reads it after
 * the camera returns.
 */
package com.teldaren.hbbuser.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.utils.ImageUtils;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.PhotoUtils;
import com.teldaren.hbbuser.utils.ToastForCam;

import java.io.File;

public class TakePhotoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TakePhotoActivity";
    /**
     * The permission codes and the activity-result codes are distinct values. The two result
     * callbacks switch on them to tell the camera, gallery and crop steps apart.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x03;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0x04;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    private Button btn_takePic;
    private Button btn_takeGallery;
    private ImageView iv_photo;
    // 裁剪大小
    private static final int output_X = 150;
    private static final int output_Y = 150;
    private Uri imageUri;
    /**
     * Both targets are fixed paths in the external storage root, so each new shot or crop
     * overwrites the previous file.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    private Uri cropImageUri;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tackphoto);
        mContext = this;
        if (savedInstanceState != null) {
            // The activity may be recreated while the camera app is in front. Restoring imageUri
            // lets the CODE_CAMERA_REQUEST result still find the photo to crop.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        initViewAndEvent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    private void initViewAndEvent() {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("");
        iv_photo = (ImageView) findViewById(R.id.photo);
        btn_takePic = (Button) findViewById(R.id.takePic);
        btn_takeGallery = (Button) findViewById(R.id.takeGallery);
        btn_takePic.setOnClickListener(this);
        btn_takeGallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.takePic:
                autoObtainCameraPermission();
                break;
            case R.id.takeGallery:
                autoObtainStoragePermission();
                break;
            default:
                break;
        }
    }

    /**
     * 动态获取相机权限，
     */
    private void autoObtainCameraPermission() {
        if (ContextCompat.checkSelfPermission(TakePhotoActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(TakePhotoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (hasSdcard()) {

                imageUri = Uri.fromFile(fileUri);
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(mContext, "com.teldaren.huodidi.fileProvider", fileUri);//通过FileProvider创建一个content类型的Uri
                }
                PhotoUtils.takePicture(TakePhotoActivity.this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                ToastForCam.showShort(TakePhotoActivity.this, "设备没有SD卡！");
            }
        } else {
            // This returns true only after the user has denied the permission before. The toast is
            // added, but the request on the next line is sent either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(TakePhotoActivity.this, Manifest.permission.CAMERA)) {
                ToastForCam.showShort(TakePhotoActivity.this, "您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(TakePhotoActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                // Only grantResults[0] is tested, which is CAMERA, the first entry in the request
                // array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasSdcard()) {

                        imageUri = Uri.fromFile(fileUri);
                        if (Build.VERSION.SDK_INT >= 24) {
                            imageUri = FileProvider.getUriForFile(mContext, "com.teldaren.huodidi.fileProvider", fileUri);//通过FileProvider创建一个content类型的Uri
                        }
                        PhotoUtils.takePicture(TakePhotoActivity.this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        ToastForCam.showShort(TakePhotoActivity.this, "设备没有SD卡！");
                    }
                } else {
                    ToastForCam.showShort(TakePhotoActivity.this, "请允许打开相机！！");
                }
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(TakePhotoActivity.this, CODE_GALLERY_REQUEST);
                } else {
                    ToastForCam.showShort(TakePhotoActivity.this, "请允许打操作SDCard！！");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result skips every step, so nothing is cropped or shown.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_GALLERY_REQUEST:
                    if (hasSdcard()) {
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // The picked content Uri is turned into a file path by PhotoUtils.getPath.
                        // That path is wrapped again through the FileProvider on API 24 and later
                        // before the crop app receives it.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= 24) {
                            newUri = FileProvider.getUriForFile(this, "com.teldaren.huodidi.fileProvider", new File(newUri.getPath()));
                        }
                        PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    } else {
                        ToastForCam.showShort(TakePhotoActivity.this, "设备没有SD卡！");
                    }
                    break;
                case CODE_CAMERA_REQUEST:
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // The crop source is imageUri, the same Uri the camera wrote to. The arguments
                    // ask for a 1:1 aspect ratio and a 150×150 output into crop_photo.jpg.
                    PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    break;
                case CODE_RESULT_REQUEST:
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    // When the crop file cannot be decoded into a Bitmap, the previous image stays
                    // on screen.
                    if (bitmap != null) {
                        showImages(bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 动态获取内存存储权限，
     */
    private void autoObtainStoragePermission() {
        if (ContextCompat.checkSelfPermission(TakePhotoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(TakePhotoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            PhotoUtils.openPic(TakePhotoActivity.this, CODE_GALLERY_REQUEST);
        }
    }


    private void showImages(Bitmap bitmap) {
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The file name is the current time in milliseconds, for example "1700000000000". Each
        // save therefore gets a new file unless two happen in the same millisecond. The returned
        // path is only logged.
        String imagePath = System.currentTimeMillis() + "";
        String imageFinUrl = ImageUtils.savePhoto(bitmap, sdcardPath, imagePath);
        LogUtil.i(TAG, "imagePath:：：：======" + imageFinUrl);
        iv_photo.setImageBitmap(bitmap);
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as available. A read-only mount (MEDIA_MOUNTED_READ_ONLY) or a
        // removed card returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

}
