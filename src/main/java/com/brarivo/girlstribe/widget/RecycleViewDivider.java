/*
 * Paints a one-pixel line beside each visible item of a RecyclerView. getItemOffsets reserves that
 * pixel below or to the right of every item, and onDraw fills exactly that reserved strip using
 * the children's current bounds. The two methods must therefore agree on the side and the size.
 */
package com.brarivo.girlstribe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One-pixel divider in a colour resource. Orientation 0 (LinearLayoutManager.HORIZONTAL) draws a
 * horizontal line under each item; any other value draws a vertical line after each item's right
 * edge.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mOrientation;
    /**
     * Thickness in pixels. It sets both the reserved gap and the drawn strip.
     */
    private final int mHeight = 1;

    public RecycleViewDivider(Context context, int orientation, int colorRes) {
        mOrientation = orientation;
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == 0) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, mHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == 0) {
                // For a child whose bottom is 200, the strip spans y 200 to 201 across the child's
                // width.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mHeight, mPaint);
            } else {
                // The vertical strip starts at the child's right edge, so a right of 300 fills x
                // 300 to 301.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mHeight, child.getBottom(), mPaint);
            }
        }
    }
}
