/*
 * Pages through a list of pictures in a pager. onCreate reads the picture list, a starting index
 * and a type from the launching Intent, and initComponent hands the list and type to an
 * ImageAdapter set on an ExceptionViewPager opened at that index. The adapter's tap callback goes
 * through onBackPressed, so a tap on a picture and the back key both close the activity with the
 * same fade. getImage decodes a file scaled to about half the screen and rotates it by its EXIF
 * orientation.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.entity.MomentPicture;
import com.teldaren.hbbuser.ui.adapter.ImageAdapter;
import com.teldaren.hbbuser.utils.FileUtil;
import com.teldaren.hbbuser.view.ExceptionViewPager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImageGalleryActivity extends BaseActivity implements ImageAdapter.OnImageTabListener {
    private List<MomentPicture> list_picture;//picture list
    private int position;//current index
    private int type;

    private static String pathDiv = "/";
    /**
     * Evaluated once, when the class is initialised: the app's internal files directory if
     * external storage is not writable, otherwise the app's external cache directory.
     */
    private static File cacheDir = !FileUtil.isExternalStorageWritable() ? MyApplication.getContext().getFilesDir() : MyApplication.getContext().getExternalCacheDir();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        Intent intent = getIntent();
        list_picture = intent.getParcelableArrayListExtra("picture");
        // Missing extras default to index 0 and type 0.
        position = intent.getIntExtra("position", 0);
        type = intent.getIntExtra("type", 0);
        initComponent();
    }

    private void initComponent() {
        ExceptionViewPager pager = (ExceptionViewPager) findViewById(R.id.vp_image);
        ImageAdapter adapter = new ImageAdapter(type,list_picture);
        adapter.setOnImageTabListener(this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
    }

    @Override
    public void onTab() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the activity, so the fade replaces the
        // default exit animation.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    private Bitmap getImage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first pass reads only the size: no pixels are decoded and the returned bitmap is
        // null.
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        if (w <= 0 || h <= 0) {
            Toast.makeText(this, "未找到文件",Toast.LENGTH_SHORT).show();
            return null;
        }
        int hh;
        int ww;
        // Target box: landscape images fit half the screen width and all others half the screen
        // height, with the other side derived to keep the aspect ratio.
        if(w > h){
            ww = getWindowManager().getDefaultDisplay().getWidth()/2;
            hh = ww * h / w;
        }else{
            hh = getWindowManager().getDefaultDisplay().getHeight()/2;
            ww = w * hh / h;
        }
        // halve the sample size until the image just covers the target size
        int be = 1;
        if (h > hh || w > ww) {
            int halfHeight = h / 2;
            int halfWidth = w / 2;
            // Example: a 4000x3000 file on a 1080-wide screen gives ww 540 and hh 405. be goes 1,
            // 2, 4 and stops because 1500/4 = 375 is not above 405, so the decode is 1000x750.
            while (halfHeight / be > hh && halfWidth / be > ww) {
                be *= 2;
            }
        }
        try{
            newOpts.inSampleSize = be;
            newOpts.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();
            bitmap = BitmapFactory.decodeFile(srcPath,newOpts);
            if (bitmap == null) {
                Toast.makeText(this, "未找到文件",Toast.LENGTH_SHORT).show();
                return null;
            }

            // Reading EXIF can throw IOException, in which case null is returned. Only the 90, 180
            // and 270 orientation tags rotate.
            ExifInterface exif = new ExifInterface(srcPath);
            int angle = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (angle) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            // createBitmap applies the rotation with filtering; when the matrix is the identity,
            // the decoded dimensions are kept.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return bitmap;
        }catch (IOException e){
            return null;
        }
    }
}
