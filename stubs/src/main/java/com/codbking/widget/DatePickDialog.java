/*
 * The wheels here are platform NumberPickers, not the library's own wheel views; they are rebuilt
 * on each show() and preset to the current time.
 */
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for codbking PickTime (not served): a dialog with a wheel for each field of its type
 * (year to minute, or year to day) from now to the year limit ahead; the message line shows the
 * date in the message format, and the confirm button hands it to the sure listener.
 */
public class DatePickDialog extends Dialog {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private int yearLimit = 10;
    private DateType type = DateType.TYPE_ALL;
    private String messageFormat = "yyyy-MM-dd HH:mm";
    private OnSureLisener sureListener;
    private OnChangeLisener changeListener;
    private NumberPicker[] wheels;
    private TextView message;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setOnSureLisener(OnSureLisener listener) {
        sureListener = listener;
    }

    public void setOnChangeLisener(OnChangeLisener listener) {
        changeListener = listener;
    }

    @Override
    public void show() {
        Context context = getContext();
        Calendar now = Calendar.getInstance();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(context);
        layout.addView(message);
        LinearLayout row = new LinearLayout(context);
        wheels = new NumberPicker[type == DateType.TYPE_YMD ? 3 : 5];
        // The day wheel always runs from 1 to 31, where the library fits it to the chosen month;
        // getDate's lenient Calendar then rolls any overflow forward, so 31 February 2025 becomes
        // 3 March.
        int[][] ranges = {{now.get(Calendar.YEAR), now.get(Calendar.YEAR) + yearLimit}, {1, 12}, {1, 31},
                {0, 23}, {0, 59}};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setMinValue(ranges[i][0]);
            wheels[i].setMaxValue(ranges[i][1]);
            wheels[i].setValue(now.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    showMessage();
                    if (changeListener != null) {
                        changeListener.onChanged(getDate());
                    }
                }
            });
            row.addView(wheels[i]);
        }
        layout.addView(row);
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (sureListener != null) {
                    sureListener.onSure(getDate());
                }
            }
        });
        layout.addView(sure);
        setContentView(layout);
        showMessage();
        super.show();
    }

    private void showMessage() {
        message.setText(new SimpleDateFormat(messageFormat).format(getDate()));
    }

    private Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        for (int i = 0; i < wheels.length; i++) {
            calendar.set(FIELDS[i], wheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
        return calendar.getTime();
    }
}
