package com.brarivo.girlstribe.model;

import java.io.Serializable;

/**
 * A gift in the user's bag, or an owned car.
 */
public class PackageGift implements Serializable {

    private int gid;
    private int num;
    private long endTime;
    private GiftBean giftBean;

    public int getGid() {
        return gid;
    }

    public int getNum() {
        return num;
    }

    public long getEndTime() {
        return endTime;
    }

    public GiftBean getGiftBean() {
        return giftBean;
    }
}
