/*
 * Callers set the dot count and the selected index, and each call invalidates the view. onDraw
 * then lays the dots out in one centred row. The radius of 3 dp and the gap of 6 dp are converted
 * to pixels once, at construction.
 */
package com.dorbedor.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator: one dot per page, the selected page's dot drawn opaque.
 */
public class SlidingIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private int mCount;
    private int mSelected;

    public SlidingIndicator(Context context) {
        this(context, null);
    }

    public SlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 6 * density;
    }

    public void setCount(int count) {
        mCount = count;
        // Keeps the selection within the new count by falling back to the first dot. onItemSelect
        // makes no such check, so a position outside the range leaves every dot faded.
        if (mSelected >= count) {
            mSelected = 0;
        }
        invalidate();
    }

    public void onItemSelect(int position) {
        mSelected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        // Row width: with 3 dots at density 1, 3*6 + 2*6 = 30 px. The first centre sits one radius
        // in from the left edge of that centred row.
        float total = mCount * 2 * mRadius + (mCount - 1) * mGap;
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelected ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
