/*
 * Picks a cache directory from the external storage state, then builds paths and new photo files
 * inside it.
 */
package com.teldaren.hbbuser.utils;

import android.os.Environment;

import com.teldaren.hbbuser.application.MyApplication;

import java.io.File;

/**
 * 缓存文件：外部存储可写时放外部缓存目录，否则放应用内部files目录
 */
public class FileUtil {

    /**
     * 外部存储是否已挂载可写
     */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 缓存目录下该文件名的绝对路径
     */
    public static String getCacheFilePath(String fileName) {
        // Unlike getCacheFile, this does not create the directory.
        return new File(getCacheDir(), fileName).getAbsolutePath();
    }

    /**
     * 拍照输出用的新图片文件，按时间命名；目录不可用时返回null
     */
    public static File getCacheFile() {
        File dir = getCacheDir();
        // A missing directory is created here; if getCacheDir gives null or mkdirs fails, the
        // caller gets null instead of a file.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        // The file is only named from the current time in milliseconds, not created on disk.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private static File getCacheDir() {
        // getExternalCacheDir can return null, which getCacheFile checks for.
        return isExternalStorageWritable() ? MyApplication.getContext().getExternalCacheDir()
                : MyApplication.getContext().getFilesDir();
    }
}
