/*
 * Turns one live-room JSON message into a ChatEntity: styled chat text plus the sending User, or
 * null when the message should not appear in the chat list. getChatString switches on the
 * message's "protocol" field. Most branches build the line with SpanUtils from a level icon, badge
 * icons from BadgesManager, and a nickname coloured by getNameColor. The nickname is wrapped in a
 * UserClickSpan. Those spans belong to the singleton, and on click they report the sender's uid to
 * whichever OnUserClickListener is registered at that moment, so the listener can be set or
 * replaced after spans are built.
 */
package com.brarivo.girlstribe.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.google.gson.Gson;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.BadgesManager;
import com.brarivo.girlstribe.manager.GiftManager;
import com.brarivo.girlstribe.manager.LevelManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.ChatEntity;
import com.brarivo.girlstribe.model.ReceiveGiftBean;
import com.brarivo.girlstribe.model.User;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSpanUtils {

    /**
     * Holder idiom: the instance is created when ins() first loads this class, and JVM class
     * initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private static ChatSpanUtils instance = new ChatSpanUtils();
    }

    public static ChatSpanUtils ins() {
        return ChatSpanUtils.InstanceHolder.instance;
    }

    private ChatSpanUtils() {
    }

    /**
     * The whole message is also parsed as a User, whatever the protocol. anchorID filters guard
     * messages, liveID filters gifts and type-3 chat to the current room, and adapterPos is passed
     * through to the cover lookups and setValue. Any protocol without a case, and any branch that
     * does not assign chatString, returns null.
     */
    public ChatEntity getChatString(JSONObject bs, long anchorID, int liveID, int adapterPos) {
        ChatEntity chatString = null;
        User user = new Gson().fromJson(bs.toString(), User.class);
        switch (bs.optInt("protocol")) {
            case 1:
                // Protocol 1 assigns nothing, so it yields null.
                bs.optBoolean("maintain");
                break;
            case 3:
                // optBoolean returns false when the field is missing, which picks the second
                // message.
                boolean leave = bs.optBoolean("leave");
                if (leave) {
                    chatString = new ChatEntity(new SpanUtils().append("主播离开了").setForegroundColor(Color.parseColor("#03AB8F")).create(), null);
                } else {
                    chatString = new ChatEntity(new SpanUtils().append("主播回来了").setForegroundColor(Color.parseColor("#03AB8F")).create(), null);
                }
                break;
            case 4:

                SpanUtils spanUtils4 = new SpanUtils();
                spanUtils4.appendImage(ImageUtils.scale(ImageUtils.getBitmap(LevelManager.ins().getUserLevel(user.getUserLevel())), 100, 50), 2);

                // Each badge id is taken with toString, so numeric and string ids both work. A
                // JSONException on one element skips only that badge.
                JSONArray badgeList = bs.optJSONArray("badgeList");
                if (badgeList.length() > 0) {
                    for (int i = 0; i < badgeList.length(); i++) {
                        try {
                            String badge_id = badgeList.get(i).toString();
                            LogUtils.e("badge_id " + badge_id);
                            spanUtils4.appendImage(ImageUtils.scale(BadgesManager.ins().getCoverByGid(badge_id, adapterPos), 50, 50), 2);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                spanUtils4.
                        append(" " + user.getNickname() + " 关注了主播").setForegroundColor(Color.parseColor(getNameColor(user.getUserLevel())));
                chatString = new ChatEntity(spanUtils4.create(), user);
                break;
            case 5:

                // Protocol 5 only shows a line when isInter is true; otherwise the result is null.
                boolean isInter = bs.optBoolean("isInter");

                JSONArray b_List = bs.optJSONArray("badgeList");
                if (isInter) {
                    SpanUtils spanUtils = new SpanUtils();
                    spanUtils.appendImage(ImageUtils.scale(ImageUtils.getBitmap(LevelManager.ins().getUserLevel(user.getUserLevel())), 100, 50), 2);
                    spanUtils.append("");
                    if (b_List.length() > 0) {
                        for (int i = 0; i < b_List.length(); i++) {
                            try {
                                LogUtils.e("徽章 id:" + b_List.get(i).toString());

                                String badge_id = b_List.get(i).toString();
                                LogUtils.e("badge_id " + badge_id);
                                LogUtils.e("徽章 url:" + b_List.get(i).toString());
                                spanUtils.appendImage(ImageUtils.scale(BadgesManager.ins().getCoverByGid(badge_id, adapterPos), 50, 50), 2);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    spanUtils
                            .append(" " + user.getNickname() + " 来了").setClickSpan(new UserClickSpan(user, Color.parseColor(getNameColor(user.getUserLevel()))));

                    chatString = new ChatEntity(spanUtils.create(), user);
                }
                break;
            case 6:
                int levelType = bs.optInt("levelType");
                // Only levelType 1 produces a line.
                if (levelType == 1) {
                    int level = bs.optInt("level");
                    chatString = new ChatEntity(new SpanUtils().append("感谢大家，主播升级到lv" + level).setForegroundColor(Color.parseColor("#03AB8F")).create(), null);
                }
                break;
            case 7:
                // The same JSON is parsed again as a ReceiveGiftBean. luck is 0 when absent.
                ReceiveGiftBean giftBean = new Gson().fromJson(bs.toString(), ReceiveGiftBean.class);
                int luck = bs.optInt("luck");
                if (giftBean.getGift() == null) {
                    return null;
                }
                // playType 0 needs luck of at least 500, or the message is dropped. A non-zero
                // playType must carry the current room's liveId. Example: playType 0 with luck 100
                // gives null; with luck 600 the congratulation branch below is built.
                if (giftBean.getGift().getPlayType() == 0 && luck < 500) {
                    return null;
                //过滤掉不是该房间里的连击礼物
                } else if (giftBean.getGift().getPlayType() != 0 && liveID != bs.optLong("liveId")) {
                    return null;
                }
                SpanUtils spanUtils3 = new SpanUtils();
                // This condition is the negation of the big-win case, so a big win shows neither a
                // level icon nor badges (the badge loop below still runs and logs). Only the
                // congratulation text is shown.
                if (!(giftBean.getGift().getPlayType() == 0 && luck >= 500))
                    spanUtils3.appendImage(ImageUtils.scale(ImageUtils.getBitmap(LevelManager.ins().getUserLevel(user.getUserLevel())), 100, 50), 2);
                spanUtils3.append("");

                JSONArray badgeList3 = bs.optJSONArray("badgeList");
                if (badgeList3.length() > 0) {
                    for (int i = 0; i < badgeList3.length(); i++) {
                        try {
                            String badge_id = badgeList3.get(i).toString();
                            LogUtils.e("badge_id " + badge_id);
                            if (!(giftBean.getGift().getPlayType() == 0 && luck >= 500))
                                spanUtils3.appendImage(ImageUtils.scale(BadgesManager.ins().getCoverByGid(badge_id, adapterPos), 50, 50), 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Texts alternate white and gold. The reward is luck times the gift's goldCoin;
                // for example, luck 500 and goldCoin 2 show 1000. Nicknames come from the JSON
                // fields, not from the parsed User.
                if (giftBean.getGift().getPlayType() == 0 && luck >= 500) {
                    spanUtils3.append("恭喜").setForegroundColor(Color.parseColor("#FFFFFF"))
                            .append(bs.optString("nickname")).setForegroundColor(Color.parseColor("#ffffba00"))
                            .append("在").setForegroundColor(Color.parseColor("#FFFFFF"))
                            .append(bs.optString("anchorNickname")).setForegroundColor(Color.parseColor("#ffffba00"))
                            .append("直播间送了").setForegroundColor(Color.parseColor("#FFFFFF"))
                            .append(bs.optInt("count") + "").setForegroundColor(Color.parseColor("#ffffba00"))
                            .append("个").setForegroundColor(Color.parseColor("#FFFFFF"))
                            .append(giftBean.getGift().getGname()).setForegroundColor(Color.parseColor("#ffffba00"))
                            .appendImage(
                                    ImageUtils.scale(GiftManager.ins().getCoverByGid(giftBean.getGid(), adapterPos), 50, 50), 2)
                            .append("中奖").setForegroundColor(Color.parseColor("#FFFFFF"))
                            .append(bs.optInt("luck") + "").setForegroundColor(Color.parseColor("#ffffba00"))
                            .append("倍，").setForegroundColor(Color.parseColor("#FFFFFF"))
                            .append("获得").setForegroundColor(Color.parseColor("#FFFFFF"))
                            .append((bs.optInt("luck") * giftBean.getGift().getGoldCoin()) + "").setForegroundColor(Color.parseColor("#ffffba00"))
                            .append("个星钻奖励！").setForegroundColor(Color.parseColor("#FFFFFF"));
                    chatString = new ChatEntity(spanUtils3.create(), user);
                } else {

                    spanUtils3.append(" " + user.getNickname()).setClickSpan(new UserClickSpan(user, Color.parseColor(getNameColor(user.getUserLevel()))))
                            .append("送了" + giftBean.getGift().getGname()).setForegroundColor(Color.parseColor("#02B4A7"))
                            .appendImage(ImageUtils.scale(GiftManager.ins().getCoverByGid(giftBean.getGid(), adapterPos), 50, 50), 2)
                            .append(giftBean.getCount() > 1 ? " x" + giftBean.getCount() : "").setForegroundColor(Color.parseColor("#02B4A7"));
                    chatString = new ChatEntity(spanUtils3.create(), user);
                }

                break;
            case 8:
                boolean isBlack = bs.optBoolean("isBlack");
                String uid = bs.optString("uid");
                // Only the logged-in user whose uid matches sees the mute or unmute notice;
                // everyone else gets null.
                if (UserManager.ins().getLoginUser().getUid().equals(uid)) {
                    if (isBlack) {
                        chatString = new ChatEntity(new SpanUtils().append("你被主播禁言了！").setForegroundColor(Color.parseColor("#03AB8F")).create(), null);
                    } else {
                        chatString = new ChatEntity(new SpanUtils().append("已解禁，你可以发言了！").setForegroundColor(Color.parseColor("#03AB8F")).create(), null);
                    }
                }
                break;
            case 9:
                int type = bs.optInt("type");
                SpanUtils spanUtils2 = new SpanUtils();
                // type selects a 120x120 leading icon for types 1, 3, 4 and 5; other types get
                // none.
                if (type == 3) {
                    spanUtils2.appendImage(ImageUtils.scale(ImageUtils.getBitmap(R.mipmap.lb_dan), 120, 120), 2);
                    spanUtils2.append("");
                } else if (type == 4) {
                    spanUtils2.appendImage(ImageUtils.scale(ImageUtils.getBitmap(R.mipmap.qc_dan), 120, 120), 2);
                    spanUtils2.append("");
                } else if (type == 5) {
                    spanUtils2.appendImage(ImageUtils.scale(ImageUtils.getBitmap(R.mipmap.dh_dan), 120, 120), 2);
                    spanUtils2.append("");
                }else if (type == 1){
                    spanUtils2.appendImage(ImageUtils.scale(ImageUtils.getBitmap(R.mipmap.pt_dan), 120, 120), 2);
                    spanUtils2.append("");
                }

                if (type == 3) {
                    // A type-3 message from another room is dropped. The icon already appended is
                    // discarded along with the builder.
                    if (liveID != bs.optLong("liveId")) {
                        return null;
                    }
                }
                spanUtils2.appendImage(ImageUtils.scale(ImageUtils.getBitmap(LevelManager.ins().getUserLevel(user.getUserLevel())), 100, 50), 2);
                spanUtils2.append("");
                JSONArray badgeList2 = bs.optJSONArray("badgeList");
                if (badgeList2.length() > 0) {
                    for (int i = 0; i < badgeList2.length(); i++) {
                        try {
                            String badge_id = badgeList2.get(i).toString();
                            LogUtils.e("badge_id " + badge_id);
                            spanUtils2.appendImage(ImageUtils.scale(BadgesManager.ins().getCoverByGid(badge_id, adapterPos), 50, 50), 2);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The sender's name is clickable and level-coloured, and the message text after it
                // is white.
                spanUtils2.append(" " + user.getNickname() + ": ").setClickSpan(new UserClickSpan(user, Color.parseColor(getNameColor(user.getUserLevel())))).append(bs.optString("msg"))
                        .setForegroundColor(Color.parseColor("#FFFFFF"));
                chatString = new ChatEntity(spanUtils2.create(), user);
                break;
            case 16:
                chatString = new ChatEntity(new SpanUtils().append("温馨提示：").setForegroundColor(Color.parseColor("#eb6a57"))
                        .append(bs.optString("content")).setForegroundColor(Color.parseColor("#F5A623")).create(), null);
                break;
            case 31:
                int sendType = bs.optInt("status");
                // Only status 2 produces a line.
                if (sendType == 2) {
                    chatString = new ChatEntity(new SpanUtils().append("本场PK结束，敬请期待下一场哦").setForegroundColor(Color.parseColor("#03AB8F")).create(), null);
                }
                break;
            case 20:
                LogUtils.e("PROTOCOL_LIVE_LUCK_GIFT_SUC" + bs.toString());
                String sendGiftName = bs.optString("nickname");
                int sendGid = bs.optInt("gid");
                long multiple = bs.optLong("multiple");
                //multiple幸运倍数
                if (multiple == 520 || multiple == 1314) {
                    chatString = new ChatEntity(new SpanUtils().append("恭喜：" + sendGiftName).setForegroundColor(Color.parseColor("#F5A623"))
                            .append("送了").setForegroundColor(Color.parseColor("#F5A623"))
                            .appendImage(ImageUtils.scale(GiftManager.ins().getCoverByGid(String.valueOf(sendGid), adapterPos), 50, 50), 2)
                            .append("赢得" + multiple + "倍幸运奖励").setForegroundColor(Color.parseColor("#F5A623")).create(), null);
                }
                break;
            case 18:
                String temp_nickname = bs.optString("a_nickname");
                JSONArray badgeList1 = bs.optJSONArray("badgeList");
                long temp_uid = bs.optLong("uid");
                long temp_auid = bs.optLong("a_uid");
                LogUtils.e("temp_uid" + temp_uid + "temp_auid " + temp_auid);
                LogUtils.e("liveID" + liveID);
                // The guard message is shown only when its a_uid equals the anchorID passed in.
                if (temp_auid != anchorID) {
                    return null;
                }
                SpanUtils spanUtils5 = new SpanUtils();
                spanUtils5.appendImage(ImageUtils.scale(ImageUtils.getBitmap(LevelManager.ins().getUserLevel(user.getUserLevel())), 100, 50), 2);
                if (badgeList1.length() > 0) {
                    for (int i = 0; i < badgeList1.length(); i++) {
                        try {
                            String badge_id = badgeList1.get(i).toString();
                            LogUtils.e("badge_id " + badge_id);
                            spanUtils5.appendImage(ImageUtils.scale(BadgesManager.ins().getCoverByGid(badge_id, adapterPos), 50, 50), 2);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Both segments get their own UserClickSpan for the same sender, so a click on
                // either reports the sender's uid, not the recipient's.
                spanUtils5.append(" " + user.getNickname() + " 给").setClickSpan(new UserClickSpan(user, Color.parseColor(getNameColor(user.getUserLevel()))))
                        .append(" " + temp_nickname + " 开通了守护").setClickSpan(new UserClickSpan(user, Color.parseColor(getNameColor(user.getUserLevel()))));
                chatString = new ChatEntity(spanUtils5.create(), user);
                break;
            case 24:
                String KickedNickname = bs.optString("nickname");
                chatString = new ChatEntity(new SpanUtils().append(KickedNickname+"已被踢出本直播间").setForegroundColor(Color.parseColor("#03AB8F")).create(), null);
                break;
            case 19:
                String nickname = bs.optString("nickname");
                SpanUtils spanUtils7 = new SpanUtils();
                spanUtils7.appendImage(ImageUtils.scale(ImageUtils.getBitmap(LevelManager.ins().getUserLevel(user.getUserLevel())), 100, 50), 2);
                spanUtils7.append("");
                JSONArray badgeList2T = bs.optJSONArray("badgeList");
                if (badgeList2T.length() > 0) {
                    for (int i = 0; i < badgeList2T.length(); i++) {
                        try {
                            String badge_id = badgeList2T.get(i).toString();
                            LogUtils.e("badge_id " + badge_id);
                            spanUtils7.appendImage(ImageUtils.scale(BadgesManager.ins().getCoverByGid(badge_id, adapterPos), 50, 50), 2);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Takes the nickname from the JSON "nickname" field rather than from the parsed
                // User.
                spanUtils7.append(" " + nickname + "分享了本场直播").setClickSpan(new UserClickSpan(user, Color.parseColor(getNameColor(user.getUserLevel()))));
                chatString = new ChatEntity(spanUtils7.create(), user);
                break;
        }
        if (chatString != null) {
            // The raw message and its room context are attached only to entries that are returned.
            chatString.setValue(bs, anchorID, liveID, adapterPos);
        }
        return chatString;
    }

    // 每十级一种名字颜色
    public static String getNameColor(int userLevel) {
        String nameColor = null;
        switch (((userLevel - 1) / 10)) {
            case 0:
                nameColor = "#4bc5f0";
                break;
            case 1:
                nameColor = "#496df0";
                break;
            case 2:
                nameColor = "#5bfdf2";
                break;
            case 3:
                nameColor = "#58f6c3";
                break;
            case 4:
                nameColor = "#5bf480";
                break;
            case 5:
                nameColor = "#fce65b";
                break;
            case 6:
                nameColor = "#f08c46";
                break;
            case 7:
                nameColor = "#ef4959";
                break;
            case 8:
                nameColor = "#f147b1";
                break;
            case 9:
                nameColor = "#b75cf5";
                break;

        }
        return nameColor;
    }


    /**
     * Non-static inner class, so onClick reads the outer singleton's current listener.
     */
    public class UserClickSpan extends ClickableSpan implements Serializable {

        private User userInfo;
        /**
         * Every construction goes through the constructor, which always overwrites this initial
         * value.
         */
        private int nameColor = Color.parseColor("#FFF08C");

        public UserClickSpan(User userInfo, int nameColor) {
            this.userInfo = userInfo;
            this.nameColor = nameColor;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // ClickableSpan underlines by default; this keeps the level colour and removes the
            // underline.
            ds.setColor(nameColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            LogUtils.e("onClick");

            // With no listener registered, a click only logs.
            if (onUserClickListener != null) {
                // The uid is converted with Long.valueOf and unboxed to the long the listener
                // expects.
                onUserClickListener.onUserClick(Long.valueOf(userInfo.getUid()));
            }
        }
    }

    /**
     * A single listener shared by every span this singleton creates. Setting a new one replaces
     * the old one.
     */
    private OnUserClickListener onUserClickListener;

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    public interface OnUserClickListener {
        void onUserClick(long uid);
    }
}
