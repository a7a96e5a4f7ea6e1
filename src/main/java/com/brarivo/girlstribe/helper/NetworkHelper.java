/*
 * Builds full request URLs from server domains supplied by ServerAddressManager. It forwards them,
 * with the caller's tag, params and callback, to the shared NetworkInterface using the default
 * cache mode. postByJson and get target the HTTP server domain with a "/" separator, while
 * getAppState and getUpdate target the server-state domain.
 */
package com.brarivo.girlstribe.helper;

import com.lzy.okhttputils.cache.CacheMode;
import com.dorbedor.basenet.net.HttpMethod;
import com.dorbedor.basenet.net.NetworkInterface;
import com.dorbedor.basenet.net.ResponseCallback;
import com.brarivo.girlstribe.server.net.ServerAddressManager;

import java.util.HashMap;

public class NetworkHelper {


    private NetworkHelper() {
    }


    /**
     * Holder idiom: the single instance is created on the first ins() call, and JVM class
     * initialisation makes concurrent first calls share it.
     */
    private static class InstanceHolder {
        private static NetworkHelper instance = new NetworkHelper();
    }

    public static NetworkHelper ins() {
        return InstanceHolder.instance;
    }

    /**
     * postByJson
     *
     */
    public void postByJson(String tag, String url, HashMap<String, Object> params, ResponseCallback callback) {
        // Example: a domain d and url "user/login" give "d/user/login".
        String temp =ServerAddressManager.getHttpServerDomain()+ "/" +url;
        NetworkInterface.ins().postByJson(temp, tag, params, CacheMode.DEFAULT, callback);
    }

    /**
     * get
     *
     */
    public void get(String tag, String url, HashMap<String, Object> params,
                    ResponseCallback callback) {
        String temp =ServerAddressManager.getHttpServerDomain()+ "/" +url;
        NetworkInterface.ins().connected(temp, HttpMethod.GET, tag, params, CacheMode.DEFAULT,callback);
    }
    /**
     * getAppState
     * 应用获取是否正常
     */
    public void getAppState(String tag, String url, HashMap<String, Object> params,
                    ResponseCallback callback) {
        // No separator is inserted here, so url is joined to the state domain exactly as given.
        String temp =ServerAddressManager.getServerStateDomain()+ url;
        NetworkInterface.ins().connected(temp, HttpMethod.GET, tag, params, CacheMode.DEFAULT,callback);
    }

    /**
     * getUpdate
     * 应用更新
     */
    public void getUpdate(String tag, String url, HashMap<String, Object> params,
                    ResponseCallback callback) {
        // The fixed suffix "/?os=1" follows url, so a url of "/v" becomes the state domain plus
        // "/v/?os=1".
        String temp =ServerAddressManager.getServerStateDomain()+ url+"/?os=1";
        NetworkInterface.ins().connected(temp, HttpMethod.GET, tag, params, CacheMode.DEFAULT,callback);
    }


}
