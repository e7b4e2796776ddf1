/*
 * Starts the camera, gallery and system crop activities for a result, and turns the Uris they
 * return into bitmaps or file paths. The activity passed in gets each result in onActivityResult
 * under the given request code, so a typical flow is takePicture or openPic, then cropImageUri on
 * the resulting Uri, then getBitmapFromUri on the crop's output Uri. getPath and its helper
 * resolve file and media-store content Uris to paths.
 */
package com.teldaren.hbbuser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、相册选图、系统裁剪，以及 Uri 与图片/路径的转换
 */
public class PhotoUtils {

    /**
     * 调用相机拍照，照片写到 outputUri
     */
    public static void takePicture(Activity activity, Uri outputUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            // content 类型的 Uri 要授予相机写权限
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The camera writes the full-size photo to outputUri, so the caller reads it from there
        // rather than from the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相册选一张图片
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in the external media store; the chosen item comes back as a
        // content Uri in the result Intent's data.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 系统裁剪：orgUri 按 aspectX:aspectY 裁成 width×height，结果写到 desUri
     */
    public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int aspectX, int aspectY,
                                    int width, int height, int requestCode) {
        // Handled by whichever app on the device registers this action; with none,
        // startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // Grants the crop app read access to orgUri, which it needs when orgUri is a content
            // Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(orgUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY fix the crop box ratio, such as 1 and 1 for a square, while outputX
        // and outputY set the result's pixel size.
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
        // 结果从 desUri 读，不在 Intent 里带回
        intent.putExtra("return-data", false);
        // Together with EXTRA_OUTPUT this has the crop app save a JPEG file at desUri.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 读取 Uri 指向的图片，失败返回null
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null instead of throwing when the data is not a decodable
            // image, so callers still need a null check.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // in is null if openInputStream threw, so close runs only on an opened stream.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uri 对应的文件路径；file Uri 直接取路径，content Uri（相册返回的媒体库 Uri）查 _data 列，查不到返回null
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already carries the path, so its path part is returned as is.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri);
        }
        // Any scheme other than file or content gives null.
        return null;
    }

    private static String getDataColumn(Context context, Uri uri) {
        // Only the DATA column is requested; for media-store rows it holds the file path.
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // moveToFirst is false for an empty result, which falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider returned
                // no such column.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } finally {
            // The cursor is closed even after the return inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
