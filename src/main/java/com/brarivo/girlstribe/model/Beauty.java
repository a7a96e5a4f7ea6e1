package com.brarivo.girlstribe.model;

/**
 * A beauty filter choice: its title and icon.
 */
public class Beauty {

    private String title;
    private int imgRes;

    public Beauty(String title, int imgRes) {
        this.title = title;
        this.imgRes = imgRes;
    }

    public String getTitle() {
        return title;
    }

    public int getImgRes() {
        return imgRes;
    }
}
