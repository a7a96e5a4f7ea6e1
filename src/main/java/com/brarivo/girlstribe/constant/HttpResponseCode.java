/*
 * Integer result codes returned by the server, grouped by thousand: 0 means success, and each
 * higher thousand covers one area of failures. The 1000s cover request checks, the 2000s accounts
 * and verification, the 3000s rooms and games, the 4000s gifts, balance and private messages, and
 * 5000 orders.
 */
package com.brarivo.girlstribe.constant;

public class HttpResponseCode {

    /**
     * 服务器返回值
     */
    public static final int HTTP_SUCCESS = 0;  //正常
    /**
     * The 1000-range covers the request itself: parameters, local clock, signature, device
     * identifier and access token.
     */
    public static final int  SERVER_INTER_ERROR = 1000; ///服务器内部错误
    public static final int  PARAM_LOSE  = 1001;  //	参数缺失
    public static final int PARAM_VALUE_ERR  = 1002; //参数取值错误
    public static final int PARAM_FORMAT_ERR = 1003;   //参数格式错误
    public static final int LOCAL_CLOCK_ERR = 1004;   //本端时钟错误
    public static final int SIGN_ERR = 1005;   //签名错误
    public static final int UDID_ERR = 1006;   //设备标识无效或缺失
    public static final int TOKEN_LOSE = 1007;    //访问令牌缺失
    public static final int TOKEN_EXPIRE = 1008;   //访问令牌过期
    public static final int OPER_FAIL = 1009;
    public static final int OPER_SLOW = 1010;    //操作太慢

    /**
     * The 2000-range covers blacklists, account creation, phone and SMS verification, passwords
     * and profile text limits.
     */
    public static final int  BLACK_ACCOUNT = 2000;    //	账户在黑名单
    public static final int  BLACK_DEVICE = 2001;   //	设备在黑名单
    public static final int  ADD_USER_ERR = 2002;   //	用户创建失败
    public static final int  PHONE_FMT_ERR = 2003;   //	手机号码格式不正确
    public static final int  VCODE_LIMIT = 2004;   //	手机验证码获取过于频繁
    public static final int  VCODE_EXPIRE = 2005;   //	手机验证码过期
    public static final int  VCODE_ERR = 2006;   //	手机验证码错误
    public static final int  USER_PWD_ERR = 2007;   //	用户名或者密码错误
    public static final int  USER_NOT_EXIST = 2008;   //	用户不存在
    public static final int  PHOEN_REGED = 2009;   //	手机号码已注册
    public static final int  PHONE_BINDED = 2010;   //	手机号码已绑定
    public static final int  SMS_SEND_ERR = 2011;   //	短信发送失败
    public static final int  RESET_PWD_ERR = 2012;   //	重置密码失败
    public static final int  BIND_ERR = 2013;  //	绑定操作失败
    public static final int  PWD_TOO_SHORT = 2014;  //	密码太短
    public static final int  NAME_TOO_LONG = 2015;  //	用户名字太长
    public static final int  CONTENT_TOO_LONG = 2016;  //	用户简介太长

    /**
     * The 3000-range covers authentication, room state and game or draw state.
     */
    public static final int  UNAUTH = 3000;  //	用户未认证
    public static final int  HTTP_ROOM_CLOSED = 3001;  //	房间已关闭
    public static final int  GAME_NOT_EXIST = 3002;  //	游戏记录不存在
    public static final int  PERIOD_END = 3003;
    public static final int  NO_ALLOW_SUPPORT = 3004;  //	不允许应援
    public static final int  WAIT_RESULT = 3005;  //	开奖中

    /**
     * The 4000-range covers gifts, bag stock, balance and private-message restrictions.
     */
    public static final int  GIFT_NOT_EXIST = 4000;  //	礼物不存在
    public static final int  BAG_GIFT_MISS = 4001;  //	背包礼物不足
    public static final int  BALANCE_MISS = 4003;  //	余额不足
    public static final int  BLACK_CHAT = 4004;  //	拉黑用户无法私信
    public static final int  REJECT_LETTER = 4005;  //	拒绝私信

    public static final int  ORDER_GEN_FAIL = 5000;  //	订单生成失败
}
