package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for Android-PickerView 2.x (not served): a dialog with a wheel for each field of its
 * type (year; year and month; or year to minute) and a confirm button that hands the chosen date
 * to the listener.
 */
public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH, YEAR
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final Dialog dialog;
    private final NumberPicker[] wheels;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        wheels = new NumberPicker[type == Type.YEAR ? 1 : type == Type.YEAR_MONTH ? 2 : 5];
        // Every month gets a day wheel of 1 to 31 in this stub, and getTime's lenient Calendar
        // rolls a day past the month's end into the next month (31 February becomes early March);
        // the library fits its day wheel to the chosen month.
        int[][] ranges = {{1990, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setMinValue(ranges[i][0]);
            wheels[i].setMaxValue(ranges[i][1]);
            row.addView(wheels[i]);
        }
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onTimeSelect(getTime());
                }
            }
        });
        layout.addView(row);
        layout.addView(confirm);
        dialog.setContentView(layout);
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setValue(calendar.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
    }

    public void setCyclic(boolean cyclic) {
        for (NumberPicker wheel : wheels) {
            wheel.setWrapSelectorWheel(cyclic);
        }
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < wheels.length; i++) {
            calendar.set(FIELDS[i], wheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
        return calendar.getTime();
    }
}
