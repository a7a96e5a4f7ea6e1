package com.dorbedor.basenet.net;

import com.dorbedor.basenet.config.LoggingInterceptor;
import com.dorbedor.basenet.download.MainThreadImpl;
import com.lzy.okhttputils.cache.CacheMode;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP requests over okhttp3. Every request carries its tag, so cancelTag(tag) drops the requests
 * of a screen; the callback runs on the main thread and is not called for a cancelled request.
 * The cache mode is accepted but nothing is cached.
 */
public class NetworkInterface {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new LoggingInterceptor())
            .build();

    private NetworkInterface() {
    }

    private static class InstanceHolder {
        private static final NetworkInterface instance = new NetworkInterface();
    }

    public static NetworkInterface ins() {
        return InstanceHolder.instance;
    }

    /**
     * POSTs the params as one JSON object.
     */
    public void postByJson(String url, String tag, HashMap<String, Object> params, CacheMode cacheMode, ResponseCallback callback) {
        HttpUrl httpUrl = parse(url);
        if (httpUrl == null) {
            deliver(callback, null, -1, "bad url: " + url);
            return;
        }
        String json = params == null ? "{}" : new JSONObject(params).toString();
        enqueue(new Request.Builder().url(httpUrl).tag(tag).post(RequestBody.create(JSON, json)).build(), callback);
    }

    /**
     * GET sends the params as query parameters, POST as a form.
     */
    public void connected(String url, HttpMethod method, String tag, HashMap<String, Object> params, CacheMode cacheMode, ResponseCallback callback) {
        HttpUrl httpUrl = parse(url);
        if (httpUrl == null) {
            deliver(callback, null, -1, "bad url: " + url);
            return;
        }
        Request.Builder request = new Request.Builder().tag(tag);
        if (method == HttpMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    form.add(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            request.url(httpUrl).post(form.build());
        } else {
            HttpUrl.Builder query = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    query.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            request.url(query.build());
        }
        enqueue(request.build(), callback);
    }

    public void cancelTag(String tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * A URL without scheme and host (a server domain left empty, see NetworkHost.LOCAL) is resolved
     * against the address in the system property NetworkHost.LOCAL_PROPERTY, when that is set.
     */
    private static HttpUrl parse(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        String local = System.getProperty(NetworkHost.LOCAL_PROPERTY);
        if (httpUrl == null && local != null && HttpUrl.parse(local) != null) {
            httpUrl = HttpUrl.parse(local).resolve(url);
        }
        return httpUrl;
    }

    private void enqueue(Request request, final ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliver(callback, null, -1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        deliver(callback, response.body().bytes(), 0, "");
                    } else {
                        deliver(callback, null, response.code(), response.message());
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final ResponseCallback callback, final byte[] body, final int httpErr, final String errMsg) {
        MainThreadImpl.getMainThread().post(() -> callback.onResponse(body, httpErr, errMsg, 0, false));
    }
}
