/*
 * Opens Util's picker with date and time fields and reports the choice formatted as
 * yyyy-MM-dd-HH点mm分.
 */
package com.teldaren.hbbuser.utils;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

/**
 * 预约用车的时间选择，选中的时间按"yyyy-MM-dd-HH点mm分"回调
 */
public class DiDiUtil {

    /**
     * 弹出日期+时分选择器，用Util的时间选择器
     */
    public static void alertTimerPicker(Context context, TimerPickerCallBack callBack) {
        Util.alertTimerPicker(context, TimePickerView.Type.ALL, "yyyy-MM-dd-HH点mm分", callBack);
    }

    /**
     * Adds nothing to Util.TimerPickerCallBack, so such a callback passes straight to
     * Util.alertTimerPicker.
     */
    public interface TimerPickerCallBack extends Util.TimerPickerCallBack {
    }
}
