// Part of the stand-in backend server (see StandInServer): userProp/* (backpack gifts, chat props, cars,
// guards) and the purchases in the store (config/propList prices, config/guardConfigList guards).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class PropHandlers {
    private final StandInServer s;

    PropHandlers(StandInServer s) {
        this.s = s;
        s.register("userProp/gift", r -> {
            JsonArray out = new JsonArray();
            for (Map.Entry<Integer, Integer> e : bag(r.user()).entrySet()) {
                if (e.getValue() > 0) {
                    JsonObject o = new JsonObject();
                    o.addProperty("gid", e.getKey());
                    o.addProperty("num", e.getValue());
                    o.addProperty("endTime", 0);
                    out.add(o);
                }
            }
            return out;
        });
        s.register("userProp/chatProp", r -> {
            Map<Integer, Integer> props = chatProps(r.user());
            JsonObject o = new JsonObject();
            for (int gid : new int[]{1, 3, 4, 5}) {
                o.addProperty("num" + gid, props.getOrDefault(gid, 0));
            }
            return o;
        });
        s.register("userProp/car", this::cars);
        s.register("userProp/setShowCar", r -> {
            Account me = r.user();
            int gid = r.integer("gid", 0);
            Long end = cars(me).get(gid);
            if (end == null || end < System.currentTimeMillis()) {
                throw new ApiException(1002, "座驾已过期");
            }
            me.state.put("showCar", gid);
            return null;
        });
        s.register("userProp/buyCar", this::buyCar);
        s.register("userProp/buyChatprop", this::buyChatProp);
        s.register("userProp/buyGuard", this::buyGuard);
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<Integer, V> map(Account a, String key) {
        return (Map<Integer, V>) a.state.computeIfAbsent(key, k -> new LinkedHashMap<Integer, V>());
    }

    /** Backpack gifts: count by gid. */
    Map<Integer, Integer> bag(Account a) {
        return map(a, "bag");
    }

    /** Chat props (gids 1, 3, 4, 5): count by gid. */
    Map<Integer, Integer> chatProps(Account a) {
        return map(a, "chatProps");
    }

    /** Cars: end time (ms) by gid. */
    Map<Integer, Long> cars(Account a) {
        return map(a, "cars");
    }

    /** The gid of the car shown on entering a room, "" for none. */
    String shownCar(Account a) {
        Object gid = a.state.get("showCar");
        Long end = gid == null ? null : cars(a).get((Integer) gid);
        return end != null && end > System.currentTimeMillis() ? String.valueOf(gid) : "";
    }

    /** Takes the price from the 星钻 balance; 4003 when it is short. */
    void pay(Account a, long cost) {
        if (cost > a.goldCoin) {
            throw new ApiException(4003, "余额不足");
        }
        a.goldCoin -= cost;
    }

    /** Takes gifts from the backpack and gives the count left; 4001 when there are too few. */
    int takeFromBag(Account a, int gid, int count) {
        int have = bag(a).getOrDefault(gid, 0);
        if (have < count) {
            throw new ApiException(4001, "背包礼物不足");
        }
        bag(a).put(gid, have - count);
        return have - count;
    }

    /** Gives a catalogue item: a gift to the backpack, a chat prop, or a car for hours. */
    void grant(Account a, int gid, int num) {
        JsonObject item = s.data.gift(gid);
        if (item == null) {
            return;
        }
        String carType = item.get("carType").getAsString();
        if ("-1".equals(carType)) {
            chatProps(a).merge(gid, num, Integer::sum);
        } else if (item.get("type").getAsInt() == 1) {
            extendCar(a, gid, num * 3600000L);
        } else {
            bag(a).merge(gid, num, Integer::sum);
        }
    }

    private void extendCar(Account a, int gid, long ms) {
        long now = System.currentTimeMillis();
        cars(a).put(gid, Math.max(now, cars(a).getOrDefault(gid, now)) + ms);
    }

    private Object cars(Req r) {
        Account me = r.user();
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (Map.Entry<Integer, Long> e : cars(me).entrySet()) {
            if (e.getValue() > now) {
                JsonObject o = new JsonObject();
                o.addProperty("gid", e.getKey());
                o.addProperty("num", 1);
                o.addProperty("endTime", e.getValue());
                for (JsonElement g : s.config.gifts()) {
                    if (g.getAsJsonObject().get("gid").getAsInt() == e.getKey()) {
                        o.add("giftBean", g);
                    }
                }
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        String shown = shownCar(me);
        o.addProperty("showGid", shown.isEmpty() ? 0 : Integer.parseInt(shown));
        o.add("carList", list);
        return o;
    }

    private JsonObject storeItem(int gid) {
        JsonObject item = s.data.gift(gid);
        if (item == null || item.get("type").getAsInt() != 1) {
            throw new ApiException(4000, "商品不存在");
        }
        return item;
    }

    private Object buyCar(Req r) {
        Account me = r.user();
        int gid = r.integer("gid", 0);
        JsonObject item = storeItem(gid);
        int days = r.integer("days", 7);
        int factor;
        switch (days) {
            case 7:
                factor = 7;
                break;
            case 30:
                factor = 27;
                break;
            case 60:
                factor = 48;
                break;
            case 90:
                factor = 63;
                break;
            default:
                throw new ApiException(1002, "参数取值错误: days");
        }
        pay(me, item.get("goldCoin").getAsLong() * factor);
        extendCar(me, gid, days * 86400000L);
        me.state.putIfAbsent("showCar", gid);
        return null;
    }

    private Object buyChatProp(Req r) {
        Account me = r.user();
        int gid = r.integer("type", 0);
        JsonObject item = storeItem(gid);
        int num = r.integer("num", 1);
        if (num <= 0 || !"-1".equals(item.get("carType").getAsString())) {
            throw new ApiException(1002, "参数取值错误");
        }
        pay(me, item.get("goldCoin").getAsLong() * num);
        chatProps(me).merge(gid, num, Integer::sum);
        return null;
    }

    private Object buyGuard(Req r) {
        Account me = r.user();
        Account anchor = s.store.get(r.lng("anchorId", 0));
        if (anchor == null || anchor == me) {
            throw new ApiException(1002, "参数取值错误: anchorId");
        }
        JsonObject guard = null;
        for (JsonElement e : s.data.array("guards")) {
            if (e.getAsJsonObject().get("id").getAsInt() == r.integer("id", 0)) {
                guard = e.getAsJsonObject();
            }
        }
        if (guard == null) {
            throw new ApiException(1002, "参数取值错误: id");
        }
        long cost = guard.get("cost").getAsLong();
        pay(me, cost);
        Account.Guard g = anchor.guards.computeIfAbsent(me.uid, k -> new Account.Guard());
        long now = System.currentTimeMillis();
        g.endMs = Math.max(now, g.endMs) + guard.get("days").getAsLong() * 86400000L;
        g.type = Math.max(g.type, guard.get("type").getAsInt());
        s.live.give(me, anchor, cost, 0, 1, "guard");
        Room room = s.store.liveRoomOf(anchor.uid);
        JsonObject p = s.store.push(18, me);
        p.addProperty("a_uid", anchor.uid);
        p.addProperty("a_avatar", anchor.avatar);
        p.addProperty("a_nickname", anchor.nickname);
        p.addProperty("guardType", g.type);
        p.addProperty("xl", guard.get("xl").getAsLong());
        p.addProperty("xz", (int) anchor.receiveCoin);
        if (room != null) {
            room.shxb += cost;
            p.addProperty("liveId", room.liveId);
            p.addProperty("xb", (int) (room.ptxb + room.shxb));
            p.addProperty("xlRank", s.live.xlRank(anchor));
            p.addProperty("hjRank", 0);
            s.im.pushToRoom(room.room(), p);
        }
        return null;
    }
}
