/*
 * Sends the user heartbeat to "rcloud/heart", passing the token in the query string rather than in
 * a signed parameter map.
 */
package com.brarivo.girlstribe.server.api;

import android.net.Uri;

import com.dorbedor.basenet.net.ResponseCallback;
import com.brarivo.girlstribe.helper.NetworkHelper;

public class Api_Rcloud {
    private static final String API_CONFIG_SCHEME = "rcloud/";

    private static final String API_SEND_HEART = "heart";

    private Api_Rcloud() {
    }

    private static class InstanceHolder {
        private static Api_Rcloud instance = new Api_Rcloud();
    }

    public static Api_Rcloud ins() {
        return InstanceHolder.instance;
    }

    /**
     * No common parameters or sign are built here; the token is percent-encoded by Uri.encode, and
     * null goes where a map would go. A null token makes Uri.encode return null, which
     * concatenation turns into the text "null".
     */
    public void userHeart(String tag,String token, ResponseCallback callback) {
        String url = API_CONFIG_SCHEME + API_SEND_HEART + "?token=" + Uri.encode(token);
        NetworkHelper.ins().getAppState(tag, url, null, callback);
    }


}
