package com.brarivo.girlstribe.model;

/**
 * One image or video of a post, shown in its media grid.
 */
public class Album {

    private int type;
    private String url;
    private String cover;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
