package com.brarivo.girlstribe.model;

import com.orm.SugarRecord;

/**
 * A gift or a store item (type 0 gift panel, 1 store; carType "-1" chat prop, "0" common car, other car
 * classes otherwise), stored with its gid as the row id. giftCount and packageGift (1 = from the bag)
 * are set locally and neither stored nor sent.
 */
public class GiftBean extends SugarRecord {

    private int gid;
    private String gname;
    private String cover;
    private long goldCoin;
    private int version;
    private String resourceUrl;
    private int simgs;
    private int bimgs;
    private float duration;
    private int playType;
    private int sort;
    private String tags;
    private String descript;
    private int xl;
    private int xz;
    private int type;
    private int isShow;
    private int subject;
    private String carType;
    private transient int giftCount;
    private transient int packageGift;

    public int getGid() {
        return gid;
    }

    public String getGname() {
        return gname;
    }

    public String getCover() {
        return cover;
    }

    public long getGoldCoin() {
        return goldCoin;
    }

    public int getVersion() {
        return version;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public int getSimgs() {
        return simgs;
    }

    public int getBimgs() {
        return bimgs;
    }

    public float getDuration() {
        return duration;
    }

    public int getPlayType() {
        return playType;
    }

    public int getSort() {
        return sort;
    }

    public String getTags() {
        return tags;
    }

    public String getDescript() {
        return descript;
    }

    public int getXl() {
        return xl;
    }

    public int getXz() {
        return xz;
    }

    public int getType() {
        return type;
    }

    public String getCarType() {
        return carType;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setPackageGift(int packageGift) {
        this.packageGift = packageGift;
    }

    public int getIsPackageGift() {
        return packageGift;
    }

    /**
     * 0 for a gift of the panel, 1 for one from the bag.
     */
    public int getGiftOrPackage() {
        return packageGift;
    }
}
