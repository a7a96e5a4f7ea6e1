/*
 * Read-only Serializable record holding only the liker's avatar and nickname.
 */
package com.brarivo.girlstribe.model;

import java.io.Serializable;

/**
 * A like given to a post.
 */
public class SquarePraise implements Serializable {

    private String avatar;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
