package com.brarivo.girlstribe.model;

/**
 * An owned prop: a chat prop with its count, or a car with its end time (ms).
 */
public class MyPropEntity {

    private GiftBean giftBean;
    private int gid;
    private int num;
    private long endTime;

    public MyPropEntity(GiftBean giftBean, int num) {
        this.giftBean = giftBean;
        this.gid = giftBean.getGid();
        this.num = num;
    }

    public MyPropEntity(GiftBean giftBean, int gid, long endTime) {
        this.giftBean = giftBean;
        this.gid = gid;
        this.endTime = endTime;
    }

    public GiftBean getGiftBean() {
        return giftBean;
    }

    public int getGid() {
        return gid;
    }

    public int getNum() {
        return num;
    }

    public long getEndTime() {
        return endTime;
    }
}
