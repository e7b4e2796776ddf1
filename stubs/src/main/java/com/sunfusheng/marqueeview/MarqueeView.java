package com.sunfusheng.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/** Stand-in for MarqueeView (not served): shows its lines one after another, every 3 s. */
public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The interval is fixed at 3 s here and the layout's interval attributes are ignored,
        // unlike the library, which reads them.
        setFlipInterval(3000);
    }

    public void startWithList(List<? extends CharSequence> notices) {
        stopFlipping();
        removeAllViews();
        for (CharSequence notice : notices) {
            TextView line = new TextView(getContext());
            line.setSingleLine();
            line.setText(notice);
            addView(line);
        }
        if (notices.size() > 1) {
            startFlipping();
        }
    }
}
