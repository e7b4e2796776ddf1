/*
 * Shows a date or time picker preset to the current moment and hands the chosen value back to the
 * caller through TimerPickerCallBack as a string formatted with the caller's pattern.
 */
package com.teldaren.hbbuser.utils;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    /**
     * 弹出时间选择器，选中后按format格式化并回调
     */
    public static void alertTimerPicker(final Context context, TimePickerView.Type timerType, final String format, final TimerPickerCallBack callBack) {
        /* 时间选择器 */
        final TimePickerView pvTime = new TimePickerView(context, timerType);

        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The pattern is parsed only once a time is picked, so an invalid format string
                // throws here and not when the picker opens.
                SimpleDateFormat format1 = new SimpleDateFormat(format);
                callBack.onTimeSelect(format1.format(date));
            }
        });
        pvTime.show();
    }

    public interface TimerPickerCallBack {
        void onTimeSelect(String time);
    }

}
