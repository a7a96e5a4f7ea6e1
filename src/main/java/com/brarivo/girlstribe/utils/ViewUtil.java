/*
 * Reports whether a touch falls inside a view's current on-screen rectangle by comparing the
 * event's raw screen coordinates with getLocationOnScreen. Points on the edges count as inside.
 */
package com.brarivo.girlstribe.utils;

import android.view.MotionEvent;
import android.view.View;

public class ViewUtil {

    public static boolean isInsideView(MotionEvent event, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
