// Part of the stand-in backend server (see StandInServer): square/* (dynamics: the feed, posts with
// lockable media, comments and replies, praise, rewards that unlock the media, and the interaction notices).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class SquareHandlers {
    private static class Post {
        int id;
        Account author;
        String content;
        int type;
        long timestamp;
        boolean deleted;
        /** {url, cover, lock} of each image or the video. */
        final List<JsonObject> media = new ArrayList<>();
        final Set<Long> zans = new LinkedHashSet<>();
        /** uid → 星钻 given; a rewarder sees the locked media. */
        final Map<Long, Long> shangs = new java.util.LinkedHashMap<>();
        final List<JsonObject> pings = new ArrayList<>();
    }

    private final StandInServer s;
    private final TreeMap<Integer, Post> posts = new TreeMap<>();
    /** The interactions (SquareExchange rows) on each author's posts, newest first. */
    private final Map<Long, List<JsonObject>> exchanges = new java.util.HashMap<>();
    private int nextExchangeId = 1;

    SquareHandlers(StandInServer s) {
        this.s = s;
        s.register("square/list", this::list);
        s.register("square/issue", this::issue);
        s.register("square/detail", this::detail);
        s.register("square/ping", this::ping);
        s.register("square/pingDel", this::pingDel);
        s.register("square/zan", r -> {
            Account me = r.user();
            Post p = post(r);
            if (p.zans.add(me.uid)) {
                notice(p, me, 0, "", 0);
            }
            return null;
        });
        s.register("square/shang", this::shang);
        s.register("square/delete", r -> {
            Account me = r.user();
            Post p = post(r);
            if (p.author != me && me.manage != 1) {
                throw new ApiException(1002, "没有权限");
            }
            p.deleted = true;
            return null;
        });
        s.register("square/exchangeList", r -> {
            Account me = r.user();
            me.state.remove("squareUnread");
            JsonArray out = new JsonArray();
            exchanges.getOrDefault(me.uid, new ArrayList<>()).forEach(out::add);
            return out;
        });
    }

    private Post post(Req r) {
        String id = r.str("squareId");
        Post p;
        try {
            p = posts.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null || p.deleted) {
            throw new ApiException(8000, "该动态已删除");
        }
        return p;
    }

    private JsonObject square(Post p, Account viewer) {
        boolean unlocked = viewer != null && (viewer == p.author || p.shangs.containsKey(viewer.uid));
        JsonObject o = new JsonObject();
        o.addProperty("squareId", String.valueOf(p.id));
        o.addProperty("uid", String.valueOf(p.author.uid));
        o.addProperty("nickname", p.author.nickname);
        o.addProperty("avatar", p.author.avatar);
        o.addProperty("content", p.content);
        o.addProperty("timestamp", p.timestamp);
        o.addProperty("type", p.type);
        o.addProperty("zan", p.zans.size());
        o.addProperty("ping", p.pings.size());
        o.addProperty("shang", p.shangs.size());
        boolean follow = viewer != null && viewer.follows.contains(p.author.uid);
        o.addProperty("follow", follow);
        o.addProperty("isFollow", follow);
        boolean anyMask = false;
        JsonArray media = new JsonArray();
        for (JsonObject m : p.media) {
            JsonObject c = m.deepCopy();
            boolean mask = c.get("lock").getAsBoolean() && !unlocked;
            anyMask |= mask;
            c.addProperty("isLock", c.get("lock").getAsBoolean());
            c.addProperty("mask", mask);
            c.addProperty("isMask", mask);
            media.add(c);
        }
        o.addProperty("mask", anyMask);
        o.addProperty("isMask", anyMask);
        o.add("mediaList", media);
        return o;
    }

    private Object list(Req r) {
        Account me = r.viewer();
        int index = r.integer("index", 0);
        boolean newer = "1".equals(r.str("type", "1"));
        int size = (int) s.data.lng("pageSize");
        JsonArray list = new JsonArray();
        for (Post p : posts.descendingMap().values()) {
            if (p.deleted || (index != 0 && (newer ? p.id <= index : p.id >= index))) {
                continue;
            }
            if (list.size() < size) {
                list.add(square(p, me));
            }
        }
        JsonObject o = new JsonObject();
        o.add("squareList", list);
        boolean unread = me != null && me.state.containsKey("squareUnread");
        o.addProperty("unread", unread);
        o.addProperty("isUnread", unread);
        return o;
    }

    private Object issue(Req r) {
        Account me = r.user();
        Post p = new Post();
        p.author = me;
        p.type = r.integer("type", 1);
        p.content = r.str("content");
        p.timestamp = System.currentTimeMillis();
        if (p.type == 2) {
            for (int i = 1; i <= 9; i++) {
                if (!r.str("img" + i).isEmpty()) {
                    JsonObject m = new JsonObject();
                    m.addProperty("url", r.str("img" + i));
                    m.addProperty("cover", "");
                    m.addProperty("lock", r.bool("lock" + i));
                    p.media.add(m);
                }
            }
            if (p.media.isEmpty()) {
                throw new ApiException(1001, "参数缺失: img1");
            }
        } else if (p.type == 3) {
            JsonObject m = new JsonObject();
            m.addProperty("url", r.required("video"));
            m.addProperty("cover", r.str("videoCover"));
            m.addProperty("lock", r.bool("videoLock"));
            p.media.add(m);
        } else if (p.content.trim().isEmpty()) {
            throw new ApiException(1001, "参数缺失: content");
        }
        p.id = posts.isEmpty() ? 1 : posts.lastKey() + 1;
        posts.put(p.id, p);
        return null;
    }

    private Object detail(Req r) {
        Account me = r.viewer();
        Post p = post(r);
        JsonArray shangList = new JsonArray();
        for (Map.Entry<Long, Long> e : p.shangs.entrySet()) {
            Account a = s.store.get(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("uid", String.valueOf(a.uid));
            o.addProperty("avatar", a.avatar);
            o.addProperty("nickname", a.nickname);
            o.addProperty("goldCoin", String.valueOf(e.getValue()));
            shangList.add(o);
        }
        JsonArray zanList = new JsonArray();
        for (Long uid : p.zans) {
            Account a = s.store.get(uid);
            JsonObject o = new JsonObject();
            o.addProperty("uid", String.valueOf(a.uid));
            o.addProperty("avatar", a.avatar);
            o.addProperty("nickname", a.nickname);
            zanList.add(o);
        }
        JsonArray pingList = new JsonArray();
        p.pings.forEach(pingList::add);
        JsonObject o = new JsonObject();
        o.add("squareInfo", square(p, me));
        o.add("pingList", pingList);
        o.add("shangList", shangList);
        o.add("zanList", zanList);
        return o;
    }

    private Object ping(Req r) {
        Account me = r.user();
        Post p = post(r);
        String content = r.required("content");
        JsonObject c = new JsonObject();
        int id = nextExchangeId++;
        c.addProperty("exchangeId", String.valueOf(id));
        c.addProperty("uid", String.valueOf(me.uid));
        c.addProperty("avatar", me.avatar);
        c.addProperty("nickname", me.nickname);
        c.addProperty("exchangeContent", content);
        c.addProperty("timestamp", System.currentTimeMillis());
        int type = r.integer("type", 1);
        if (type == 2) {
            Account by = s.store.get(r.lng("byUid", 0));
            if (by == null) {
                throw new ApiException(2008, "用户不存在");
            }
            c.addProperty("byUid", String.valueOf(by.uid));
            c.addProperty("byAvatar", by.avatar);
            c.addProperty("byNickname", by.nickname);
        }
        p.pings.add(c);
        notice(p, me, type, content, 0);
        return id;
    }

    private Object pingDel(Req r) {
        Account me = r.user();
        String id = r.required("exchangeId");
        for (Post p : posts.values()) {
            for (JsonObject c : p.pings) {
                if (c.get("exchangeId").getAsString().equals(id)) {
                    if (!c.get("uid").getAsString().equals(String.valueOf(me.uid)) && p.author != me) {
                        throw new ApiException(1002, "没有权限");
                    }
                    p.pings.remove(c);
                    return null;
                }
            }
        }
        throw new ApiException(1002, "评论不存在");
    }

    private Object shang(Req r) {
        Account me = r.user();
        Post p = post(r);
        long gold = r.lng("goldCoin", 0);
        if (gold <= 0) {
            throw new ApiException(1002, "参数取值错误: goldCoin");
        }
        if (p.author == me) {
            throw new ApiException(1002, "不能打赏自己");
        }
        s.props.pay(me, gold);
        s.live.give(me, p.author, gold, 0, 1, "shang");
        p.shangs.merge(me.uid, gold, Long::sum);
        notice(p, me, 3, "", gold);
        return null;
    }

    private void notice(Post p, Account from, int type, String content, long gold) {
        if (from == p.author) {
            return;
        }
        JsonObject e = new JsonObject();
        e.addProperty("uid", String.valueOf(from.uid));
        e.addProperty("nickname", from.nickname);
        e.addProperty("avatar", from.avatar);
        e.addProperty("timestamp", System.currentTimeMillis());
        e.addProperty("exchangeType", type);
        e.addProperty("exchangeContent", content);
        e.addProperty("goldCoin", gold);
        e.addProperty("squareId", String.valueOf(p.id));
        e.addProperty("squareType", p.type);
        e.addProperty("squareSnapShot", p.type == 1 ? p.content : p.media.get(0).get(p.type == 3 ? "cover" : "url").getAsString());
        exchanges.computeIfAbsent(p.author.uid, k -> new ArrayList<>()).add(0, e);
        p.author.state.put("squareUnread", true);
    }
}
