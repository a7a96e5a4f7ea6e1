/*
 * Read-only holder of a game's logo, play address and rule text; getters only, no setters.
 */
package com.brarivo.girlstribe.model;

/**
 * A game of the live room.
 */
public class GameData {

    private String logoUrl;
    private String playUrl;
    private String ruleDesc;

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }
}
