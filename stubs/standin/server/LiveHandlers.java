// Part of the stand-in backend server (see StandInServer): live/* (broadcasts, rooms and their lists,
// chat, gifts, follows, room management, private letters) with the IM pushes the room screens read.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

class LiveHandlers {
    private final StandInServer s;
    private final List<JsonObject> letters = new ArrayList<>();

    LiveHandlers(StandInServer s) {
        this.s = s;
        s.register("live/liveStart", this::liveStart);
        s.register("live/liveHeart", r -> {
            ownRoom(r).lastHeart = System.currentTimeMillis();
            return null;
        });
        s.register("live/liveStop", this::liveStop);
        s.register("live/kickLive", this::kickLive);
        s.register("live/leaveSwitch", r -> {
            Room room = ownRoom(r);
            room.leave = r.bool("isLeave");
            JsonObject p = s.store.push(3, room.anchor);
            p.addProperty("leave", room.leave);
            p.addProperty("liveId", room.liveId);
            s.im.pushToRoom(room.room(), p);
            return null;
        });
        s.register("live/interRoom", this::interRoom);
        s.register("live/outerRoom", this::outerRoom);
        s.register("live/liveList", this::liveList);
        s.register("live/gameList", r -> {
            JsonArray out = new JsonArray();
            int i = 0;
            for (JsonElement e : s.data.array("games")) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.addProperty("logoUrl", s.files.artUrl("game", i++));
                g.addProperty("playUrl", s.baseUrl() + g.get("playUrl").getAsString());
                out.add(g);
            }
            return out;
        });
        s.register("live/roomInfo", this::roomInfo);
        s.register("live/watchHeart", r -> {
            Account me = r.user();
            long now = System.currentTimeMillis();
            Object last = me.state.get("watchHeartAt");
            long watched = (Long) me.state.getOrDefault("watchMs:" + today(), 0L);
            if (last != null && now - (Long) last < 5 * 60000L) {
                watched += now - (Long) last;
            }
            me.state.put("watchMs:" + today(), watched);
            me.state.put("watchHeartAt", now);
            if (watched >= 10 * 60000L) {
                done(me, "watch");
            }
            return null;
        });
        s.register("live/liveChat", this::chat);
        s.register("live/banUser", this::banUser);
        s.register("live/blackChat", this::blackChat);
        s.register("live/blackUser", this::blackUser);
        s.register("live/letter", this::letter);
        s.register("live/letterList", this::letterList);
        s.register("live/follow", this::follow);
        s.register("live/sendGift", this::sendGift);
        s.register("live/liveRecordList", this::records);
    }

    static String today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    /** Marks a daily task (task/taskList codes) as done today. */
    static void done(Account a, String task) {
        a.state.putIfAbsent("task:" + task + ":" + today(), 1);
    }

    private Room room(Req r) {
        Room room = s.store.rooms.get(r.integer("liveId", 0));
        if (room == null || !room.live()) {
            throw new ApiException(3001, "该房间已关闭");
        }
        return room;
    }

    /** The caller's room, as its anchor (or a manager). */
    private Room ownRoom(Req r) {
        Account me = r.user();
        Room room = room(r);
        if (room.anchor != me && me.manage != 1) {
            throw new ApiException(1002, "没有权限");
        }
        return room;
    }

    int xlRank(Account anchor) {
        int rank = 1;
        for (Account a : s.store.accounts.values()) {
            if (a.receiveCoin > anchor.receiveCoin) {
                rank++;
            }
        }
        return anchor.receiveCoin == 0 ? -1 : rank;
    }

    /** The room as AnchorInfo, for the viewer. */
    JsonObject anchorInfo(Room room, Account viewer) {
        Account a = room.anchor;
        JsonObject o = new JsonObject();
        o.addProperty("anchorId", a.uid);
        o.addProperty("avatar", a.avatar);
        o.addProperty("liveId", room.liveId);
        o.addProperty("loc", room.city.isEmpty() ? a.city : room.city);
        o.addProperty("nickname", a.nickname);
        o.addProperty("isFirstRecharge", viewer != null && !viewer.state.containsKey("recharged"));
        o.addProperty("pullStreamUrl", room.live() ? "rtmp://127.0.0.1/live/" + room.liveId : "");
        o.addProperty("xlRank", xlRank(a));
        o.addProperty("follow", viewer != null && viewer.follows.contains(a.uid));
        o.addProperty("hjRank", 0);
        o.addProperty("leave", room.leave);
        o.addProperty("xl", (int) (room.ptxb + room.shxb));
        o.addProperty("xz", (int) a.receiveCoin);
        o.addProperty("isWeekStar", false);
        o.addProperty("num", room.audience.size());
        o.addProperty("tags", "0");
        o.addProperty("pking", room.pk != null);
        o.addProperty("anchorLevel", s.store.anchorLevel(a));
        return o;
    }

    private Object liveStart(Req r) {
        Account me = r.user();
        if (me.auth != 2) {
            throw new ApiException(3000, "请先完成实名认证");
        }
        Room old = s.store.liveRoomOf(me.uid);
        if (old != null) {
            close(old, false);
        }
        Room room = s.store.openRoom(me);
        room.city = r.str("city", me.city);
        room.pkAccept = r.bool("pk");
        if (r.bool("location") && !r.str("x", "").isEmpty()) {
            room.x = Double.parseDouble(r.str("x", "0"));
            room.y = Double.parseDouble(r.str("y", "0"));
        }
        JsonObject p = s.store.push(14, me);
        p.addProperty("liveId", room.liveId);
        p.addProperty("anchorId", me.uid);
        for (Account fan : s.store.fansOf(me)) {
            s.im.pushToUser(fan.uid, p);
        }
        JsonObject o = anchorInfo(room, me);
        o.addProperty("pushStreamUrl", "rtmp://127.0.0.1/live/" + room.liveId);
        o.addProperty("pushUrl", "rtmp://127.0.0.1/live/" + room.liveId);
        return o;
    }

    /** Ends the broadcast: protocol 2 to the room, and the summary the end screens read. */
    JsonObject close(Room room, boolean kicked) {
        if (room.live()) {
            room.endMs = System.currentTimeMillis();
            room.kicked = kicked;
            if (room.pk != null) {
                s.pk.finish(room.pk);
            }
            JsonObject p = s.store.push(2, room.anchor);
            p.addProperty("liveId", room.liveId);
            p.addProperty("isKick", kicked);
            s.im.pushToRoom(room.room(), p);
        }
        JsonObject o = new JsonObject();
        o.addProperty("ds", room.ds);
        o.addProperty("isKick", room.kicked);
        o.addProperty("liveMinutes", (int) ((room.endMs - room.startMs) / 60000));
        o.addProperty("ptxb", (int) room.ptxb);
        o.addProperty("rq", room.rq);
        o.addProperty("shxb", (int) room.shxb);
        o.addProperty("xyxb", (int) room.xyxb);
        o.addProperty("tsxb", (int) room.tsxb);
        return o;
    }

    private Object liveStop(Req r) {
        Account me = r.user();
        Room room = s.store.rooms.get(r.integer("liveId", 0));
        if (room == null || (room.anchor != me && me.manage != 1)) {
            room = s.store.liveRoomOf(me.uid);
        }
        if (room == null) {
            JsonObject o = new JsonObject();
            o.addProperty("isKick", r.bool("isKick"));
            return o;
        }
        return close(room, room.live() ? r.bool("isKick") : room.kicked);
    }

    private Object kickLive(Req r) {
        if (r.user().manage != 1) {
            throw new ApiException(1002, "没有权限");
        }
        close(room(r), true);
        return null;
    }

    private Object interRoom(Req r) {
        Account me = r.viewer();
        Room room = room(r);
        if (me != null) {
            if (room.anchor != me) {
                room.audience.remove(me.uid);
                room.audience.add(me.uid);
                room.rq++;
            }
            JsonObject p = s.store.push(5, me);
            p.addProperty("uid", me.uid);
            p.addProperty("isInter", true);
            p.addProperty("liveId", room.liveId);
            Account.Guard g = room.anchor.activeGuard(me.uid);
            p.addProperty("guardType", g == null ? 0 : g.type);
            Long cf = room.anchor.contributions.get(me.uid);
            p.addProperty("cfRank", cf == null ? 0 : cf);
            p.addProperty("carId", s.props.shownCar(me));
            p.addProperty("follow", me.follows.contains(room.anchor.uid));
            s.im.pushToRoom(room.room(), p);
        }
        return anchorInfo(room, me);
    }

    private Object outerRoom(Req r) {
        Account me = r.user();
        Room room = s.store.rooms.get(r.integer("liveId", 0));
        if (room != null && room.audience.remove(me.uid)) {
            JsonObject p = s.store.push(5, me);
            p.addProperty("uid", me.uid);
            p.addProperty("isInter", false);
            p.addProperty("liveId", room.liveId);
            s.im.pushToRoom(room.room(), p);
        }
        return null;
    }

    private Object liveList(Req r) {
        Account me = r.viewer();
        String type = r.str("type", "1");
        List<Room> list = new ArrayList<>();
        for (Room room : s.store.rooms.values()) {
            if (!room.live()) {
                continue;
            }
            if ("3".equals(type) && (me == null || !me.follows.contains(room.anchor.uid))) {
                continue;
            }
            if ("5".equals(type) && me != null && !me.city.isEmpty() && !me.city.equals(room.city)) {
                continue;
            }
            list.add(room);
        }
        if ("1".equals(type)) {
            list.sort((a, b) -> Integer.compare(b.audience.size(), a.audience.size()));
        } else {
            list.sort((a, b) -> Long.compare(b.startMs, a.startMs));
        }
        JsonArray rooms = new JsonArray();
        for (Room room : list) {
            JsonObject o = anchorInfo(room, me);
            if ("5".equals(type) && r.bool("location") && (room.x != 0 || room.y != 0)) {
                double km = Math.hypot(room.x - Double.parseDouble(r.str("x", "0")), room.y - Double.parseDouble(r.str("y", "0"))) * 111;
                o.addProperty("loc", String.valueOf(Math.max(1, Math.round(km))));
            }
            rooms.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("roomList", rooms);
        JsonArray banners = new JsonArray();
        if ("1".equals(type)) {
            int i = 0;
            for (JsonElement e : s.data.array("banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("imgUrl", s.files.artUrl("banner", i++));
                b.addProperty("jumpUrl", s.baseUrl() + b.get("jumpUrl").getAsString());
                banners.add(b);
            }
        }
        data.add("bannerList", banners);
        return data;
    }

    private JsonObject audience(Account a, Room room, Account viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        o.addProperty("avatar", a.avatar);
        o.addProperty("nickname", a.nickname);
        Account.Guard g = room.anchor.activeGuard(a.uid);
        o.addProperty("guardType", g == null ? 0 : g.type);
        o.addProperty("vipLevel", a.vipLevel);
        o.addProperty("vipExp", a.vipExp);
        o.addProperty("userExp", a.userExp);
        o.addProperty("userLevel", s.store.userLevel(a));
        boolean follow = viewer != null && viewer.follows.contains(a.uid);
        o.addProperty("follow", follow);
        o.addProperty("isFollow", follow);
        return o;
    }

    private Object roomInfo(Req r) {
        Account me = r.viewer();
        Room room = room(r);
        List<Account> users = new ArrayList<>();
        for (Long uid : room.audience) {
            users.add(s.store.get(uid));
        }
        users.sort((a, b) -> Long.compare(room.anchor.contributions.getOrDefault(b.uid, 0L), room.anchor.contributions.getOrDefault(a.uid, 0L)));
        JsonArray userList = new JsonArray();
        JsonArray guardList = new JsonArray();
        JsonArray vipList = new JsonArray();
        for (Account a : users) {
            userList.add(audience(a, room, me));
            if (a.vipLevel > 0) {
                vipList.add(audience(a, room, me));
            }
        }
        for (Long uid : room.anchor.guards.keySet()) {
            if (room.anchor.activeGuard(uid) != null && s.store.get(uid) != null) {
                guardList.add(audience(s.store.get(uid), room, me));
            }
        }
        JsonObject o = new JsonObject();
        o.add("userList", userList);
        o.add("guardList", guardList);
        o.add("vipList", vipList);
        return o;
    }

    private Object chat(Req r) {
        Account me = r.user();
        Room room = room(r);
        if (room.muted.contains(me.uid)) {
            throw new ApiException(1002, "你已被禁言");
        }
        int type = r.integer("type", 0);
        String msg = r.required("msg");
        JsonObject data = null;
        if (type != 0) {
            JsonObject item = s.data.gift(type);
            if (item == null || !"-1".equals(item.get("carType").getAsString())) {
                throw new ApiException(1002, "参数取值错误: type");
            }
            Map<Integer, Integer> props = s.props.chatProps(me);
            int free = props.getOrDefault(type, 0);
            if (free > 0) {
                props.put(type, free - 1);
            } else {
                s.props.pay(me, item.get("goldCoin").getAsLong());
            }
            data = new JsonObject();
            data.addProperty("num", props.getOrDefault(type, 0));
        }
        JsonObject p = s.store.push(9, me);
        p.addProperty("type", type);
        p.addProperty("msg", msg);
        p.addProperty("liveId", room.liveId);
        Account.Guard g = room.anchor.activeGuard(me.uid);
        p.addProperty("guardType", g == null ? 0 : g.type);
        if (type == 3) {
            s.im.pushToAll(p);
        } else {
            s.im.pushToRoom(room.room(), p);
        }
        done(me, "chat");
        return data;
    }

    private Object banUser(Req r) {
        Room room = ownRoom(r);
        Account target = target(r.lng("uid", 0));
        room.audience.remove(target.uid);
        JsonObject p = s.store.push(24, target);
        p.addProperty("uid", target.uid);
        p.addProperty("liveId", room.liveId);
        s.im.pushToRoom(room.room(), p);
        s.im.kickFromRoom(room.room(), target.uid);
        return null;
    }

    private Object blackChat(Req r) {
        Room room = ownRoom(r);
        Account target = target(r.lng("uid", 0));
        boolean black = r.bool("isBlack");
        if (black) {
            room.muted.add(target.uid);
        } else {
            room.muted.remove(target.uid);
        }
        JsonObject p = s.store.push(8, target);
        p.addProperty("uid", String.valueOf(target.uid));
        p.addProperty("isBlack", black);
        p.addProperty("liveId", room.liveId);
        s.im.pushToRoom(room.room(), p);
        return null;
    }

    private Object blackUser(Req r) {
        if (r.user().manage != 1) {
            throw new ApiException(1002, "没有权限");
        }
        Account target = target(r.lng("uid", 0));
        target.banned = true;
        if (r.integer("type", 1) == 2 && !target.udid.isEmpty()) {
            s.store.bannedUdids.add(target.udid);
            for (Account a : s.store.accounts.values()) {
                if (target.udid.equals(a.udid)) {
                    a.banned = true;
                }
            }
        }
        Room own = s.store.liveRoomOf(target.uid);
        if (own != null) {
            close(own, true);
        }
        return null;
    }

    private Account target(long uid) {
        Account a = s.store.get(uid);
        if (a == null) {
            throw new ApiException(2008, "用户不存在");
        }
        return a;
    }

    private Object letter(Req r) {
        Account me = r.user();
        Account dest = target(r.lng("destUid", 0));
        if (dest.rejects.contains(me.uid)) {
            throw new ApiException(4005, "对方拒绝接收你的私信");
        }
        if (me.rejects.contains(dest.uid)) {
            throw new ApiException(4004, "拉黑用户无法私信");
        }
        JsonObject l = new JsonObject();
        l.addProperty("letterId", letters.size() + 1);
        l.addProperty("from", me.uid);
        l.addProperty("to", dest.uid);
        l.addProperty("content", r.required("content"));
        l.addProperty("timestamp", System.currentTimeMillis());
        letters.add(l);
        JsonObject p = s.store.push(11, me);
        p.addProperty("uid", me.uid);
        p.addProperty("letterId", l.get("letterId").getAsInt());
        p.addProperty("content", l.get("content").getAsString());
        p.addProperty("timestamp", l.get("timestamp").getAsLong());
        p.addProperty("otherUid", me.uid);
        p.addProperty("sendUid", me.uid);
        p.addProperty("isRead", 1);
        s.im.pushToUser(dest.uid, p);
        return l.get("letterId").getAsInt();
    }

    private Object letterList(Req r) {
        Account me = r.user();
        int localId = r.integer("localId", 0);
        JsonArray out = new JsonArray();
        for (JsonObject l : letters) {
            long from = l.get("from").getAsLong();
            long to = l.get("to").getAsLong();
            if (l.get("letterId").getAsInt() <= localId || (from != me.uid && to != me.uid)) {
                continue;
            }
            Account other = s.store.get(from == me.uid ? to : from);
            JsonObject o = new JsonObject();
            o.addProperty("letterId", l.get("letterId").getAsInt());
            o.addProperty("otherUid", other.uid);
            o.addProperty("sendUid", from);
            o.addProperty("content", l.get("content").getAsString());
            o.addProperty("avatar", other.avatar);
            o.addProperty("nickname", other.nickname);
            o.addProperty("timestamp", l.get("timestamp").getAsLong());
            o.addProperty("isRead", to == me.uid ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    private Object follow(Req r) {
        Account me = r.user();
        Account target = target(r.lng("targetId", 0));
        if (target == me) {
            throw new ApiException(1002, "不能关注自己");
        }
        if (!r.bool("isFollow")) {
            me.follows.remove(target.uid);
            return null;
        }
        if (me.follows.add(target.uid)) {
            done(me, "follow");
            Room room = s.store.liveRoomOf(target.uid);
            if (room != null) {
                room.ds++;
                JsonObject p = s.store.push(4, me);
                p.addProperty("liveId", room.liveId);
                p.addProperty("anchorId", target.uid);
                s.im.pushToRoom(room.room(), p);
            }
        }
        return null;
    }

    /** Experience up, with protocol 6 to the account when its level changes (levelType 1: anchor). */
    void addExp(Account a, long userExp, long anchorExp) {
        int ul = s.store.userLevel(a);
        int al = s.store.anchorLevel(a);
        a.userExp += userExp;
        a.anchorExp += anchorExp;
        if (s.store.userLevel(a) != ul) {
            JsonObject p = s.store.push(6, a);
            p.addProperty("levelType", 0);
            p.addProperty("level", s.store.userLevel(a));
            s.im.pushToUser(a.uid, p);
        }
        if (s.store.anchorLevel(a) != al) {
            JsonObject p = s.store.push(6, a);
            p.addProperty("levelType", 1);
            p.addProperty("level", s.store.anchorLevel(a));
            s.im.pushToUser(a.uid, p);
        }
    }

    /** Moves cost 星钻 from the sender to the anchor (as 星币), with experience and ranking. */
    void give(Account from, Account anchor, long cost, int gid, int count, String kind) {
        anchor.anchorCoin += cost;
        anchor.receiveCoin += cost;
        from.sendCoin += cost;
        anchor.contributions.merge(from.uid, cost, Long::sum);
        addExp(from, cost, 0);
        addExp(anchor, 0, cost);
        JsonObject log = new JsonObject();
        log.addProperty("from", from.uid);
        log.addProperty("to", anchor.uid);
        log.addProperty("gid", gid);
        log.addProperty("count", count);
        log.addProperty("cost", cost);
        log.addProperty("kind", kind);
        log.addProperty("time", System.currentTimeMillis());
        s.store.giftLog.add(log);
    }

    private Object sendGift(Req r) {
        Account me = r.user();
        Account anchor = target(r.lng("anchorId", 0));
        int gid = r.integer("gid", 0);
        int count = Math.max(1, r.integer("count", 1));
        JsonObject gift = s.data.gift(gid);
        if (gift == null || gift.get("type").getAsInt() != 0) {
            throw new ApiException(4000, "礼物不存在");
        }
        boolean bag = r.bool("isBag");
        long cost = gift.get("goldCoin").getAsLong() * count;
        int rest = 0;
        if (bag) {
            rest = s.props.takeFromBag(me, gid, count);
        } else {
            s.props.pay(me, cost);
        }
        give(me, anchor, cost, gid, count, "gift");
        Room room = s.store.liveRoomOf(anchor.uid);
        if (room != null) {
            room.ptxb += cost;
            if (room.pk != null) {
                s.pk.score(room, me, cost);
            }
            JsonObject p = s.store.push(7, me);
            p.addProperty("gid", String.valueOf(gid));
            p.addProperty("count", count);
            p.addProperty("combo", r.integer("combo", 1));
            p.addProperty("liveId", room.liveId);
            p.addProperty("anchorId", anchor.uid);
            p.addProperty("anchorNickname", anchor.nickname);
            p.addProperty("tipType", 0);
            p.addProperty("luck", 0);
            p.addProperty("xb", (int) (room.ptxb + room.shxb));
            p.addProperty("xz", (int) anchor.receiveCoin);
            p.addProperty("xlRank", xlRank(anchor));
            p.addProperty("hjRank", 0);
            s.im.pushToRoom(room.room(), p);
        }
        JsonObject balance = s.store.push(13, me);
        balance.addProperty("goldCoin", me.goldCoin);
        s.im.pushToUser(me.uid, balance);
        JsonObject o = new JsonObject();
        o.addProperty("gid", gid);
        o.addProperty("isBag", bag);
        o.addProperty("rest", rest);
        o.addProperty("goldCoin", me.goldCoin);
        return o;
    }

    private Object records(Req r) {
        Account me = r.user();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long monthStart = c.getTimeInMillis();
        long weekStart = System.currentTimeMillis() - 7 * 86400000L;
        List<Room> mine = new ArrayList<>();
        for (Room room : s.store.rooms.values()) {
            if (room.anchor == me && !room.live()) {
                mine.add(room);
            }
        }
        mine.sort((a, b) -> Long.compare(b.startMs, a.startMs));
        JsonArray list = new JsonArray();
        java.util.Set<String> days = new java.util.HashSet<>();
        long monthMinutes = 0;
        long weekProfit = 0;
        for (Room room : mine) {
            long minutes = (room.endMs - room.startMs) / 60000;
            JsonObject o = new JsonObject();
            o.addProperty("liveMinutes", minutes);
            o.addProperty("ptxb", room.ptxb);
            o.addProperty("shxb", room.shxb);
            o.addProperty("tsxb", room.tsxb);
            o.addProperty("xyxb", room.xyxb);
            o.addProperty("startTime", room.startMs);
            o.addProperty("isEffect", minutes >= 60);
            list.add(o);
            if (room.startMs >= monthStart) {
                Calendar d = Calendar.getInstance();
                d.setTimeInMillis(room.startMs);
                days.add(String.valueOf(d.get(Calendar.DAY_OF_MONTH)));
                monthMinutes += minutes;
            }
            if (room.startMs >= weekStart) {
                weekProfit += room.ptxb + room.shxb + room.tsxb + room.xyxb;
            }
        }
        JsonObject o = new JsonObject();
        o.add("liveRecordList", list);
        o.addProperty("monthDays", days.size());
        o.addProperty("monthTimes", String.valueOf(monthMinutes));
        o.addProperty("weekProfit", String.valueOf(weekProfit));
        return o;
    }
}
