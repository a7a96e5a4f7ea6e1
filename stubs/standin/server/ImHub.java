// Part of the stand-in backend server (see StandInServer): the IM channel that stands in for RongCloud's
// servers, spoken by the io.rong stand-in client over plain HTTP (long poll) under /im/. A client connects
// with its ryToken (or the guest token), joins and quits chat rooms (one at a time, as
// RongCloud's default: a join leaves the chat room the client was in), and receives what the endpoints push:
// a CustomizeMessage whose content is the protocol JSON (constant/MessageProtocol), to a room, a user or
// everyone. A second connection of the same account kicks the first (KICKED_OFFLINE_BY_OTHER_CLIENT).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ImHub implements StandInServer.RawHandler {
    private static final long POLL_MS = 20000;
    private static final long IDLE_MS = 90000;

    private static class Session {
        final String id = UUID.randomUUID().toString();
        /** The account's uid, or 0 for a guest. */
        final long uid;
        final Set<String> rooms = ConcurrentHashMap.newKeySet();
        final LinkedBlockingQueue<JsonObject> queue = new LinkedBlockingQueue<>();
        volatile boolean kicked;
        volatile long lastSeen = System.currentTimeMillis();

        Session(long uid) {
            this.uid = uid;
        }
    }

    private static final JsonObject WAKE = new JsonObject();

    private final StandInServer s;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The ids of sessions that a second connection replaced, until their client hears it. */
    private final Set<String> replaced = ConcurrentHashMap.newKeySet();
    /** The uids kicked from each chat room, who may not join it again. */
    private final Map<String, Set<Long>> kicked = new ConcurrentHashMap<>();

    ImHub(StandInServer s) {
        this.s = s;
        s.register(this);
    }

    /** Sends the protocol JSON to everyone in the chat room (the room id is the liveId). */
    public void pushToRoom(String roomId, JsonObject body) {
        for (Session se : live()) {
            if (se.rooms.contains(roomId)) {
                se.queue.offer(message("CHATROOM", roomId, body));
            }
        }
    }

    /** Sends the protocol JSON to every connection of the account (private or system message). */
    public void pushToUser(long uid, JsonObject body) {
        for (Session se : live()) {
            if (se.uid == uid) {
                se.queue.offer(message("PRIVATE", String.valueOf(uid), body));
            }
        }
    }

    /** Sends the protocol JSON to every connection, guests included. */
    public void pushToAll(JsonObject body) {
        for (Session se : live()) {
            se.queue.offer(message("SYSTEM", "", body));
        }
    }

    /** Takes the account out of the chat room; it can't join it again. */
    public void kickFromRoom(String roomId, long uid) {
        kicked.computeIfAbsent(roomId, k -> ConcurrentHashMap.newKeySet()).add(uid);
        for (Session se : sessions.values()) {
            if (se.uid == uid) {
                se.rooms.remove(roomId);
            }
        }
    }

    /** Whether the account has a connection now. */
    public boolean online(long uid) {
        for (Session se : live()) {
            if (se.uid == uid) {
                return true;
            }
        }
        return false;
    }

    private Iterable<Session> live() {
        long now = System.currentTimeMillis();
        sessions.values().removeIf(se -> now - se.lastSeen > IDLE_MS);
        return sessions.values();
    }

    private JsonObject message(String conversationType, String targetId, JsonObject body) {
        JsonObject content = new JsonObject();
        content.addProperty("content", body.toString());
        JsonObject m = new JsonObject();
        m.addProperty("objectName", s.data.str("imObjectName"));
        m.addProperty("conversationType", conversationType);
        m.addProperty("targetId", targetId);
        m.addProperty("content", content.toString());
        return m;
    }

    @Override
    public boolean handle(HttpExchange ex, String path) throws IOException {
        if (!path.startsWith("/im/")) {
            return false;
        }
        JsonObject q = StandInServer.queryParams(ex.getRequestURI().getRawQuery());
        JsonObject reply = new JsonObject();
        if ("/im/connect".equals(path)) {
            connect(q.has("token") ? q.get("token").getAsString() : "", reply);
        } else {
            String id = q.has("session") ? q.get("session").getAsString() : "";
            Session se = sessions.get(id);
            if (se == null && replaced.remove(id)) {
                // the client was between two polls when it was replaced
                reply.addProperty("kicked", true);
            } else if (se == null) {
                reply.addProperty("error", "RC_NET_CHANNEL_INVALID");
            } else {
                se.lastSeen = System.currentTimeMillis();
                String room = q.has("room") ? q.get("room").getAsString() : "";
                switch (path) {
                    case "/im/poll":
                        poll(se, reply);
                        break;
                    case "/im/join":
                        Set<Long> out = kicked.get(room);
                        if (se.uid != 0 && out != null && out.contains(se.uid)) {
                            reply.addProperty("error", "KICKED_FROM_CHATROOM");
                        } else {
                            se.rooms.clear();
                            se.rooms.add(room);
                        }
                        break;
                    case "/im/quit":
                        se.rooms.remove(room);
                        break;
                    case "/im/logout":
                        sessions.remove(se.id);
                        se.queue.offer(WAKE);
                        break;
                    default:
                        reply.addProperty("error", "not served");
                }
            }
        }
        StandInServer.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private void connect(String token, JsonObject reply) {
        long uid = 0;
        if (!token.equals(s.data.str("guestRyToken"))) {
            Account a = s.store.byRyToken(token);
            if (a == null || a.banned) {
                reply.addProperty("error", "TOKEN_INCORRECT");
                return;
            }
            uid = a.uid;
            for (Session other : sessions.values()) {
                if (other.uid == uid) {
                    other.kicked = true;
                    replaced.add(other.id);
                    sessions.remove(other.id);
                    other.queue.offer(WAKE);
                }
            }
        }
        Session se = new Session(uid);
        sessions.put(se.id, se);
        reply.addProperty("session", se.id);
        reply.addProperty("userId", uid == 0 ? "guest" : String.valueOf(uid));
    }

    private void poll(Session se, JsonObject reply) {
        JsonArray messages = new JsonArray();
        try {
            JsonObject first = se.queue.poll(POLL_MS, TimeUnit.MILLISECONDS);
            if (first != null) {
                if (first != WAKE) {
                    messages.add(first);
                }
                JsonObject next;
                while ((next = se.queue.poll()) != null) {
                    if (next != WAKE) {
                        messages.add(next);
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        se.lastSeen = System.currentTimeMillis();
        reply.addProperty("kicked", se.kicked);
        if (se.kicked) {
            replaced.remove(se.id);
        }
        if (!se.kicked && !sessions.containsKey(se.id)) {
            reply.addProperty("error", "RC_NET_CHANNEL_INVALID");
        }
        reply.add("messages", messages);
    }
}
