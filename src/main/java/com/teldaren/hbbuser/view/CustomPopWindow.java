/*
 * Builds a focusable PopupWindow from settings collected in PopupWindowBuilder and exposes only
 * showing and dismissing it. The builder's values are read once in the constructor, so changes
 * made after create() have no effect. With outside touch on, a transparent background lets taps
 * outside close the window; with it off, a touch interceptor swallows outside touches.
 */
package com.teldaren.hbbuser.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 用 PopupWindowBuilder 构建的弹窗。setOutsideTouchable(false) 时点外部不关闭，只能由代码 dissmiss()。
 */
public class CustomPopWindow {

    private final PopupWindow mPopupWindow;

    private CustomPopWindow(PopupWindowBuilder builder) {
        // The final true makes the window focusable, so views inside it, such as an EditText, can
        // take key input.
        mPopupWindow = new PopupWindow(builder.mView, builder.mWidth, builder.mHeight, true);
        if (builder.mOutsideTouchable) {
            // 有背景时点外部和返回键都会关闭
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
        } else {
            mPopupWindow.setOutsideTouchable(false);
            // 弹窗可获焦点时外部的按下也会送到这里，拦下后弹窗不会被关闭
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_OUTSIDE arrives for touches outside the window; returning true
                    // consumes it so the popup stays open.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    // Coordinates are relative to the content view, so a point left of or above it
                    // is negative, such as x = -5.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Only a down event outside the view's bounds is consumed; inside touches
                    // return false and reach the content as usual.
                    return event.getAction() == MotionEvent.ACTION_DOWN
                            && (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight());
                }
            });
        }
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public void dissmiss() {
        // The isShowing check makes a second call, or one before showAtLocation, do nothing.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {

        private View mView;
        /**
         * WRAP_CONTENT until size() is called, which also takes MATCH_PARENT or pixel values.
         */
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Defaults to true, so outside taps close the popup unless setOutsideTouchable(false) is
         * called.
         */
        private boolean mOutsideTouchable = true;

        /**
         * 内容 View 自带 Context，这里不需要保存
         */
        public PopupWindowBuilder(Context context) {
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder setView(View view) {
            mView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        /**
         * Call setView before create, since mView becomes the window's content here.
         */
        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
