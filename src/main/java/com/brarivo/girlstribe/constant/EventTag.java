/*
 * Distinct integer identifiers used as the tag argument of EventManager.sendEvent. They lie
 * between 4097 and 4134, and some numbers in that range are not used.
 */
package com.brarivo.girlstribe.constant;

public class EventTag {
    public static final int ACCOUNT_FIRST_LOGIN = 4097;
    public static final int ACCOUNT_TASK_LUCK_OK = 4099;
    public static final int ACCOUNT_LOGIN_FOLLOW = 4103;
    public static final int ACCOUNT_UPDATE_DRAW_DATA = 4113;
    public static final int ACCOUNT_INTENT_RANK= 4115;



    public static final int CARD_USER_AT = 4114;

    public static final int SEAT_FINISH_PLAYING = 4116;


    public static final int UPDATE_GIFT_PANELVIEW = 4117;


    //分享直播间
    public static final int SHARE_DIALOG_VIEW = 4118;
    public static final int DYNAMIC_LIST_VIEW = 4119;
    public static final int DYNAMIC_FOLLOW_VIEW = 4120;

    public static final int DETAIL_DELETE_DATA = 4121;

    public static final int DETAIL_UPDATE_DATE = 4128;
    public static final int DETAIL_UNLOCK_DATE = 4129;

    public static final int SHOW_SHARE_DIALOG = 4130;
    /**
     * Rt's message listener sends this with the subsidy amount as a Long payload.
     */
    public static final int SHOW_SUBSIDY_DIALOG = 4131;
    public static final int SHOW_INTENT_LIVE_LAYOUT = 4132;
    public static final int SHOW_FX_DIALOG = 4133;
    /**
     * Rt sends this with a null payload when RongIM reports the account was kicked offline by
     * another client.
     */
    public static final int SHOW_LOGIN_AGAIN = 4134;
}
