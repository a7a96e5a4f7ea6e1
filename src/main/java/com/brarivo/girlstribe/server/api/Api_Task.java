/*
 * Builds and posts the task and daily sign-in requests under the "task/" path. Each method takes a
 * fresh map from CommonHttpRequestParams.getCommonParams(), adds any fields of its own, puts a
 * "sign" entry made by sortMapByValues from that map, and passes the map with the caller's tag and
 * callback to NetworkHelper.postByJson. The class keeps no mutable state, so the methods can be
 * called in any order through the single instance from ins().
 */
package com.brarivo.girlstribe.server.api;

import com.dorbedor.basenet.net.ResponseCallback;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;

import java.util.HashMap;

public class Api_Task {

    /**
     * Prefix joined in front of each endpoint name below; for example "task/" + "signin" gives the
     * path "task/signin".
     */
    private static final String API_AUTH_SCHEME = "task/";
    private static final String API_COMMIT_SHARE = "shareEnd";
    private static final String API_SIGN_IN = "signin";
    private static final String APK_SIGN_IN_LIST = "signinList";
    private static final String API_LIVE_TASK = "taskList";
    private static final String API_GET_PRIZE = "taskPrize";
    private Api_Task() {

    }

    public static Api_Task ins() {
        return Api_Task.InstanceHolder.instance;
    }

    /**
     * The JVM initializes this holder class only on first access, so the single Api_Task is
     * created the first time ins() runs.
     */
    private static class InstanceHolder {
        private static Api_Task instance =  new Api_Task();
    }

    //提交签到
    public void CommitSign(String tag,  ResponseCallback callback) {
        String url = API_AUTH_SCHEME + API_SIGN_IN;
        HashMap<String, Object> paramMap = CommonHttpRequestParams.getCommonParams();
        // The sign is computed from the map as it stands here, after every other entry is in
        // place, so any new parameter must be put before this line to be in the map
        // sortMapByValues reads.
        paramMap.put("sign", CommonHttpRequestParams.sortMapByValues(paramMap));
        NetworkHelper.ins().postByJson(tag,url, paramMap, callback);
    }

    public void getLiveTask(String tag, ResponseCallback callback){
        String url = API_AUTH_SCHEME+API_LIVE_TASK;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void getPriceTask(String tag, String code,ResponseCallback callback){
        String url = API_AUTH_SCHEME+API_GET_PRIZE;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        // The prize code is put before the sign, so it is part of the map the sign is made from.
        params.put("code",code);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    public void commitShare(String tag, String anchorId, ResponseCallback callback) {
        String url = API_AUTH_SCHEME + API_COMMIT_SHARE;
        HashMap<String,Object> paramMap = CommonHttpRequestParams.getCommonParams();
        // commitShare and commitNoAuthorShare post to the same "task/shareEnd" path; the only
        // difference is this anchorId entry, which the other method leaves out.
        paramMap.put("anchorId",anchorId);
        paramMap.put("sign", CommonHttpRequestParams.sortMapByValues(paramMap));
        NetworkHelper.ins().postByJson(tag, url, paramMap, callback);
    }

    public void commitNoAuthorShare(String tag,  ResponseCallback callback) {
        String url = API_AUTH_SCHEME + API_COMMIT_SHARE;
        HashMap<String,Object> paramMap = CommonHttpRequestParams.getCommonParams();
        paramMap.put("sign", CommonHttpRequestParams.sortMapByValues(paramMap));
        NetworkHelper.ins().postByJson(tag, url, paramMap, callback);
    }

    //获取连续签到列表
    public void getSignList(String tag,  ResponseCallback callback) {
        String url =API_AUTH_SCHEME + APK_SIGN_IN_LIST;
        HashMap<String, Object> paramMap = CommonHttpRequestParams.getCommonParams();
        paramMap.put("sign", CommonHttpRequestParams.sortMapByValues(paramMap));
        NetworkHelper.ins().postByJson(tag,url, paramMap, callback);
    }
}
