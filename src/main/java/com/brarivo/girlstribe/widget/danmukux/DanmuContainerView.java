/*
 * Keeps a round-robin lane counter and a converter that turns each entity into a view. addDanmu
 * does nothing until setConverter has been called. It sizes the lanes from the container height
 * and the converter's line height, and derives each item's scroll time from its travel distance
 * and the pixels-per-frame speed.
 */
package com.brarivo.girlstribe.widget.danmukux;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lanes of danmu: each added item is converted to a view, placed in the next lane and scrolled
 * from the right edge off to the left, then removed.
 */
public class DanmuContainerView extends FrameLayout {

    /**
     * Frame length in ms, used to turn pixels per frame into a duration.
     */
    private static final long FRAME_MS = 16;

    private DanmuConverter mConverter;
    private int mSpeed = 3;
    private int mNextLane;

    public DanmuContainerView(Context context) {
        this(context, null);
    }

    public DanmuContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConverter(DanmuConverter converter) {
        mConverter = converter;
    }

    /**
     * Pixels moved per frame.
     */
    public void setSpeed(int speed) {
        // Clamped to at least 1, which also keeps the duration division from dividing by zero.
        mSpeed = Math.max(1, speed);
    }

    @SuppressWarnings("unchecked")
    public void addDanmu(DanmuEntity danmuEntity) {
        if (mConverter == null) {
            return;
        }
        final View view = mConverter.convert(danmuEntity);
        if (view == null) {
            return;
        }
        int lineHeight = mConverter.getSingleLineHeight();
        // Counts the lanes that fit the height, with at least one: 300 pixels with a 60-pixel line
        // gives 5. A zero line height, or a height that is not yet laid out, gives a single lane.
        int lanes = lineHeight > 0 ? Math.max(1, getHeight() / lineHeight) : 1;
        // With 5 lanes and mNextLane 7, the item goes to lane 2 and mNextLane becomes 3, so the
        // counter stays small and wraps when the lane count shrinks.
        int lane = mNextLane % lanes;
        mNextLane = lane + 1;

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = lane * lineHeight;
        addView(view, lp);
        // Measured here because the view has not been laid out yet and its width is needed for the
        // animation.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int viewWidth = view.getMeasuredWidth();
        int width = getWidth();
        view.setTranslationX(width);
        // The view travels width + viewWidth pixels at mSpeed per 16 ms frame, using integer
        // division. Width 1080, view 200 and speed 3 give 1280 / 3 = 426 frames, which is 6816 ms.
        view.animate()
                .translationX(-viewWidth)
                .setDuration((width + viewWidth) / mSpeed * FRAME_MS)
                .setInterpolator(null)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removing the view once its scroll ends keeps finished items from piling
                        // up in the container.
                        removeView(view);
                    }
                })
                .start();
    }
}
