// Part of the stand-in backend server (see StandInServer): one API request, its parameters (query and
// JSON body together) and the caller's account from its token.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public final StandInServer server;
    public final String path;
    public final JsonObject params;
    final Map<String, JsonElement> extras = new LinkedHashMap<>();

    Req(StandInServer server, String path, JsonObject params) {
        this.server = server;
        this.path = path;
        this.params = params;
    }

    public boolean has(String key) {
        JsonElement e = params.get(key);
        return e != null && !e.isJsonNull();
    }

    public String str(String key) {
        return str(key, "");
    }

    public String str(String key, String def) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return def;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public long lng(String key, long def) {
        String s = str(key, "").trim();
        if (s.isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                throw new ApiException(1003, "参数格式错误: " + key);
            }
        }
    }

    public int integer(String key, int def) {
        return (int) lng(key, def);
    }

    public boolean bool(String key) {
        String s = str(key, "false");
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public String required(String key) {
        String s = str(key, "").trim();
        if (s.isEmpty()) {
            throw new ApiException(1001, "参数缺失: " + key);
        }
        return s;
    }

    /** The caller's account; code 2000 when the token is missing, stale or the account is banned. */
    public Account user() {
        Account a = optUser();
        if (a == null) {
            throw new ApiException(2000, "登录已失效，请重新登录");
        }
        if (a.banned) {
            throw new ApiException(2000, "账号已被封禁");
        }
        return a;
    }

    /** The caller's account, or null for a guest (no token); code 2000 for a stale token. */
    public Account viewer() {
        return str("token").isEmpty() ? null : user();
    }

    /** The caller's account, or null for a guest or a stale token. */
    public Account optUser() {
        return server.store.byToken(str("token"));
    }

    /** A top-level key of the envelope besides code, msg and data (list envelopes carry total). */
    public void extra(String key, Object value) {
        extras.put(key, StandInServer.GSON.toJsonTree(value));
    }
}
