/*
 * Builds styled danmu entries for chat, win, guard, luck, share and horn notices, and feeds them
 * to a DanmuContainerView at a paced rate. Each public add method fills a DanmuEntity with an
 * avatar, an optional second avatar and nickname, a numeric type code and coloured SpanUtils text.
 * It then passes the entity to addDanmu(DanmuEntity). That method spaces entries using
 * lastDanmuTime and posts each one as a delayed message to a main-looper Handler, which hands it
 * to the container. The container is given danmuConverter, which picks a layout by type code and
 * starts a frame animation for some types. setDanmakuView has to be called before the first
 * message is handled, and destroy drops messages still waiting.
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

import com.blankj.utilcode.util.SpanUtils;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.utils.BitmapLoader;

public class DanmuMgr {

    /**
     * Target view; it stays null until setDanmakuView runs, and the handler calls it for every
     * delivered entry.
     */
    private DanmuContainerView mDanmuContainerView;

    /**
     * Used by danmuConverter to inflate every item layout.
     */
    private Context mContext;
    /**
     * Scheduled display time, in epoch milliseconds, of the most recently queued entry. The
     * initial 0 always falls outside the 2000 ms window in addDanmu, so the first entry shows at
     * once.
     */
    private long lastDanmuTime = 0;
    /**
     * Holds only the frame animation started by the latest convert call that uses one; each such
     * call overwrites it after starting its own animation.
     */
    private AnimationDrawable animationDrawable_guard;

    public DanmuMgr(Context context) {
        mContext = context;
    }

    /**
     * Must run before the first queued message is handled, because the handler calls the container
     * without a null check. Calling it again rebinds to the new container and installs the
     * converter there.
     */
    public void setDanmakuView(DanmuContainerView danmakuView) {
        mDanmuContainerView = danmakuView;
        initDanmuView();
    }

    /**
     * Installs the converter and a speed of 3 on the container just set.
     */
    private void initDanmuView() {
        mDanmuContainerView.setConverter(danmuConverter);
        mDanmuContainerView.setSpeed(3);
    }

    /**
     * 发送弹幕 0
     */
    public void addDanmu(String headUrl, String sender, String text) {
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(headUrl);
        // Two-line text: the trimmed sender in white, a line break, then the message in yellow,
        // each line indented by two spaces. setForegroundColor colours the segment appended just
        // before it, so the line break gets no colour. sender must not be null because trim is
        // called on it.
        danmuEntity.setContent(new SpanUtils()
                .append("  " + sender.trim()).setForegroundColor(Color.parseColor("#FFFFFF"))
                .append("\n")
                .append("  " + text).setForegroundColor(Color.parseColor("#FEEF41"))
                .create());
        // Type 0 selects the item_danmu layout in convert.
        danmuEntity.setType(0);
        addDanmu(danmuEntity);
    }

    /**
     * 中奖消息 1
     */
    public void addWinMessage(String nickname, String headUrl, String coin, int level) {
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(headUrl);
        danmuEntity.setType(1);
        // The level is stored as text because convert compares it with string literals to choose
        // between the level-one and level-three layouts.
        danmuEntity.setTempLevel("" + level);
        danmuEntity.setContent(new SpanUtils()
                .append("恭喜").setForegroundColor(Color.parseColor("#FFE226"))
                .append(nickname).setForegroundColor(Color.parseColor("#FFE226"))
                .append("鸿运当头，获得" + coin + "部落币\"").setForegroundColor(Color.parseColor("#FFE226"))
                .create());
        addDanmu(danmuEntity);
    }

    /**
     * 开通守护 2
     */
    public void addGuardMessage(String avatar, String nickname, String avatarother) {
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(avatar);
        danmuEntity.setNickname(nickname);
        // convert loads this second avatar into image2 of item_guard_com2; the nickname is stored
        // on the entity as well as being embedded in the text.
        danmuEntity.setAvatarother(avatarother);
        danmuEntity.setType(2);
        danmuEntity.setContent(new SpanUtils()
                .append(nickname).setForegroundColor(Color.parseColor("#FFFFFF"))
                .append("大驾光临").setForegroundColor(Color.parseColor("#FFE226"))
                .create());
        addDanmu(danmuEntity);
    }

    /**
     * 进入房间 3
     */
    public void addRankLevelCome(String headUrl, String nickname, int rankNum) {
        DanmuEntity danmuEntity = new DanmuEntity();

        danmuEntity.setTempLevel(String.valueOf(rankNum));
        danmuEntity.setAvatar(headUrl);
        // Type 3 shares the chat layout with type 0, but its text is a single welcome line rather
        // than sender and message.
        danmuEntity.setType(3);
        danmuEntity.setContent(new SpanUtils().append("欢迎:")
                .setForegroundColor(Color.parseColor("#FFE226"))
                .append(nickname).setForegroundColor(Color.parseColor("#FFFFFF"))
                .append("大驾光临").setForegroundColor(Color.parseColor("#FFE226"))
                .create());
        addDanmu(danmuEntity);
    }

    /**
     * 中奖消息 4
     */
    public void addGoodLuck(String nickname, int gid, long multiple) {
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setType(4);
        // No avatar is set, which fits the type-4 layout since it only fills the text. The coin
        // figure is multiple times 100, computed as a long: multiple 5 gives " 5倍幸运奖励，获得部落币 500".
        danmuEntity.setContent(new SpanUtils()
                .append("恭喜：").setForegroundColor(Color.parseColor("#FFE226"))
                .append(nickname).setForegroundColor(Color.parseColor("#FFFFFF"))
                .append(" 赢得").setForegroundColor(Color.parseColor("#FFE226"))
                .append(" " + multiple + "倍幸运奖励，获得部落币").setForegroundColor(Color.parseColor("#FFE226"))
                .append(" " + multiple * 100).setForegroundColor(Color.parseColor("#FFE226"))
                .create());
        addDanmu(danmuEntity);
    }

    /**
     * 助力成功 5
     */
    public void addLuckSucc(String avatar, String nickname, String avatarother, String nicknameother) {
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(avatar);
        danmuEntity.setNickname(nickname);
        danmuEntity.setAvatarother(avatarother);
        danmuEntity.setNicknameother(nicknameother);
        danmuEntity.setType(5);
        // The second nickname comes first: with nicknameother A and nickname B the text reads
        // A为B开通了守护, names in yellow and connecting words in white.
        danmuEntity.setContent(new SpanUtils()
                .append(nicknameother).setForegroundColor(Color.parseColor("#FFE226"))
                .append("为").setForegroundColor(Color.parseColor("#FFFFFF"))
                .append(nickname).setForegroundColor(Color.parseColor("#FFE226"))
                .append("开通了守护").setForegroundColor(Color.parseColor("#FFFFFF"))
                .create());
        addDanmu(danmuEntity);
    }

    /**
     * 喇叭弹幕 6
     */
    public void addLaba(String headUrl, String sender, String text) {
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(headUrl);
        // Same two-line shape as addDanmu(String, String, String), but with the colours swapped:
        // sender in yellow, message in white.
        danmuEntity.setContent(new SpanUtils()
                .append("  " + sender.trim()).setForegroundColor(Color.parseColor("#FEEF41"))
                .append("\n")
                .append("  " + text).setForegroundColor(Color.parseColor("#FFFFFF"))
                .create());
        danmuEntity.setType(6);
        addDanmu(danmuEntity);
    }

    /**
     * 送出分享通知 7
     *
     * @param addcoin 送出金币数
     */
    public void addShareDanmu(String addcoin, String user) {
        DanmuEntity danmuEntity = new DanmuEntity();
        // No avatar is set and user must not be null because it is trimmed. The coin count keeps
        // its string form and is coloured with an eight-digit ARGB value whose alpha byte is fully
        // opaque.
        danmuEntity.setContent(new SpanUtils()
                .append("  " + user.trim()).setForegroundColor(Color.parseColor("#FFFFFF"))
                .append("分享了直播，获得").setForegroundColor(Color.parseColor("#FFFFFF"))
                .append(addcoin).setForegroundColor(Color.parseColor("#ffffba00"))
                .append("金币哦").setForegroundColor(Color.parseColor("#FFFFFF"))
                .create());
        danmuEntity.setType(7);
        addDanmu(danmuEntity);
    }

    /**
     * 超级守护开通 8
     */
    public void addGuardQxiMessage(String avatar, String nickname, String avatarother) {
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(avatar);
        danmuEntity.setNickname(nickname);
        danmuEntity.setAvatarother(avatarother);
        danmuEntity.setType(8);
        // Text is built exactly as for type 2.
        danmuEntity.setContent(new SpanUtils()
                .append(nickname).setForegroundColor(Color.parseColor("#FFFFFF"))
                .append("大驾光临").setForegroundColor(Color.parseColor("#FFE226"))
                .create());
        addDanmu(danmuEntity);
    }

    /**
     * 超级助力 9
     */
    public void addQxipayGuard(String avatar, String nickname, String avatarother, String nicknameother) {
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(avatar);
        danmuEntity.setNickname(nickname);
        danmuEntity.setAvatarother(avatarother);
        danmuEntity.setNicknameother(nicknameother);
        danmuEntity.setType(9);
        // Text is built exactly as for type 5.
        danmuEntity.setContent(new SpanUtils()
                .append(nicknameother).setForegroundColor(Color.parseColor("#FFE226"))
                .append("为").setForegroundColor(Color.parseColor("#FFFFFF"))
                .append(nickname).setForegroundColor(Color.parseColor("#FFE226"))
                .append("开通了守护").setForegroundColor(Color.parseColor("#FFFFFF"))
                .create());
        addDanmu(danmuEntity);
    }

    /**
     * 吸财弹幕 10
     */
    public void addXcDanmu(String headUrl, String sender, String text) {
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(headUrl);
        danmuEntity.setContent(new SpanUtils()
                .append("  " + sender.trim()).setForegroundColor(Color.parseColor("#FEEF41"))
                .append("\n")
                .append("  " + text).setForegroundColor(Color.parseColor("#FFFFFF"))
                .create());
        // Text matches type 6; type 10 differs in layout and in the placeholder shown while the
        // avatar loads.
        danmuEntity.setType(10);
        addDanmu(danmuEntity);
    }

    /**
     * 喇叭弹幕11
     */
    public void addDhDanmu(String headUrl, String sender, String text) {
        DanmuEntity danmuEntity = new DanmuEntity();
        danmuEntity.setAvatar(headUrl);
        danmuEntity.setContent(new SpanUtils()
                .append("  " + sender.trim()).setForegroundColor(Color.parseColor("#FEEF41"))
                .append("\n")
                .append("  " + text).setForegroundColor(Color.parseColor("#FFFFFF"))
                .create());
        // Type 11 shares type 6's text but is drawn with item_dh_com and its own background
        // animation.
        danmuEntity.setType(11);
        addDanmu(danmuEntity);
    }


    /**
     * 添加弹幕
     */
    public void addDanmu(DanmuEntity danmuEntity) {

        // Entries in a burst are spaced 2500 ms apart. Example: a first call at t=10000 finds
        // lastDanmuTime 0, shows at once and stores 10000. A call at 10500 sees 10000 > 8500,
        // moves the slot to 12500 and waits 2000 ms. A call at 10600 gets slot 15000 and waits
        // 4400 ms.
        long delay = 0;
        // True when the last slot lies less than 2000 ms in the past or is still in the future. An
        // entry shows at once only when the last slot is 2000 ms old or more, so consecutive
        // entries are at least 2000 ms apart.
        if (lastDanmuTime > System.currentTimeMillis() - 2000) {
            lastDanmuTime = lastDanmuTime + 2500;
            // The delay uses a fresh clock read, so it can be a millisecond or so shorter than the
            // slot gap; the new slot lies more than 500 ms after the time just checked.
            delay = lastDanmuTime - System.currentTimeMillis();
        } else {
            lastDanmuTime = System.currentTimeMillis();
        }
        Message message = new Message();
        message.obj = danmuEntity;
        // What code 1011 tags every entry so handleMessage recognises it and destroy can remove
        // all pending ones at once.
        message.what = 1011;
        // Delivery runs on the main looper, so the container is touched on the UI thread whichever
        // thread called addDanmu.
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * UI线程的handler，切换回UI线程
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1011:
                    // obj holds a DanmuEntity because addDanmu is the only sender of code 1011.
                    DanmuEntity danmuEntity = (DanmuEntity) msg.obj;
                    mDanmuContainerView.addDanmu(danmuEntity);

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Installed on the container by initDanmuView; this anonymous subclass reads mContext and
     * writes animationDrawable_guard of the enclosing manager.
     */
    DanmuConverter danmuConverter = new DanmuConverter<DanmuEntity>() {
        @Override
        public int getSingleLineHeight() {

            // Each call inflates and measures two layouts afresh; nothing is cached here.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_danmu, null);
            // measure(0, 0) passes MeasureSpec 0, which is UNSPECIFIED for both dimensions, so the
            // result is the layout's natural height with no parent constraint.
            convertView.measure(0, 0);
            View convertView2 = LayoutInflater.from(mContext).inflate(R.layout.item_danmu_win, null);
            convertView2.measure(0, 0);
            // The taller of the two heights is returned, so either layout fits within one line
            // height.
            return Math.max(convertView.getMeasuredHeight(), convertView2.getMeasuredHeight());
        }

        @Override
        public View convert(DanmuEntity danmuEntity) {
            View view = null;
            if (danmuEntity.getType() == 0 || danmuEntity.getType() == 3) { //发言消息
                // Inflating with a null root means the XML root's layout_* attributes are not
                // applied to the returned view.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_danmu, null);
                TextView content = view.findViewById(R.id.content);
                ImageView image = view.findViewById(R.id.image);
                // The avatar loads through BitmapLoader with the default avatar as placeholder.
                // The text is the span built by the add method, so its colours come from there.
                BitmapLoader.ins().loadImage(danmuEntity.getAvatar(), R.mipmap.ic_avatar_default, image);
                content.setText(danmuEntity.content);
            } else if (danmuEntity.getType() == 1) { //中奖消息
                // equals is called on tempLevel, so type-1 entities need one set. addWinMessage
                // always sets it, but entities passed straight to addDanmu(DanmuEntity) must carry
                // one too.
                if (danmuEntity.getTempLevel().equals("1")) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_danmu_win_level_one, null);
                    TextView content = view.findViewById(R.id.content);
                    ImageView image = view.findViewById(R.id.image);
                    BitmapLoader.ins().loadImage(danmuEntity.getAvatar(), R.mipmap.ic_avatar_default, image);
                    content.setText(danmuEntity.content);
                } else if (danmuEntity.getTempLevel().equals("3")) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_danmu_win_level_three, null);
                    TextView content = view.findViewById(R.id.content);
                    ImageView image = view.findViewById(R.id.image);
                    // Reading the background back yields the drawable just set. The cast needs
                    // that resource to be an animation-list, and the animation is started before
                    // the view is returned.
                    content.setBackgroundResource(R.drawable.lottery_level_three);
                    animationDrawable_guard = (AnimationDrawable) content.getBackground();
                    animationDrawable_guard.start();
                    BitmapLoader.ins().loadImage(danmuEntity.getAvatar(), R.mipmap.ic_avatar_default, image);
                    content.setText(danmuEntity.content);
                }


            } else if (danmuEntity.getType() == 2 || danmuEntity.getType() == 8) { //开通守护
                view = LayoutInflater.from(mContext).inflate(R.layout.item_guard_com2, null);
                TextView content = view.findViewById(R.id.content);
                ImageView image = view.findViewById(R.id.image);
                ImageView image2 = view.findViewById(R.id.image2);
                // Guard and boost entries share item_guard_com2: the main avatar goes to image,
                // the second to image2, and the animated background runs on the text view.
                content.setBackgroundResource(R.drawable.guard_fly);
                animationDrawable_guard = (AnimationDrawable) content.getBackground();
                animationDrawable_guard.start();
                BitmapLoader.ins().loadImage(danmuEntity.getAvatar(), R.mipmap.ic_avatar_default, image);
                BitmapLoader.ins().loadImage(danmuEntity.getAvatarother(), R.mipmap.ic_avatar_default, image2);
                content.setText(danmuEntity.content);
            } else if (danmuEntity.getType() == 4) { //幸运奖励
                // Only text is set; type-4 entries carry no avatar.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_luck_suss_com, null);
                TextView content = view.findViewById(R.id.content);
                content.setText(danmuEntity.content);
            } else if (danmuEntity.getType() == 5 || danmuEntity.getType() == 9) { //助力成功
                view = LayoutInflater.from(mContext).inflate(R.layout.item_guard_com2, null);
                TextView content = view.findViewById(R.id.content);
                ImageView image = view.findViewById(R.id.image);
                ImageView image2 = view.findViewById(R.id.image2);
                content.setBackgroundResource(R.drawable.guard_fly);
                animationDrawable_guard = (AnimationDrawable) content.getBackground();
                animationDrawable_guard.start();
                BitmapLoader.ins().loadImage(danmuEntity.getAvatar(), R.mipmap.ic_avatar_default, image);
                BitmapLoader.ins().loadImage(danmuEntity.getAvatarother(), R.mipmap.ic_avatar_default, image2);
                content.setText(danmuEntity.content);
            } else if (danmuEntity.getType() == 6) { //大喇叭弹幕
                view = LayoutInflater.from(mContext).inflate(R.layout.item_laba_com, null);
                TextView content = view.findViewById(R.id.content);
                ImageView image = view.findViewById(R.id.image);
                LinearLayout ll_xc = view.findViewById(R.id.ll_xc);
                BitmapLoader.ins().loadImage(danmuEntity.getAvatar(), R.mipmap.ic_avatar_default, image);
                content.setText(danmuEntity.content);
                // Here the animated background is applied to the ll_xc container rather than to
                // the text view.
                ll_xc.setBackgroundResource(R.drawable.laba_new_item_anim);
                animationDrawable_guard = (AnimationDrawable) ll_xc.getBackground();
                animationDrawable_guard.start();

            } else if (danmuEntity.getType() == 7) { //分享通知
                // Share notices have no image; only the text is filled.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_share_danmu, null);
                TextView content = view.findViewById(R.id.content);
                content.setText(danmuEntity.content);
            } else if (danmuEntity.getType() == 10) { //吸财弹幕
                view = LayoutInflater.from(mContext).inflate(R.layout.item_qc_danmu, null);
                TextView content = view.findViewById(R.id.content);
                ImageView image = view.findViewById(R.id.image);
                // Unlike the other avatar loads, this one uses ic_bg_default as its placeholder.
                BitmapLoader.ins().loadImage(danmuEntity.getAvatar(), R.mipmap.ic_bg_default, image);
                content.setText(danmuEntity.content);
            } else if (danmuEntity.getType() == 11) { //喇叭弹幕
                view = LayoutInflater.from(mContext).inflate(R.layout.item_dh_com, null);
                TextView content = view.findViewById(R.id.content);
                ImageView image = view.findViewById(R.id.image);
                LinearLayout ll_dhdm = view.findViewById(R.id.ll_dhdm);
                // Type 11 animates ll_dhdm with its own drawable. As in the other cases, the cast
                // assumes that drawable is an AnimationDrawable.
                ll_dhdm.setBackgroundResource(R.drawable.dh_item_danmu_anim);
                animationDrawable_guard = (AnimationDrawable) ll_dhdm.getBackground();
                animationDrawable_guard.start();
                BitmapLoader.ins().loadImage(danmuEntity.getAvatar(), R.mipmap.ic_avatar_default, image);
                content.setText(danmuEntity.content);

            }

            // Types 3, 8 and 9 share the layouts of 0, 2 and 5, whose fields they carry. Other
            // types and type-1 levels other than "1" or "3" return null.
            return view;
        }
    };

    /**
     * Removes queued entries that have not yet reached the container. lastDanmuTime is kept, and
     * animations already started are not stopped here.
     */
    public void destroy() {
        mHandler.removeMessages(1011);
    }
}
