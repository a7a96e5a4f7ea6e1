/*
 * Wraps its children in a clickable layout that draws a translucent circle over them after a
 * click. onTouchEvent remembers where the finger went down, and performClick starts a 300 ms
 * animation that grows the circle from that point. dispatchDraw paints the circle on top of the
 * children on every frame. The point and radius are reset when the animation finishes.
 */
package com.brarivo.girlstribe.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Clickable wrapper: a tap anywhere inside draws a ripple from the touch point and reports the
 * click to the listener as onComplete(this).
 */
public class RippleView extends RelativeLayout {

    private static final int RIPPLE_DURATION = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ripple centre and current radius. A centre of (0, 0) means no touch point was recorded.
     */
    private float mX, mY, mRadius;
    private ValueAnimator mAnimator;
    private OnRippleCompleteListener mListener;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        mPaint.setColor(Color.argb(60, 0, 0, 0));
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mX = event.getX();
            mY = event.getY();
        }
        // The parent's handling still runs, so it decides when a tap becomes performClick.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // super.performClick reports whether an OnClickListener ran. A set ripple listener makes
        // the click count as handled too.
        boolean handled = super.performClick();
        startRipple();
        if (mListener != null) {
            mListener.onComplete(this);
            handled = true;
        }
        return handled;
    }

    private void startRipple() {
        // A click with no recorded touch, such as one triggered from code, ripples from the
        // centre. A real touch exactly at (0, 0) is treated the same way.
        if (mX == 0 && mY == 0) {
            mX = getWidth() / 2f;
            mY = getHeight() / 2f;
        }
        // Cancelling the previous animation lets a quick second tap restart the ripple from the
        // new point.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // This is the radius needed to reach the farthest corner. In a 100 by 40 view tapped at
        // (20, 10), it is hypot(80, 30), about 85.4.
        float max = (float) Math.hypot(Math.max(mX, getWidth() - mX), Math.max(mY, getHeight() - mY));
        mAnimator = ValueAnimator.ofFloat(0, max);
        mAnimator.setDuration(RIPPLE_DURATION);
        mAnimator.addUpdateListener(animation -> {
            mRadius = (float) animation.getAnimatedValue();
            // On the last frame the circle is hidden and the centre is cleared, so the next click
            // without a touch starts from the middle.
            if (animation.getAnimatedFraction() >= 1f) {
                mRadius = 0;
                mX = mY = 0;
            }
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the circle above them.
        super.dispatchDraw(canvas);
        if (mRadius > 0) {
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
