/*
 * Writes a bitmap as a full-quality JPEG into a given directory, creating the directory if needed,
 * and returns the file's absolute path or null on any failure.
 */
package com.teldaren.hbbuser.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageUtils {

    /**
     * 把图片按JPEG存为 dirPath/fileName.jpg，返回文件路径；失败返回null
     */
    public static String savePhoto(Bitmap bitmap, String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The .jpg extension is appended, so fileName avatar becomes avatar.jpg.
        File file = new File(dir, fileName + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A false return means nothing usable was written, so null is returned, and the
            // finally block still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // out stays null when the FileOutputStream constructor throws, so close runs only on a
            // stream that was opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
