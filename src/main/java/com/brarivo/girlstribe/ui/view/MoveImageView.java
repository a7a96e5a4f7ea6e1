/*
 * Tracks each touch from its down position. Until the finger passes the system touch slop the
 * touch counts as a tap; after that the view follows the finger, clamped to the limits. initView
 * must run first, because maxX and maxY start at 0 and would pin a dragged view to the origin. A
 * release without a drag goes through performClick, which also calls the OnClick callback.
 */
package com.brarivo.girlstribe.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Floating icon the user can drag within the bounds given to initView; a tap without a drag
 * calls the OnClick callback.
 */
public class MoveImageView extends AppCompatImageView {

    private int maxX, maxY;
    /**
     * The finger position in raw screen coordinates and the view position at ACTION_DOWN; moves
     * are measured from these, so no drift builds up.
     */
    private float downRawX, downRawY, downX, downY;
    private boolean dragging;
    /**
     * The distance in pixels the finger must travel before a touch becomes a drag, scaled to the
     * screen density.
     */
    private final int touchSlop;
    private OnClick onClick;

    public MoveImageView(Context context) {
        this(context, null);
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The icon may move between 0 and maxX horizontally and 0 and maxY vertically, and is sized
     * width by height.
     */
    public void initView(Activity activity, int maxX, int maxY, int width, int height) {
        this.maxX = maxX;
        this.maxY = maxY;
        // Layout params exist only once the view has a parent or was inflated; without them the
        // size is not applied.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // getX and getY include the translation, so a new drag continues from where the
                // last one stopped.
                downX = getX();
                downY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Example: with slop 24, a move of (15, 20) is 25 away, so a drag starts. Once
                // set, dragging stays on until the next down.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Example: downX 100, dx -150 and maxX 800 give -50, which is clamped to 0.
                    setX(Math.max(0, Math.min(maxX, downX + dx)));
                    setY(Math.max(0, Math.min(maxY, downY + dy)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                // Returning true for down, move and up keeps the rest of the gesture coming to
                // this view.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (onClick != null) {
            onClick.onClick();
        }
        // Always reports the click as handled.
        return true;
    }

    public interface OnClick {
        void onClick();
    }
}
