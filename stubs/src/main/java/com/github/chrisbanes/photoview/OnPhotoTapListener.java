package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Stand-in for PhotoView 2.x (not served): told of a tap on the photo, at x and y as fractions of its size. */
public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
