package com.brarivo.girlstribe.model;

import com.blankj.utilcode.util.StringUtils;

/**
 * A gift sent in a live room; the gift itself is read from the stored gift list by gid.
 */
public class ReceiveGiftBean {

    private String gid;
    private int count;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getCount() {
        return count;
    }

    /**
     * Null when the gid is empty or the gift is not stored.
     */
    public GiftBean getGift() {
        return StringUtils.isEmpty(gid) ? null : GiftBean.findById(GiftBean.class, Long.valueOf(gid));
    }
}
