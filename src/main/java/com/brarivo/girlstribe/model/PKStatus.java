/*
 * Mutable holder for two sides marked A and B: odds, profit and score are stored in pairs. One
 * follow flag, one avatar, nickname, liveId and targetId sit beside the pairs. Each field has a
 * plain setter and getter with no checks. The class is not Serializable, unlike most of the other
 * models here.
 */
package com.brarivo.girlstribe.model;

public class PKStatus {

    private String avatar;
    private boolean isfollowB;
    /**
     * An int, while targetId is a long, so values above Integer.MAX_VALUE fit only in targetId.
     */
    private int liveId;
    private String nickname;
    private int oddA;
    private int oddB;
    private int profitA;
    private int profitB;
    private int scoreA;
    private int scoreB;
    private long targetId;

    public void setAvatar(String avatar){
        this.avatar = avatar;
    }
    public String getAvatar(){
        return this.avatar;
    }
    public void setIsfollowB(boolean isfollowB){
        this.isfollowB = isfollowB;
    }
    /**
     * Uses the get prefix, not is, so callers must use exactly this name to read the flag.
     */
    public boolean getIsfollowB(){
        return this.isfollowB;
    }
    public void setLiveId(int liveId){
        this.liveId = liveId;
    }
    public int getLiveId(){
        return this.liveId;
    }
    public void setNickname(String nickname){
        this.nickname = nickname;
    }
    public String getNickname(){
        return this.nickname;
    }
    public void setOddA(int oddA){
        this.oddA = oddA;
    }
    public int getOddA(){
        return this.oddA;
    }
    public void setOddB(int oddB){
        this.oddB = oddB;
    }
    public int getOddB(){
        return this.oddB;
    }
    public void setProfitA(int profitA){
        this.profitA = profitA;
    }
    public int getProfitA(){
        return this.profitA;
    }
    public void setProfitB(int profitB){
        this.profitB = profitB;
    }
    public int getProfitB(){
        return this.profitB;
    }
    public void setScoreA(int scoreA){
        this.scoreA = scoreA;
    }
    public int getScoreA(){
        return this.scoreA;
    }
    public void setScoreB(int scoreB){
        this.scoreB = scoreB;
    }
    public int getScoreB(){
        return this.scoreB;
    }
    public void setTargetId(long targetId){
        this.targetId = targetId;
    }
    public long getTargetId(){
        return this.targetId;
    }

}
