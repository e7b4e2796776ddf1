/*
 * Lets a ViewPager's swiping be switched off: while isCanScroll is false, both touch hooks return
 * false before ViewPager sees the event, so no drag starts and pages change only through
 * setCurrentItem.
 */
package com.teldaren.hbbuser.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭左右滑动的 ViewPager；关闭后只能用 setCurrentItem 切页
 */
public class CustomViewPager extends ViewPager {

    private boolean isCanScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false 时不响应滑动
     */
    public void setScanScroll(boolean scrollable) {
        isCanScroll = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when scrolling is off the pager never intercepts and child
        // views get the whole gesture.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
