/*
 * Mutable, serializable record for one profile: id, avatar, nickname, location and stream URL,
 * plus rank numbers, counters and status flags, each read and written through its own getter and
 * setter. The static getMyInfo factory builds a partial instance from the current login user.
 * getXlRankTrue turns the numeric rank into display text. No setter checks its input, and
 * instances share no state, so each object belongs to whoever built it.
 */
package com.brarivo.girlstribe.model;

import com.brarivo.girlstribe.manager.UserManager;

import java.io.Serializable;

public class AnchorInfo implements Serializable {
    /**
     * Zero means the id was never set; getMyInfo overwrites it with the parsed login uid.
     */
    private long anchorId = 0;
    private String avatar;
    private int liveId;
    private String loc;
    private String nickname;
    private boolean isFirstRecharge = false;//新用户首次充值标识
    private String pullStreamUrl;
    /**
     * Starts at -1 so an unset rank is not mistaken for rank 0; getXlRankTrue prints that default
     * as "-1".
     */
    private int xlRank = -1;//魅力值排行
    private boolean follow;//是否被关注
    private int hjRank;//呼叫标记
    private boolean leave;//是否离开
    private int xl;
    private int xz;
    private boolean isWeekStar;

    private int num;
    private String tags;
    private boolean pking;

    /**
     * Reads the login user from UserManager three times and copies its uid, avatar and nickname;
     * every other field keeps its default (xlRank -1, flags false, numbers 0, strings null).
     * Long.parseLong throws NumberFormatException if the uid is null or not a decimal long, such
     * as "12a".
     */
    public static AnchorInfo getMyInfo() {
        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.setAnchorId(Long.parseLong(UserManager.ins().getLoginUser().getUid()));
        anchorInfo.setAvatar(UserManager.ins().getLoginUser().getAvatar());
        anchorInfo.setNickname(UserManager.ins().getLoginUser().getNickname());
        return anchorInfo;
    }

    public boolean isWeekStar() {
        return isWeekStar;
    }

    public void setWeekStar(boolean weekStar) {
        isWeekStar = weekStar;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPullStreamUrl() {
        return pullStreamUrl;
    }

    public void setPullStreamUrl(String pullStreamUrl) {
        this.pullStreamUrl = pullStreamUrl;
    }

    public boolean isFirstRecharge() {
        return isFirstRecharge;
    }

    public void setFirstRecharge(boolean firstRecharge) {
        isFirstRecharge = firstRecharge;
    }

    public int getXlRank() {
        return xlRank;
    }

    /**
     * Caps the shown rank at 20: 7 gives "7", 20 gives "20" and 21 gives "20+"; any value at or
     * below 20, including the unset -1, is printed unchanged.
     */
    public String getXlRankTrue(){
        return xlRank <= 20 ? String.valueOf(xlRank) : "20+";
    }

    public void setXlRank(int xlRank) {
        this.xlRank = xlRank;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public int getHjRank() {
        return hjRank;
    }

    public void setHjRank(int hjRank) {
        this.hjRank = hjRank;
    }

    public boolean isLeave() {
        return leave;
    }

    public void setLeave(boolean leave) {
        this.leave = leave;
    }

    public int getXl() {
        return xl;
    }

    public void setXl(int xl) {
        this.xl = xl;
    }

    public int getXz() {
        return xz;
    }

    public void setXz(int xz) {
        this.xz = xz;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public boolean isPking() {
        return pking;
    }

    public void setPking(boolean pking) {
        this.pking = pking;
    }

    @Override
    public String toString() {
        // Leaves out isWeekStar, num, tags and pking, so log output never shows those four fields.
        return "AnchorInfo{" +
                "anchorId=" + anchorId +
                ", avatar='" + avatar + '\'' +
                ", liveId=" + liveId +
                ", loc='" + loc + '\'' +
                ", nickname='" + nickname + '\'' +
                ", pullStreamUrl='" + pullStreamUrl + '\'' +
                ", isFirstRecharge=" + isFirstRecharge +
                ", xlRank=" + xlRank +
                ", follow=" + follow +
                ", hjRank=" + hjRank +
                ", leave=" + leave +
                ", xl=" + xl +
                ", xz=" + xz +
                '}';
    }
}
