/*
 * Draws a two-state switch whose thumb position is a fraction from 0 (off, left) to 1 (on, right).
 * setChecked stores the state and moves that fraction, either at once or through a 200 ms
 * animation. onDraw takes the track colour from the state and the thumb centre from the fraction.
 */
package com.brarivo.girlstribe.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a track with a round thumb. A click does not toggle it; the owner calls
 * setChecked.
 */
public class CustomSwitch extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    /**
     * Thumb position from 0 to 1. It lags behind mChecked while an animation runs.
     */
    private float mThumbPos;

    public CustomSwitch(Context context) {
        this(context, null);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setChecked(boolean checked, boolean animate) {
        mChecked = checked;
        float target = checked ? 1f : 0f;
        // Animates from the current position, so a reversal halfway continues from where the thumb
        // is. A view that is not attached jumps straight to the target.
        if (animate && isAttachedToWindow()) {
            ValueAnimator animator = ValueAnimator.ofFloat(mThumbPos, target);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                mThumbPos = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            mThumbPos = target;
            invalidate();
        }
    }

    public boolean getChecked() {
        return mChecked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default is 50 by 28 dp. An exact spec from the parent replaces it, and an at-most
        // spec caps it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float r = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mChecked ? Color.parseColor("#FF4E8A") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The thumb centre slides between r and w - r. With w 150 and h 84, r is 42, so position 0
        // gives 42 and position 1 gives 108.
        float cx = r + (w - 2 * r) * mThumbPos;
        // A radius of r - 2 leaves a 2-pixel rim of track colour around the thumb.
        canvas.drawCircle(cx, r, r - 2, mPaint);
    }
}
