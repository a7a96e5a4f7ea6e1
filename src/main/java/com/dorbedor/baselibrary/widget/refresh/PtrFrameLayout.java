/*
 * dispatchTouchEvent tracks each gesture itself. Past the touch slop it decides whether to start a
 * drag. While dragging it divides finger travel by RESISTANCE and moves every child through
 * movePos. It cancels the children's gesture when a drag starts and sends them a new down when the
 * drag comes back above the top. PtrIndicator holds the current offset and the header height, and
 * onLayout places the children from them. The status goes INIT to PREPARE when the offset first
 * leaves 0, to LOADING on a qualifying release, to COMPLETE in refreshComplete, and back to INIT
 * at offset 0. Each change is reported to every PtrUIHandler. Release and refreshComplete animate
 * the offset with one ValueAnimator, which a new touch or a new animation cancels.
 */
package com.dorbedor.baselibrary.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dorbedor.baselibrary.widget.refresh.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container. It holds a header view and one content view (the child from the
 * layout); any further child is laid over the content at full size. Pulling the content down
 * while the PtrHandler allows it drags header and content; releasing past the header height
 * starts a refresh (PtrHandler.onRefreshBegin) and refreshComplete() closes the header again.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * INIT means at rest, PREPARE means pulled away from the top, LOADING means a refresh is
     * running, and COMPLETE lasts from refreshComplete until the header is back at 0.
     */
    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    /**
     * Content moves by the finger's travel divided by this value; for example, a 170 px pull moves
     * it 100 px.
     */
    private static final float RESISTANCE = 1.7f;
    /**
     * Animation lengths in milliseconds, for settling at the refresh offset and for closing.
     */
    private static final int DURATION_TO_REFRESH = 200;
    private static final int DURATION_CLOSE = 300;

    private byte mStatus = PTR_STATUS_INIT;
    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mPtrUIHandlers = new ArrayList<>();
    private final PtrIndicator mPtrIndicator = new PtrIndicator();
    private final int mTouchSlop;
    /**
     * When set, a mostly horizontal move from the rest position is left to the children for the
     * rest of the gesture.
     */
    private boolean mDisableWhenHorizontalMove;

    private boolean mIsUnderTouch;
    private boolean mPreventForHorizontal;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mDragStartY;
    private int mDragStartPos;
    /**
     * The latest move event, whose times and position the synthetic cancel and down events copy.
     */
    private MotionEvent mLastMoveEvent;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // Without a header set in code, the first of two or more inflated children becomes the
        // header, and the first other child becomes the content. With a single child, that child
        // is the content and there is no header.
        if (mHeaderView == null && count >= 2) {
            mHeaderView = getChildAt(0);
        }
        for (int i = 0; i < count && mContent == null; i++) {
            if (getChildAt(i) != mHeaderView) {
                mContent = getChildAt(i);
            }
        }
        if (mHeaderView != null) {
            // Moving the header to the end of the child order makes it draw above the content.
            mHeaderView.bringToFront();
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
        if (!mPtrUIHandlers.contains(ptrUIHandler)) {
            mPtrUIHandlers.add(ptrUIHandler);
        }
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
            // The old header is also dropped as a UI handler. The new one is not added
            // automatically, so it needs its own addPtrUIHandler call.
            if (mHeaderView instanceof PtrUIHandler) {
                mPtrUIHandlers.remove(mHeaderView);
            }
        }
        if (header.getLayoutParams() == null) {
            // A header without params gets full width and wrap height as margin params, which
            // onMeasure and onLayout cast to.
            header.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mHeaderView = header;
        addView(header);
    }

    public void refreshComplete() {
        // Only a running refresh can complete; in any other status the call does nothing.
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        // Iterating over a copy lets the handler list change during a callback without breaking
        // the loop.
        for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
            handler.onUIRefreshComplete(this);
        }
        // If a finger still holds the header away from the top, closing waits for the release.
        // onRelease then sees COMPLETE and animates to 0.
        if (!mIsUnderTouch || mPtrIndicator.isInStartPosition()) {
            animateTo(0, DURATION_CLOSE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        if (mHeaderView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            // The indicator stores the header height including its vertical margins. onLayout uses
            // it to place the header above the content.
            mPtrIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is shifted by the stored offset, so a relayout in the middle of a pull keeps
        // children where movePos put them. For example, header height 120 and offset 50 put the
        // header top at -70 and the content top at 50, before padding and margins.
        int offset = mPtrIndicator.getCurrentPosY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin + offset;
            if (child == mHeaderView) {
                top -= mPtrIndicator.getHeaderHeight();
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // When the layout is disabled, or has no header or content, touches pass straight through.
        if (!isEnabled() || mContent == null || mHeaderView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsUnderTouch = true;
                mPreventForHorizontal = false;
                mDragging = false;
                mDownX = e.getX();
                mDownY = e.getY();
                if (mAnimator != null) {
                    // A new touch stops any settle or close animation, leaving the header in place
                    // for the finger to take over.
                    mAnimator.cancel();
                }
                // The down is passed to the children and then claimed, so this layout receives the
                // rest of the gesture.
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                mLastMoveEvent = e;
                float dx = e.getX() - mDownX;
                float dy = e.getY() - mDownY;
                if (!mDragging) {
                    if (mPreventForHorizontal) {
                        return super.dispatchTouchEvent(e);
                    }
                    boolean atStart = mPtrIndicator.isInStartPosition();
                    // The horizontal check applies only at rest. Once it trips, the whole gesture
                    // goes to the children, because mPreventForHorizontal resets only on the next
                    // down.
                    if (mDisableWhenHorizontalMove && atStart && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mPreventForHorizontal = true;
                        return super.dispatchTouchEvent(e);
                    }
                    // At rest, a drag needs a downward move past the slop and the handler's
                    // approval. With the header already out, any vertical move past the slop
                    // starts a drag, so the header can be pushed back up.
                    boolean canDrag = atStart
                            ? dy > mTouchSlop && mPtrHandler != null && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)
                            : Math.abs(dy) > mTouchSlop;
                    if (!canDrag) {
                        return super.dispatchTouchEvent(e);
                    }
                    // The drag starts from the current offset and finger position, so the header
                    // does not jump by the distance moved within the slop.
                    startDrag(e.getY());
                    // Children get a cancel so they stop handling a gesture this layout now owns.
                    sendCancelEvent();
                }
                // For example, dragging from offset 40 and moving the finger 85 px down gives 40 +
                // 85/1.7 = 90.
                float pos = mDragStartPos + (e.getY() - mDragStartY) / RESISTANCE;
                // Pushing back above the top pins the offset at 0, ends the drag and gives the
                // children a fresh down, so they can scroll the content from there.
                if (pos < 0) {
                    movePos(0);
                    mDragging = false;
                    sendDownEvent();
                    return true;
                }
                movePos((int) pos);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsUnderTouch = false;
                // A release during a drag, or with the header still out, settles the header. Only
                // a release that ends a drag is consumed; otherwise the children also get the up
                // or cancel.
                if (mDragging || mPtrIndicator.getCurrentPosY() > 0) {
                    boolean consumed = mDragging;
                    mDragging = false;
                    onRelease();
                    if (consumed) {
                        return true;
                    }
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    private void startDrag(float y) {
        mDragging = true;
        mDragStartY = y;
        mDragStartPos = mPtrIndicator.getCurrentPosY();
    }

    private void onRelease() {
        // A refresh starts only from PREPARE and past the indicator's refresh offset. A running
        // refresh settles back at that offset, and every other case closes.
        if (mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isOverOffsetToRefresh()) {
            // The status becomes LOADING before the callbacks, so a handler that calls
            // refreshComplete synchronously is accepted.
            mStatus = PTR_STATUS_LOADING;
            animateTo(mPtrIndicator.getOffsetToRefresh(), DURATION_TO_REFRESH);
            for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
                handler.onUIRefreshBegin(this);
            }
            if (mPtrHandler != null) {
                mPtrHandler.onRefreshBegin(this);
            }
        } else if (mStatus == PTR_STATUS_LOADING) {
            animateTo(mPtrIndicator.getOffsetToRefresh(), DURATION_TO_REFRESH);
        } else {
            animateTo(0, DURATION_CLOSE);
        }
    }

    private void animateTo(int to, int duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        int from = mPtrIndicator.getCurrentPosY();
        // With nothing to animate, movePos still runs, so status changes and callbacks still
        // happen, for example COMPLETE to INIT at offset 0.
        if (from == to) {
            movePos(to);
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                movePos((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field only if no newer animator has replaced this one. cancel also
                // ends an animator, so this also runs after a cancel.
                if (mAnimator == animator) {
                    mAnimator = null;
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void movePos(int to) {
        if (to < 0) {
            to = 0;
        }
        int from = mPtrIndicator.getCurrentPosY();
        int change = to - from;
        mPtrIndicator.setCurrentPos(to);
        // Leaving 0 from INIT enters PREPARE and tells the handlers before the position callback.
        if (from == 0 && to > 0 && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
                handler.onUIRefreshPrepare(this);
            }
        }
        if (change != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                // Children are moved by the difference instead of being laid out again; a later
                // onLayout places them from the same stored offset.
                getChildAt(i).offsetTopAndBottom(change);
            }
            invalidate();
        }
        for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
            handler.onUIPositionChange(this, mIsUnderTouch, mStatus, mPtrIndicator);
        }
        // Reaching 0 resets PREPARE or COMPLETE to INIT. LOADING stays, so a running refresh
        // survives being pushed back to the top.
        if (to == 0 && (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE)) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
                handler.onUIReset(this);
            }
        }
    }

    private void sendCancelEvent() {
        if (mLastMoveEvent == null) {
            return;
        }
        MotionEvent last = mLastMoveEvent;
        // Calling super sends the event only to the children and bypasses this layout's own
        // handling.
        MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime(), MotionEvent.ACTION_CANCEL,
                last.getX(), last.getY(), last.getMetaState());
        super.dispatchTouchEvent(e);
        e.recycle();
    }

    private void sendDownEvent() {
        if (mLastMoveEvent == null) {
            return;
        }
        MotionEvent last = mLastMoveEvent;
        // Setting the down time to the event time starts a new gesture at the current finger
        // position. The down origin is reset so slop checks measure from there.
        MotionEvent e = MotionEvent.obtain(last.getEventTime(), last.getEventTime(), MotionEvent.ACTION_DOWN,
                last.getX(), last.getY(), last.getMetaState());
        mDownX = last.getX();
        mDownY = last.getY();
        super.dispatchTouchEvent(e);
        e.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation so it no longer moves the children of a detached view.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only margin params are accepted, because measuring and layout cast every child's params
        // to MarginLayoutParams.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill this layout.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
