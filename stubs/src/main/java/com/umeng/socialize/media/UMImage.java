package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng share (not served; a sign-in and share service): an image resource. */
public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
