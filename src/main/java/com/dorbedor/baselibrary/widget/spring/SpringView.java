/*
 * Keeps two holder frames, pinned top and bottom, and treats the first other child as the content.
 * A mostly vertical drag beyond the touch slop, toward an end the content can no longer scroll to,
 * is intercepted. The finger distance divided by RESISTANCE becomes mOffset. applyOffset
 * translates the content by mOffset and places each holder just outside the content's moved edge.
 * On release, an animator brings mOffset back to zero. A new touch during that animation stops it
 * and continues the drag from the current offset.
 */
package com.dorbedor.baselibrary.widget.spring;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Elastic container around one content view: when the content cannot scroll further, dragging
 * moves it with resistance and uncovers the header (top) or footer (bottom) view; on release it
 * springs back. Give says which ends may refresh; this container has no refresh listener, so every
 * release springs back.
 */
public class SpringView extends FrameLayout {

    public enum Give {
        BOTH, TOP, BOTTOM, NONE
    }

    /**
     * A header or footer: supplies its view and is told when its animation starts and ends.
     */
    public interface DragHander {
        /**
         * setDragHander adds the returned view to the holder only when it is not null, not the
         * holder itself, and has no parent.
         */
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        int getDragLimitHeight(View rootView);

        int getDragSpringHeight(View rootView);

        void onStartAnim();

        void onFinishAnim();
    }

    /**
     * The offset moves 1px for every 2px of finger travel.
     */
    private static final float RESISTANCE = 2f;
    private static final int DURATION_BACK = 300;

    private Give mGive = Give.BOTH;
    private final FrameLayout mHeaderHolder;
    private final FrameLayout mFooterHolder;
    private final int mTouchSlop;
    private View mContent;
    /**
     * Positive means pulled down (header uncovered), negative means pulled up (footer uncovered).
     */
    private float mOffset;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    /**
     * The finger y and the offset when the drag started. Later offsets are computed relative to
     * these, so a drag can resume from a partly sprung-back position.
     */
    private float mDragStartY;
    private float mDragStartOffset;
    private ValueAnimator mAnimator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHolder = new FrameLayout(context);
        mFooterHolder = new FrameLayout(context);
        // The holders are added in the constructor, so children inflated from XML come after them;
        // onFinishInflate skips the holders when looking for the content.
        addView(mHeaderHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(mFooterHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first non-holder child moves; any later children keep their place.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderHolder && child != mFooterHolder) {
                mContent = child;
                break;
            }
        }
    }

    public void setGive(Give give) {
        mGive = give;
    }

    public void setHeader(DragHander header) {
        setDragHander(mHeaderHolder, header);
    }

    public void setFooter(DragHander footer) {
        setDragHander(mFooterHolder, footer);
    }

    private void setDragHander(FrameLayout holder, DragHander hander) {
        holder.removeAllViews();
        View view = hander.getView(LayoutInflater.from(getContext()), holder);
        if (view != null && view != holder && view.getParent() == null) {
            holder.addView(view);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-applies the translations after layout, because they depend on the holders' heights
        // and layout can change those.
        applyOffset();
    }

    private void applyOffset() {
        if (mContent != null) {
            mContent.setTranslationY(mOffset);
        }
        // With header height 80 and offset 50, the header sits at -30, so its bottom meets the
        // content's top at 50. At offset 0 it lies entirely above this view.
        mHeaderHolder.setTranslationY(mOffset - mHeaderHolder.getHeight());
        // The mirror case: at offset -50 with footer height 80, the footer's top meets the
        // content's moved bottom edge.
        mFooterHolder.setTranslationY(mOffset + mFooterHolder.getHeight());
    }

    private boolean canContentScroll(int direction) {
        // Direction -1 asks whether the content can still scroll toward its top, and 1 toward its
        // bottom.
        return mContent != null && mContent.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mContent == null) {
            return super.onInterceptTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                mDownX = e.getX();
                mDownY = e.getY();
                // A down while the content is still displaced (for example mid spring-back) takes
                // the gesture at once and stops the animator.
                if (mOffset != 0) {
                    startDrag(e.getY());
                }
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                // Once dragging, every later event of the gesture is intercepted.
                return mDragging || checkStartDrag(e);
            default:
                return mDragging;
        }
    }

    private boolean checkStartDrag(MotionEvent e) {
        float dx = e.getX() - mDownX;
        float dy = e.getY() - mDownY;
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)
                && (dy > 0 ? !canContentScroll(-1) : !canContentScroll(1))) {
            startDrag(e.getY());
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mContent == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                // Claiming the down keeps later moves coming here when no child consumed the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !checkStartDrag(e)) {
                    return true;
                }
                // Example: starting offset 0, finger moved 120px down, new offset 60.
                float offset = mDragStartOffset + (e.getY() - mDragStartY) / RESISTANCE;
                // If the content can scroll in the direction of the offset again, the offset drops
                // to 0 rather than pulling that end open.
                if ((offset > 0 && canContentScroll(-1)) || (offset < 0 && canContentScroll(1))) {
                    offset = 0;
                }
                mOffset = offset;
                applyOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                springBack();
                return true;
            default:
                return true;
        }
    }

    private void startDrag(float y) {
        mDragging = true;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mDragStartY = y;
        mDragStartOffset = mOffset;
        if (getParent() != null) {
            // Stops parent scroll containers from taking over the gesture once this view is
            // dragging.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void springBack() {
        if (mOffset == 0) {
            return;
        }
        // Animates from the current offset to 0 over DURATION_BACK ms, applying each frame's
        // value. An offset already at 0 starts no animator.
        mAnimator = ValueAnimator.ofFloat(mOffset, 0);
        mAnimator.setDuration(DURATION_BACK);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further offset updates once the view has left the window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
