/*
 * Wraps CountDownTimer so each tick and the finish go to one listener together with the view they
 * belong to, letting one listener drive several views.
 */
package com.brarivo.girlstribe.utils;

import android.os.CountDownTimer;
import android.view.View;

/**
 * A CountDownTimer that reports its ticks and end for a view.
 */
public class CountDownTimers extends CountDownTimer {
    private final View view;
    private final OnCountDownListener listener;

    public CountDownTimers(View view, long millisInFuture, long countDownInterval, OnCountDownListener listener) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A null listener is allowed; ticks and the finish then do nothing.
        if (listener != null) {
            listener.onTick(view, millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish(view);
        }
    }

    /**
     * millisUntilFinished is the time left that CountDownTimer passes on each tick.
     */
    public interface OnCountDownListener {
        void onTick(View view, long millisUntilFinished);

        void onFinish(View view);
    }
}
