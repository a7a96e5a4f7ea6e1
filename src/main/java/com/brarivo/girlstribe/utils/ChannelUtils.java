/*
 * Resolves the app's distribution channel string, reading the manifest meta-data at most once per
 * app version. Lookups go in order: the static field, then shared preferences, then the manifest
 * meta-data, then the caller's default. The shared-preferences entry is tied to the version code
 * it was saved under, so an upgrade forces a fresh read from the package metadata, which is then
 * saved again.
 */
package com.brarivo.girlstribe.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.brarivo.girlstribe.helper.PreferenceHelper;

public class ChannelUtils {

    /**
     * 当前版本号的key
     */
    private static final String CHANNEL_VERSION_KEY = "girls_tribe_channel_version";
    /**
     * 给umeng的渠道的key
     */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    private static String mChannel;

    /**
     * 获取apk信息中的渠道号
     * <p>
     * 获取结果顺序：1、会优先获取sharedPreferences中对应当前版本的渠道号；2、如果获取为空，就会重新获取apk中的渠道号，并刷新本地sharedPreferences的缓存。
     */
    public static String getChannel(Context context) {
        // Falls back to "official" when no channel can be found.
        return getChannel(context, "official");
    }

    /**
     * 获取apk信息中的渠道号
     * <p>
     * 获取结果顺序：1、会优先获取sharedPreferences中对应当前版本的渠道号；2、如果获取为空，就会重新获取apk中的渠道号，并刷新本地sharedPreferences的缓存。
     *
     * @param defaultChannel 当以上方法都获取不到的时候，给一个默认值参考。
     */
    public static String getChannel(Context context, String defaultChannel) {
        // The static field serves every later call in the process, without touching preferences or
        // the package manager.
        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel;
        }

        // 优先使用上次存储的渠道号
        mChannel = getChannelBySharedPreferences();
        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel;
        }

        // The field may hold an empty value here. Only a non-empty metadata value is written back
        // to preferences.
        mChannel = getChannelFromApk(context);
        if (!TextUtils.isEmpty(mChannel)) {
            saveChannelBySharedPreferences(context, mChannel);
            return mChannel;
        }

        // 都找不到的时候，可以使用默认值参考
        return defaultChannel;
    }

    /**
     * 从本地的sharedPreferences（安卓的轻量级存储）获取渠道号
     */
    private static String getChannelBySharedPreferences() {
        int versionCode = AppUtils.getAppVersionCode();
        // A version code of -1 is treated as unknown, which skips the cache.
        if (versionCode == -1) {
            return "";
        }

        int mVersionCodeSaved = PreferenceHelper.ins().getInt(CHANNEL_VERSION_KEY, -1);
        // -1 means no channel has been saved yet.
        if (mVersionCodeSaved == -1) {
            return "";
        }

        // 如果版本号一致，那么认为渠道号就是以前保存的
        if (versionCode == mVersionCodeSaved) {
            return PreferenceHelper.ins().getString(CHANNEL_KEY, "");
        }

        return "";
    }

    /**
     * 从Apk中获取渠道号
     */
    private static String getChannelFromApk(Context context) {
        String channelNumber = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the key is absent, and the caller's
            // TextUtils.isEmpty treats that like an empty value.
            channelNumber = applicationInfo.metaData.getString(CHANNEL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Stays "" when the package lookup throws NameNotFoundException.
        return channelNumber;
    }

    /**
     * 保存到此次版本号的渠道号到本地sharedPreferences（安卓的轻量级存储）里
     *
     * @param channel 渠道号
     */
    private static void saveChannelBySharedPreferences(Context context, String channel) {
        // The channel and the current version code are stored together, so a later
        // getChannelBySharedPreferences accepts this channel only under the same version.
        PreferenceHelper.ins().put(CHANNEL_KEY, channel, true);
        PreferenceHelper.ins().put(CHANNEL_VERSION_KEY, AppUtils.getAppVersionCode(), true);
    }
}
