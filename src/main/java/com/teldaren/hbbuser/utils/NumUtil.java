/*
 * Rounds half up to two decimals through the double's decimal string, so 2.675 becomes 2.68 rather
 * than 2.67.
 */
package com.teldaren.hbbuser.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额保留两位小数
 */
public class NumUtil {

    public static double double2Decimal(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
