package com.brarivo.girlstribe.model;

/**
 * A day of the sign-in calendar and its reward.
 */
public class SignData {

    private String code;
    private int gid;
    private int num;

    public String getCode() {
        return code;
    }

    public int getGid() {
        return gid;
    }

    public int getNum() {
        return num;
    }
}
