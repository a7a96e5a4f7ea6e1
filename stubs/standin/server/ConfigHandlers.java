// Part of the stand-in backend server (see StandInServer): config/* (bootstrap values, catalogue lists,
// upload tokens) and rcloud/heart.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ConfigHandlers {
    private final StandInServer s;
    private final long startedAt = System.currentTimeMillis();

    ConfigHandlers(StandInServer s) {
        this.s = s;
        s.register("config/base", this::base);
        s.register("config/maintain", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("maintain", false);
            return o;
        });
        s.register("config/version", this::version);
        s.register("config/qiniuToken", r -> s.files.uploadToken(r.str("fileKey")));
        s.register("config/shareBindStep2", this::shareBind);
        s.register("config/bannerList", this::banners);
        s.register("config/propList", r -> gifts());
        s.register("config/noticeList", this::notices);
        s.register("config/guardConfigList", this::guards);
        s.register("config/badgeList", r -> badges());
        s.register("config/roomActivityList", this::roomActivities);
        s.register("rcloud/heart", r -> {
            r.user().state.put("heartAt", System.currentTimeMillis());
            return null;
        });
    }

    private Object base(Req r) {
        String base = s.baseUrl();
        JsonObject o = new JsonObject();
        o.addProperty("httpDomain", base);
        o.addProperty("httpKey", s.data.str("signKey"));
        o.addProperty("imageDomain", s.files.domainUrl());
        o.addProperty("defaultRyToken", s.data.str("guestRyToken"));
        o.addProperty("customService", s.data.str("customService"));
        o.addProperty("shareUrl", base + "/h5/share/index.html");
        o.addProperty("shareTitle", s.data.str("shareTitle"));
        o.addProperty("tree", s.data.bool("tree"));
        o.addProperty("percent", s.data.str("percent"));
        o.addProperty("platformAgreement", base + "/h5");
        return o;
    }

    private Object version(Req r) {
        JsonObject o = s.data.obj("version").deepCopy();
        o.addProperty("downUrl", s.files.updatePackage());
        return o;
    }

    private Object shareBind(Req r) {
        String udid = r.required("udid");
        if (r.has("puid")) {
            Account inviter = s.store.get(r.lng("puid", 0));
            if (inviter == null) {
                throw new ApiException(2008, "用户不存在");
            }
            s.store.shareBinds.put(udid, inviter.uid);
        }
        Long puid = s.store.shareBinds.get(udid);
        return puid == null ? "" : String.valueOf(puid);
    }

    private Object banners(Req r) {
        r.user();
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonElement e : s.data.array("banners")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("imgUrl", s.files.artUrl("banner", i++));
            b.addProperty("jumpUrl", s.baseUrl() + b.get("jumpUrl").getAsString());
            out.add(b);
        }
        return out;
    }

    JsonArray gifts() {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.data.array("gifts")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            int gid = g.get("gid").getAsInt();
            g.addProperty("id", gid);
            g.addProperty("cover", s.files.artUrl("gift", gid));
            g.addProperty("resourceUrl", s.baseUrl() + "/art/gift/" + gid + ".zip");
            out.add(g);
        }
        return out;
    }

    private Object notices(Req r) {
        int localId = r.integer("localId", 0);
        JsonArray out = new JsonArray();
        for (JsonObject n : noticeList()) {
            if (n.get("id").getAsInt() > localId) {
                out.add(n);
            }
        }
        return out;
    }

    List<JsonObject> noticeList() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.data.array("notices")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("timestamp", startedAt);
            out.add(n);
        }
        return out;
    }

    private Object guards(Req r) {
        int type = r.integer("type", 1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.array("guards")) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> Integer.compare(a.get("days").getAsInt(), b.get("days").getAsInt()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private JsonArray badges() {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.data.array("badges")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("logoUrl", s.files.artUrl("badge", b.get("bid").getAsInt()));
            out.add(b);
        }
        return out;
    }

    private Object roomActivities(Req r) {
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonElement e : s.data.array("roomActivities")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("logoUrl", s.files.artUrl("activity", i++));
            b.addProperty("jumpUrl", s.baseUrl() + b.get("jumpUrl").getAsString());
            out.add(b);
        }
        return out;
    }
}
