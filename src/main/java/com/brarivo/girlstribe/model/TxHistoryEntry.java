/*
 * Read-only withdrawal record; cash, anchorCoin, the creation time and status are all kept as
 * strings, so callers parse or compare them as text.
 */
package com.brarivo.girlstribe.model;

/**
 * A withdrawal; status "0", "1" or "2".
 */
public class TxHistoryEntry {

    private String cash;
    private String anchorCoin;
    private String gmtCreate;
    private String status;

    public String getCash() {
        return cash;
    }

    public String getAnchorCoin() {
        return anchorCoin;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getStatus() {
        return status;
    }
}
