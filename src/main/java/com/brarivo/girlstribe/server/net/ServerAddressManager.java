/*
 * Resolves the base addresses the app talks to: a fixed config-service address chosen from
 * Constant.appTag and Constant.HOST, plus HTTP, IM and image domains that are read from
 * UserManager and then served from static fields. updateDomain and updateImageDomain change both
 * the in-memory value and the stored one.
 */
package com.brarivo.girlstribe.server.net;

import android.text.TextUtils;

import com.brarivo.girlstribe.Constant;
import com.brarivo.girlstribe.manager.UserManager;

/**
 * 访问的Server地址管理
 *
 */
public class ServerAddressManager {

    public static final String DEFAULT_BASE_ADDRESS = "http://config-api.primary.example/";

    private static String httpServerDomain = "";
    private static String imServerDomain = "";
    private static String imageServerDomain = "";

    /**
     * 获取动态获取服务域名的地址
     */
    public static String getServerStateDomain() {
        // Any Constant.HOST value not listed leaves the result as ""; DEVELOP uses the same LAN
        // address for both app tags.
        String address = "";
        if (Constant.appTag == Constant.AppTag.RenYuBuLuo) {
            switch (Constant.HOST) {
                case DEVELOP:
                    address = "http://10.10.41.194:8080/";
                    break;
                case DEBUG:
                    address = "http://dev.config-api.primary.example/";
                    break;
                case PUBLISH:
                    address = DEFAULT_BASE_ADDRESS;
                    break;
            }
        } else {
            switch (Constant.HOST) {
                case DEVELOP:
                    address = "http://10.10.41.194:8080/";
                    break;
                case DEBUG:
                    address = "http://dev.config-api.secondary.example/";
                    break;
                case PUBLISH:
                    address = "http://config-api.secondary.example/";
                    break;
            }
        }
        return address;
    }

    /**
     * 获取http服务器地址
     *
     */
    public static String getHttpServerDomain() {
        // Lazy load: an empty cached value triggers a read from UserManager on every call until a
        // non-empty one comes back; once set, later changes in UserManager are not seen unless
        // they go through the update methods.
        if (TextUtils.isEmpty(httpServerDomain)) {
            httpServerDomain = UserManager.ins().getHttpServerDomain();
        }
        return httpServerDomain;
    }

    /**
     * 获取im的服务器地址
     *
     */
    public static String getUserServerDomain() {
        // The IM domain has no update method here, so it is only ever filled from UserManager.
        if (TextUtils.isEmpty(imServerDomain)) {
            imServerDomain = UserManager.ins().getIMServerDomain();
        }
        return imServerDomain;
    }

    public static String getImageServerDomain() {
        if (TextUtils.isEmpty(imageServerDomain)) {
            imageServerDomain = UserManager.ins().getImageServerDomain();
        }
        return imageServerDomain;
    }

    public static void updateImageDomain(String imageDomain) {
        imageServerDomain = imageDomain;
        UserManager.ins().saveImageServerDomain(imageDomain);
    }

    /**
     * Updates the cached field and persists through UserManager, so the getter returns this value
     * without reloading; an empty argument makes the next getter call reload from UserManager.
     */
    public static void updateDomain(String httpDomain) {
        httpServerDomain = httpDomain;
        UserManager.ins().saveHttpServerDomain(httpDomain);
    }

}
