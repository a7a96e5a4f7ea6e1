package com.brarivo.girlstribe.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The "android" object of the game page: jsCall(type, data) from JavaScript reaches the listener
 * on the main thread (501/502/504 open a game's history).
 */
public class JavaScriptInterface {
    private final OnJsCallListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JavaScriptInterface(Context context, OnJsCallListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void jsCall(final int type, final String data) {
        if (listener != null) {
            mainHandler.post(() -> listener.onJsCalled(type, data));
        }
    }

    public interface OnJsCallListener {
        void onJsCalled(int type, String data);
    }
}
