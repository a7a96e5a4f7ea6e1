/*
 * Advances the pager one page at a time on a main-thread timer. startTimer posts a runnable that
 * reposts itself, and shutdownTimer or detaching from the window stops it. On each tick,
 * setHasData and the adapter's page count decide whether the page actually moves.
 */
package com.brarivo.girlstribe.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves on to the next page every timeOut seconds while the timer runs and it has
 * data.
 */
public class CarouselViewPager extends ViewPager {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int timeOut = 5;
    private boolean hasData;
    private boolean running;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // A stopped timer ends the chain here instead of reposting.
            if (!running) {
                return;
            }
            if (hasData && getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            // Reposts even when no page moved, so paging starts on its own once data or a second
            // page arrives. timeOut is read on every tick, so setTimeOut takes effect from the
            // next delay.
            mHandler.postDelayed(this, timeOut * 1000L);
        }
    };

    public CarouselViewPager(Context context) {
        this(context, null);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeOut(int seconds) {
        timeOut = seconds;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public void startTimer() {
        // Clearing any pending tick first keeps repeated startTimer calls from running two chains
        // at once.
        shutdownTimer();
        running = true;
        mHandler.postDelayed(mNext, timeOut * 1000L);
    }

    public void shutdownTimer() {
        running = false;
        mHandler.removeCallbacks(mNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before detach leaves no tick queued on the main handler for a view that is off
        // screen.
        shutdownTimer();
        super.onDetachedFromWindow();
    }
}
