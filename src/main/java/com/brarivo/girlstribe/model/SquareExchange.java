package com.brarivo.girlstribe.model;

/**
 * Something done to one of the user's posts: exchangeType 0 like, 1 and 2 comment or reply
 * (exchangeContent), 3 tip (goldCoin). squareSnapShot is the post's text when squareType is 1, else an image URL.
 */
public class SquareExchange {

    private String uid;
    private String nickname;
    private String avatar;
    private long timestamp;
    private int exchangeType;
    private String exchangeContent;
    private long goldCoin;
    private String squareId;
    private int squareType;
    private String squareSnapShot;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getExchangeType() {
        return exchangeType;
    }

    public String getExchangeContent() {
        return exchangeContent;
    }

    public long getGoldCoin() {
        return goldCoin;
    }

    public String getSquareId() {
        return squareId;
    }

    public int getSquareType() {
        return squareType;
    }

    public String getSquareSnapShot() {
        return squareSnapShot;
    }
}
