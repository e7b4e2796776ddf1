/*
 * Divider decoration for RecyclerView. getItemOffsets reserves mSize pixels below or to the right
 * of every child. onDraw paints a filled rectangle mSize thick, starting just past the child's
 * margin and stretched across the child plus its side margins. The orientation chooses the
 * direction in both methods.
 */
package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teldaren.hbbuser.R;

/**
 * 列表分割线：VERTICAL(1) 在每项下方画一条横线，HORIZONTAL(0) 在每项右侧画一条竖线，
 * size 为线宽(px)。网格列表同时加一个横向、一个纵向的实例。
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Created once and reused on every draw: an anti-aliased fill in the divider colour.
     */
    private final Paint mPaint;
    private final int mOrientation;
    private final int mSize;

    /**
     * 不指定颜色时用列表通用的浅灰分割线颜色
     */
    public ItemDecoration(Context context, int orientation, int size) {
        this(context, context.getResources().getColor(R.color.gray_light), orientation, size);
    }

    public ItemDecoration(Context context, int color, int orientation, int size) {
        mOrientation = orientation;
        mSize = size;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than LinearLayoutManager.VERTICAL, not only HORIZONTAL, takes the else
        // branch.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every child gets the gap, the last one included. Example: size 2 on a list of 10
            // adds 20 px in total.
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // getChildCount counts only the views attached right now, so only visible items get a
        // line.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Example: child bottom 300, bottom margin 0, size 2 fills from y 300 to 302
                // across the child's width plus its left and right margins.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(child.getLeft() - params.leftMargin, top,
                        child.getRight() + params.rightMargin, top + mSize, mPaint);
            } else {
                // The same rule turned sideways: a strip mSize wide starting past the right
                // margin, as tall as the child plus its top and bottom margins.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop() - params.topMargin,
                        left + mSize, child.getBottom() + params.bottomMargin, mPaint);
            }
        }
    }
}
