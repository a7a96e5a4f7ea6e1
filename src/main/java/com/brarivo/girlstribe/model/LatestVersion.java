package com.brarivo.girlstribe.model;

/**
 * The newest app version; isUpdate "1" means the update is forced.
 */
public class LatestVersion {

    private String version;
    private String isUpdate;
    private String downUrl;
    private String descript;

    public String getVersion() {
        return version;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getDescript() {
        return descript;
    }
}
