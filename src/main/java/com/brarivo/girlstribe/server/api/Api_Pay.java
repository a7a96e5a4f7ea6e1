/*
 * Posts the "pay/" requests: the product list and the Weixin and Zhifubao pre-orders built from a
 * code. Each builds the common parameters, puts "sign" last and sends through
 * NetworkHelper.ins().postByJson, with the lazily created instance from ins() handling every call.
 */
package com.brarivo.girlstribe.server.api;

import com.dorbedor.basenet.net.ResponseCallback;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;

import java.util.HashMap;

public class Api_Pay {
    private static final String API_AUTH_SCHEME = "pay/";
    private static final String API_PRODUCT_LIST = "androidProductList";
    private static final String API_PAY_WEXIN = "androidWeixinPreOrder";
    private static final String API_PAY_ALI = "androidZhifubaoPreOrder";

    /**
     * volatile so that a thread reading a non-null api in ins() also sees the fully constructed
     * object, which double-checked locking needs.
     */
    private static volatile Api_Pay api = null;

    private Api_Pay() {
    }

    /**
     * Without the second check, two threads that both saw null before the lock would each create
     * an instance; with it, the later one reuses the first one's object.
     */
    public static Api_Pay ins() {
        if (api == null) {//提高效率，防止第N次竞争锁
            synchronized (Api_Pay.class) {
                if (api == null) { //保证单例
                    api = new Api_Pay();
                }
            }
        }
        return api;
    }

    public void getPayList(String tag, ResponseCallback callback) {
        String url = API_AUTH_SCHEME + API_PRODUCT_LIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * Builds the same map as payAli from the same code, differing only in the path.
     */
    public void payWeixin(String tag, String code, ResponseCallback callback) {
        String url = API_AUTH_SCHEME + API_PAY_WEXIN;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("code", code);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    public void payAli(String tag, String code, ResponseCallback callback) {
        String url = API_AUTH_SCHEME + API_PAY_ALI;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("code", code);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

}
