// Part of the stand-in backend server (see StandInServer): pk/* (PK between two live rooms: invitations,
// the PK itself with its scores moving as gifts arrive, the 表白 bets) and the PK protocols to both rooms.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PkHandlers {
    static final long PK_MS = 480000;
    static final int ODDS = 2;

    private final StandInServer s;
    /** Pending invitations: the inviting anchor's uid by the invited anchor's uid. */
    private final Map<Long, Long> invites = new HashMap<>();
    /** Bets of a PK: {uid, anchorId, cost}. */
    private final Map<Room.Pk, List<long[]>> bets = new HashMap<>();

    PkHandlers(StandInServer s) {
        this.s = s;
        s.register("pk/pkAnchorList", r -> {
            Account me = r.user();
            JsonArray out = new JsonArray();
            for (Room room : s.store.rooms.values()) {
                if (room.live() && room.anchor != me && room.pkAccept && room.pk == null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", room.anchor.uid);
                    o.addProperty("avatar", room.anchor.avatar);
                    o.addProperty("nickname", room.anchor.nickname);
                    out.add(o);
                }
            }
            return out;
        });
        s.register("pk/setPkStaus", r -> {
            ownRoom(r.user()).pkAccept = r.bool("isAccept");
            return null;
        });
        s.register("pk/sendPkReq", this::sendPkReq);
        s.register("pk/sendPkRsp", this::sendPkRsp);
        s.register("pk/canclePkReq", r -> {
            Account me = r.user();
            long target = r.lng("anchorId", 0);
            if (invites.remove(target, me.uid)) {
                JsonObject p = s.store.push(29, me);
                p.addProperty("anchorId", me.uid);
                s.im.pushToUser(target, p);
            }
            return null;
        });
        s.register("pk/pkStatus", this::pkStatus);
        s.register("pk/getPkSecond", r -> {
            Room room = s.store.liveRoomOf(r.lng("anchorId", 0));
            Room.Pk pk = room == null ? null : current(room);
            return pk == null ? 0 : (int) Math.max(0, (pk.endMs - System.currentTimeMillis()) / 1000);
        });
        s.register("pk/finishPk", r -> {
            Room room = s.store.liveRoomOf(r.user().uid);
            if (room != null && room.pk != null) {
                finish(room.pk);
            }
            return null;
        });
        s.register("pk/mergeStream", r -> {
            r.user();
            return 0;
        });
        s.register("pk/yuyan", this::yuyan);
    }

    private Room ownRoom(Account me) {
        Room room = s.store.liveRoomOf(me.uid);
        if (room == null) {
            throw new ApiException(3001, "直播间已关闭");
        }
        return room;
    }

    /** The room's PK, finished first if its time is up. */
    private Room.Pk current(Room room) {
        Room.Pk pk = room.pk;
        if (pk != null && System.currentTimeMillis() >= pk.endMs) {
            finish(pk);
            return null;
        }
        return pk;
    }

    private Object sendPkReq(Req r) {
        Account me = r.user();
        Room mine = ownRoom(me);
        if (current(mine) != null) {
            throw new ApiException(1002, "正在PK中");
        }
        Room target = null;
        if (r.has("anchorId")) {
            target = s.store.liveRoomOf(r.lng("anchorId", 0));
            if (target == null || !target.pkAccept || current(target) != null) {
                throw new ApiException(1002, "对方暂时无法PK");
            }
        } else {
            for (Room room : s.store.rooms.values()) {
                if (room.live() && room != mine && room.pkAccept && current(room) == null) {
                    target = room;
                }
            }
            if (target == null) {
                throw new ApiException(1002, "暂无可匹配的主播");
            }
        }
        invites.put(target.anchor.uid, me.uid);
        JsonObject p = s.store.push(26, me);
        p.addProperty("type", 0);
        p.addProperty("anchorId", me.uid);
        p.addProperty("liveId", mine.liveId);
        s.im.pushToUser(target.anchor.uid, p);
        JsonObject o = new JsonObject();
        o.addProperty("anchorId", String.valueOf(target.anchor.uid));
        o.addProperty("avatar", target.anchor.avatar);
        o.addProperty("nickname", target.anchor.nickname);
        o.addProperty("isLive", true);
        o.addProperty("liveUrl", "rtmp://127.0.0.1/live/" + target.liveId);
        return o;
    }

    private Object sendPkRsp(Req r) {
        Account me = r.user();
        long from = r.lng("anchorId", 0);
        Long inviter = invites.get(me.uid);
        if (inviter == null || inviter != from) {
            throw new ApiException(1002, "邀请已失效");
        }
        invites.remove(me.uid);
        Room a = s.store.liveRoomOf(from);
        Room b = ownRoom(me);
        boolean agree = r.integer("isAgree", 0) == 1;
        JsonObject p = s.store.push(26, me);
        p.addProperty("type", agree ? 1 : 2);
        p.addProperty("anchorId", me.uid);
        s.im.pushToUser(from, p);
        if (agree && a != null && current(a) == null && current(b) == null) {
            Room.Pk pk = new Room.Pk();
            pk.a = a;
            pk.b = b;
            pk.startMs = System.currentTimeMillis();
            pk.endMs = pk.startMs + PK_MS;
            a.pk = pk;
            b.pk = pk;
            bets.put(pk, new ArrayList<>());
            for (Room room : new Room[]{a, b}) {
                JsonObject q = s.store.push(31, room.anchor);
                q.addProperty("status", 1);
                q.addProperty("liveId", room.liveId);
                q.addProperty("anchorA", a.anchor.uid);
                q.addProperty("anchorB", b.anchor.uid);
                s.im.pushToRoom(room.room(), q);
            }
        }
        return null;
    }

    /** Gifts to an anchor in a PK count for its side: protocol 33 to both rooms. */
    void score(Room room, Account from, long cost) {
        Room.Pk pk = current(room);
        if (pk == null) {
            return;
        }
        if (room == pk.a) {
            pk.scoreA += cost;
        } else {
            pk.scoreB += cost;
        }
        for (Room r : new Room[]{pk.a, pk.b}) {
            JsonObject p = s.store.push(33, from);
            p.addProperty("anchorA", pk.a.anchor.uid);
            p.addProperty("scoreA", pk.scoreA);
            p.addProperty("anchorB", pk.b.anchor.uid);
            p.addProperty("scoreB", pk.scoreB);
            p.addProperty("liveId", r.liveId);
            s.im.pushToRoom(r.room(), p);
        }
    }

    /** Ends the PK: the result (protocol 28, 1 win, 2 loss, 3 draw) and the switch (31) to both rooms, the bets paid (32). */
    void finish(Room.Pk pk) {
        if (pk.a.pk != pk) {
            return;
        }
        pk.a.pk = null;
        pk.b.pk = null;
        int resultA = Long.compare(pk.scoreA, pk.scoreB) > 0 ? 1 : pk.scoreA == pk.scoreB ? 0 : 2;
        for (Room room : new Room[]{pk.a, pk.b}) {
            int result = room == pk.a ? resultA : resultA == 0 ? 0 : 3 - resultA;
            JsonObject p = s.store.push(28, room.anchor);
            p.addProperty("result", result == 0 ? 3 : result);
            p.addProperty("liveId", room.liveId);
            s.im.pushToRoom(room.room(), p);
            JsonObject q = s.store.push(31, room.anchor);
            q.addProperty("status", 0);
            q.addProperty("liveId", room.liveId);
            s.im.pushToRoom(room.room(), q);
        }
        long winner = resultA == 1 ? pk.a.anchor.uid : resultA == 2 ? pk.b.anchor.uid : 0;
        for (long[] bet : bets.remove(pk)) {
            Account a = s.store.get(bet[0]);
            Account anchor = s.store.get(bet[1]);
            long profit = winner == 0 ? bet[2] : winner == bet[1] ? bet[2] * ODDS : 0;
            a.goldCoin += profit;
            JsonObject p = s.store.push(32, a);
            p.addProperty("profit", profit);
            p.addProperty("result", winner == 0 ? 0 : winner == bet[1] ? 1 : 2);
            p.addProperty("anchorId", anchor.uid);
            p.addProperty("nickName", anchor.nickname);
            p.addProperty("isFollow", a.follows.contains(anchor.uid));
            s.im.pushToUser(a.uid, p);
        }
    }

    private Object pkStatus(Req r) {
        Account me = r.viewer();
        long anchorId = r.lng("anchorId", 0);
        Room room = s.store.liveRoomOf(anchorId);
        Room.Pk pk = room == null ? null : current(room);
        JsonObject o = new JsonObject();
        if (pk == null) {
            return o;
        }
        Room other = pk.a == room ? pk.b : pk.a;
        o.addProperty("avatar", other.anchor.avatar);
        o.addProperty("nickname", other.anchor.nickname);
        o.addProperty("liveId", other.liveId);
        o.addProperty("targetId", other.anchor.uid);
        o.addProperty("isfollowB", me != null && me.follows.contains(other.anchor.uid));
        o.addProperty("oddA", ODDS);
        o.addProperty("oddB", ODDS);
        o.addProperty("profitA", pk.profitA);
        o.addProperty("profitB", pk.profitB);
        o.addProperty("scoreA", pk.a == room ? pk.scoreA : pk.scoreB);
        o.addProperty("scoreB", pk.a == room ? pk.scoreB : pk.scoreA);
        return o;
    }

    private Object yuyan(Req r) {
        Account me = r.user();
        Room room = s.store.liveRoomOf(r.lng("anchorId", 0));
        Room.Pk pk = room == null ? null : current(room);
        if (pk == null) {
            throw new ApiException(1002, "PK已结束");
        }
        long cost = r.lng("cost", 0);
        if (cost <= 0) {
            throw new ApiException(1002, "参数取值错误: cost");
        }
        s.props.pay(me, cost);
        bets.get(pk).add(new long[]{me.uid, room.anchor.uid, cost});
        if (room == pk.a) {
            pk.profitA += cost;
        } else {
            pk.profitB += cost;
        }
        JsonObject p = s.store.push(30, me);
        p.addProperty("uid", me.uid);
        p.addProperty("profit", cost * ODDS);
        p.addProperty("aOdds", (double) ODDS);
        p.addProperty("bOdds", (double) ODDS);
        p.addProperty("profitA", pk.profitA);
        p.addProperty("profitB", pk.profitB);
        for (Room r2 : new Room[]{pk.a, pk.b}) {
            p.addProperty("liveId", r2.liveId);
            s.im.pushToRoom(r2.room(), p.deepCopy());
        }
        return null;
    }
}
