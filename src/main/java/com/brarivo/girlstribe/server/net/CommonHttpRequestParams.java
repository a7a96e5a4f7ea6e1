/*
 * Builds the shared request-parameter maps sent with HTTP calls and turns parameter strings into
 * hash values. Each builder returns a new HashMap: a general set with device id, millisecond
 * timestamp, channel and login token; a small set for third-party login; and a banner set that
 * adds version code, login source and an ncode hash of the key, imei, os and reqtime.
 * sortMapByValues signs any such map by joining its values in key order behind the server key and
 * hashing the result, while getAuthValue and makeKey wrap the MD5 helper.
 */
package com.brarivo.girlstribe.server.net;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.brarivo.girlstribe.Constant;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.utils.ChannelUtils;
import com.brarivo.girlstribe.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonHttpRequestParams {

    /**
     * 获取公共参数
     * <p>
     * os(operation-system)：移动操作系统 android
     */
    public static HashMap<String, Object> getCommonParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("os", "1");
        //唯一标识码
        params.put("udid", DeviceUtils.getDeviceId());
        // Epoch milliseconds from the system clock, whereas the other two builders take their time
        // from the project's getCurrentTime helper.
        params.put("timestamp", System.currentTimeMillis());
        //渠道号
        params.put("channel", ChannelUtils.getChannel(Utils.getApp()));

        // Null and empty tokens both become "", so the token key is always present with a non-null
        // value; getBannerCommonParams puts the token as returned, without this check.
        if (StringUtils.isEmpty(UserManager.ins().getToken())) {
            params.put("token", "");
        } else {
            params.put("token", UserManager.ins().getToken());
        }
        return params;
    }


    /**
     * 获取第三方登陆时候的公共参数
     * <p>
     * os(operation-system)：移动操作系统 android
     */
    public static HashMap<String, Object> getThirdCommonParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("os", "1");
        //唯一标识码
        params.put("udid", PhoneUtils.getIMEI());
        // 请求时间
        params.put("timestamp", com.brarivo.girlstribe.utils.Utils.getCurrentTime());
        return params;
    }

    /**
     * 获取首页轮播请求公共参数
     * <p>
     * os(operation-system)：移动操作系统 android
     * imei:唯一标识码
     * reqtime:请求时间
     * channel:渠道号
     * source 来源
     * token:验证标识
     */
    public static HashMap<String, Object> getBannerCommonParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("os", "1");
        params.put("versioncode", AppUtils.getAppVersionCode());
        //唯一标识码
        params.put("imei", PhoneUtils.getIMEI());
        // 请求时间
        params.put("reqtime", com.brarivo.girlstribe.utils.Utils.getCurrentTime());
        //渠道号
        params.put("channel", ChannelUtils.getChannel(Utils.getApp()));
        params.put("source", UserManager.ins().getLoginSource());
        params.put("token", UserManager.ins().getToken());
        // 生成md5并生成访问认证码
        params.put("ncode", getAuthValue(Constant.key + params.get("imei") + params.get("os") + params.get("reqtime")));
        return params;
    }

    /**
     * Sorts entries by key with String.compareTo (case-sensitive), then appends only the values
     * with no separators, so keys never enter the hash; a Boolean becomes 1 or 0 and null appends
     * "null". Example: {b=true, a="x"} gives "x1", then the server key is put in front and the
     * whole string is passed to MDString.
     */
    public static String sortMapByValues(HashMap<String, Object> aMap) {
        List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>(aMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {

            public int compare(Map.Entry<String, Object> o1,
                               Map.Entry<String, Object> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            final Object value = list.get(i).getValue();
            if (value instanceof Boolean) {
                sb.append((boolean) value ? 1 : 0);
            } else {
                sb.append(value);
            }
        }
        sb.insert(0, UserManager.ins().getHttpServerKey());
        return com.brarivo.girlstribe.utils.Utils.MDString(sb.toString());
    }
    /**
     * 获取验证的md5值
     */
    public static String getAuthValue(String aCode) {
        // Null or empty input returns null instead of hashing.
        if (TextUtils.isEmpty(aCode)) {
            return null;
        }
        return makeKey(aCode);
    }

    /**
     * md5
     */
    public static String makeKey(String value) {
        String md5 = com.brarivo.girlstribe.utils.Utils.MD5(value);
        return md5;
    }

}
