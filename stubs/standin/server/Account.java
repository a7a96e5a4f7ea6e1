// Part of the stand-in backend server (see StandInServer): one account and what it owns.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Account {
    public static class Guard {
        public int type;
        public long endMs;
    }

    public final long uid;
    public String phone = "";
    public String password = "";
    public String nickname = "";
    public String avatar = "";
    public int sex = 1;
    public String signature = "";
    public String hobby = "";
    public String constellation = "";
    public String city = "";
    public String province = "";
    public String udid = "";
    /** 0 none, 1 under review, 2 verified (may go live). */
    public int auth;
    public JsonObject authInfo;
    public long userExp;
    public long anchorExp;
    public int vipLevel;
    public long vipExp;
    /** 星钻, what viewers spend. */
    public long goldCoin;
    /** 星币, what anchors earn. */
    public long anchorCoin;
    public long receiveCoin;
    public long sendCoin;
    public int manage;
    public boolean banned;
    public String token = "";
    public String ryToken = "";
    public boolean firstLogin = true;
    public int signInNum;
    public long inviter;
    public final long createdAt = System.currentTimeMillis();
    /** The uids this account follows, in the order followed. */
    public final Set<Long> follows = new LinkedHashSet<>();
    /** The uids this account blacklisted. */
    public final Set<Long> rejects = new LinkedHashSet<>();
    public final List<String> badges = new ArrayList<>();
    /** Bank ("0") and Alipay ("1") accounts: trueName, cardNo... */
    public final Map<String, JsonObject> banks = new HashMap<>();
    public final List<JsonObject> withdraws = new ArrayList<>();
    public final List<JsonObject> exchanges = new ArrayList<>();
    /** The guards of this account as an anchor, by viewer uid. */
    public final Map<Long, Guard> guards = new HashMap<>();
    /** What each viewer gave this account as an anchor (gifts, in 星钻), by viewer uid. */
    public final Map<Long, Long> contributions = new HashMap<>();
    /** State kept by the other parts of the server (rooms, props, tasks...), by their own keys. */
    public final Map<String, Object> state = new HashMap<>();

    Account(long uid) {
        this.uid = uid;
    }

    public Guard activeGuard(long viewerUid) {
        Guard g = guards.get(viewerUid);
        return g != null && g.endMs > System.currentTimeMillis() ? g : null;
    }
}
