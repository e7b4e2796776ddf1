package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for hedgehog RatingBar (not served): five stars in a row; a click on the n-th star
 * rates n and tells the listener.
 */
public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private OnRatingChangeListener onRatingChangeListener;

    /**
     * This stub reads no XML attributes of its own and always draws five text stars; the library
     * takes star count and images from them.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 1; i <= 5; i++) {
            final int stars = i;
            TextView star = new TextView(context);
            star.setText("☆");
            star.setTextSize(24);
            star.setTextColor(Color.rgb(0xFF, 0x7F, 0x00));
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(stars);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(stars);
                    }
                }
            });
            addView(star);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    private void setStar(int stars) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(i < stars ? "★" : "☆");
        }
    }
}
