package com.brarivo.girlstribe.utils;

import android.os.SystemClock;

public class ClickUtil {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static final long EXIT_INTERVAL = 2000;
    private static long lastClickTime;
    private static long lastExitTime;

    /**
     * True when called again within 500 ms of the last click, which callers then ignore.
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /**
     * True on the second back press within 2 s, which exits the app.
     */
    public static boolean isExitDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean exit = lastExitTime != 0 && now - lastExitTime < EXIT_INTERVAL;
        lastExitTime = exit ? 0 : now;
        return exit;
    }
}
