package com.brarivo.girlstribe.model;

/**
 * A conversion of coins; gmtCreate in milliseconds.
 */
public class XbToXzEntry {

    private String xb;
    private String gmtCreate;

    public String getXb() {
        return xb;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }
}
