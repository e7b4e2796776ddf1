package com.liulishuo.magicprogresswidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for MagicProgressBar (not served): a bar filled to its percent (no animation). */
public class MagicProgressBar extends View {

    private final Paint fill = new Paint();
    private float percent;

    public MagicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours are fixed in this stub; the library takes fill and background colours from XML
        // attributes.
        fill.setColor(Color.rgb(0xFF, 0x7F, 0x00));
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
    }

    public void setSmoothPercent(float percent) {
        this.percent = Math.max(0, Math.min(1, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * percent, getHeight(), fill);
    }
}
