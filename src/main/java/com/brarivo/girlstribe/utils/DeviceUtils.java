/*
 * Gives a lasting device id, preferring the system ANDROID_ID and otherwise a random id kept in
 * SPUtils preferences under key_device_id, and converts dip to pixels.
 */
package com.brarivo.girlstribe.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import java.util.UUID;

public class DeviceUtils {

    /**
     * The device's ANDROID_ID; where there is none, a random id made once and kept in preferences.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SPUtils sp = SPUtils.getInstance();
        id = sp.getString("key_device_id");
        if (TextUtils.isEmpty(id)) {
            // A UUID without dashes is 32 hex characters; it is stored so later calls return the
            // same id.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.put("key_device_id", id);
        }
        return id;
    }

    public static int dipToPixel(int dip, Context context) {
        // Adding 0.5 rounds: 10 dip at density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
