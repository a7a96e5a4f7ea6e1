package com.brarivo.girlstribe.utils;

import android.text.TextUtils;

public class PlayerUtils {

    /**
     * A live pull URL the player takes: rtmp://, or http(s):// to an .flv stream.
     */
    public static boolean checkPlayUrl(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return false;
        }
        if (playUrl.startsWith("rtmp://")) {
            return true;
        }
        return (playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".flv");
    }
}
