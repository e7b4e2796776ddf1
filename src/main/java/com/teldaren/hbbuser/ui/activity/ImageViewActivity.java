/*
 * Shows one cached image full screen and closes on any tap on the root layout. onCreate resolves
 * the filename extra to a path through FileUtil.getCacheFilePath and passes it to getImage, which
 * decodes the file at a reduced sample size and rotates it by its EXIF orientation. If getImage
 * returns null, the ImageView is left unset.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.utils.FileUtil;

import java.io.IOException;

public class ImageViewActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_view);
        //close
        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent getIntent = getIntent();
        String filename = getIntent.getStringExtra("filename");

        ImageView img = (ImageView) findViewById(R.id.image);
        String path = FileUtil.getCacheFilePath(filename);
        Bitmap b = getImage(path);
        if (b != null)
            img.setImageBitmap(b);

    }

    private Bitmap getImage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Bounds-only pass: outWidth and outHeight are filled while no pixels are loaded. A
        // non-positive size shows the not-found toast and returns null.
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        if (w <= 0 || h <= 0) {
            Toast.makeText(this, "未找到文件", Toast.LENGTH_SHORT).show();
            return null;
        }
        int hh;
        int ww;
        // Landscape images target half the screen width, while square and portrait ones target
        // half the screen height; the other side follows the aspect ratio.
        if (w > h) {
            ww = getWindowManager().getDefaultDisplay().getWidth() / 2;
            hh = ww * h / w;
        } else {
            hh = getWindowManager().getDefaultDisplay().getHeight() / 2;
            ww = w * hh / h;
        }
        // halve the sample size until the image just covers the target size
        int be = 1;
        if (h > hh || w > ww) {
            int halfHeight = h / 2;
            int halfWidth = w / 2;
            // Example: a 2000x2000 file on a 1600-high screen takes the height branch, giving hh =
            // ww = 800. be doubles to 2 because 1000/1 is above 800 on both sides, then stops at
            // 1000/2 = 500, decoding 1000x1000. BitmapFactory rounds inSampleSize down to a power
            // of two, so doubling keeps the value exact.
            while (halfHeight / be > hh && halfWidth / be > ww) {
                be *= 2;
            }
        }
        try {
            newOpts.inSampleSize = be;
            newOpts.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();
            bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
            // The full decode can still fail, for example on a corrupt file, so null is checked
            // again here.
            if (bitmap == null) {
                Toast.makeText(this, "未找到文件", Toast.LENGTH_SHORT).show();
                return null;
            }

            ExifInterface exif = new ExifInterface(srcPath);
            int angle = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only rotations are handled; flips and any other orientation values keep the identity
            // matrix.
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
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return bitmap;
        } catch (IOException e) {
            // An IOException from reading EXIF drops the decoded bitmap and returns null, which
            // leaves the view empty.
            return null;
        }
    }

}
