package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView 2.x (not served): an image view (no pinch zoom) that reports taps to
 * its photo-tap listener, as fractions of its size, besides its click listener.
 */
public class PhotoView extends ImageView {

    private OnPhotoTapListener onPhotoTapListener;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onPhotoTapListener != null) {
            onPhotoTapListener.onPhotoTap(this, event.getX() / Math.max(1, getWidth()),
                    event.getY() / Math.max(1, getHeight()));
        }
        return super.onTouchEvent(event);
    }
}
