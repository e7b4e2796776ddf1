/*
 * Converts dp to whole pixels using the screen density, adding 0.5 so the cast rounds to nearest.
 */
package com.teldaren.hbbuser.utils;

import android.content.Context;

/**
 * 单位换算
 */
public class DensityUtils {

    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
