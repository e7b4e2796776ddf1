/*
 * Previews one image file before it is sent. onCreate reads the path extra, and showImage checks
 * the file, labels the isOri checkbox with the file size from getFileSize, then decodes the image
 * scaled to fit the screen and rotated by its EXIF orientation. The title bar's more-text action
 * returns the path and the checkbox state to the caller with RESULT_OK.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.qcloud.ui.TemplateTitle;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;

import java.io.File;
import java.io.IOException;

/**
 * 发送前预览图片
 */
public class ImagePreviewActivity extends BaseActivity {
    private String path;
    private CheckBox isOri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        path = getIntent().getStringExtra("path");
        isOri = (CheckBox) findViewById(R.id.isOri);
        TemplateTitle templateTitle = (TemplateTitle) findViewById(R.id.imagePreviewTitle);
        // The result carries the path this activity was given, plus whether isOri is checked at
        // the moment the action is tapped.
        templateTitle.setMoreTextAction(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("path",path);
                intent.putExtra("isOri",isOri.isChecked());
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        showImage();
    }


    private void showImage(){
        // An empty path leaves the screen blank without finishing. A missing or zero-length file,
        // or one whose bounds pass yields no size, closes the activity.
        if(path.equals("")){
            return;
        }
        File file = new File(path);
        if(!file.exists() || file.length() <= 0){
            finish();
            return;
        }
        isOri.setText("原图发送(" + getFileSize(file.length())+")");
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
        newOpts.inJustDecodeBounds = false;
        if(newOpts.outHeight == 0 || newOpts.outWidth == 0){
            finish();
            return;
        }
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int hh;
        int ww;
        // The target box is the full screen width for landscape images and the full height
        // otherwise, with the other side derived to keep the aspect ratio.
        if(w > h){
            ww = getWindowManager().getDefaultDisplay().getWidth();
            hh = ww * h / w;
        }else{
            hh = getWindowManager().getDefaultDisplay().getHeight();
            ww = w * hh / h;
        }
        // halve the sample size until the image just covers the target size
        int be = 1;
        if (h > hh || w > ww) {
            int halfHeight = h / 2;
            int halfWidth = w / 2;
            // Example: 4000x3000 on a 1080-wide screen gives ww 1080 and hh 810. be becomes 2 and
            // stops because 1500/2 = 750 is not above 810, so the decode is 2000x1500.
            while (halfHeight / be > hh && halfWidth / be > ww) {
                be *= 2;
            }
        }
        try{
            newOpts.inSampleSize = be;
            newOpts.inJustDecodeBounds = false;
            // The matrix then scales the sampled size to the exact target: 1080/(4000/2) and
            // 810/(3000/2) both give 0.54, yielding 1080x810. Note that w/be is integer division.
            float scaleWidth = ((float)ww/(w/be));
            float scaleHeight = ((float)hh/(h/be));
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            bitmap = BitmapFactory.decodeFile(path,newOpts);

            ExifInterface exif = new ExifInterface(path);
            int angle = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the 90, 180 and 270 tags rotate; other orientation values leave the decode as is.
            // Rotation follows the scale, so the scale applies in the file's own axes.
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
            // The ImageView shows this scaled and rotated copy. An IOException from the EXIF read
            // shows the load-failure toast instead.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ImageView image = (ImageView) findViewById(R.id.image);
            image.setImageBitmap(bitmap);
        }catch (IOException e){
            Toast.makeText(this, "图片加载失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses 1024-based units with integer division, so values truncate: 1536 gives 1K, 1048575
     * gives 1023K, and anything from 1048576 up is shown in whole M.
     */
    private String getFileSize(long size){
        StringBuilder builder = new StringBuilder();
        if(size < 1024){
            builder.append(size).append("B");
        }else if(size < (1024 * 1024)){
            builder.append(size/1024).append("K");
        }else{
            builder.append(size/1024/1024).append("M");
        }
        return  builder.toString();
    }
}
