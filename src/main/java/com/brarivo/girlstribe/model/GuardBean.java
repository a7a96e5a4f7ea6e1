package com.brarivo.girlstribe.model;

import java.io.Serializable;

/**
 * A guard package: its days, cost and what the anchor gets (xl, xz).
 */
public class GuardBean implements Serializable {

    private int id;
    private int days;
    private long cost;
    private int xl;
    private int xz;

    public int getId() {
        return id;
    }

    public int getDays() {
        return days;
    }

    public long getCost() {
        return cost;
    }

    public int getXl() {
        return xl;
    }

    public int getXz() {
        return xz;
    }
}
