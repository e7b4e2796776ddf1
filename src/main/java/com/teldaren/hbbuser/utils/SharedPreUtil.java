/*
 * Static helpers that store and read typed values in the app's private SharedPreferences, each
 * built the same way: open the file in MODE_PRIVATE, then either chain an editor write ended with
 * apply() or call the matching getter with a caller default. Most methods share the fixed file
 * named by CONFIG, while the overloads taking sp_name address any other file, so a key written
 * through one family is not seen by the other. Doubles are kept as floats, so they round-trip only
 * with float precision.
 */
package com.teldaren.hbbuser.utils;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import static android.content.Context.MODE_PRIVATE;

public class SharedPreUtil {


    /**
     * Name of the preferences file used by every method that takes no sp_name argument.
     */
    private static final String CONFIG = "config";

    /**
     * 保存String类型
     */
    public static void putString(Context context,String key,String value){
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after sees the new value, but the call reports no success or failure.
        context.getSharedPreferences(CONFIG, MODE_PRIVATE).edit().putString(key,value).apply();
    }

    /**
     * 获取String类型
     */
    public static String getString(Context context,String key,String defValue){

        // Returns defValue when the key is absent; if the key holds a value of another type, the
        // platform getter throws ClassCastException.
        return context.getSharedPreferences(CONFIG, MODE_PRIVATE).getString(key,defValue);
    }

    /**
     * 保存boolean类型
     */

    public static void putBoolean(Context context,String key,boolean value){
        context.getSharedPreferences(CONFIG, MODE_PRIVATE).edit().putBoolean(key,value).apply();

    }

    /**
     * 获取boolean类型
     */
    public static boolean getBoolean(Context context,String key,boolean defValue){

        return context.getSharedPreferences(CONFIG, MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * 保存 int类型
     * @param context
     * @param key
     * @param value
     */
    public static void putInt(Context context,String key,int value){
        context.getSharedPreferences(CONFIG, MODE_PRIVATE).edit().putInt(key,value).apply();
    }

    /**
     * 获取 int类型
     * @param context
     * @param key
     * @param defValue 默认的值
     */
    public static int getInt(Context context,String key,int defValue){

            return context.getSharedPreferences(CONFIG, MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putLong(Context context,String key,long value){
        context.getSharedPreferences(CONFIG, MODE_PRIVATE).edit().putLong(key,value).apply();
    }

    public static long getLong(Context context,String key,long defValue){

        return context.getSharedPreferences(CONFIG, MODE_PRIVATE).getLong(key, defValue);
    }



    /**
     * 保存double类型（以float存储）
     * @param context
     * @param key
     * @param value
     */
    public  static  void  putDouble(Context context,String key,double value){
        Editor editor= context.getSharedPreferences(CONFIG, MODE_PRIVATE).edit();
        // The cast narrows to float, so 0.1 is read back as 0.10000000149011612, and magnitudes
        // beyond the float range become infinity.
        editor.putFloat(key, (float)value);
        editor.apply();
    }
    /**
     * 获取double类型
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public  static double getDouble(Context context,String key,double defValue){

        // The default is narrowed the same way, so a missing key returns (double)(float)defValue
        // rather than defValue itself.
        return (double)context.getSharedPreferences(CONFIG, MODE_PRIVATE).getFloat(key, (float)defValue);
    }



    /**
     * These overloads take the file name from the caller instead of CONFIG, with the same apply()
     * and default behaviour as the fixed-file versions.
     */
    public static void putString(Context context, String sp_name, String key, String value) {
        context.getSharedPreferences(sp_name, MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String sp_name, String key, String defValue) {
        return context.getSharedPreferences(sp_name, MODE_PRIVATE).getString(key, defValue);
    }

    public static void putLong(Context context, String sp_name, String key, long value) {
        context.getSharedPreferences(sp_name, MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String sp_name, String key, long defValue) {
        return context.getSharedPreferences(sp_name, MODE_PRIVATE).getLong(key, defValue);
    }
}
