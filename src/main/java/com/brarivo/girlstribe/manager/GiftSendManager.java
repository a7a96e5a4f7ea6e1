package com.brarivo.girlstribe.manager;

import com.blankj.utilcode.util.ToastUtils;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the gift selected in the gift panel (gid, bag or paid, play type, count, combo, price) and
 * the anchor it goes to; Api_Live.sendGift reads them from here.
 */
public class GiftSendManager {

    private static final List<String> GIFT_NUM_TYPES = Arrays.asList("1314", "520", "360", "99", "30", "10", "1");

    private String anchoruid = "";
    private int gid = -1;
    private int giftType = -1;
    private int gType;
    private int count = 1;
    private int maxCount;
    private int combo;
    private long money;

    private GiftSendManager() {
    }

    private static class InstanceHolder {
        private static GiftSendManager instance = new GiftSendManager();
    }

    public static GiftSendManager ins() {
        return GiftSendManager.InstanceHolder.instance;
    }

    public interface SendGiftRequestListener {
        /**
         * @param rest the bag count left of the gift when isPackage, else the balance left
         */
        void success(int gid, boolean isPackage, int rest);
    }

    /**
     * Each send within the combo window counts one more combo. On success the balance (paid gift)
     * is lowered by price times count, or the bag count left is handed on (bag gift); the reply's
     * "goldCoin" and "rest" win when the server sends them.
     */
    public void sendGift(String tag, final int gid, final SendGiftRequestListener listener) {
        combo++;
        final boolean isPackage = giftType == 1;
        final int sentCount = count;
        final long cost = money * count;
        Api_Live.ins().sendGift(tag, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errorCode, String errorMessage, int id, boolean loadFromCache) {
                if (errorCode != 0) {
                    ToastUtils.showShort(errorMessage);
                    return false;
                }
                User user = UserManager.ins().getLoginUser();
                long goldCoin = user.getGoldCoin();
                int rest = maxCount - sentCount;
                if (!isPackage) {
                    goldCoin -= cost;
                }
                if (json != null) {
                    goldCoin = json.optLong("goldCoin", goldCoin);
                    rest = json.optInt("rest", rest);
                }
                user.setGoldCoin(goldCoin);
                if (listener != null) {
                    listener.success(gid, isPackage, isPackage ? rest : (int) goldCoin);
                }
                return false;
            }
        });
    }

    public boolean isGiftCanSend() {
        return UserManager.ins().getLoginUser().getGoldCoin() >= money * count;
    }

    public boolean isPackageGiftCanSend() {
        return count <= maxCount;
    }

    public void reset() {
        gid = -1;
        giftType = -1;
        gType = 0;
        count = 1;
        maxCount = 0;
        combo = 0;
        money = 0;
    }

    public List<String> getGnumtype() {
        return GIFT_NUM_TYPES;
    }

    public String getAnchoruid() {
        return anchoruid;
    }

    public void setAnchoruid(String anchoruid) {
        this.anchoruid = anchoruid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public int getgType() {
        return gType;
    }

    public void setgType(int gType) {
        this.gType = gType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    public void setMoney(long money) {
        this.money = money;
    }
}
