package com.brarivo.girlstribe.utils;

import android.app.Activity;

/**
 * Static navigation helpers that are called with the current Activity.
 */
public class ViewGT {

    /**
     * 跳转 直播间
     * @param activity 当前Activity
     * @param tag  标记
     * @param liveId 直播间id
     */

    public static void gotoPlayerRoom(Activity activity, String tag, String liveId){
    }
}
