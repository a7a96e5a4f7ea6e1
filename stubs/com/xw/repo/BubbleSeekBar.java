// Stand-in for BubbleSeekBar 3.x com.xw.repo.BubbleSeekBar (not served): a horizontal seek bar with a float progress
// between min and max (layout attributes bsb_min, bsb_max, bsb_progress; 0, 100, 0 when absent) that reports
// dragging, release and the end of a move to its OnProgressChangedListener.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {
    private float min = 0f;
    private float max = 100f;
    private float progress = 0f;
    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackHeight;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackHeight = 2 * density;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("bsb_min".equals(name)) {
                    min = parse(attrs.getAttributeValue(i), min);
                } else if ("bsb_max".equals(name)) {
                    max = parse(attrs.getAttributeValue(i), max);
                } else if ("bsb_progress".equals(name)) {
                    progress = parse(attrs.getAttributeValue(i), progress);
                }
            }
        }
        progress = clamp(progress);
    }

    private static float parse(String value, float fallback) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    private int intProgress() {
        return Math.round(progress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float thumbX() {
        float span = max - min;
        float fraction = span == 0 ? 0 : (progress - min) / span;
        return trackStart() + fraction * (trackEnd() - trackStart());
    }

    /**
     * Draws only the track and thumb. The BubbleSeekBar library shows a bubble with the progress
     * value above the thumb while dragging; this stub never draws one.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = thumbX();
        paint.setStrokeWidth(trackHeight);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x, cy, trackEnd(), cy, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(trackStart(), cy, x, cy, paint);
        canvas.drawCircle(x, cy, thumbRadius, paint);
    }

    private void moveTo(float x) {
        float width = trackEnd() - trackStart();
        float fraction = width <= 0 ? 0 : (x - trackStart()) / width;
        progress = clamp(min + fraction * (max - min));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                if (listener != null) listener.onProgressChanged(intProgress(), progress);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                if (listener != null) listener.onProgressChanged(intProgress(), progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.getProgressOnActionUp(intProgress(), progress);
                    listener.getProgressOnFinally(intProgress(), progress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }
}
