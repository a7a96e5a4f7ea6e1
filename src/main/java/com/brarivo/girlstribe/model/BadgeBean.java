package com.brarivo.girlstribe.model;

import com.orm.SugarRecord;

/**
 * A badge; stored with its bid as the row id.
 */
public class BadgeBean extends SugarRecord {

    private long bid;
    private String logoUrl;

    public long getBid() {
        return bid;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
