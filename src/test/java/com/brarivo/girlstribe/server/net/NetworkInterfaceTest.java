/*
 * Robolectric tests of NetworkInterface.postByJson against a local HttpServer that is started
 * before each test and stopped after it. The handler keeps the request body and answers with a
 * fixed JSON reply holding code, msg and data. /nocode omits code, and /err sends that reply with
 * status 503. post hands over the request, then idles the main looper until the callback has
 * recorded its arguments, which each test then checks.
 */
package com.brarivo.girlstribe.server.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorbedor.basenet.net.NetworkInterface;
import com.lzy.okhttputils.cache.CacheMode;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NetworkInterfaceTest {

    /**
     * The message expected whenever no usable reply arrives: on a refused connection and on a
     * reply without code.
     */
    private static final String NO_NETWORK = "我的天啊，没有网啦！";

    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String receivedBody;

    /** What the callback was handed, and whether on the main thread. */
    private static class Result {
        Object data;
        int code;
        String msg;
        boolean onMainThread;
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            receivedBody = read(exchange.getRequestBody());
            byte[] reply = ("/nocode".equals(path) ? "{\"msg\":\"x\"}"
                    : "{\"code\":4003,\"msg\":\"余额不足\",\"data\":\"tok\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders("/err".equals(path) ? 503 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void jsonPostReachesServerAndCallbackGetsCodeMsgData() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", 7L);
        params.put("nickname", "鱼");
        params.put("isFollow", true);

        Result result = post(base + "/live/follow", params);

        JSONObject body = new JSONObject(receivedBody);
        // Exactly three keys arrive, so the params are sent as one flat JSON object with their
        // long, string and boolean types kept.
        assertEquals(3, body.length());
        assertEquals(7L, body.getLong("uid"));
        assertEquals("鱼", body.getString("nickname"));
        assertTrue(body.getBoolean("isFollow"));
        // The reply's code, msg and data are handed over as sent even though 4003 is not a success
        // code.
        assertEquals(4003, result.code);
        assertEquals("余额不足", result.msg);
        assertEquals("tok", result.data);
        assertTrue(result.onMainThread);
    }

    @Test
    public void withoutConnectionTheCallbackGetsMinusOne() throws Exception {
        // A port held without listening refuses connections, and no other process can take it.
        try (Socket socket = new Socket()) {
            socket.bind(new InetSocketAddress("127.0.0.1", 0));
            assertFailure(post("http://127.0.0.1:" + socket.getLocalPort() + "/x", new HashMap<>()), -1, NO_NETWORK);
        }
    }

    @Test
    public void anHttpErrorHandsOverItsStatus() throws Exception {
        // On a 503 the code is the HTTP status and the message is its reason phrase, with no data.
        assertFailure(post(base + "/err", new HashMap<>()), 503, "Service Unavailable");
    }

    @Test
    public void aReplyWithoutCodeCountsAsNoNetwork() throws Exception {
        // A 200 reply whose JSON lacks code is treated like no network: code -1 and the no-network
        // message.
        assertFailure(post(base + "/nocode", new HashMap<>()), -1, NO_NETWORK);
    }

    private static void assertFailure(Result result, int code, String msg) {
        assertEquals(code, result.code);
        assertEquals(msg, result.msg);
        assertNull(result.data);
    }

    private static Result post(String url, HashMap<String, Object> params) throws InterruptedException {
        Result result = new Result();
        // A one-element array lets the anonymous callback set the flag, because captured locals
        // must be effectively final.
        boolean[] done = {false};
        NetworkInterface.ins().postByJson(url, "test", params, CacheMode.DEFAULT, new ObjectResponseCallback() {
            @Override
            public boolean onObjectResponse(Object data, int errorCode, String errorMessage, int id, boolean loadFromCache) {
                result.data = data;
                result.code = errorCode;
                result.msg = errorMessage;
                // Comparing loopers records which thread ran the callback; the first test requires
                // the main one.
                result.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                done[0] = true;
                return true;
            }
        });
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
        // that a callback posted to it runs.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback", done[0]);
        return result;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
