// Part of the stand-in backend server (see StandInServer): its configuration data (gift and prop
// catalogue, levels, badges, guard prices, recharge products, tasks, banners...) from server-data.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Data {
    public final JsonObject root;

    private Data(JsonObject root) {
        this.root = root;
    }

    static Data load(String file) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new Data(JsonParser.parseString(text).getAsJsonObject());
    }

    public String str(String key) {
        JsonElement e = root.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public boolean bool(String key) {
        JsonElement e = root.get(key);
        return e != null && e.getAsBoolean();
    }

    public long lng(String key) {
        JsonElement e = root.get(key);
        return e == null ? 0 : e.getAsLong();
    }

    public JsonObject obj(String key) {
        return root.getAsJsonObject(key);
    }

    public JsonArray array(String key) {
        JsonArray a = root.getAsJsonArray(key);
        return a == null ? new JsonArray() : a;
    }

    /** The catalogue entry (config/propList) with this gid, or null. */
    public JsonObject gift(int gid) {
        for (JsonElement e : array("gifts")) {
            if (e.getAsJsonObject().get("gid").getAsInt() == gid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The level reached with this experience: thresholds[i] is the experience level i + 1 needs. */
    public int level(String table, long exp) {
        int level = 0;
        for (JsonElement e : array(table)) {
            if (exp >= e.getAsLong()) {
                level++;
            }
        }
        return Math.max(level, 1);
    }
}
