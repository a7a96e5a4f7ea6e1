// Stand-in for RongCloud IM SDK's io.rong.imlib.RongIMClient (not served). It talks to the IM channel of
// the stand-in backend server (standin.server.ImHub) over plain HTTP at IM_HOST, which the JVM's
// http.proxyHost/http.proxyPort route to that server: connect with the ryToken, join and quit chat rooms,
// and a long poll that receives the pushed messages. They are rebuilt as the registered MessageContent
// type named by their objectName and handed to the OnReceiveMessageListener on the main thread; a second
// connection of the same account elsewhere gives KICKED_OFFLINE_BY_OTHER_CLIENT.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {
    static final String IM_HOST = "http://im.rong.invalid";

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    private static final ExecutorService OPS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-ops");
        t.setDaemon(true);
        return t;
    });
    private static volatile String session;
    private static volatile OnReceiveMessageListener receiveListener;
    private static volatile ConnectionStatusListener statusListener;
    private static Handler mainHandler;

    /**
     * Holds only three error codes, far fewer than the RongCloud SDK's ErrorCode enum.
     */
    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID,
        KICKED_FROM_CHATROOM,
        RC_CHATROOM_NOT_EXIST
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED,
            DISCONNECTED,
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        TYPES.put(tag == null ? type.getName() : tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        OPS.execute(() -> {
            endSession();
            try {
                JSONObject r = call("/im/connect?token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8"));
                if (r.has("error")) {
                    onMain(callback::onTokenIncorrect);
                    return;
                }
                String sid = r.getString("session");
                session = sid;
                Thread poller = new Thread(() -> poll(sid), "rong-poll");
                poller.setDaemon(true);
                poller.start();
                status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                String userId = r.getString("userId");
                onMain(() -> callback.onSuccess(userId));
            } catch (IOException | JSONException e) {
                pause();
                onMain(() -> callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID));
            }
        });
        return INSTANCE;
    }

    public void logout() {
        OPS.execute(() -> {
            if (endSession()) {
                status(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            }
        });
    }

    /**
     * defMessageCount is ignored, so no history arrives on joining. The RongCloud SDK fetches that
     * many recent chat-room messages when a room is joined.
     */
    public void joinExistChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        roomCall("/im/join", chatRoomId, callback);
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        roomCall("/im/quit", chatRoomId, callback);
    }

    private static void roomCall(String path, String chatRoomId, OperationCallback callback) {
        OPS.execute(() -> {
            String sid = session;
            ErrorCode error = ErrorCode.RC_NET_CHANNEL_INVALID;
            if (sid != null) {
                try {
                    JSONObject r = call(path + "?session=" + sid + "&room=" + URLEncoder.encode(chatRoomId, "UTF-8"));
                    error = r.has("error") ? ErrorCode.valueOf(r.getString("error")) : null;
                } catch (IOException | JSONException e) {
                    error = ErrorCode.RC_NET_CHANNEL_INVALID;
                }
            }
            ErrorCode result = error;
            onMain(() -> {
                if (result == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(result);
                }
            });
        });
    }

    /** Ends the current connection, if any; true if there was one. */
    private static boolean endSession() {
        String sid = session;
        session = null;
        if (sid == null) {
            return false;
        }
        try {
            call("/im/logout?session=" + sid);
        } catch (IOException | JSONException ignored) {
        }
        return true;
    }

    private static void poll(String sid) {
        while (sid.equals(session)) {
            JSONObject r;
            try {
                r = call("/im/poll?session=" + sid);
            } catch (IOException | JSONException e) {
                pause();
                continue;
            }
            if (!sid.equals(session)) {
                return;
            }
            if (r.optBoolean("kicked")) {
                session = null;
                status(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                return;
            }
            if (r.has("error")) {
                session = null;
                status(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                return;
            }
            JSONArray messages = r.optJSONArray("messages");
            for (int i = 0; messages != null && i < messages.length(); i++) {
                Message m = toMessage(messages.optJSONObject(i));
                if (m != null) {
                    onMain(() -> {
                        OnReceiveMessageListener l = receiveListener;
                        if (l != null && sid.equals(session)) {
                            // Always passes 0 as left. The RongCloud SDK passes the number of
                            // messages still waiting in the batch being delivered.
                            l.onReceived(m, 0);
                        }
                    });
                }
            }
        }
    }

    private static Message toMessage(JSONObject o) {
        Class<? extends MessageContent> type = TYPES.get(o.optString("objectName"));
        if (type == null) {
            return null;
        }
        try {
            MessageContent content = type.getConstructor(byte[].class)
                    .newInstance((Object) o.optString("content").getBytes(StandardCharsets.UTF_8));
            Message m = new Message();
            m.setObjectName(o.optString("objectName"));
            m.setTargetId(o.optString("targetId"));
            m.setContent(content);
            return m;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject call(String pathAndQuery) throws IOException, JSONException {
        HttpURLConnection c = (HttpURLConnection) new URL(IM_HOST + pathAndQuery).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(40000);
        c.setUseCaches(false);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void status(ConnectionStatusListener.ConnectionStatus status) {
        onMain(() -> {
            ConnectionStatusListener l = statusListener;
            if (l != null) {
                l.onChanged(status);
            }
        });
    }

    private static synchronized void onMain(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
