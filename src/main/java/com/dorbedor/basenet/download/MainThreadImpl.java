/*
 * Process-wide singleton, created eagerly when the class initializes, that posts runnables to a
 * Handler bound to the main Looper so they run on the UI thread.
 */
package com.dorbedor.basenet.download;

import android.os.Handler;
import android.os.Looper;

public class MainThreadImpl implements IMainThread {

    private Handler mHandler;

    private static MainThreadImpl sMMainThreadImpl;

    // 饿汉模式
    static {
        sMMainThreadImpl = new MainThreadImpl();
    }

    private MainThreadImpl() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static MainThreadImpl getMainThread() {
        return sMMainThreadImpl;
    }

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

}
