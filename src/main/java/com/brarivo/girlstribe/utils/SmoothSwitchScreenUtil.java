package com.brarivo.girlstribe.utils;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Stops the layout jumping when the status bar is shown or hidden. Only needed before Android 5.0,
 * where the content is kept below the status bar with a top padding.
 */
public class SmoothSwitchScreenUtil {

    public static void smoothSwitchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
        rootView.setPadding(0, statusBarHeight, 0, 0);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
