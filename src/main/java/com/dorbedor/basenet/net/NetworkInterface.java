/*
 * Sends HTTP requests with okhttp3 through one shared client and reports each result to a
 * ResponseCallback on the main thread. connected sends POST params as a JSON body via postByJson
 * and GET params as query parameters. Both report an unparseable URL as httpErr -1 without sending
 * anything. enqueue turns the outcome into body bytes with 0, an HTTP status with its message, or
 * -1 on I/O failure, and deliver posts that to the main thread.
 */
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
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP requests over okhttp3, each carrying its tag; the callback runs on the main thread.
 * The cache mode is accepted but nothing is cached.
 */
public class NetworkInterface {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client serves every call, so all requests pass through the logging interceptor.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new LoggingInterceptor())
            .build();

    private NetworkInterface() {
    }

    /**
     * The holder class is initialised on the first ins() call, which creates the single instance
     * lazily under the JVM's class-init locking.
     */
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
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliver(callback, null, -1, "bad url: " + url);
            return;
        }
        // Null params send {}; otherwise each entry becomes a JSON field, e.g. {id=5} gives
        // {"id":5}.
        String json = params == null ? "{}" : new JSONObject(params).toString();
        enqueue(new Request.Builder().url(httpUrl).tag(tag).post(RequestBody.create(JSON, json)).build(), callback);
    }

    /**
     * Sends a GET with the params as query parameters, or for POST the params as one JSON object.
     */
    public void connected(String url, HttpMethod method, String tag, HashMap<String, Object> params, CacheMode cacheMode, ResponseCallback callback) {
        if (method == HttpMethod.POST) {
            postByJson(url, tag, params, cacheMode, callback);
            return;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliver(callback, null, -1, "bad url: " + url);
            return;
        }
        HttpUrl.Builder query = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // String.valueOf writes a null value as "null"; e.g. {page=2} appends page=2 after
                // any query the URL already has.
                query.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        enqueue(new Request.Builder().tag(tag).url(query.build()).build(), callback);
    }

    private void enqueue(Request request, final ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A canceled call gets no callback at all.
                if (!call.isCanceled()) {
                    deliver(callback, null, -1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        // isSuccessful covers codes 200 to 299. bytes() reads the whole body into
                        // memory and can throw; that IOException goes to onFailure below.
                        deliver(callback, response.body().bytes(), 0, "");
                    } else {
                        deliver(callback, null, response.code(), response.message());
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    // Closes the response on every path, including after bytes() has thrown.
                    response.close();
                }
            }
        });
    }

    private static void deliver(final ResponseCallback callback, final byte[] body, final int httpErr, final String errMsg) {
        // id is always 0 and loadFromCache always false here, and the callback's boolean result is
        // ignored.
        MainThreadImpl.getMainThread().post(() -> callback.onResponse(body, httpErr, errMsg, 0, false));
    }
}
