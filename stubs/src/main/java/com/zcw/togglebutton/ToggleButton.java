package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for zcw ToggleButton (not served): a switch showing 开 or 关; a click flips it and
 * tells the listener, setToggleOn/Off set it quietly.
 */
public class ToggleButton extends TextView {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private boolean toggleOn;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        show();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOn = !toggleOn;
                show();
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public void setToggleOn() {
        toggleOn = true;
        show();
    }

    public void setToggleOff() {
        toggleOn = false;
        show();
    }

    /**
     * The state is drawn as text on a flat colour here, without the library's animated sliding
     * knob.
     */
    private void show() {
        setText(toggleOn ? "开" : "关");
        setBackgroundColor(toggleOn ? Color.rgb(0x4C, 0xD9, 0x64) : Color.GRAY);
    }
}
