/*
 * Turns chat, game and gift events into scrolling danmaku rows shown in a DanmuContainerLuckView.
 * Each public add method fills a DanmuEntity with a styled span and a numeric type, then passes it
 * to addDanmu(DanmuEntity). That method spaces entries out in time and posts them to a main-looper
 * Handler. The handler gives each entry to the container, which uses danmuConverter to inflate the
 * layout chosen by the type. setDanmakuView must run before any posted message is delivered, since
 * both the handler and the converter setup use the stored container. destroy drops entries still
 * waiting in the handler queue.
 */
package com.brarivo.girlstribe.widget.danmukux;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.GiftBean;
import com.brarivo.girlstribe.utils.BitmapLoader;

/**
 * 弹幕管理
 */

public class DanmuMgrLuck
{

    /**
     * Every layout inflation in the converter uses this context, so it must be able to inflate the
     * item layouts.
     */
    private Context mContext;
    /**
     * Stays null until setDanmakuView runs; the handler reads this field only when a message is
     * delivered, not when it is posted.
     */
    private DanmuContainerLuckView mDanmuContainerView;
    private long time;

    public DanmuMgrLuck(Context mContext)
    {
        this.mContext = mContext;
    }

    /**
     * Stores the container and immediately installs the converter and speed on it. Messages posted
     * earlier are delivered to whichever view is stored at delivery time.
     */
    public void setDanmakuView(DanmuContainerLuckView danmakuView)
    {
        this.mDanmuContainerView = danmakuView;
        initDanmuView();
    }

    //上次添加弹幕的时间,避免弹幕刷屏过快
    private long lastDanmuTime = 0;

    //单行弹幕管理
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread because the handler is bound to the main looper, so the
        // container is only touched from the UI thread through this path.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // 1011 is the only message code in this class; addDanmu posts it and destroy
                // removes it.
                case 1011:
                    DanmuEntity danmuEntity = (DanmuEntity) msg.obj;
                    mDanmuContainerView.addDanmu(danmuEntity);
                    break;
            }

        }
    };


    /**
     * Called only from setDanmakuView, after the container field has been assigned.
     */
    private void initDanmuView()
    {
        //初始化控件参数
        mDanmuContainerView.setConverter(danmuConverter);
        mDanmuContainerView.setSpeed(3);//设置弹幕速度
    }

    //弹幕内容视图转换器
    DanmuConverter<DanmuEntity> danmuConverter = new DanmuConverter<DanmuEntity>()
    {
        @Override
        public int getSingleLineHeight()
        {
            //将弹幕视图测量一下,得到最高的高度,赋值给行高
            View danmuView = LayoutInflater.from(mContext).inflate(R.layout.item_danmu, null);
            // Measuring with an unspecified spec gives each layout its natural size, with no
            // parent constraint.
            danmuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            View danmuWinView = LayoutInflater.from(mContext).inflate(R.layout.item_danmu_win, null);
            danmuWinView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The row height is the larger of the two measured heights, e.g. 40 px and 56 px give
            // 56 px.
            return Math.max(danmuView.getMeasuredHeight(), danmuWinView.getMeasuredHeight());
        }

        // Chooses a layout by model.getType(). Types 2, 3, 8, 9 and anything above 12 match no
        // branch and return null.
        @Override
        public View convert(DanmuEntity model)
        {
            View view = null;
            if (model.getType() == 0)
            {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_danmu, null);
                TextView tvContent = (TextView) view.findViewById(R.id.content);
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                // The avatar is bound through BitmapLoader with ic_avatar_default as the fallback
                // image.
                BitmapLoader.ins().loadImage(model.getAvatar(), R.mipmap.ic_avatar_default, imageView);
                tvContent.setText(model.content);
            } else if (model.getType() == 1)
            {//恭喜中奖
                view = LayoutInflater.from(mContext).inflate(R.layout.item_game_luck_danmu, null);
                TextView tvContent = (TextView) view.findViewById(R.id.content);
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                BitmapLoader.ins().loadImage(model.getAvatar(), R.mipmap.ic_avatar_default, imageView);
                tvContent.setText(model.content);
            } else if (model.getType() == 4)
            {//幸运大奖
                // Types 4 and 12 share this layout; both carry only text, so no image is bound.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_luck_suss_com, null);
                TextView tvContent = (TextView) view.findViewById(R.id.content);
                tvContent.setText(model.content);
            } else if (model.getType() == 5)
            {//为xxx开通守护
                view = LayoutInflater.from(mContext).inflate(R.layout.item_guard_com2, null);
                TextView tvContent = (TextView) view.findViewById(R.id.content);
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                ImageView imageView2 = (ImageView) view.findViewById(R.id.image2);
                tvContent.setBackgroundResource(R.drawable.guard_fly);
                // The cast requires guard_fly to be an animation-list drawable. The shared field
                // is overwritten by every type 5, 6 and 11 conversion, so it only refers to the
                // most recent one.
                animationDrawable_guard = (AnimationDrawable) tvContent.getBackground();

                animationDrawable_guard.start();

                BitmapLoader.ins().loadImage(model.getAvatar(), R.mipmap.ic_avatar_default, imageView);
                // Type 5 is the only type that shows two avatars: the first from getAvatar, the
                // second from getAvatarother.
                BitmapLoader.ins().loadImage(model.getAvatarother(), R.mipmap.ic_avatar_default, imageView2);
                tvContent.setText(model.content);
            } else if (model.getType() == 6)
            {//喇叭弹幕

                view = LayoutInflater.from(mContext).inflate(R.layout.item_laba_com, null);
                TextView tvContent = (TextView) view.findViewById(R.id.content);
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                LinearLayout ll_xc = (LinearLayout) view.findViewById(R.id.ll_xc);
                BitmapLoader.ins().loadImage(model.getAvatar(), R.mipmap.ic_avatar_default, imageView);
                tvContent.setText(model.content);

                ll_xc.setBackgroundResource(R.drawable.laba_new_item_anim);
                // Same frame-animation pattern as type 5, applied to the ll_xc container instead
                // of the text view.
                animationDrawable_guard = (AnimationDrawable)ll_xc.getBackground();
                animationDrawable_guard.start();

            } else if (model.getType() == 7)
            {//豪气礼物公告
                // Type 7 shows text only; no avatar is set by addShareBigGift.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_share_danmu, null);
                TextView tvContent = (TextView) view.findViewById(R.id.content);
                tvContent.setText(model.content);
            } else if (model.getType() == 10)
            {//XC大喇叭
                view = LayoutInflater.from(mContext).inflate(R.layout.item_qc_danmu, null);
                TextView tvContent = (TextView) view.findViewById(R.id.content);
                ImageView imageView = (ImageView) view.findViewById(R.id.image);

                // Unlike the other avatar branches, the fallback image here is ic_bg_default.
                BitmapLoader.ins().loadImage(model.getAvatar(), R.mipmap.ic_bg_default, imageView);
                tvContent.setText(model.content);
            } else if (model.getType() == 11)
            {//点灯
                view = LayoutInflater.from(mContext).inflate(R.layout.item_dh_com, null);
                TextView tvContent = (TextView) view.findViewById(R.id.content);
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                LinearLayout ll_dhdm = (LinearLayout) view.findViewById(R.id.ll_dhdm);
                // The animated background goes on ll_dhdm, and the animation starts before the
                // view is returned to the container.
                ll_dhdm.setBackgroundResource(R.drawable.dh_item_danmu_anim);
                animationDrawable_guard = (AnimationDrawable)ll_dhdm.getBackground();
                animationDrawable_guard.start();

                BitmapLoader.ins().loadImage(model.getAvatar(), R.mipmap.ic_avatar_default, imageView);
                tvContent.setText(model.content);
            }else if (model.getType() == 12)
            {//幸运大抽奖

                view = LayoutInflater.from(mContext).inflate(R.layout.item_luck_suss_com, null);
                TextView tvContent = (TextView) view.findViewById(R.id.content);

                tvContent.setText(model.content);
            }

            // Null when no type branch matched.
            return view;
        }
    };
    /**
     * Holds the most recently started frame animation from type 5, 6 or 11; nothing else in this
     * class reads it.
     */
    private AnimationDrawable animationDrawable_guard;


    /**
     * 普通弹幕消息
     *
     * @param headUrl
     * @param sender
     * @param text
     */
    public void addDanmu(String headUrl, String sender, String text)
    {
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(headUrl);
        // Sender and text go on separate lines, each indented by two spaces; sender.trim()
        // requires a non-null sender.
        danmuEntity.setContent(new SpanUtils()
                .append("  " + sender.trim()).setForegroundColor(Color.parseColor("#FFFFFF"))
                .append("\n")
                .append("  " + text).setForegroundColor(Color.parseColor("#FEEF41"))
                .create());
        // Type 0 selects item_danmu in the converter.
        danmuEntity.setType(0);
        addDanmu(danmuEntity);
    }

    /**
     * 恭喜中奖
     *
     * @param nickname
     * @param headUrl
     * @param coin
     * @param gameName
     */
    public void addWinMessage(String nickname, String headUrl, long coin, String gameName)
    {
        // Builds a type 1 notice that names the player, the game and a coin amount, all in the
        // same color.
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(headUrl);
        danmuEntity.setType(1);
        danmuEntity.setContent(new SpanUtils()
                .append("恭喜").setForegroundColor(Color.parseColor("#FFE226"))
                .append(nickname).setForegroundColor(Color.parseColor("#FFE226"))
                .append(gameName + "中").setForegroundColor(Color.parseColor("#FFE226"))
                .append("获得" + coin + "部落币\"").setForegroundColor(Color.parseColor("#FFE226"))
                .create());
        addDanmu(danmuEntity);
    }

    /**
     * Same layout and type as addWinMessage, but the last segment states a multiplier instead of a
     * coin amount.
     */
    public void addWinMessage2(String nickname, String headUrl, int coin, String gameName)
    {
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(headUrl);
        danmuEntity.setType(1);
        danmuEntity.setContent(new SpanUtils()
                .append("恭喜").setForegroundColor(Color.parseColor("#FFE226"))
                .append(nickname).setForegroundColor(Color.parseColor("#FFE226"))
                .append(gameName + "中").setForegroundColor(Color.parseColor("#FFE226"))
                .append("获得" + coin + "倍奖励\"").setForegroundColor(Color.parseColor("#FFE226"))
                .create());
        addDanmu(danmuEntity);
    }

    public void addGoodLuck(String nickname, int gid, int luck)
    {
        LogUtils.e("");
        // gid is boxed to Long to match the lookup key; the gift's gold-coin value is needed for
        // the payout shown below.
        GiftBean giftBean = GiftBean.findById(GiftBean.class, Long.valueOf(gid));

        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setType(4);
        // The payout shown is giftBean.getGoldCoin() * luck. For example, a goldCoin of 20 and a
        // luck of 10 display 200.
        danmuEntity.setContent(new SpanUtils()
                .append("恭喜：").setForegroundColor(Color.parseColor("#FFE226"))
                .append(nickname).setForegroundColor(Color.parseColor("#FFFFFF"))
                .append(" 赢得").setForegroundColor(Color.parseColor("#FFE226"))
                .append(" " + luck + "倍幸运奖励，获得部落币").setForegroundColor(Color.parseColor("#FFE226"))
                .append(" " + giftBean.getGoldCoin() * luck).setForegroundColor(Color.parseColor("#FFE226"))

                .create());
        addDanmu(danmuEntity);
    }

    public void addXyLuck(String nickname, int luck)
    {
        LogUtils.e("");
        // A type 4 notice with no avatar, built only from the name and the multiplier.
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setType(4);
        danmuEntity.setContent(new SpanUtils()
                .append("恭喜：").setForegroundColor(Color.parseColor("#FFFFFF"))
                .append(nickname).setForegroundColor(Color.parseColor("#FFFFFF"))
                .append("在许愿游戏中被幸运女神眷顾，获得").setForegroundColor(Color.parseColor("#FFFFFF"))
                .append(" " + luck + "倍大奖").setForegroundColor(Color.parseColor("#FFFFFF"))
                .create());
        addDanmu(danmuEntity);
    }

    /**
     * 为xxx开通守护
     *
     * @param avatar
     * @param nickname
     * @param avatarother
     * @param nicknameother
     */
    public void addLuckSucc(String avatar, String nickname, String avatarother, String nicknameother)
    {
        // Both names and both avatars are stored on the entity. The converter reads only the
        // avatars; the names reach the screen through the span text.
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(avatar);
        danmuEntity.setNickname(nickname);
        danmuEntity.setAvatarother(avatarother);
        danmuEntity.setNicknameother(nicknameother);
        danmuEntity.setType(5);
        // The second person, nicknameother, comes first in the sentence, followed by the first
        // person.
        danmuEntity.setContent(new SpanUtils()
                .append(nicknameother).setForegroundColor(Color.parseColor("#FFE226"))
                .append("为").setForegroundColor(Color.parseColor("#FFFFFF"))
                .append(nickname).setForegroundColor(Color.parseColor("#FFE226"))
                .append("开通了守护").setForegroundColor(Color.parseColor("#FFFFFF"))
                .create());
        addDanmu(danmuEntity);
    }

    /**
     * 喇叭弹幕
     *
     * @param headUrl
     * @param sender
     * @param text
     */
    public void addLaba(String headUrl, String sender, String text)
    {
        // Uses the same two-line format as addDanmu with the sender and text colors swapped; type
        // 6 adds a frame-animated background in the converter.
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(headUrl);
        danmuEntity.setContent(new SpanUtils()
                .append("  " + sender.trim()).setForegroundColor(Color.parseColor("#FEEF41"))
                .append("\n")
                .append("  " + text).setForegroundColor(Color.parseColor("#FFFFFF"))
                .create());
        danmuEntity.setType(6);
        addDanmu(danmuEntity);
    }

    /**
     * 豪气礼物公告
     *
     * @param nickname
     * @param anchorname
     */
    public void addShareBigGift(String nickname, String anchorname)
    {
        // Both names are trimmed, so both must be non-null. No avatar is set because the type 7
        // layout binds none.
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setContent(new SpanUtils()
                .append(nickname.trim()).setForegroundColor(Color.parseColor("#984800"))
                .append("给").setForegroundColor(Color.parseColor("#984800"))
                .append(anchorname.trim()).setForegroundColor(Color.parseColor("#984800"))
                .append("赠送了豪气礼物").setForegroundColor(Color.parseColor("#984800"))
                .create());
        danmuEntity.setType(7);
        addDanmu(danmuEntity);
    }

    /**
     * XC大喇叭弹幕
     *
     * @param headUrl
     * @param sender
     * @param text
     */
    public void addXcDanmu(String headUrl, String sender, String text)
    {
        // Same text format as addLaba; type 10 selects item_qc_danmu.
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(headUrl);
        danmuEntity.setContent(new SpanUtils()
                .append("  " + sender.trim()).setForegroundColor(Color.parseColor("#FEEF41"))
                .append("\n")
                .append("  " + text).setForegroundColor(Color.parseColor("#FFFFFF"))
                .create());
        danmuEntity.setType(10);
        addDanmu(danmuEntity);
    }

    /**
     * 点灯大喇叭弹幕
     *
     * @param headUrl
     * @param sender
     * @param text
     */
    public void addDhDanmu(String headUrl, String sender, String text)
    {
        // Same text format as addLaba; type 11 selects item_dh_com, which starts its own
        // background animation.
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(headUrl);
        danmuEntity.setContent(new SpanUtils()
                .append("  " + sender.trim()).setForegroundColor(Color.parseColor("#FEEF41"))
                .append("\n")
                .append("  " + text).setForegroundColor(Color.parseColor("#FFFFFF"))
                .create());
        danmuEntity.setType(11);
        addDanmu(danmuEntity);
    }

    /**
     * A type 12 notice that takes luck as a long and shows it only as text in the span.
     */
    public void addScrollPan(String nickname, long luck){
        LogUtils.e("");

        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setType(12);
        danmuEntity.setContent(new SpanUtils()
                .append("恭喜：").setForegroundColor(Color.parseColor("#FFFFFF"))
                .append(nickname).setForegroundColor(Color.parseColor("#FFFFFF"))
                .append("在幸运大抽奖游戏中获得").setForegroundColor(Color.parseColor("#FFFFFF"))
                .append(" " + luck + "倍大奖").setForegroundColor(Color.parseColor("#FFFFFF"))

                .create());
        addDanmu(danmuEntity);
    }


    /**
     * 添加一个普通弹幕
     *
     * @param danmuEntity
     */
    public void addDanmu(DanmuEntity danmuEntity)
    {

        //距上次弹幕不足2s时,顺延5s再显示
        long delayTime = 0;
        // This stays true while the previous slot is less than 2 s in the past or still in the
        // future. That keeps a burst of entries chained one after another.
        if (lastDanmuTime > (System.currentTimeMillis() - 2000))
        {
            // Each throttled entry is scheduled 5 s after the previous slot. For example, with a
            // last slot of 10000 and now at 11000, the slot becomes 15000 with a delay of 4000; a
            // call at 11500 then gets 20000 and a delay of 8500.
            lastDanmuTime = (lastDanmuTime + 5000);
            delayTime = lastDanmuTime - System.currentTimeMillis();

        } else
        {
            // The last slot is far enough back, so the entry shows at once and a new chain starts
            // from now.
            lastDanmuTime = System.currentTimeMillis();
        }

        // A fresh Message is built for each entry because a single Message instance cannot be
        // queued twice.
        Message message = new Message();
        message.obj = danmuEntity;
        message.what = 1011;
        // delayTime is 0 on the immediate path; delivery always happens on the main thread.
        mHandler.sendMessageDelayed(message, delayTime);

    }


    /**
     * Removes only undelivered entries; entries already given to the container stay on screen.
     * lastDanmuTime is not reset, so adds made later may still be delayed by the old chain.
     */
    public void destroy()
    {
        //清空未发出的弹幕消息
        mHandler.removeMessages(1011);

    }
}
