package com.brarivo.girlstribe.model;

import java.io.Serializable;

/**
 * A banner: imgUrl, jumpUrl and share (1 = the page may be shared) on the home page; logoUrl and
 * jumpUrl in a live room, where name is the text the room sets.
 */
public class Banner implements Serializable {

    private String imgUrl;
    private String jumpUrl;
    private int share;
    private String logoUrl;
    private String name;
    private int index;

    public Banner() {
    }

    public Banner(String logoUrl, int index, String name) {
        this.logoUrl = logoUrl;
        this.index = index;
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getShare() {
        return share;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
