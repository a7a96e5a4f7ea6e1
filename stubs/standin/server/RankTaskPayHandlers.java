// Part of the stand-in backend server (see StandInServer): rank/* (rankings from the gifts, guards and
// rewards actually given), task/* (daily sign-in, daily tasks and their rewards from the catalogue) and
// pay/* (recharge products and pre-orders; no order is ever paid here: the payment service can't be had).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class RankTaskPayHandlers {
    private final StandInServer s;
    private final Map<String, JsonObject> orders = new HashMap<>();

    RankTaskPayHandlers(StandInServer s) {
        this.s = s;
        s.register("rank/rankList", this::rankList);
        s.register("rank/anchorList", this::anchorList);
        s.register("task/signin", this::signin);
        s.register("task/signinList", this::signinList);
        s.register("task/taskList", this::taskList);
        s.register("task/taskPrize", this::taskPrize);
        s.register("task/shareEnd", this::shareEnd);
        s.register("pay/androidProductList", r -> {
            r.user();
            return s.data.obj("products");
        });
        s.register("pay/androidWeixinPreOrder", this::weixin);
        s.register("pay/androidZhifubaoPreOrder", this::zhifubao);
    }

    private static long dayStart(int daysBack) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        return c.getTimeInMillis();
    }

    /** Sums the gift log since a time by receiver (byTo) or giver, for the kinds and gid (0: any). */
    private Map<Long, Long> sums(long since, boolean byTo, String kind, int gid, long anchor) {
        Map<Long, Long> out = new HashMap<>();
        for (JsonObject g : s.store.giftLog) {
            if (g.get("time").getAsLong() < since || (kind != null && !kind.equals(g.get("kind").getAsString()))
                    || (gid != 0 && g.get("gid").getAsInt() != gid) || (anchor != 0 && g.get("to").getAsLong() != anchor)) {
                continue;
            }
            out.merge(g.get(byTo ? "to" : "from").getAsLong(), g.get("cost").getAsLong(), Long::sum);
        }
        return out;
    }

    private JsonArray ranked(Map<Long, Long> sums, Account viewer) {
        List<Map.Entry<Long, Long>> list = new ArrayList<>(sums.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray out = new JsonArray();
        for (Map.Entry<Long, Long> e : list) {
            Account a = s.store.get(e.getKey());
            if (a == null || out.size() >= 50) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("uid", a.uid);
            o.addProperty("nickname", a.nickname);
            o.addProperty("avatar", a.avatar);
            o.addProperty("rankValue", String.valueOf(e.getValue()));
            boolean follow = viewer != null && viewer.follows.contains(a.uid);
            o.addProperty("follow", follow);
            o.addProperty("isFollow", follow);
            out.add(o);
        }
        return out;
    }

    /** type 1 星值 (anchors, all income), 2 守护 (guard buyers), 3 财富 (givers), 4 火箭 (anchors, rockets), 5 星力 (anchors, gifts). */
    private Object rankList(Req r) {
        Account me = r.viewer();
        String type = r.str("type", "1");
        boolean byTo = !"2".equals(type) && !"3".equals(type);
        String kind = "2".equals(type) ? "guard" : "5".equals(type) || "4".equals(type) ? "gift" : null;
        int gid = "4".equals(type) ? 107 : 0;
        JsonObject o = new JsonObject();
        o.add("rankList1", ranked(sums(dayStart(0), byTo, kind, gid, 0), me));
        o.add("rankList2", ranked(sums(dayStart(6), byTo, kind, gid, 0), me));
        o.add("rankList3", ranked(sums(0, byTo, kind, gid, 0), me));
        return o;
    }

    private Object anchorList(Req r) {
        Account me = r.viewer();
        Account anchor = s.store.get(r.lng("anchorId", 0));
        if (anchor == null) {
            throw new ApiException(2008, "用户不存在");
        }
        Map<Long, Long> guards = new HashMap<>();
        for (Long uid : anchor.guards.keySet()) {
            if (anchor.activeGuard(uid) != null) {
                guards.put(uid, sums(0, false, "guard", 0, anchor.uid).getOrDefault(uid, 0L));
            }
        }
        JsonObject o = new JsonObject();
        o.add("dayList", ranked(sums(dayStart(0), false, null, 0, anchor.uid), me));
        o.add("allList", ranked(sums(0, false, null, 0, anchor.uid), me));
        o.add("guardList", ranked(guards, me));
        return o;
    }

    /** Gives a sign-in or task reward: D/X/M/L chat props, E experience, B lottery tickets, G gifts, C car hours. */
    private void reward(Account a, String code, int gid, int num) {
        switch (code) {
            case "D":
                s.props.grant(a, 1, num);
                break;
            case "X":
                s.props.grant(a, 4, num);
                break;
            case "M":
                s.props.grant(a, 5, num);
                break;
            case "L":
                s.props.grant(a, 3, num);
                break;
            case "E":
                s.live.addExp(a, num, 0);
                break;
            case "B":
                a.state.merge("tickets", num, (x, y) -> (Integer) x + (Integer) y);
                break;
            default:
                s.props.grant(a, gid, num);
        }
    }

    private Object signin(Req r) {
        Account me = r.user();
        String today = LiveHandlers.today();
        if (today.equals(me.state.get("signDay"))) {
            throw new ApiException(1009, "今天已经签到过了");
        }
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = y.get(Calendar.YEAR) + "-" + (y.get(Calendar.MONTH) + 1) + "-" + y.get(Calendar.DAY_OF_MONTH);
        me.signInNum = yesterday.equals(me.state.get("signDay")) ? me.signInNum % 7 + 1 : 1;
        me.state.put("signDay", today);
        JsonObject day = s.data.array("signin").get(me.signInNum - 1).getAsJsonObject();
        reward(me, day.get("code").getAsString(), day.get("gid").getAsInt(), day.get("num").getAsInt());
        return day;
    }

    private Object signinList(Req r) {
        Account me = r.user();
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonElement e : s.data.array("signin")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("status", i++ < me.signInNum ? 1 : 0);
            out.add(d);
        }
        return out;
    }

    private int status(Account a, String code) {
        String today = LiveHandlers.today();
        if (a.state.containsKey("prize:" + code + ":" + today)) {
            return 2;
        }
        return a.state.containsKey("task:" + code + ":" + today) ? 1 : 0;
    }

    private Object taskList(Req r) {
        Account me = r.user();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.data.array("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("status", status(me, t.get("code").getAsString()));
            out.add(t);
        }
        return out;
    }

    private Object taskPrize(Req r) {
        Account me = r.user();
        String code = r.required("code");
        for (JsonElement e : s.data.array("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("code").getAsString().equals(code)) {
                if (status(me, code) != 1) {
                    throw new ApiException(1009, status(me, code) == 2 ? "奖励已领取" : "任务未完成");
                }
                me.state.put("prize:" + code + ":" + LiveHandlers.today(), 1);
                s.props.grant(me, t.get("gid").getAsInt(), t.get("num").getAsInt());
                return null;
            }
        }
        throw new ApiException(1002, "任务不存在");
    }

    private Object shareEnd(Req r) {
        Account me = r.user();
        LiveHandlers.done(me, "share");
        Room room = r.has("anchorId") ? s.store.liveRoomOf(r.lng("anchorId", 0)) : null;
        if (room != null) {
            JsonObject p = s.store.push(19, me);
            p.addProperty("liveId", room.liveId);
            s.im.pushToRoom(room.room(), p);
        }
        return null;
    }

    private JsonObject order(Req r, String list) {
        Account me = r.user();
        String code = r.required("code");
        for (JsonElement e : s.data.obj("products").getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                JsonObject o = new JsonObject();
                o.addProperty("orderId", UUID.randomUUID().toString().replace("-", ""));
                o.addProperty("uid", me.uid);
                o.add("product", e);
                o.addProperty("paid", false);
                orders.put(o.get("orderId").getAsString(), o);
                return o;
            }
        }
        throw new ApiException(5000, "订单生成失败");
    }

    private Object weixin(Req r) {
        JsonObject order = order(r, "weixinList");
        JsonObject o = new JsonObject();
        o.addProperty("appid", s.data.str("wxAppId"));
        o.addProperty("partnerid", "1900000109");
        o.addProperty("prepayid", "wx" + order.get("orderId").getAsString());
        o.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("package", "Sign=WXPay");
        o.addProperty("sign", StandInServer.md5(o.toString()).toUpperCase());
        return o;
    }

    private Object zhifubao(Req r) {
        JsonObject order = order(r, "zhifubaoList");
        JsonObject product = order.getAsJsonObject("product");
        return "app_id=" + s.data.str("alipayAppId") + "&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                + order.get("orderId").getAsString() + "&total_amount=" + product.get("price").getAsInt() / 100.0
                + "&subject=" + product.get("remark").getAsString() + "&sign_type=RSA2&sign="
                + StandInServer.md5(order.toString());
    }
}
