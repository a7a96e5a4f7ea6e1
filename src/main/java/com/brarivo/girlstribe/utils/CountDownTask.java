/*
 * Keeps one shared CountDownTimers, so starting a countdown through until stops any one still
 * running; cancel1 stops it and forgets it.
 */
package com.brarivo.girlstribe.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * One shared countdown at a time, to an end given on the SystemClock.elapsedRealtime() clock.
 */
public class CountDownTask {
    private static final CountDownTask instance = new CountDownTask();
    private CountDownTimers timer;

    private CountDownTask() {
    }

    public static CountDownTask create1() {
        return instance;
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public void until(View view, long endTime, long interval, CountDownTimers.OnCountDownListener listener) {
        cancel1();
        // The end time becomes a duration from now: an end 60000 ms ahead with interval 1000 ticks
        // about each second for a minute, while an end already past finishes at once.
        timer = new CountDownTimers(view, endTime - elapsedRealtime(), interval, listener);
        timer.start();
    }

    public void cancel1() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
