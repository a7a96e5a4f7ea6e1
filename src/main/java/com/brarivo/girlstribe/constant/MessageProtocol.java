package com.brarivo.girlstribe.constant;

/**
 * 自定义消息消息格式
 */
public class MessageProtocol {

    /**
     * Values of the protocol field in a CustomizeMessage JSON body. Rt reads that field with
     * optInt, so a missing field comes out as 0, which no protocol uses. Values run from 1 to 33
     * without gaps; a new message type needs a new number rather than a reused one.
     */
    public static final int PROTOCOL_MAINTAIN = 1; // 直播服务维护    直播系统服务器因为某些原因将要进入一段时间的维护状态，属于系统消息
    public static final int PROTOCOL_LIVE_CLOSE = 2; // 直播间关闭    直播间关闭返回至首页
    public static final int PROTOCOL_ANCHOR_SWITCH = 3; // 主播连下直播间    主播连麦下麦消息
    public static final int PROTOCOL_FOCUS = 4; // 关注    关注成功
    public static final int PROTOCOL_AUDIENCE = 5; // 观众禁言（1分钟，3分钟，15分钟）
    public static final int PROTOCOL_LEVEL_UP = 6; // 观众升级
    public static final int PROTOCOL_RECEIVE_GIFT = 7; // 接受礼物
    public static final int PROTOCOL_SILENT = 8; // 聊天禁言    具有聊天权限的用户被禁言/ 禁言状态的用户被解除禁言
    public static final int PROTOCOL_CHAT = 9; // 聊天    公共聊天/私有聊天
    public static final int PROTOCOL_BROADCAST = 10; // 全服广播系统消息
    public static final int PROTOCOL_LETTER = 11; // 消息提示    有关标签的消息内容
    public static final int PROTOCOL_GAME = 12; // 游戏实时消息推送    游戏实时消息推送
    public static final int PROTOCOL_BALANCE_CHANGE = 13; // 用户账户余额变更提醒
    public static final int PROTOCOL_LIVE_OPEN = 14; // 主播开启直播间

    public static final int PROTOCOL_GAME_FLY = 15; // 游戏大奖中奖提示
    public static final int PROTOCOL_LIVE_BROADCAST = 16; // 中控服务器指令
    public static final int PROTOCOL_LIVE_CLOSELIVE = 17; // 准备下播
    public static final int PROTOCOL_LIVE_PAY_GUARD_SUC = 18; // 成为家人通知
    public static final int PROTOCOL_LIVE_SHARE_SUC = 19; // 分享成功
    public static final int PROTOCOL_LIVE_LUCK_GIFT_SUC = 20; // 幸运礼物赠送成功
    public static final int PROTOCOL_LIVE_UPDATE_GIFT = 21; // 套装礼物更新
    public static final int PROTOCOL_LIVE_RECHARGE_SUC = 22; // 充值后观众返回消息
    public static final int PROTOCOL_LIVE_SHARE_FLY = 23; // 分享后中控系统指令
    public static final int PROTOCOL_LIVE_KICK = 24; // 踢出直播间
    public static final int PROTOCOL_LIVE_PROMISE = 25;
    public static final int PROTOCOL_LIVE_PK_MSG = 26; // PK消息
    /**
     * The only protocol Rt acts on before passing the message to ImManager: it raises
     * SHOW_SUBSIDY_DIALOG with the subsidy value.
     */
    public static final int PROTOCOL_LIVE_SUBSIDY = 27; // 接受体力补贴,
    public static final int PROTOCOL_PK_RESULT = 28; // PK结算领取金币    结果告知，ui自己定
    public static final int PROTOCOL_CANCEL_PK = 29; // 直播pk可取消结果，ui自己定
    public static final int PROTOCOL_PK_YUYAN = 30; // 表白推送
    public static final int PROTOCOL_PK_START_STOP = 31; //PK开关   PK的开关显示ui  1、code：0 (开启) 1(关闭)
    public static final int PROTOCOL_PK_YUYAN_RESULT = 32; //表白结果   结果告知，ui自己定
    public static final int PROTOCOL_PK_VALUE_CHANGE = 33; //pk数值变化  结果告知，ui自己定
}
