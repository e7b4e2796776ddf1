/*
 * Wraps both ViewPager touch hooks in a catch for IllegalArgumentException. A bad pointer index
 * during a multi-finger gesture then drops that one event instead of crashing, and the event is
 * reported as unhandled.
 */
package com.teldaren.hbbuser.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放可缩放图片的 ViewPager。多指缩放时 ViewPager 会抛出
 * IllegalArgumentException("pointerIndex out of range")，这里吞掉，该次事件不处理。
 */
public class ExceptionViewPager extends ViewPager {

    public ExceptionViewPager(Context context) {
        super(context);
    }

    public ExceptionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false from the intercept lets the child image keep receiving the gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
