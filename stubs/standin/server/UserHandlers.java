// Part of the stand-in backend server (see StandInServer): user/* (profiles, follow and fan lists, black
// list, search, feedback, share invitees, real-name auth, bank accounts, withdrawals and exchanges).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

class UserHandlers {
    private final StandInServer s;

    UserHandlers(StandInServer s) {
        this.s = s;
        s.register("user/userInfo", this::userInfo);
        s.register("user/modifyUserInfo", this::modify);
        s.register("user/followList", r -> {
            Account me = r.user();
            List<Account> list = accounts(new ArrayList<>(me.follows));
            Collections.reverse(list);
            return rows(r, list, me);
        });
        s.register("user/fansList", r -> {
            Account me = r.user();
            return rows(r, s.store.fansOf(me), me);
        });
        s.register("user/reject", this::reject);
        s.register("user/rejectList", r -> {
            Account me = r.user();
            List<Account> list = accounts(new ArrayList<>(me.rejects));
            Collections.reverse(list);
            return rows(r, list, me);
        });
        s.register("user/keywordSearch", this::search);
        s.register("user/feedback", this::feedback);
        s.register("user/shareDetail", r -> {
            Account me = r.user();
            List<Account> list = new ArrayList<>();
            for (Account a : s.store.accounts.values()) {
                if (a.inviter == me.uid) {
                    list.add(a);
                }
            }
            list.sort((x, y) -> Long.compare(y.uid, x.uid));
            return rows(r, list, me);
        });
        s.register("user/userAuth", this::userAuth);
        s.register("user/userBank", this::userBank);
        s.register("user/userBankInfo", r -> {
            JsonObject bank = r.user().banks.get(r.str("type", "0"));
            return bank == null ? new JsonObject() : bank;
        });
        s.register("user/withdraw", this::withdraw);
        s.register("user/withdrawList", this::withdrawList);
        s.register("user/withdrawLimit", this::withdrawLimit);
        s.register("user/exchange", this::exchange);
        s.register("user/exchangeList", r -> page(r, r.user().exchanges, r.integer("localNum", 0)));
    }

    private Object userInfo(Req r) {
        if (!r.has("uid")) {
            Account me = r.user();
            JsonObject o = s.store.userInfo(me, me, null);
            o.addProperty("isFirstLogin", me.firstLogin);
            me.firstLogin = false;
            return o;
        }
        Account a = s.store.get(r.lng("uid", 0));
        if (a == null) {
            throw new ApiException(2008, "用户不存在");
        }
        Room room = s.store.rooms.get(r.integer("liveId", 0));
        return s.store.userInfo(a, r.viewer(), room == null ? null : room.anchor);
    }

    private Object modify(Req r) {
        Account me = r.user();
        if (r.has("nickname")) {
            String name = r.str("nickname").trim();
            if (name.isEmpty()) {
                throw new ApiException(1002, "昵称不能为空");
            }
            if (name.length() > 16) {
                throw new ApiException(2015, "用户名字太长");
            }
            me.nickname = name;
        }
        if (r.has("signature")) {
            if (r.str("signature").length() > 64) {
                throw new ApiException(2016, "用户简介太长");
            }
            me.signature = r.str("signature");
        }
        if (r.has("avatar")) {
            me.avatar = r.str("avatar");
        }
        if (r.has("sex")) {
            me.sex = r.integer("sex", 1) == 2 ? 2 : 1;
        }
        if (r.has("hobby")) {
            me.hobby = r.str("hobby");
        }
        if (r.has("constellation")) {
            me.constellation = r.str("constellation");
        }
        return null;
    }

    private List<Account> accounts(List<Long> uids) {
        List<Account> out = new ArrayList<>();
        for (Long uid : uids) {
            Account a = s.store.get(uid);
            if (a != null) {
                out.add(a);
            }
        }
        return out;
    }

    /** One page of user rows from offset localNum, with the whole count as total. */
    private JsonArray rows(Req r, List<Account> list, Account viewer) {
        List<JsonObject> all = new ArrayList<>();
        for (Account a : list) {
            all.add(s.store.row(a, viewer));
        }
        return page(r, all, r.integer("localNum", 0));
    }

    private JsonArray page(Req r, List<JsonObject> all, int offset) {
        int size = (int) s.data.lng("pageSize");
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, offset); i < all.size() && i < offset + size; i++) {
            out.add(all.get(i));
        }
        r.extra("total", all.size());
        return out;
    }

    private Object reject(Req r) {
        Account me = r.user();
        Account other = s.store.get(r.lng("uid", 0));
        if (other == null) {
            throw new ApiException(2008, "用户不存在");
        }
        if (r.bool("isReject")) {
            me.rejects.add(other.uid);
        } else {
            me.rejects.remove(other.uid);
        }
        return null;
    }

    private Object search(Req r) {
        Account me = r.user();
        String keyword = r.required("keyword");
        List<Account> found = new ArrayList<>();
        for (Account a : s.store.accounts.values()) {
            if (a != me && (a.nickname.contains(keyword) || String.valueOf(a.uid).equals(keyword))) {
                found.add(a);
            }
        }
        found.sort((x, y) -> Long.compare(x.uid, y.uid));
        return rows(r, found, me);
    }

    private Object feedback(Req r) {
        Account me = r.user();
        JsonObject f = new JsonObject();
        f.addProperty("uid", me.uid);
        f.addProperty("content", r.required("content"));
        f.addProperty("des1", r.str("des1"));
        f.addProperty("des2", r.str("des2"));
        f.addProperty("des3", r.str("des3"));
        f.addProperty("gmtCreate", System.currentTimeMillis());
        s.store.feedbacks.add(f);
        System.out.println("[standin] feedback from " + me.uid + ": " + f);
        return null;
    }

    /** A complete submission is reviewed at once and approved. */
    private Object userAuth(Req r) {
        Account me = r.user();
        JsonObject info = new JsonObject();
        for (String k : new String[]{"idcard1", "idcard2", "idcard3", "idno", "trueName"}) {
            info.addProperty(k, r.required(k));
        }
        me.authInfo = info;
        me.auth = 2;
        return null;
    }

    private Object userBank(Req r) {
        Account me = r.user();
        String type = r.str("type", "0");
        JsonObject bank = new JsonObject();
        bank.addProperty("trueName", r.required("trueName"));
        bank.addProperty("cardNo", r.required("cardNo"));
        if ("0".equals(type)) {
            for (String k : new String[]{"bankName", "bankProvince", "bankCity", "bankSub"}) {
                bank.addProperty(k, r.required(k));
            }
        }
        me.banks.put(type, bank);
        return null;
    }

    private long withdrawnToday(Account me) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long sum = 0;
        for (JsonObject w : me.withdraws) {
            if (Long.parseLong(w.get("gmtCreate").getAsString()) >= c.getTimeInMillis() && !"2".equals(w.get("status").getAsString())) {
                sum += w.get("cash").getAsLong();
            }
        }
        return sum;
    }

    /** cash: the yuan the 星币 balance is worth; limit: what may be withdrawn today. */
    private Object withdrawLimit(Req r) {
        Account me = r.user();
        long cash = me.anchorCoin / s.data.lng("withdrawRate");
        JsonObject o = new JsonObject();
        o.addProperty("cash", cash);
        o.addProperty("limit", (int) Math.max(0, Math.min(cash, s.data.lng("dailyWithdrawLimit") - withdrawnToday(me))));
        o.addProperty("anchorCoin", me.anchorCoin);
        return o;
    }

    private Object withdraw(Req r) {
        Account me = r.user();
        String type = r.str("type", "0");
        if (!me.banks.containsKey(type)) {
            throw new ApiException(1002, "请先绑定提现账户");
        }
        long cash = r.lng("cash", 0);
        long cost = cash * s.data.lng("withdrawRate");
        if (cash <= 0) {
            throw new ApiException(1002, "提现金额不正确");
        }
        if (cost > me.anchorCoin || withdrawnToday(me) + cash > s.data.lng("dailyWithdrawLimit")) {
            throw new ApiException(1002, "超出可提现金额");
        }
        me.anchorCoin -= cost;
        JsonObject w = new JsonObject();
        w.addProperty("cash", cash);
        w.addProperty("anchorCoin", String.valueOf(cost));
        w.addProperty("gmtCreate", String.valueOf(System.currentTimeMillis()));
        w.addProperty("status", "0");
        w.addProperty("type", type);
        me.withdraws.add(0, w);
        return null;
    }

    private Object withdrawList(Req r) {
        Account me = r.user();
        int size = (int) s.data.lng("pageSize");
        return page(r, me.withdraws, r.integer("page", 0) * size);
    }

    private Object exchange(Req r) {
        Account me = r.user();
        long xb = r.lng("xb", 0);
        if (xb <= 0) {
            throw new ApiException(1002, "兑换数量不正确");
        }
        if (xb > me.anchorCoin) {
            throw new ApiException(4003, "星币不足");
        }
        long xz = xb * s.data.lng("exchangeRate");
        me.anchorCoin -= xb;
        me.goldCoin += xz;
        JsonObject e = new JsonObject();
        e.addProperty("xb", String.valueOf(xb));
        e.addProperty("xz", String.valueOf(xz));
        e.addProperty("gmtCreate", String.valueOf(System.currentTimeMillis()));
        me.exchanges.add(0, e);
        return null;
    }
}
