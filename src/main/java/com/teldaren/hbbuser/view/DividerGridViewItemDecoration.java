/*
 * Draws grid dividers with the theme's listDivider drawable. getItemOffsets reserves mWidth to the
 * right of every item and mHeight below it. onDraw then paints the drawable into exactly those
 * gaps: a horizontal bar under each child and a vertical bar at its right edge. Both sizes are
 * fixed in the constructor and shared by the two methods, so offsets and drawing always agree.
 */
package com.teldaren.hbbuser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表分割线：用主题的 listDivider 在每格的右侧和下方各画一条
 */
public class DividerGridViewItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private final Drawable mDivider;
    /**
     * 线宽，drawable 没有固有尺寸时为 1px
     */
    private final int mWidth;
    private final int mHeight;

    public DividerGridViewItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        // A missing drawable, or one with no intrinsic size (a ColorDrawable reports -1), still
        // gets a 1px gap, so offsets stay positive even when onDraw draws nothing.
        mWidth = mDivider != null && mDivider.getIntrinsicWidth() > 0 ? mDivider.getIntrinsicWidth() : 1;
        mHeight = mDivider != null && mDivider.getIntrinsicHeight() > 0 ? mDivider.getIntrinsicHeight() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items in the last row and column get the gap too, so the grid's outer right and bottom
        // edges also carry a line.
        outRect.set(0, 0, mWidth, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 下方横线，延伸到右侧竖线之下，交叉处不留空
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin + mWidth;
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mHeight);
            mDivider.draw(c);
            // 右侧竖线
            int vLeft = child.getRight() + params.rightMargin;
            mDivider.setBounds(vLeft, child.getTop() - params.topMargin, vLeft + mWidth,
                    child.getBottom() + params.bottomMargin);
            mDivider.draw(c);
        }
    }
}
