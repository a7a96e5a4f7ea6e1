/*
 * Turns a touch sequence into a show or hide animation of one view. processEvent records the down
 * point and judges the gesture only at the up event. mShown remembers which side the view is on,
 * so a swipe toward the side it already occupies does nothing. setAnimationView must be called
 * first, or every event returns false.
 */
package com.brarivo.txcloud.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Horizontal swipe on the room: swiping right slides the animation view off to the right, swiping
 * left brings it back.
 */
public class TCSwipeAnimationController {

    private static final long DURATION = 300;

    private final int mTouchSlop;
    private View mAnimationView;
    private float mDownX, mDownY;
    private boolean mShown = true;

    public TCSwipeAnimationController(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAnimationView(View view) {
        mAnimationView = view;
    }

    /**
     * Returns true for a down, for any action other than up, and for an up that ends a horizontal
     * swipe.
     */
    public boolean processEvent(MotionEvent event) {
        if (mAnimationView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                // Counts as a horizontal swipe only when dx passes the touch slop and outweighs
                // dy. For example, dx 120, dy 30 and slop 24 qualify, while dx 20 does not.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    if (dx > 0 && mShown) {
                        mShown = false;
                        // Sliding by the view's own width moves it fully to the right of where it
                        // started.
                        mAnimationView.animate().translationX(mAnimationView.getWidth()).setDuration(DURATION).start();
                    } else if (dx < 0 && !mShown) {
                        mShown = true;
                        mAnimationView.animate().translationX(0).setDuration(DURATION).start();
                    }
                    return true;
                }
                return false;
            default:
                return true;
        }
    }
}
