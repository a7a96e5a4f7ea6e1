// Part of the stand-in backend server (see StandInServer): the accounts and their indexes, SMS codes and
// share bindings, all in memory.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    private final StandInServer server;
    public final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final Map<String, Account> byRyToken = new ConcurrentHashMap<>();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byOpenId = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** share-bind: the inviter's uid by the invited device's udid. */
    final Map<String, Long> shareBinds = new HashMap<>();
    public final List<JsonObject> feedbacks = new ArrayList<>();
    /** Every gift given (from, to, gid, count, cost, time), for rankings. */
    public final List<JsonObject> giftLog = new ArrayList<>();
    /** The device ids banned from the app (live/blackUser type 2). */
    public final java.util.Set<String> bannedUdids = new java.util.HashSet<>();
    /** Every room, live or ended, by liveId. */
    public final Map<Integer, Room> rooms = new ConcurrentHashMap<>();
    private int nextLiveId = 1001;
    private final Random random = new Random();
    private long nextUid = 100001;

    Store(StandInServer server) {
        this.server = server;
    }

    public synchronized Account create(String udid) {
        Account a = new Account(nextUid++);
        JsonObject n = server.data.obj("newAccount");
        a.nickname = n.get("nickname").getAsString() + a.uid;
        a.avatar = server.baseUrl() + "/art/avatar/" + a.uid + ".png";
        a.goldCoin = n.get("goldCoin").getAsLong();
        a.ryToken = UUID.randomUUID().toString().replace("-", "");
        a.udid = udid == null ? "" : udid;
        Long inviter = shareBinds.get(a.udid);
        if (inviter != null) {
            a.inviter = inviter;
        }
        accounts.put(a.uid, a);
        byRyToken.put(a.ryToken, a);
        return a;
    }

    public Room openRoom(Account anchor) {
        Room r = new Room(nextLiveId++, anchor);
        rooms.put(r.liveId, r);
        return r;
    }

    /** The room the anchor is live in now, or null. */
    public Room liveRoomOf(long anchorUid) {
        for (Room r : rooms.values()) {
            if (r.live() && r.anchor.uid == anchorUid) {
                return r;
            }
        }
        return null;
    }

    /** The fields of a user that the IM pushes carry (the chat lines read them), with the protocol. */
    public JsonObject push(int protocol, Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("protocol", protocol);
        if (a != null) {
            o.addProperty("uid", String.valueOf(a.uid));
            o.addProperty("nickname", a.nickname);
            o.addProperty("avatar", a.avatar);
            o.addProperty("sex", a.sex);
            o.addProperty("userLevel", userLevel(a));
            o.addProperty("anchorLevel", anchorLevel(a));
            o.addProperty("userExp", a.userExp);
            o.addProperty("vipLevel", a.vipLevel);
            o.addProperty("vipExp", a.vipExp);
            o.addProperty("auth", a.auth);
            JsonArray badges = new JsonArray();
            for (String b : a.badges) {
                badges.add(b);
            }
            o.add("badgeList", badges);
        }
        return o;
    }

    /** A new session token for the account; the previous one goes stale. */
    public String login(Account a) {
        if (!a.token.isEmpty()) {
            byToken.remove(a.token);
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(a.token, a);
        return a.token;
    }

    public Account byToken(String token) {
        return token == null || token.isEmpty() ? null : byToken.get(token);
    }

    public Account byRyToken(String ryToken) {
        return ryToken == null ? null : byRyToken.get(ryToken);
    }

    public Account get(long uid) {
        return accounts.get(uid);
    }

    public Account byPhone(String phone) {
        return byPhone.get(phone);
    }

    public void setPhone(Account a, String phone) {
        if (!a.phone.isEmpty()) {
            byPhone.remove(a.phone);
        }
        a.phone = phone;
        byPhone.put(phone, a);
    }

    public Account byOpenId(int source, String openId) {
        return byOpenId.get(source + ":" + openId);
    }

    public void bindOpenId(Account a, int source, String openId) {
        byOpenId.put(source + ":" + openId, a);
    }

    /** Issues an SMS code for this phone and purpose and logs it (the stand-in is its own SMS gateway). */
    public String issueSmsCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "|" + type, code);
        System.out.println("[standin] SMS code for " + phone + " type " + type + ": " + code);
        return code;
    }

    /** The code issued for this phone and purpose and not used yet, or null (what the SMS would show). */
    public String smsCode(String phone, String type) {
        return smsCodes.get(phone + "|" + type);
    }

    /** Checks and uses up the code issued for this phone and purpose. */
    public void useSmsCode(String phone, String type, String code) {
        String issued = smsCodes.get(phone + "|" + type);
        if (issued == null) {
            throw new ApiException(2005, "验证码已过期，请重新获取");
        }
        if (!issued.equals(code)) {
            throw new ApiException(2006, "验证码错误");
        }
        smsCodes.remove(phone + "|" + type);
    }

    /** User and anchor levels both stand on the thresholds that the app reads for both (its R.array.user_level). */
    public int userLevel(Account a) {
        return server.data.level("levels", a.userExp);
    }

    public int anchorLevel(Account a) {
        return server.data.level("levels", a.anchorExp);
    }

    /** The fields a user row of a list reads (follow lists, fans, search, black list...). */
    public JsonObject row(Account a, Account viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(a.uid));
        o.addProperty("nickname", a.nickname);
        o.addProperty("avatar", a.avatar);
        o.addProperty("sex", a.sex);
        o.addProperty("hobby", a.hobby);
        o.addProperty("signature", a.signature);
        o.addProperty("auth", a.auth);
        o.addProperty("userLevel", userLevel(a));
        o.addProperty("anchorLevel", anchorLevel(a));
        o.addProperty("vipLevel", a.vipLevel);
        boolean follow = viewer != null && viewer.follows.contains(a.uid);
        o.addProperty("follow", follow);
        o.addProperty("isFollow", follow);
        o.addProperty("isFans", viewer != null && a.follows.contains(viewer.uid));
        o.addProperty("follows", a.follows.size());
        o.addProperty("fans", fansOf(a).size());
        return o;
    }

    /** The accounts following this one, newest first. */
    public List<Account> fansOf(Account a) {
        List<Account> fans = new ArrayList<>();
        for (Account o : accounts.values()) {
            if (o.follows.contains(a.uid)) {
                fans.add(o);
            }
        }
        fans.sort((x, y) -> Long.compare(y.uid, x.uid));
        return fans;
    }

    /** user/userInfo: the account as the viewer sees it, in the room of liveAnchor when not null. */
    public JsonObject userInfo(Account a, Account viewer, Account liveAnchor) {
        JsonObject o = row(a, viewer);
        o.addProperty("constellation", a.constellation);
        o.addProperty("city", a.city);
        o.addProperty("userExp", a.userExp);
        o.addProperty("anchorExp", a.anchorExp);
        o.addProperty("vipExp", a.vipExp);
        o.addProperty("receiveCoin", a.receiveCoin);
        o.addProperty("sendCoin", a.sendCoin);
        o.addProperty("manage", a.manage);
        boolean reject = viewer != null && viewer.rejects.contains(a.uid);
        o.addProperty("reject", reject);
        o.addProperty("isReject", reject);
        Account.Guard g = liveAnchor == null ? null : liveAnchor.activeGuard(a.uid);
        o.addProperty("guardType", g == null ? 0 : g.type);
        Account top = topContributor(a);
        o.addProperty("gxLevel", top == null ? 0 : 1);
        o.addProperty("gxAvatar", top == null ? "" : top.avatar);
        Account guard = topGuard(a);
        o.addProperty("shType", guard == null ? 0 : a.activeGuard(guard.uid).type);
        o.addProperty("shAvatar", guard == null ? "" : guard.avatar);
        JsonArray badges = new JsonArray();
        for (String b : a.badges) {
            badges.add(b);
        }
        o.add("badgeList", badges);
        if (viewer == a) {
            o.addProperty("phone", a.phone);
            o.addProperty("goldCoin", a.goldCoin);
            o.addProperty("anchorCoin", a.anchorCoin);
            boolean signIn = LiveHandlers.today().equals(a.state.get("signDay"));
            o.addProperty("signIn", signIn);
            o.addProperty("isSignIn", signIn);
            o.addProperty("signInNum", a.signInNum);
            o.addProperty("ryToken", a.ryToken);
        }
        return o;
    }

    public Account topContributor(Account anchor) {
        Account best = null;
        long most = 0;
        for (Map.Entry<Long, Long> e : anchor.contributions.entrySet()) {
            if (e.getValue() > most && accounts.containsKey(e.getKey())) {
                most = e.getValue();
                best = accounts.get(e.getKey());
            }
        }
        return best;
    }

    public Account topGuard(Account anchor) {
        Account best = null;
        int type = 0;
        for (Long viewer : anchor.guards.keySet()) {
            Account.Guard g = anchor.activeGuard(viewer);
            if (g != null && g.type > type && accounts.containsKey(viewer)) {
                type = g.type;
                best = accounts.get(viewer);
            }
        }
        return best;
    }
}
