/*
 * Drives the overlay of a live room for both host types: the broadcaster screen (AnchorActivity)
 * and the viewer screen (PlayerActivity). It covers the header and counters, the audience strip,
 * chat and danmaku, banners, the gift panel, web games, sharing, and the PK contest with its
 * prediction bets. getIntentValue reads the room owner. bindView wires the views, starts the REST
 * requests and registers event listeners, and onDestroy removes those listeners and stops the
 * timers. Room messages enter through onReceived, which first appends a chat line and then
 * dispatches on the protocol number. PK time lives in pkCountDown, which myThread decrements once
 * a second through pkCountdownHandler; the prediction dialog moves between its bet, detail and
 * result layouts as that value crosses 420 and 180.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.util.ConvertUtils;

import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.alibaba.fastjson.JSON;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseFragment;
import com.dorbedor.baselibrary.event.EventListener;
import com.dorbedor.baselibrary.event.EventManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.manager.BadgesManager;
import com.brarivo.girlstribe.manager.GiftManager;
import com.brarivo.girlstribe.manager.GiftSendManager;
import com.brarivo.girlstribe.manager.LiveDialogManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.AnchorInfo;
import com.brarivo.girlstribe.model.Audience;
import com.brarivo.girlstribe.model.Banner;
import com.brarivo.girlstribe.model.BannerList;
import com.brarivo.girlstribe.model.ChatEntity;
import com.brarivo.girlstribe.model.GameData;
import com.brarivo.girlstribe.model.GameDataBean;
import com.brarivo.girlstribe.model.GiftBean;
import com.brarivo.girlstribe.model.PKStatus;
import com.brarivo.girlstribe.model.PackageGift;
import com.brarivo.girlstribe.model.PkData;
import com.brarivo.girlstribe.model.PkDataBean;
import com.brarivo.girlstribe.model.ReceiveGiftBean;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.particle.GiftEffectFragment;
import com.brarivo.girlstribe.server.api.Api_Config;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.api.Api_LivePk;
import com.brarivo.girlstribe.server.api.Api_Task;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.api.Api_UserProp;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.server.net.ObjectResponseCallback;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.AudienceListResponse;
import com.brarivo.girlstribe.server.response.PackageGiftResponse;
import com.brarivo.girlstribe.ui.activity.AnchorActivity;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.ui.activity.AudienceTypeListActivity;
import com.brarivo.girlstribe.ui.activity.H5Activity;
import com.brarivo.girlstribe.ui.activity.MyProfitActivity;
import com.brarivo.girlstribe.ui.activity.PlayerActivity;
import com.brarivo.girlstribe.ui.activity.RankDetailActivity;
import com.brarivo.girlstribe.ui.activity.RankFyListActivity;
import com.brarivo.girlstribe.ui.activity.RankMlListActivity;
import com.brarivo.girlstribe.ui.activity.TaskActivity;
import com.brarivo.girlstribe.ui.adapter.AudienceAdapter;
import com.brarivo.girlstribe.ui.adapter.ChatAdapter;
import com.brarivo.girlstribe.ui.adapter.LiveGameAdapter;
import com.brarivo.girlstribe.ui.adapter.PkSelUserAdapter;
import com.brarivo.girlstribe.ui.dialog.BeautyDialog;
import com.brarivo.girlstribe.ui.dialog.GiftPanelView;
import com.brarivo.girlstribe.ui.view.GameWebView;
import com.brarivo.girlstribe.utils.BitmapLoader;
import com.brarivo.girlstribe.utils.ChatSpanUtils;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.DensityUtils;
import com.brarivo.girlstribe.utils.DeviceUtils;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.JavaScriptInterface;
import com.brarivo.girlstribe.utils.StringUtil;
import com.brarivo.girlstribe.widget.danmukux.DanmuContainerLuckView;
import com.brarivo.girlstribe.widget.danmukux.DanmuMgrLuck;
import com.brarivo.txcloud.dialog.TCInputTextMsgDialog;
import com.brarivo.txcloud.widget.TCSwipeAnimationController;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the click handler for the header and toolbar views. It is also the send
 * target of the text input dialog, the click target for audience avatars, and the click target for
 * user names in chat lines.
 */
public class LiveInFragment extends BaseFragment implements AndroidFragmentApplication.Callbacks, View.OnClickListener,
        TCInputTextMsgDialog.OnTextSendListener, AudienceAdapter.OnItemClickListener, ChatSpanUtils.OnUserClickListener {

    /**
     * This same list instance is handed to AudienceAdapter in bindView. It is refilled in a fixed
     * order: guards, then VIPs, then ordinary users.
     */
    private LinkedList<Audience> mUserAvatarList;
    private AnchorInfo roomOwner;
    /**
     * Derived from the host context in getIntentValue and true only on the broadcaster screen. It
     * chooses which header counters, the PK button and the anchor-only tool buttons are shown.
     */
    private boolean isAnchor = false;
    private RelativeLayout rl_play_root;

    ConvenientBanner convenientBanner;

    private RecyclerView rv_guardAudience;
    /**
     * The field has the same name as its type, so in an expression every AudienceAdapter.x in this
     * class resolves to this instance rather than to a static member.
     */
    private AudienceAdapter AudienceAdapter;

    private ImageView cv_live_in_avatar;
    private TextView tv_live_in_name, tv_audience_count;
    private ImageView iv_live_in_follow;
    public ImageView iv_pkyuyanjia;
    private TextView ml_value_txt, xb_value_txt, xz_value_txt,
            hot_num_txt;
    private TextView tv_rock_rank;
    private ImageView follow;
    /*下层*/
    private GiftEffectFragment giftEffectFragment;
    private ShowBigGiftFragment showBigGiftFragment;
    private ImageView iv_chat, iv_live_gift, iv_live_share, iv_live_pk, iv_live_other, iv_live_game;
    private LinearLayout xb_layout, xz_layout, intent_layout;
    private TextView intent_live;

    /*游戏*/
    private GameWebView gwv_live_content;
    private LinearLayout ll_game_btn;
    private LinearLayout tool_bar;

    private RecyclerView lv_chat_list;
    private ArrayList<ChatEntity> mChatEntityList = new ArrayList<>();
    private ChatAdapter mChatMsgListAdapter;

    private TCInputTextMsgDialog mInputTextMsgDialog;
    private GiftPanelView mGiftPanelView;
    private TCSwipeAnimationController mTCSwipeAnimationController;

    private RelativeLayout mControllLayer;
    /**
     * Counts web page load errors for the retry rule in initwebView. Reloads happen only while the
     * count is below 2, and nothing in this class resets it.
     */
    private int tryCount = 0;
    /**
     * Remaining free uses of each paid chat style. getChatProp loads them, and each send response
     * replaces the matching one with its num field. onTextSend falls back to a coin balance check
     * when a count is below 1.
     */
    private int danmuRest = 0;
    private int qcdanmuRest = 0;
    private int dhdanmuRest = 0;
    private int labaRest = 0;
    /**
     * Set and cleared by protocol 8 when the message names the logged-in user. While true,
     * onTextSend refuses to send anything.
     */
    private boolean isSilent = false;

    /**
     * The share target picked by the last share button. The platform checks in
     * mShareBtnClickListen set it before each share.
     */
    private SHARE_MEDIA mShare_meidia = SHARE_MEDIA.WEIXIN;
    /**
     * Built once in initSharePara from the share base URL, the viewer uid and the anchor id.
     */
    private String mShareUrl = "";
    private UMImage mImage = null;
    //建立对象
    private UMShareAPI mShareAPI = null;

    /**
     * Three danmaku managers, each bound to its own container in bindView. Chat danmaku from
     * protocols 9 and 18 goes to chatluckMgr, game and luck results go to gameluckMgr, and
     * protocol 7 tipType 4 goes to haoqiluckMgr.
     */
    private DanmuMgrLuck chatluckMgr;

    private DanmuMgrLuck gameluckMgr;
    private DanmuMgrLuck haoqiluckMgr;

    /**
     * invite_dialog waits on a chosen opponent and invite_ing_dialog waits on a random match.
     * Protocol 26 dismisses both, and each one's own timer closes it after 60 seconds.
     */
    Dialog invite_dialog;
    Dialog invite_ing_dialog;

    /**
     * Countdown labels inside the two waiting dialogs. The matching timer's onTick rewrites them
     * once per second.
     */
    TextView invite_ing_txt;
    TextView radom_pk;

    /**
     * Each timer is created on first use and restarted by later invites. Protocol 31 and onDestroy
     * cancel both.
     */
    private CountDownTimer inviteTimer;
    private CountDownTimer inviteingTimer;
    /**
     * The game last picked in showGameDialog. The refresh and rule buttons read it, so they must
     * only be reachable after a pick.
     */
    GameData gameData;
    AnimationDrawable anchor_level_add;

    /**
     * Reads the room owner from the arguments under "roomOwner" and hands its id to
     * GiftSendManager. isAnchor comes from the host context type; a context of neither type leaves
     * it false.
     */
    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Bundle args = getArguments();
        if (args != null) {
            roomOwner = (AnchorInfo) args.getSerializable("roomOwner");
            LogUtils.e("roomOwner " + roomOwner.getAnchorId());
        }
        // roomOwner is dereferenced outside the null check, so the "roomOwner" argument must
        // always be supplied.
        GiftSendManager.ins().setAnchoruid(String.valueOf(roomOwner.getAnchorId()));

        if (getContext() instanceof AnchorActivity) {
            isAnchor = true;
        } else if (getContext() instanceof PlayerActivity) {
            isAnchor = false;
        }
    }

    /**
     * Created on the first showYuyanDialog and reused after that. finishPk dismisses it and sets
     * it to null, so the next PK inflates a fresh view.
     */
    public Dialog yuyanDialog;
    /**
     * The two rank pages appended after the ad pages. display() renames them as rank updates
     * arrive, and ImageHolder reads those names.
     */
    Banner hotBanner;
    Banner rackBanner;
    /**
     * The ad list from the banner request. Its size n puts the rank page at position n and the hot
     * page at position n+1.
     */
    BannerList bannerListObj;
    AnchorActivity anchorActivity;
    PlayerActivity playerActivity;
    /**
     * The user's coin balance, truncated to int, as shown in the bet layout. A successful bet
     * lowers it locally.
     */
    int userXzuan;
    /**
     * The side the user is backing: 0 means none, 1 means the room owner, 2 means the PK opponent.
     * startPk resets it to 0.
     */
    int yuyanUserSelectRb = 0;
    int nowRoom = -1;
    /**
     * Becomes true after the first successful bet of a PK. From then on the user may only add to
     * that side.
     */
    boolean isYuyan = false;
    /**
     * Changed only by protocol 31. The PK button uses it to choose between the quit dialog and the
     * switch dialog.
     */
    boolean isPkIng = false;
    /**
     * The opponent picked from the PK list. The invitePk timeout sends its uid when it cancels the
     * request.
     */
    PkData roomBean;
    /**
     * The opponent id from a random PK response. The random-invite timeout sends it when it
     * cancels the request.
     */
    String anchorId;
    /**
     * Local copy of the accept-invites switch, read from the "pkswitch" preference keyed by anchor
     * id.
     */
    boolean isOpenPk;
    RadioButton rb1, rb2;


    /**
     * Binds every view, child fragment, danmaku manager and event listener, then fires the banner,
     * audience, package-gift and chat-prop requests. Their callbacks fill views later, so the
     * order in which responses arrive does not matter. Setting hasInit here lets onReceived start
     * handling room messages.
     */
    @Override
    public void bindView(Bundle savedInstanceState) {
        LogUtils.e("test bindView isPk:" + pking);
        hasInit = true;
        if (getActivity() instanceof PlayerActivity) {
            nowRoom = 1;
            playerActivity = (PlayerActivity) getActivity();
        } else {
            nowRoom = 2;
            anchorActivity = (AnchorActivity) getActivity();
        }
        rl_play_root = (RelativeLayout) mRootView.findViewById(R.id.rl_play_root);

        // mTCSwipeAnimationController is assigned a few lines later but before any touch can
        // arrive. Touches on the root are all handed to it, so its return value decides whether
        // the event is consumed.
        rl_play_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mTCSwipeAnimationController.processEvent(event);
            }
        });

        showBigGiftFragment = ShowBigGiftFragment.newInstance();
        // The big-gift player and the particle gift fragment added below share the gift_content
        // container. This one goes through the child manager and the other through the activity's
        // manager.
        getChildFragmentManager().beginTransaction().replace(R.id.gift_content, showBigGiftFragment).commit();

        mControllLayer = (RelativeLayout) mRootView.findViewById(R.id.rl_controllLayer);
        mTCSwipeAnimationController = new TCSwipeAnimationController(getContext());
        mTCSwipeAnimationController.setAnimationView(mControllLayer);

        cv_live_in_avatar = (ImageView) mRootView.findViewById(R.id.cv_live_in_avatar);
        cv_live_in_avatar.setOnClickListener(this);
        GlideUtils.loadRingCircleImage(getActivity(), roomOwner.getAvatar(), R.mipmap.ic_avatar_default, cv_live_in_avatar);

        tv_live_in_name = (TextView) mRootView.findViewById(R.id.tv_live_in_name);
        tv_live_in_name.setText(roomOwner.getNickname());
        tv_live_in_name.setSelected(true);
        tv_live_in_name.setFocusable(true);

        tv_audience_count = (TextView) mRootView.findViewById(R.id.tv_live_in_audience_count);
        tv_audience_count.setText("ID: " + roomOwner.getAnchorId());

        iv_live_in_follow = (ImageView) mRootView.findViewById(R.id.iv_live_in_follow);
        iv_live_in_follow.setOnClickListener(this);
        iv_pkyuyanjia = (ImageView) mRootView.findViewById(R.id.iv_pkyuyanjia);
        iv_pkyuyanjia.setVisibility(View.GONE);
        iv_pkyuyanjia.setOnClickListener(this);

        ml_value_txt = (TextView) mRootView.findViewById(R.id.ml_value);

        // An alpha of 150 out of 255 leaves the label background about 59% opaque.
        ml_value_txt.getBackground().setAlpha(150);

        ml_value_txt.setOnClickListener(this);

        xb_layout = (LinearLayout) mRootView.findViewById(R.id.xb_layout);
        xz_layout = (LinearLayout) mRootView.findViewById(R.id.xz_layout);

        xb_layout.setOnClickListener(this);
        xz_layout.setOnClickListener(this);

        intent_layout = (LinearLayout) mRootView.findViewById(R.id.intent_layout);
        intent_live = (TextView) mRootView.findViewById(R.id.intent_live);
        intent_live.setOnClickListener(this);

        follow = (ImageView) mRootView.findViewById(R.id.follow);
        follow.setOnClickListener(this);
        // The follow shortcut is hidden when the user already follows the owner.
        if (roomOwner.isFollow()) {
            follow.setVisibility(View.GONE);
        }

        xb_value_txt = (TextView) mRootView.findViewById(R.id.xb_value);
        xz_value_txt = (TextView) mRootView.findViewById(R.id.xz_value);

        hot_num_txt = (TextView) mRootView.findViewById(R.id.tv_hot_rank);
        hot_num_txt.setOnClickListener(this);
        tv_rock_rank = (TextView) mRootView.findViewById(R.id.tv_rock_rank);
        tv_rock_rank.setOnClickListener(this);

        xb_value_txt.setText("0");
        xz_value_txt.setText(String.valueOf(roomOwner.getXz()));

        // The list is created only once, so the adapter built below and later refills always see
        // the same instance.
        if (mUserAvatarList == null) {
            mUserAvatarList = new LinkedList<>();
        }

        rv_guardAudience = (RecyclerView) mRootView.findViewById(R.id.rv_live_in_guardAudience);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_guardAudience.setLayoutManager(linearLayoutManager);
        AudienceAdapter = new AudienceAdapter(getContext(), roomOwner.getAnchorId(), mUserAvatarList);
        AudienceAdapter.setOnItemClickListener(this);
        rv_guardAudience.setAdapter(AudienceAdapter);

        tool_bar = (LinearLayout) mRootView.findViewById(R.id.tool_bar);


        iv_chat = (ImageView) mRootView.findViewById(R.id.iv_live_chat);
        iv_chat.setOnClickListener(this);

        lv_chat_list = (RecyclerView) mRootView.findViewById(R.id.lv_chat_list);
        LinearLayoutManager ll = new LinearLayoutManager(getActivity());
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps the newest chat lines against the bottom edge, as in a chat
        // view.
        ll.setStackFromEnd(true);
        lv_chat_list.setLayoutManager(ll);
        mChatMsgListAdapter = new ChatAdapter(R.layout.item_live_chat, mChatEntityList);
        lv_chat_list.setAdapter(mChatMsgListAdapter);

        iv_live_other = (ImageView) mRootView.findViewById(R.id.iv_live_other);
        iv_live_other.setOnClickListener(this);
        gwv_live_content = (GameWebView) mRootView.findViewById(R.id.gwv_live_content);

        ll_game_btn = (LinearLayout) mRootView.findViewById(R.id.ll_game_btn);
        // Reloads the chosen game with the same query string the picker used. gameData is set only
        // when a game is picked, and that is also when this button row becomes visible.
        mRootView.findViewById(R.id.ib_refresh).setOnClickListener((View v) -> {
            LogUtils.e("refresh url refresh" + gameData.getPlayUrl());
            gwv_live_content.loadUrl(gameData.getPlayUrl() + "?token=" + UserManager.ins().getToken() + "&&liveId=" + roomOwner.getLiveId());
        });
        // Clears any pending game notice before showing the rule dialog for the current game.
        mRootView.findViewById(R.id.ib_rule).setOnClickListener((View v) -> {
            LiveDialogManager.ins().clearGameNotice();
            LogUtils.e("refresh url rule" + gameData.getRuleDesc());
            onRuleClick(gameData.getRuleDesc());
        });
        // Undoes the visibility swap done by the game picker. The page stays loaded in the hidden
        // web view until another game is picked.
        mRootView.findViewById(R.id.ib_outgame).setOnClickListener((View v) -> {
            gwv_live_content.setVisibility(View.GONE);
            ll_game_btn.setVisibility(View.GONE);
            tool_bar.setVisibility(View.VISIBLE);
            lv_chat_list.setVisibility(View.VISIBLE);
        });

        initwebView();
        // Each listener registered here is removed in onDestroy under the same tag, and the two
        // lists must stay matched. A missing removal would leave the event bus holding this
        // fragment.
        EventManager.ins().registListener(EventTag.ACCOUNT_TASK_LUCK_OK, eventListener);
        EventManager.ins().registListener(EventTag.CARD_USER_AT, atSomeBadyListener);
        EventManager.ins().registListener(EventTag.ACCOUNT_INTENT_RANK, rankListListener);
        EventManager.ins().registListener(EventTag.SHOW_SUBSIDY_DIALOG, showSubsidyListener);
        EventManager.ins().registListener(EventTag.UPDATE_GIFT_PANELVIEW, updateGiftPanelListener);
        EventManager.ins().registListener(EventTag.SHOW_INTENT_LIVE_LAYOUT, isShowListener);
        EventManager.ins().registListener(EventTag.SHOW_LOGIN_AGAIN, againLoginListener);

        iv_live_gift = (ImageView) mRootView.findViewById(R.id.iv_live_gift);
        iv_live_gift.setOnClickListener(this);

        iv_live_pk = (ImageView) mRootView.findViewById(R.id.iv_live_pk);
        iv_live_pk.setOnClickListener(this);
        iv_live_share = (ImageView) mRootView.findViewById(R.id.iv_live_share);
        iv_live_share.setOnClickListener(this);

        iv_live_game = (ImageView) mRootView.findViewById(R.id.iv_live_game);
        iv_live_game.setOnClickListener(this);

        // Created once and reused for every message. Sent text comes back through onTextSend, and
        // visibility changes come back through inputTextIsShow.
        mInputTextMsgDialog = new TCInputTextMsgDialog(getContext(), R.style.InputDialog);
        mInputTextMsgDialog.setmOnTextSendListener(this);
        //游戏中奖信息弹幕
        DanmuContainerLuckView gameluckView = (DanmuContainerLuckView) mRootView.findViewById(R.id.game_luck_danmu);
        gameluckMgr = new DanmuMgrLuck(getContext());
        gameluckMgr.setDanmakuView(gameluckView);
        //豪气礼物弹幕
        DanmuContainerLuckView haoqiluckView = (DanmuContainerLuckView) mRootView.findViewById(R.id.haoqi_gift_luck);
        haoqiluckMgr = new DanmuMgrLuck(getContext());
        haoqiluckMgr.setDanmakuView(haoqiluckView);

        //聊天中奖信息弹幕
        DanmuContainerLuckView chatluckView = (DanmuContainerLuckView) mRootView.findViewById(R.id.chat_danmu);
        chatluckMgr = new DanmuMgrLuck(getContext());
        chatluckMgr.setDanmakuView(chatluckView);

        // Created once. Its package-gift list arrives later through setPackages from the package
        // requests.
        mGiftPanelView = new GiftPanelView(getContext());
        giftEffectFragment = new GiftEffectFragment(getActivity(), mHandler);
        // Committed with state loss allowed, so the add still happens if the activity has already
        // saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.gift_content, giftEffectFragment).addToBackStack(null).commitAllowingStateLoss();
        // The ChatSpanUtils singleton keeps this fragment as its listener, so tapping a name in a
        // chat line calls onUserClick.
        ChatSpanUtils.ins().setOnUserClickListener(this);
        convenientBanner = (ConvenientBanner) mRootView.findViewById(R.id.convenientBanner);
        convenientBanner.getViewPager().setPageTransformer(true, new ZoomOutSlideTransformer());
        // A room joined while a PK is running starts with the banner hidden, because the PK layout
        // takes its place.
        if (roomOwner.isPking()) {
            convenientBanner.setVisibility(View.GONE);
        }
        // If startPk ran before the views existed, it only set pking and pkCountDown and started
        // the countdown thread. This replay shows the PK layout now that iv_pkyuyanjia exists.
        // isStartPKCountdown is already true, so no second thread starts.
        if (pking) {
            startPk(pkCountDown);
        }
        Api_Config.ins().getHuodongList(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 0 && !StringUtil.isEmpty(result)) {
                    LogUtils.e("getHuodongList " + result);
                    bannerListObj = new Gson().fromJson(result, BannerList.class);
                    // 广告逻辑
                    List<Banner> bannerList = new ArrayList<>();
                    // The page list is the ads at positions 0 to n-1, then the rank page, then the
                    // hot page. With three ads, positions 0 to 2 are images, 3 is the rank page
                    // and 4 is the hot page.
                    for (int i = 0; i < bannerListObj.data.size(); i++) {
                        Banner banner = bannerListObj.data.get(i);
                        bannerList.add(new Banner(banner.getLogoUrl(), i, ""));
                    }
                    bannerList.add(rackBanner = new Banner("", bannerListObj.data.size() + 1, ""));
                    bannerList.add(hotBanner = new Banner("", bannerListObj.data.size() + 2, ""));
                    // A rank of 0 is shown as "20+"; any other value is shown as its number.
                    if (roomOwner.getHjRank() == 0) {
                        rackBanner.setName("排名：20+");
                    } else {
                        rackBanner.setName("排名：" + String.valueOf(roomOwner.getHjRank()));
                    }
                    hotBanner.setName("排名：" + roomOwner.getXlRankTrue());
                    //初始化数据
                    convenientBanner.setPages(
                            new CBViewHolderCreator() {
                                @Override
                                public com.bigkoo.convenientbanner.holder.Holder<Banner> createHolder() {
                                    return new ImageHolder();
                                }
                            }, bannerList) //设置指示器位置（当banner模式中有指示器时）
                            .setPageIndicator(new int[]{R.drawable.banner_dot_normal, R.drawable.banner_dot_pressed})
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                    // Turning every 2000 ms starts only once. The isTurning check also gates
                    // display() refreshing the pages.
                    if (!convenientBanner.isTurning()) {
                        convenientBanner.startTurning(2000);
                    }
                    convenientBanner.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Taps on the two rank pages open the same rank lists as the header
                            // labels tv_rock_rank and tv_hot_rank. All other positions open the
                            // ad's page in the web activity.
                            if (position == bannerListObj.data.size()) {
                                RankDetailActivity.start(getContext(), "4", "day", "hj");
                            } else if (position == bannerListObj.data.size() + 1) {
                                RankDetailActivity.start(getContext(), "5", "day", "xl");
                            } else {
                                // The viewer uid is appended with "&" when the jump URL already
                                // has a query and with "?" otherwise. For example "page?id=1"
                                // becomes "page?id=1&puid=" plus the uid.
                                H5Activity.start(getActivity(), "", bannerListObj.data.get(position).getJumpUrl() + (bannerListObj.data.get(position).getJumpUrl().contains("?") ? "&" : "?") + "puid=" + UserManager.ins().getLoginUser().getUid(), false);
                            }

                        }
                    });
                } else {
                    showToastInCenter(errMsg);
                }
                return false;
            }
        });

        //建立友盟分享的监听
        mShareAPI = UMShareAPI.get(getActivity());
        initSharePara();

        if (!isAnchor) {
            xb_layout.setVisibility(View.GONE);
            xz_layout.setVisibility(View.VISIBLE);
            if (roomOwner.isFollow()) {
                iv_live_in_follow.setImageResource(R.mipmap.shouhu);
            } else {
                iv_live_in_follow.setImageResource(R.mipmap.follow);
            }
            iv_live_pk.setVisibility(View.GONE);
            iv_live_share.setVisibility(View.VISIBLE);

            //初始化vip列表
            Api_Live.ins().getAudience(TAG, roomOwner.getLiveId(), new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                    LogUtils.e("getAudience result : " + result);
                    if (errCode == 0) {
                        if (mUserAvatarList != null) {
                            // Clearing before adding keeps the strip free of duplicates when the
                            // response arrives.
                            mUserAvatarList.clear();
                        }
                        LogUtils.e("hotlist " + result);
                        AudienceListResponse response = new Gson().fromJson(result, AudienceListResponse.class);
                        if (response.getData().getGuardList() != null && response.getData().getGuardList().size() > 0) {
                            // Each group is sorted in descending order by its own comparator
                            // before it is appended. Guards therefore lead, then VIPs, then users,
                            // with the highest first inside each group.
                            Collections.sort(response.getData().getGuardList(), new GuardTypeComparator());
                            mUserAvatarList.addAll(response.getData().getGuardList());
                        }
                        if (response.getData().getVipList() != null && response.getData().getVipList().size() > 0) {
                            Collections.sort(response.getData().getVipList(), new VipLevelComparator());
                            mUserAvatarList.addAll(response.getData().getVipList());
                        }
                        if (response.getData().getUserList() != null && response.getData().getUserList().size() > 0) {
                            Collections.sort(response.getData().getUserList(), new LevelComparator());
                            mUserAvatarList.addAll(response.getData().getUserList());
                        }
                        // An empty result leaves the adapter untouched, but displayMl still shows
                        // the adapter's current count.
                        if (mUserAvatarList != null && mUserAvatarList.size() > 0) {
                            AudienceAdapter.updateData(mUserAvatarList);
                        }
                        displayMl();

                    }
                    return false;
                }
            });


        } else {
            // The broadcaster sees their own income block instead of the xz block. display() seeds
            // the counters with the owner's xl rank, xb 0, the owner's xz and hj rank 0.
            xb_layout.setVisibility(View.VISIBLE);
            iv_live_share.setVisibility(View.VISIBLE);
            xz_layout.setVisibility(View.GONE);
            displayMl();
            display(roomOwner.getXlRank(), 0, roomOwner.getXz(), 0);
            iv_live_in_follow.setVisibility(View.GONE);
            iv_live_pk.setVisibility(View.VISIBLE);
        }

        Api_UserProp.ins().getPackageGifts(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("getPackageGifts result : " + result);
                // The panel is reset even when the request fails, because packages stays empty and
                // setPackages is still called.
                List<GiftBean> packages = new ArrayList<>();
                if (errCode == 0) {
                    PackageGiftResponse response = new Gson().fromJson(result, PackageGiftResponse.class);
                    if (response.getData().size() != 0) {
                        for (PackageGift packageGift : response.getData()) {
                            // endTime is in seconds and is compared against milliseconds, so
                            // endTime 1000 expires at 1,000,000 ms. An endTime of 0 means the gift
                            // never expires.
                            if (packageGift.getEndTime() != 0L && System.currentTimeMillis() >= packageGift.getEndTime() * 1000L) {
                                continue;
                            }
                            // A package gift is kept only if its gid matches a locally stored
                            // GiftBean. That bean is flagged as a package gift and given the held
                            // count.
                            GiftBean giftBean = GiftBean.findById(GiftBean.class, Long.valueOf(packageGift.getGid()));
                            if (giftBean != null) {
                                giftBean.setPackageGift(1);
                                giftBean.setGiftCount(packageGift.getNum());
                                packages.add(giftBean);
                            }
                        }
                    }
                }
                mGiftPanelView.setPackages(packages);
                return false;
            }
        });

        Api_UserProp.ins().getChatProp(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("getChatProp result : " + result);
                if (errCode == 0 && !StringUtil.isEmpty(result)) {
                    try {
                        // Maps the response fields to counts: num1 to plain danmaku, num3 to the
                        // horn, num4 to qcdanmu and num5 to dhdanmu. A missing field reads as 0
                        // through optInt.
                        JSONObject data = new JSONObject(result).optJSONObject("data");
                        danmuRest = data.optInt("num1");
                        labaRest = data.optInt("num3");
                        qcdanmuRest = data.optInt("num4");
                        dhdanmuRest = data.optInt("num5");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastInCenter(errMsg);
                }
                return false;
            }
        });
        // Issues the same package-gift request as the one above. Whichever response arrives last
        // sets the panel.
        refreshPackageGift();
        // adapterPos is the index passed to getChatString when the entry was built. After a gift
        // image finishes downloading, the entry at that index is rebuilt so the image can render.
        GiftManager.ins().setOnImgDownCompleteListener(new GiftManager.OnImgDownCompleteListener() {
            @Override
            public void onComplete(int adapterPos) {
                ChatEntity chatEntity = mChatEntityList.get(adapterPos);
                chatEntity = ChatSpanUtils.ins().getChatString(chatEntity.getJsonObject(), chatEntity.getAnchorId(), chatEntity.getLiveId(), adapterPos);
                if (chatEntity != null) {
                    LogUtils.e("徽章下载完 i " + adapterPos);
                    // Removing and then re-adding at the same index replaces the entry in place,
                    // so the other positions do not shift.
                    mChatEntityList.remove(adapterPos);
                    mChatEntityList.add(adapterPos, chatEntity);
                    int index = adapterPos;
                    // The adapter is notified through runOnUiThread, so the list is only touched
                    // on the main thread, whatever thread the download callback uses.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mChatMsgListAdapter.notifyItemChanged(index);
                            lv_chat_list.scrollToPosition(mChatMsgListAdapter.getItemCount() - 1);
                        }
                    });
                }
            }
        });
        // Same in-place rebuild as the gift listener, but triggered by badge image downloads and
        // with null checks on the list and on the entry.
        BadgesManager.ins().setOnImgDownCompleteListener(new BadgesManager.OnImgDownCompleteListener() {
            @Override
            public void onComplete(int adapterPos) {
                if (mChatEntityList != null) {
                    ChatEntity chatEntity = mChatEntityList.get(adapterPos);
                    if (chatEntity != null) {
                        chatEntity = ChatSpanUtils.ins().getChatString(chatEntity.getJsonObject(), chatEntity.getAnchorId(), chatEntity.getLiveId(), adapterPos);
                        if (chatEntity != null) {
                            LogUtils.e("徽章下载完 i " + adapterPos);
                            mChatEntityList.remove(adapterPos);
                            mChatEntityList.add(adapterPos, chatEntity);
                            int index = adapterPos;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mChatMsgListAdapter.notifyItemChanged(index);
                                    lv_chat_list.scrollToPosition(mChatMsgListAdapter.getItemCount() - 1);
                                }
                            });
                        }
                    }

                }
            }
        });
    }

    public boolean isOnMainThread() {
        // True only when the caller runs on the thread that owns the main Looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public void displayMl() {
        // The label shows the adapter's item count, so it follows every audience add and remove
        // once this is called again.
        ml_value_txt.setText(String.valueOf(AudienceAdapter.getItemCount()));
    }

    /**
     * Writes xb and xz to the header and renames the two rank pages. hot 5 shows "排名：5" and hot 25
     * shows "20+". hjRank 0 shows "20+" on the other page.
     */
    public void display(int hot, int xb, int xz, int hjRank) {
        LogUtils.e("giftbean send xz " + xz + " xb  " + xb);
        xb_value_txt.setText(String.valueOf(xb));
        xz_value_txt.setText(String.valueOf(xz));
        if (hotBanner != null) {
            hotBanner.setName("排名：" + (hot <= 20 ? String.valueOf(hot) : "20+"));
        }
        if (rackBanner != null) {
            if (hjRank == 0) {
                rackBanner.setName("排名： 20+");
            } else {
                rackBanner.setName("排名：" + hjRank);
            }
        }
        // Pages are refreshed only after the banner request has set them up and started turning.
        // Before that, only the Banner names change.
        if (convenientBanner != null && convenientBanner.getViewPager() != null && convenientBanner.isTurning()) {
            convenientBanner.notifyDataSetChanged();
        }
    }

    /**
     * The same request and filtering as the package load in bindView. It runs again when the
     * ACCOUNT_TASK_LUCK_OK event arrives.
     */
    public void refreshPackageGift() {
        Api_UserProp.ins().getPackageGifts(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("getPackageGifts result : " + result);
                List<GiftBean> packages = new ArrayList<>();
                if (errCode == 0) {
                    PackageGiftResponse response = new Gson().fromJson(result, PackageGiftResponse.class);
                    if (response.getData().size() != 0) {
                        for (PackageGift packageGift : response.getData()) {
                            if (packageGift.getEndTime() != 0L && System.currentTimeMillis() >= packageGift.getEndTime() * 1000L) {
                                continue;
                            }
                            GiftBean giftBean = GiftBean.findById(GiftBean.class, Long.valueOf(packageGift.getGid()));
                            if (giftBean != null) {
                                giftBean.setPackageGift(1);
                                giftBean.setGiftCount(packageGift.getNum());
                                packages.add(giftBean);
                            }
                        }
                    }
                }
                mGiftPanelView.setPackages(packages);
                return false;
            }
        });
    }

    private void initwebView() {
        android.webkit.WebSettings webSettings = gwv_live_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page script reaches this bridge under the name "android". Calls of types 501, 502 and
        // 504 open matching history dialogs, each guarded against fast double taps; other types
        // are ignored.
        gwv_live_content.addJavascriptInterface(new JavaScriptInterface(getActivity(), new JavaScriptInterface.OnJsCallListener() {
            @Override
            public void onJsCalled(int type, String data) {
                switch (type) {
                    case 501:
                        if (!ClickUtil.isFastDoubleClick()) {
                            LiveDialogManager.ins().showGame501HistoryDialog(LiveInFragment.this, data);
                        }
                        break;
                    case 502:
                        if (!ClickUtil.isFastDoubleClick()) {
                            LiveDialogManager.ins().showGame502HistoryDialog(LiveInFragment.this, data);
                        }
                        break;
                    case 504:
                        if (!ClickUtil.isFastDoubleClick()) {
                            LiveDialogManager.ins().showGame504HistoryDialog(LiveInFragment.this, data);
                        }
                        break;
                    default:
                        break;
                }
            }
        }), "android");
        gwv_live_content.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        gwv_live_content.setPadding(0, 0, 0, 0);
        gwv_live_content.getSettings().setSupportZoom(true);
        gwv_live_content.getSettings().setBuiltInZoomControls(true);
        gwv_live_content.getSettings().setUseWideViewPort(true);
        gwv_live_content.getSettings().setAppCacheEnabled(true);//支持缓存
        gwv_live_content.getSettings().setDomStorageEnabled(true);
        gwv_live_content.getSettings().setPluginState(WebSettings.PluginState.ON);
        gwv_live_content.requestFocus(View.FOCUS_DOWN);
        gwv_live_content.setBackgroundColor(Rt.getColor(R.color.transparent));
        // Both overloads load every non-empty URL inside the same view and return true, so
        // navigation never leaves the game view. The two overloads cover platform versions that
        // call one or the other.
        gwv_live_content.setWebViewClient(new android.webkit.WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                LogUtils.e("url : " + url);
                if (!StringUtils.isEmpty(url)) {
                    view.loadUrl(url);
                }
                return true;

            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                LogUtils.e("url : " + url);
                if (!StringUtils.isEmpty(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed URL is reloaded while tryCount is 0 or 1. The third error and every
                // later one are only counted, so at most two reloads happen over the fragment's
                // life.
                if (tryCount < 2) {
                    String url = request.getUrl().toString();
                    LogUtils.e("url : " + url);
                    if (!StringUtils.isEmpty(url)) {
                        view.loadUrl(url);
                    }
                }
                tryCount++;
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
                if (tryCount < 2) {
                    String url = failingUrl;
                    LogUtils.e("url : " + url);
                    if (!StringUtils.isEmpty(url)) {
                        view.loadUrl(url);
                    }
                }
                tryCount++;
            }
        });
        gwv_live_content.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // Alerts and prompts are confirmed at once with no dialog. Returning true stops the
            // WebView from showing its own.
            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
                Log.d(TAG, "onJsAlert:" + message);
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, final JsResult result) {
                Log.d(TAG, "onJsConfirm:" + message);
                // The dialog is only informational: the result is confirmed right after it is
                // shown, so the page continues as if OK was tapped.
                new AlertDialog.Builder(getContext())
                        .setTitle("Confirm")
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        })
                        .create().show();
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.d(TAG, "onJsPrompt:" + message);
                result.confirm();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_live_in_avatar:
                if (roomOwner != null) {
                    onAuthorClick(roomOwner.getAnchorId());
                }
                break;
            case R.id.iv_live_in_follow:
                // A follower tapping the follow icon gets the buy-guard dialog instead; any
                // earlier instance is cleared first.
                if (roomOwner.isFollow()) {
                    LiveDialogManager.ins().clearBuyGuardDialog();
                    LiveDialogManager.ins().showBuyGuardDialog(this, roomOwner.getAnchorId());
                } else {
                    // Inside this branch isFollow() is false, so the call always asks to follow.
                    // On success the icon and the local flag change and the follow event is
                    // broadcast.
                    Api_Live.ins().follow(TAG, "" + roomOwner.getAnchorId(), roomOwner.isFollow() ? false : true, new StringResponseCallback() {
                        @Override
                        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                            LogUtils.e("follow result : " + result);
                            if (errCode == 0) {
                                EventManager.ins().sendEvent(EventTag.ACCOUNT_LOGIN_FOLLOW, 0, 0, null);
                                iv_live_in_follow.setImageResource(R.mipmap.shouhu);
                                roomOwner.setFollow(true);
                            }
                            return false;
                        }
                    });
                }
                break;
            case R.id.follow:
                LogUtils.e("onclick follow");
                // Sends the opposite of the current follow flag and hides the shortcut on success,
                // without changing roomOwner.
                Api_Live.ins().follow(TAG, "" + roomOwner.getAnchorId(), roomOwner.isFollow() ? false : true, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("follow result : " + result);
                        if (errCode == 0) {
                            follow.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
                break;
            case R.id.ml_value:
                AudienceTypeListActivity.start(getContext(), roomOwner);
                break;
            case R.id.xb_layout:
                MyProfitActivity.start(getContext());
                break;
            case R.id.iv_live_share:
                showShareDialog();
                break;
            case R.id.xz_layout:
                RankMlListActivity.start(getContext(), "0", roomOwner);
                break;

            case R.id.iv_live_game:
                showGameDialog();
                break;
            case R.id.iv_live_chat:
                showInputMsgDialog("");
                break;
            case R.id.tv_hot_rank:
                RankDetailActivity.start(getContext(), "5", "day", "xl");
                break;
            case R.id.tv_rock_rank:
                RankDetailActivity.start(getContext(), "4", "day", "hj");
                break;
            case R.id.iv_live_gift:
                showGiftPanelDialog();
                break;
            case R.id.iv_live_other:
                showToolBarDialog(this);
                break;
            case R.id.iv_pkyuyanjia:
                // startPk clears pKStatus for every new PK, so the first tap fetches it behind a
                // loading dialog and later taps reuse the cached copy.
                if (pKStatus == null)
                {
                    showAnimLoadingDialog(getFragmentManager());
                    Api_LivePk.ins().getPkStatus(TAG, roomOwner.getAnchorId(), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                            dimissAnimLoadingDialog();
                            if (errCode == 0) {
                                pKStatus = new Gson().fromJson(json.toString(), PKStatus.class);
                                aOdds = pKStatus.getOddA();
                                bOdds = pKStatus.getOddB();
                                showYuyanDialog();
                            } else {
                                showToastInCenter("获取状态失败");
                            }
                            return false;
                        }
                    });
                }else{
                    showYuyanDialog();
                }
                break;

            case R.id.iv_live_pk: {
                if (isPkIng) {
                    showPkQuitDialog();
                } else {
                    showPkSwitchDialog();
                }
            }
            break;

            case R.id.intent_live:
                // Needs a fetched pKStatus and passes the double-tap guard. A liveId of 0 is
                // ignored.
                if (!ClickUtil.isFastDoubleClick() && pKStatus != null) {
                    LogUtils.e("onclick intent_live" + pKStatus.getLiveId());
                    if (pKStatus.getLiveId() != 0) {
                        RongIM.getInstance().joinExistChatRoom(String.valueOf(pKStatus.getLiveId()), -1, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                LogUtils.e("RongIMClient  PlayerActivity   加入聊天成功");
                                AnchorInfo anchorInfo = new AnchorInfo();
                                anchorInfo.setLiveId(pKStatus.getLiveId());
                                PlayerActivity.start(getActivity(), anchorInfo);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                LogUtils.e("RongIMClient  PlayerActivity   加入聊天失败即将重新加入");
                                if (errorCode == RongIMClient.ErrorCode.KICKED_FROM_CHATROOM) {
                                    ToastUtils.showShort("已被踢出并禁止加入聊天室");
                                } else if (errorCode == RongIMClient.ErrorCode.RC_CHATROOM_NOT_EXIST) {
                                    ToastUtils.showShort("房间已关闭");
                                } else if (errorCode == RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID) {
                                    ToastUtils.showShort("连接服务失败，请重新登录");
                                }
                                // Every join failure opens the opponent's detail page by target
                                // id. Only the three known error codes also show a toast first.
                                AnchorDetailActivity.start(getContext(), String.valueOf(pKStatus.getTargetId()));
                            }
                        });
                    }
                }
                break;
        }
    }

    public void showPkSwitchDialog() {
        // A full-width bottom sheet 200 dp tall. Its icons and label mirror isOpenPk.
        final Dialog dialog = new Dialog(getActivity(), R.style.SundayDialogsWithoutToBlack);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pkswitch_dialog, null);
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = DensityUtils.dp2px(getActivity(), 200);
        dialogWindow.setAttributes(lp);


        ImageView iv_close = (ImageView) view.findViewById(R.id.ic_close);
        ImageView ic_pkswitch = (ImageView) view.findViewById(R.id.ic_pkswitch);
        ImageView ic_person = (ImageView) view.findViewById(R.id.ic_person);
        LinearLayout ll_pkswitch = (LinearLayout) view.findViewById(R.id.ll_pkswitch);
        TextView tv_describe = (TextView) view.findViewById(R.id.tv_describe);
        // A missing key reads as true, so accepting invites is on until the anchor turns it off.
        isOpenPk = SPUtils.getInstance("pkswitch").getBoolean(String.valueOf(roomOwner.getAnchorId()), true);
        LogUtils.e("pkswitch:" + isOpenPk);
        if (isOpenPk) {
            ic_pkswitch.setImageResource(R.mipmap.pkswich_pk_sel);
            ic_person.setImageResource(R.mipmap.pkswich_person_sel);
            tv_describe.setText("接受邀请：开");
        } else {
            ic_pkswitch.setImageResource(R.mipmap.pkswich_pk);
            ic_person.setImageResource(R.mipmap.pkswich_person);
            tv_describe.setText("接受邀请：关");
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll_pkswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped, stored locally, sent to the server and then redrawn. A
                // server failure is only logged, and the local value is kept.
                isOpenPk = !isOpenPk;
                SPUtils.getInstance("pkswitch").put(String.valueOf(roomOwner.getAnchorId()), isOpenPk);
                Api_LivePk.ins().setPkStaus(TAG, isOpenPk, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        if (errCode != 0) {
                            LogUtils.e("修改失败!");
                        }
                        return false;
                    }
                });
                if (isOpenPk) {
                    ic_pkswitch.setImageResource(R.mipmap.pkswich_pk_sel);
                    ic_person.setImageResource(R.mipmap.pkswich_person_sel);
                    tv_describe.setText("接受邀请：开");
                } else {
                    ic_pkswitch.setImageResource(R.mipmap.pkswich_pk);
                    ic_person.setImageResource(R.mipmap.pkswich_person);
                    tv_describe.setText("接受邀请：关");
                }
            }
        });
        ic_pkswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PK icon opens the opponent list only while accepting is on. When it is off,
                // taps do nothing.
                if (isOpenPk) {
                    dialog.dismiss();
                    getPkList();
                }
            }
        });

    }

    public void showPkQuitDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.SundayDialogsWithoutToBlack);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pkquit_dialog, null);
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(getActivity(), 230);
        lp.height = DensityUtils.dp2px(getActivity(), 186);
        dialogWindow.setAttributes(lp);


        TextView tv_cancel = (TextView) view.findViewById(R.id.btn_pkquit_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.btn_pkquit_sure);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Nothing local changes here. The end of the PK arrives later as protocol 31,
                // whose non-1 status calls finishPk.
                Api_LivePk.ins().cancelPk(TAG, roomOwner.getAnchorId() + "", new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("sendPkRsp : " + result);
                        return false;
                    }
                });
            }
        });

    }

    /**
     * Starts or replays a PK at countDownTime seconds, which is 480 when protocol 31 begins one.
     * It resets all per-PK prediction state, makes sure exactly one countdown thread runs, and
     * fetches the PK status.
     */
    public void startPk(int countDownTime) {
        pkCountDown = countDownTime;
        LogUtils.e("test startPk");
        pking = true;
        // When the views are not bound yet, only the flags and the countdown thread start.
        // bindView later sees pking and calls this method again.
        if (iv_pkyuyanjia == null) {
            isStartPKCountdown = true;
            new myThread().start();
        } else {
            iv_pkyuyanjia.setVisibility(View.VISIBLE);
            if (playerActivity != null) {
                playerActivity.showPkLayout();
                playerActivity.setPkCountdownTime(countDownTime);
                playerActivity.setAUserGetNum(0);
                playerActivity.setBUserGetNum(0);
                playerActivity.updatePkProgress();
            } else {
                anchorActivity.showPkLayout();
                anchorActivity.setPkCountdownTime(countDownTime);
                anchorActivity.setAUserGetNum(0);
                anchorActivity.setBUserGetNum(0);
                anchorActivity.updatePkProgress();
            }
            convenientBanner.setVisibility(View.GONE);
            // Clearing these fields makes each PK start with no bet, no odds, no result and a
            // fresh status fetch.
            pKStatus = null;
            userProfit = 0;
            aOdds = 0;
            bOdds = 0;
            profitA = 0;
            profitB = 0;
            yuyanResult = null;
            pkResult = -1;
            yuyanUserSelectRb = 0;
            yuyanNum = 0;
            isYuyan = false;
            isFinishYuyanBill = false;
            // isStartPKCountdown stays true while a thread is looping, so a replay or a repeated
            // start does not launch a second thread that would double the tick rate.
            if (!isStartPKCountdown) {
                isStartPKCountdown = true;
                new myThread().start();
            }
            getPkStatus();

        }

    }

    /**
     * Runs only while pking is true, so repeated end messages are harmless. It stops the countdown
     * loop, hides the PK layout and shows the banner again.
     */
    public void finishPk() {
        Log.e("IM", "IM->----");
        if (pking) {
            pking = false;
            isStartPKCountdown = false;
            // Ticks already queued would otherwise keep decrementing pkCountDown after it was
            // reset to 0.
            pkCountdownHandler.removeMessages(100);
            Log.e("IM", "IM->----");
            Log.e("IM", "IM->" + (playerActivity == null));
            pkCountDown = 0;
            iv_pkyuyanjia.setVisibility(View.GONE);
            if (playerActivity != null) {
                playerActivity.hidePkLayout();
                playerActivity.setPkCountdownTime(0);
            } else {
                anchorActivity.hidePkLayout();
                anchorActivity.setPkCountdownTime(0);
            }
            convenientBanner.setVisibility(View.VISIBLE);
            // The cached layouts belong to the dismissed dialog's view. Clearing them makes
            // showYuYanLayoutByIndex look them up again in the next PK's view.
            if (yuyanDialog != null) {
                yuyanDialog.dismiss();
                yuyanDialog = null;
                yazhull = null;
                detailll = null;
                resultll = null;
            }

        }
    }

    /**
     * Sub-layouts of the prediction view for the bet, detail and result stages. They are looked up
     * once per dialog view and cleared by finishPk.
     */
    public LinearLayout yazhull;
    public LinearLayout detailll;
    public LinearLayout resultll;
    public TextView tvYuyanTime;
    TextView tvYuyanAnchorADeatil;
    TextView tvYuyanAnchorBDeatil;
    TextView tvYuyanPowerADeatil;
    TextView tvYuyanPowerBDeatil;
    View yuyanDialogView;

    /**
     * Shows the reused dialog as a full-width bottom sheet 420 dp tall and picks its stage from
     * pkCountDown. For example 450 gives the bet stage, 300 gives detail and 100 gives result.
     * Values of 0 or below, or above 480, leave whatever layout was last shown.
     */
    public void showYuyanDialog() {
        if (yuyanDialog == null) {
            yuyanDialog = new Dialog(getActivity(), R.style.SundayDialogsWithoutToBlack);
            yuyanDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.yuyan_dialog, null);
            yuyanDialog.setContentView(yuyanDialogView);
        }
        yuyanDialog.show();
        Window dialogWindow = yuyanDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = DensityUtils.dp2px(getActivity(), 420);
        dialogWindow.setAttributes(lp);
        if (pkCountDown > 420 && pkCountDown <= 480) {
            showYuYanLayoutByIndex(1);
        } else if (pkCountDown > 180 && pkCountDown <= 420) {
            showYuYanLayoutByIndex(2);
        } else if (pkCountDown > 0 && pkCountDown <= 180) {
            showYuYanLayoutByIndex(3);
        }
    }

    /**
     * Switches the dialog to one stage: 1 is bet, 2 is detail and 3 is result. Only the chosen
     * sub-layout is shown and then filled. Index values other than 1 to 3 change nothing but the
     * header text.
     */
    public void showYuYanLayoutByIndex(int index) {
        if (yazhull == null) {
            yazhull = (LinearLayout) yuyanDialogView.findViewById(R.id.layout_yuyan_yazhu);
            detailll = (LinearLayout) yuyanDialogView.findViewById(R.id.layout_yuyan_detail);
            resultll = (LinearLayout) yuyanDialogView.findViewById(R.id.layout_yuyan_result);
        }
        tvYuyanTime = (TextView) yuyanDialogView.findViewById(R.id.tv_yuyanheadhead_title);
        TextView tvTitle = (TextView) yuyanDialogView.findViewById(R.id.tv_yuyanheadhead_title2);
        // The header counts down the bet window, for example 450 minus 420 shows 30. In the later
        // stages the value goes negative but is hidden.
        tvYuyanTime.setText(String.valueOf(pkCountDown - 420));
        ImageView ivYuyuanIndex = (ImageView) yuyanDialogView.findViewById(R.id.iv_yuyanhead_left);
        ivYuyuanIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule page is built from the platform agreement base plus a fixed path.
                H5Activity.start(getContext(), "PK规则", UserManager.ins().getplatformAgreement() + "/rule/pk_rule/index.html", false);
            }
        });
        switch (index) {
            case 1:
                yazhull.setVisibility(View.VISIBLE);
                detailll.setVisibility(View.GONE);
                resultll.setVisibility(View.GONE);
                tvYuyanTime.setVisibility(View.VISIBLE);
                tvTitle.setTextColor(Color.parseColor("#EFBD4F"));
                tvTitle.setText(" 秒后停止预言");
                initYuyanYazhuLayout(yuyanDialogView);
                break;
            case 2:
                yazhull.setVisibility(View.GONE);
                detailll.setVisibility(View.VISIBLE);
                resultll.setVisibility(View.GONE);
                tvYuyanTime.setVisibility(View.GONE);
                tvTitle.setTextColor(Color.parseColor("#C83925"));
                tvTitle.setText("预言已停止");
                initYuyanDetailLayout(yuyanDialogView);
                break;
            case 3:
                yazhull.setVisibility(View.GONE);
                detailll.setVisibility(View.GONE);
                resultll.setVisibility(View.VISIBLE);
                tvYuyanTime.setVisibility(View.GONE);
                tvTitle.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvTitle.setText("结果公布");
                initYuyanResultLayout(yuyanDialogView);
                break;
            default:
                break;
        }
    }

    TextView userXz, tvYuyanPowerA, tvYuyanPowerB, tvYuyantip;
    Button btnYuyan;

    /**
     * 预言布局
     *
     * @param view
     */
    public void initYuyanYazhuLayout(View view) {
        RadioGroup group = (RadioGroup) view.findViewById(R.id.rg_anchor);
        rb1 = (RadioButton) view.findViewById(R.id.rb_firstanchor);
        rb2 = (RadioButton) view.findViewById(R.id.rb_secondanchor);
        TextView tv1 = (TextView) view.findViewById(R.id.tv_anchorname_first);
        TextView tv2 = (TextView) view.findViewById(R.id.tv_anchorname_second);
        userXz = (TextView) view.findViewById(R.id.userXB);
        tvYuyanPowerA = (TextView) view.findViewById(R.id.tv_yuyuanpower1);
        tvYuyanPowerB = (TextView) view.findViewById(R.id.tv_yuyuanpower2);
        tvYuyantip = (TextView) view.findViewById(R.id.tv_yuyantip);
        btnYuyan = (Button) view.findViewById(R.id.btn_yuyan);
        RadioGroup rgYuyanNum = (RadioGroup) view.findViewById(R.id.rg_yuyuannumber);
        tv1.setText(roomOwner.getNickname());
        tv2.setText(pKStatus.getNickname());
        // The balance is read fresh each time and truncated to int for display and for the balance
        // check.
        userXzuan = (int) UserManager.ins().loginUser.getGoldCoin();
        userXz.setText(String.valueOf(userXzuan));
        tvYuyanPowerA.setText("x" + aOdds);
        tvYuyanPowerB.setText("x" + bOdds);

        // Radio buttons and the tip are reset only when neither a side nor an amount is chosen.
        // Otherwise the reused view keeps its earlier state.
        if (yuyanUserSelectRb == 0 && yuyanNum == 0) {
            rb1.setChecked(false);
            rb2.setChecked(false);
            tv1.setSelected(false);
            tv2.setSelected(false);
            tv1.setFocusable(false);
            tv2.setFocusable(false);
            rgYuyanNum.clearCheck();
            btnYuyan.setText("预言");
            tvYuyantip.setVisibility(View.INVISIBLE);
        }

        rb1.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                LogUtils.e("预言Btn222:" + isYuyan + "，" + yuyanUserSelectRb);
                // Tapping the side already chosen does nothing. After a bet, switching sides is
                // refused and the tapped button is unchecked again.
                if (yuyanUserSelectRb != 1) {
                    if (isYuyan) {
                        showToastInCenter("只能预言一个主播");
                        rb1.setChecked(false);
                    } else {
                        yuyanUserSelectRb = 1;
                        rb2.setChecked(false);
                        tv1.setFocusable(true);
                        tv2.setFocusable(false);
                        tv1.setSelected(true);
                        tv2.setSelected(false);
                        if (yuyanNum != 0) {
                            Log.e("count", "count->" + yuyanNum + "," + aOdds + "," + bOdds + "," + yuyanUserSelectRb);
                            Log.e("count", "count->" + yuyanNum + "," + aOdds + "," + bOdds + "," + yuyanUserSelectRb);
                            // The expected gain is the stake times the odds, truncated, plus
                            // profitA. A stake of 1000 at 1.5 with profitA 200 gives 1500 + 200 =
                            // 1700.
                            tvYuyantip.setText("预计可获得：" + ((long) (yuyanNum * aOdds) + profitA) + "星钻");
                            tvYuyantip.setVisibility(View.VISIBLE);
                        } else {
                            tvYuyantip.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

        });

        rb2.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                LogUtils.e("预言Btn3222:" + isYuyan + "，" + yuyanUserSelectRb);
                if (yuyanUserSelectRb != 2) {
                    if (isYuyan) {
                        showToastInCenter("只能预言一个主播");
                        rb2.setChecked(false);
                    } else {
                        yuyanUserSelectRb = 2;
                        rb1.setChecked(false);
                        tv1.setFocusable(false);
                        tv2.setFocusable(true);
                        tv1.setSelected(false);
                        tv2.setSelected(true);
                        if (yuyanNum != 0) {
                            Log.e("count", "count->" + yuyanNum + "," + aOdds + "," + bOdds + "," + yuyanUserSelectRb);
                            // The same calculation for the opponent, using bOdds and profitB.
                            tvYuyantip.setText("预计可获得：" + ((long) (yuyanNum * bOdds) + profitB) + "星钻");
                            tvYuyantip.setVisibility(View.VISIBLE);
                        } else {
                            tvYuyantip.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
        rgYuyanNum.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each option sets a fixed stake. An unknown id keeps the previous yuyanNum.
                switch (checkedId) {
                    case R.id.rb_num100:
                        yuyanNum = 100;
                        break;
                    case R.id.rb_num1000:
                        yuyanNum = 1000;
                        break;
                    case R.id.rb_num10000:
                        yuyanNum = 10000;
                        break;
                    case R.id.rb_num100000:
                        yuyanNum = 100000;
                        break;

                }
                // The tip appears only once both a side and a stake are chosen.
                if (yuyanNum != 0 && yuyanUserSelectRb != 0) {
                    Log.e("count", "count->" + yuyanNum + "," + aOdds + "," + bOdds + "," + yuyanUserSelectRb);
                    if (yuyanUserSelectRb == 1) {
                        tvYuyantip.setText("预计可获得：" + ((long) (yuyanNum * aOdds) + profitA) + "星钻");
                    } else {
                        tvYuyantip.setText("预计可获得：" + ((long) (yuyanNum * bOdds) + profitB) + "星钻");
                    }
                    tvYuyantip.setVisibility(View.VISIBLE);
                } else {
                    tvYuyantip.setVisibility(View.INVISIBLE);
                }
            }
        });

        btnYuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a side, then a stake, then the balance. With a balance of
                // 500 and a stake of 1000, the third check fails.
                if (yuyanUserSelectRb == 0) {
                    showToastInCenter("请选择主播");
                } else if (yuyanNum == 0) {
                    showToastInCenter("请选择数量");
                } else if (userXzuan < yuyanNum) {
                    showToastInCenter("星钻数量不足");
                } else {
                    LogUtils.e("tiem1:" + System.currentTimeMillis());
                    // Side 1 bets on the room owner's id and side 2 on the opponent's target id
                    // from pKStatus.
                    Api_LivePk.ins().sendYuYan(TAG, yuyanUserSelectRb == 1 ? roomOwner.getAnchorId() : pKStatus.getTargetId(), yuyanNum, new StringResponseCallback() {
                        @Override
                        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                            LogUtils.e("sendRadomPk json : " + result + ", errCode : " + errCode);
                            if (errCode == 0) {
                                showToastInCenter("投注成功");
                                LogUtils.e("tiem3:" + System.currentTimeMillis());
                                isYuyan = true;
                                btnYuyan.setText("加注");
                                // The displayed balance is lowered locally by the stake without
                                // being fetched again.
                                userXzuan = userXzuan - yuyanNum;
                                userXz.setText(String.valueOf(userXzuan));
                            } else {
                                showToastInCenter(errMsg);
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * 详情布局
     *
     * @param view
     */
    public void initYuyanDetailLayout(View view) {
        tvYuyanAnchorADeatil = (TextView) view.findViewById(R.id.tv_anchorname_first_detail);
        tvYuyanAnchorBDeatil = (TextView) view.findViewById(R.id.tv_anchorname_second_detail);
        tvYuyanPowerADeatil = (TextView) view.findViewById(R.id.tv_yuyuanpower1_detail);
        tvYuyanPowerBDeatil = (TextView) view.findViewById(R.id.tv_yuyuanpower2_detail);
        tvYuyanAnchorADeatil.setText(roomOwner.getNickname());
        tvYuyanAnchorBDeatil.setText(pKStatus.getNickname());
        tvYuyanPowerADeatil.setText("x" + aOdds);
        tvYuyanPowerBDeatil.setText("x" + bOdds);

    }

    /**
     * 结果布局
     *
     * @param view
     */
    public void initYuyanResultLayout(View view) {
        TextView username = (TextView) view.findViewById(R.id.tv_yuyanresult_username);
        TextView power = (TextView) view.findViewById(R.id.tv_resultpower);
        TextView get = (TextView) view.findViewById(R.id.tv_yuyanget);
        LinearLayout getLayout = (LinearLayout) view.findViewById(R.id.ll_yuyanget);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_yuyanresult);
        LinearLayout pingjuLayout = (LinearLayout) view.findViewById(R.id.ll_pingju);
        LinearLayout yuyanresultLayout = (LinearLayout) view.findViewById(R.id.ll_yuyanresult);
        if (yuyanResult == null) {
            iv.setVisibility(View.GONE);
            getLayout.setVisibility(View.GONE);
            pingjuLayout.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.VISIBLE);
            getLayout.setVisibility(View.VISIBLE);
            pingjuLayout.setVisibility(View.GONE);
        }
        if (pkResult == 1) {
            username.setText(roomOwner.getNickname() + "获胜");
            power.setText("x" + aOdds);
            iv.setImageResource(R.mipmap.yuyanvictory_ic);
            if (yuyanResult != null)
                get.setText("获得：" + yuyanResult.optLong("profit"));
        } else if (pkResult == 2) {
            username.setText(pKStatus.getNickname() + "获胜");
            power.setText("x" + bOdds);
            iv.setImageResource(R.mipmap.yuyanfail_ic);
            getLayout.setVisibility(View.INVISIBLE);
        } else {
            yuyanresultLayout.setVisibility(View.GONE);
            username.setText("平局");
            power.setText("x1.0");
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.yuyanpingju_ic);
            getLayout.setVisibility(View.GONE);
            pingjuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new dialog for each settlement and sizes it by result: 200 by 230 dp for a win or a
     * draw, and 200 by 210 dp for a loss.
     */
    public void showYuyanResultDialog(JSONObject msg) {
        Dialog yuyanResultDialog = new Dialog(getActivity(), R.style.SundayDialogsWithoutToBlack);
        View yuyanResultDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.yuyanresult_dialog, null);
        yuyanResultDialog.setContentView(yuyanResultDialogView);
        yuyanResultDialog.show();
        long profit = msg.optLong("profit");
        int result = msg.optInt("result");
        long anchorId = msg.optLong("anchorId");
        String nickName = msg.optString("nickName");
        boolean isFollow = msg.optBoolean("isFollow");
        Window dialogWindow = yuyanResultDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (result == 1) {
            lp.width = DensityUtils.dp2px(getActivity(), 200);
            lp.height = DensityUtils.dp2px(getActivity(), 230);
        } else if (result == 2) {
            lp.width = DensityUtils.dp2px(getActivity(), 200);
            lp.height = DensityUtils.dp2px(getActivity(), 210);
        } else {
            lp.width = DensityUtils.dp2px(getActivity(), 200);
            lp.height = DensityUtils.dp2px(getActivity(), 230);
        }
        dialogWindow.setAttributes(lp);
        ImageView iv_yuyanresult = (ImageView) yuyanResultDialogView.findViewById(R.id.iv_yuyanresult);
        TextView tv_yuyanresult = (TextView) yuyanResultDialogView.findViewById(R.id.tv_yuyanresult);
        TextView tv_yuyanget = (TextView) yuyanResultDialogView.findViewById(R.id.tv_yuyanget);
        LinearLayout ll_yuyanget = (LinearLayout) yuyanResultDialogView.findViewById(R.id.ll_yuyanget);
        TextView btn_yuyanresult = (TextView) yuyanResultDialogView.findViewById(R.id.btn_yuyanresult);
        if (result == 1) {
            iv_yuyanresult.setImageResource(R.mipmap.yuyanvictory_ic);
            tv_yuyanget.setText(String.valueOf(profit));
            if (isFollow) {
                tv_yuyanresult.setText("你关注的主播\n" + nickName + "胜利");
                btn_yuyanresult.setText("我知道了");
            } else {
                tv_yuyanresult.setText("主播\n" + nickName + "胜利");
                btn_yuyanresult.setText("关注他");
            }

        } else if (result == 2) {
            iv_yuyanresult.setImageResource(R.mipmap.yuyanfail_ic);
            tv_yuyanresult.setText("刚刚您的预言失败\n不要灰心！");
            ll_yuyanget.setVisibility(View.GONE);
            btn_yuyanresult.setText("我知道了");
            btn_yuyanresult.setTextColor(Color.parseColor("#020C18"));
        } else {
            iv_yuyanresult.setImageResource(R.mipmap.yuyanpingju_ic);
            tv_yuyanresult.setText("皆大欢喜 结果是平局");
            tv_yuyanget.setText(String.valueOf(profit));
            btn_yuyanresult.setText("我知道了");
        }
        btn_yuyanresult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("111", "222");
                yuyanResultDialog.dismiss();
                Log.e("111", "2222");

                // Only a win for an owner the user does not follow turns the button into a follow
                // request. Every other case just closes the dialog.
                if (result == 1 && !isFollow) {
                    Api_Live.ins().follow(TAG, "" + roomOwner.getAnchorId(), roomOwner.isFollow() ? false : true, new StringResponseCallback() {
                        @Override
                        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                            LogUtils.e("follow result : " + result);
                            if (errCode == 0) {
                                showToastInCenter("关注成功");
                            } else {
                                showToastInCenter("关注失败");
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the opponent picker, 280 by 530 dp, with a random-match button above a three-column
     * grid of anchors. The grid is filled by the list request.
     */
    public void getPkList() {

        final Dialog dialog = new Dialog(getActivity(), R.style.SundayDialogs);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pkseluser_dialog, null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(getActivity(), 280);
        lp.height = DensityUtils.dp2px(getActivity(), 530);
        dialogWindow.setAttributes(lp);
        ImageView radom_pk = (ImageView) view.findViewById(R.id.radom_pk);

        radom_pk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list closes before the random request is sent. The returned anchorId is kept
                // in the field so the random-invite timeout can cancel with it.
                dialog.dismiss();
                //随机PK
                Api_LivePk.ins().sendRadomPk(TAG, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("sendRadomPk json : " + json + ", errCode : " + errCode);
                        if (errCode == 0 && json != null) {
                            String avatar = json.optString("avatar");
                            anchorId = json.optString("anchorId");
                            String nickname = json.optString("nickname");
                            invitePkRandom(avatar, anchorId);
                        }
                        return false;
                    }
                });
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        PkSelUserAdapter adapter = new PkSelUserAdapter(R.layout.pkseluser_dialog_recycle_title, R.layout.pkseluser_dialog_recycle_content, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        List<PkDataBean> list = new ArrayList<>();
        Api_LivePk.ins().getPkList(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 0) {
                    LogUtils.e("getPkList " + result);
                    if (list != null) {
                        list.clear();
                    }
                    // Each PkData is wrapped in a PkDataBean for the sectioned adapter. An empty
                    // response leaves the grid empty.
                    PkDataBean response = new Gson().fromJson(result, PkDataBean.class);
                    if (response.getData().size() != 0) {

                        for (int i = 0; i < response.getData().size(); i++) {
                            list.add(new PkDataBean((PkData) response.getData().get(i)));
                        }
                        LogUtils.e("getPkList " + list.toString());
                        adapter.setNewData(list);
                    }
                } else {
                    showToastInCenter(errMsg);
                }
                return false;
            }
        });
        // A pick stores roomBean and sends the PK request. Only on success does the waiting dialog
        // open and the list close; a failure leaves the list open.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                roomBean = ((PkDataBean) adapter.getItem(position)).t;
                LogUtils.e("roomBean " + roomBean.toString());
                //发送PK申请
                Api_LivePk.ins().sendPkReq(TAG, roomBean.getUid() + "", new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("sendRadomPk json : " + json + ", errCode : " + errCode);
                        if (errCode == 0 && json != null) {
                            String avatar = json.optString("avatar");
                            boolean isLive = json.optBoolean("isLive");
                            String liveUrl = json.optString("liveUrl");
                            String nickname = json.optString("nickname");
                            invitePk(roomBean.getAvatar(), roomBean.getUid());
                            dialog.dismiss();
                        }
                        return false;
                    }
                });


            }
        });

    }

    public void showGameDialog() {
        View view = getLayoutInflater().inflate(R.layout.live_game_dialog, null);
        // The sizes -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width bottom sheet
        // that fits its content.
        AlertDialog mDialog = new AlertDialog.Builder(getActivity(), R.style.SundayDialogsWithoutToBlack).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_animation);
            window.setContentView(view);
            WindowManager.LayoutParams mParams = window.getAttributes();
            mParams.width = -1;
            mParams.height = -2;
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.white);
            window.setAttributes(mParams);
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        LiveGameAdapter liveGameAdapter = new LiveGameAdapter(R.layout.pkseluser_dialog_recycle_title, R.layout.live_game_icon_layout, new ArrayList<>());
        recyclerView.setAdapter(liveGameAdapter);
        List<GameDataBean> list = new ArrayList<>();
        Api_Live.ins().getGameList(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 0) {
                    LogUtils.e("getGameList " + result);
                    if (list != null) {
                        list.clear();
                    }
                    GameDataBean response = new Gson().fromJson(result, GameDataBean.class);
                    if (response.getData().size() != 0) {

                        for (int i = 0; i < response.getData().size(); i++) {
                            list.add(new GameDataBean((GameData) response.getData().get(i)));
                        }
                        liveGameAdapter.setNewData(list);
                    }
                } else {
                    showToastInCenter(errMsg);
                }
                return false;
            }
        });
        // A pick stores gameData, swaps the toolbar and chat for the game view and its buttons,
        // clears the web cache, and then loads the game URL with the user token and live id.
        liveGameAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mDialog.dismiss();
                gameData = ((GameDataBean) adapter.getItem(position)).t;
                gwv_live_content.setVisibility(View.VISIBLE);
                ll_game_btn.setVisibility(View.VISIBLE);
                tool_bar.setVisibility(View.GONE);
                lv_chat_list.setVisibility(View.GONE);
                gwv_live_content.clearCache(true);

                gwv_live_content.loadUrl(gameData.getPlayUrl() + "?token=" + UserManager.ins().getToken() + "&&liveId=" + roomOwner.getLiveId());

            }
        });

    }

    /**
     * Opens the non-cancellable waiting dialog for a random match and starts a 60-second countdown
     * that ticks once a second. When it runs out, the request is cancelled and the delay dialog is
     * shown.
     */
    public void invitePkRandom(String avatar, String anchorId) {

        if (inviteingTimer == null) {
            inviteingTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // millisUntilFinished / 1000 turns, for example, 45,000 ms into "已等待45秒".
                    invite_ing_txt.setText("已等待" + (millisUntilFinished / 1000) + "秒");
                }

                @Override
                public void onFinish() {

                    inviteingTimer.cancel();
                    invite_ing_dialog.dismiss();
                    //等待时间到，没人应战关闭弹窗
                    Api_LivePk.ins().canclePkReq(TAG, LiveInFragment.this.anchorId + "", new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                            LogUtils.e("onReceived msg: " + json + ", errCode : " + errCode);
                            return false;
                        }
                    });
                    showInterentDelay();

                }
            };
        }
        // The timer is built once and started again on each random invite, so a later invite
        // restarts the full 60 seconds.
        inviteingTimer.start();

        invite_ing_dialog = new Dialog(getActivity(), R.style.SundayDialogs);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pklink_dialog, null);
        invite_ing_dialog.setContentView(view);
        invite_ing_dialog.show();
        invite_ing_dialog.setCancelable(false);
        ImageView btn_quit = (ImageView) view.findViewById(R.id.btn_quit);
        invite_ing_txt = (TextView) view.findViewById(R.id.btn_quit2);

        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite_ing_dialog.dismiss();
                //取消PK申请
                Api_LivePk.ins().canclePkReq(TAG, anchorId + "", new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("onReceived msg: " + json + ", errCode : " + errCode);
                        return false;
                    }
                });
            }
        });

        Window dialogWindow = invite_ing_dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(getActivity(), 300);
        lp.height = DensityUtils.dp2px(getActivity(), 260);
        dialogWindow.setAttributes(lp);

        BitmapLoader.ins().loadImage(UserManager.ins().getLoginUser().getAvatar(), R.mipmap.ic_avatar_default, (ImageView) view.findViewById(R.id.iv_live));
        BitmapLoader.ins().loadImage(avatar, R.mipmap.ic_avatar_default, (ImageView) view.findViewById(R.id.iv_live2));

    }


    /**
     * Same flow as invitePkRandom for an opponent chosen from the list. Here the countdown text
     * goes to radom_pk, and the timeout cancels using roomBean's uid.
     */
    public void invitePk(String avatar, long anchorId) {

        if (inviteTimer == null) {
            inviteTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    radom_pk.setText("已等待" + (millisUntilFinished / 1000) + "秒");
                }

                @Override
                public void onFinish() {

                    inviteTimer.cancel();
                    invite_dialog.dismiss();
                    //等待时间到，没人应战关闭弹窗
                    Api_LivePk.ins().canclePkReq(TAG, roomBean.getUid() + "", new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                            LogUtils.e("onReceived msg: " + json + ", errCode : " + errCode);
                            return false;
                        }
                    });
                    showInterentDelay();

                }
            };
        }
        inviteTimer.start();

        invite_dialog = new Dialog(getActivity(), R.style.SundayDialogs);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pklink_wait_dialog, null);
        invite_dialog.setContentView(view);
        invite_dialog.show();
        invite_dialog.setCancelable(false);
        ImageView btn_quit = (ImageView) view.findViewById(R.id.btn_quit);

        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite_dialog.dismiss();
                //取消PK申请
                Api_LivePk.ins().canclePkReq(TAG, anchorId + "", new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("onReceived msg: " + json + ", errCode : " + errCode);
                        return false;
                    }
                });
            }
        });
        // radom_pk is reassigned for each new waiting dialog, so onTick always writes into the one
        // currently shown.
        radom_pk = (TextView) view.findViewById(R.id.btn_quit2);
        Window dialogWindow = invite_dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(getActivity(), 300);
        lp.height = DensityUtils.dp2px(getActivity(), 260);
        dialogWindow.setAttributes(lp);

        BitmapLoader.ins().loadImage(UserManager.ins().getLoginUser().getAvatar(), R.mipmap.ic_avatar_default, (ImageView) view.findViewById(R.id.iv_live));
        BitmapLoader.ins().loadImage(avatar, R.mipmap.ic_avatar_default, (ImageView) view.findViewById(R.id.iv_live2));

    }

    /**
     * Shown when a waiting countdown expires without an answer. It is a 300 by 260 dp dialog with
     * no handlers of its own.
     */
    public void showInterentDelay() {
        final Dialog delay_dialog = new Dialog(getActivity(), R.style.SundayDialogs);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pk_delay_dialog, null);
        delay_dialog.setContentView(view);
        delay_dialog.show();

        Window dialogWindow = delay_dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(getActivity(), 300);
        lp.height = DensityUtils.dp2px(getActivity(), 260);
        dialogWindow.setAttributes(lp);
    }

    /**
     * msg prefills the input, for example "@" plus a nickname from the card event. The free counts
     * are pushed to the dialog before it opens.
     */
    private void showInputMsgDialog(String msg) {
        WindowManager.LayoutParams lp = mInputTextMsgDialog.getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        mInputTextMsgDialog.getWindow().setAttributes(lp);
        mInputTextMsgDialog.setCancelable(true);
        mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputTextMsgDialog.setRestCount(danmuRest, qcdanmuRest, dhdanmuRest, labaRest);
        mInputTextMsgDialog.setMsg(msg);
        mInputTextMsgDialog.show();
    }

    @Override
    public void onTextSend(String msg, boolean danmuOpen, boolean qcdanm, boolean dhdanm, boolean hornOpen) {
        // Muted users are refused before any check. Empty text is silently ignored.
        if (isSilent) {
            showToastInCenter("你被主播禁言了，请申请解禁后再发言");
        } else if (msg.length() == 0) {

        } else {
            // The limit is 160 UTF-8 bytes, not characters. A CJK character takes 3 bytes, so 53
            // of them (159 bytes) pass and 54 (162 bytes) are rejected.
            byte[] byte_num = new byte[0];
            try {
                byte_num = msg.getBytes("utf8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
            if (byte_num.length > 160) {
                showToastInCenter("请输入内容");
                return;
            }
            // The first true flag wins, in this order: danmaku (type 1), qcdanmu (type 4), dhdanmu
            // (type 5), horn (type 3). With none set, plain chat (type 0) is sent.
            if (danmuOpen) {
                // The send is blocked only when no free uses remain and the balance is below the
                // style's price: 100, 500, 1000 or 8800. With 0 free uses and a balance of 150, a
                // plain danmaku is still sent.
                if (danmuRest < 1 && UserManager.ins().getLoginUser().getGoldCoin() < 100) {
                    showToastInCenter("账户余额不足，请充值");
                    return;
                }
                Api_Live.ins().chat(TAG, roomOwner.getLiveId(), msg, 1, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("chat json :" + "danmu " + json);
                        if (errCode == 0) {
                            // The server returns the remaining count. It replaces the local value
                            // and is pushed to the open dialog.
                            danmuRest = json.optInt("num");
                            mInputTextMsgDialog.setRestCount(danmuRest, qcdanmuRest, dhdanmuRest, labaRest);
                        }
                        return false;
                    }
                });
            } else if (qcdanm) {
                if (qcdanmuRest < 1 && UserManager.ins().getLoginUser().getGoldCoin() < 500) {
                    showToastInCenter("账户余额不足，请充值");
                    return;
                }
                Api_Live.ins().chat(TAG, roomOwner.getLiveId(), msg, 4, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("chat json :" + "danmu " + json);
                        if (errCode == 0) {
                            qcdanmuRest = json.optInt("num");
                            mInputTextMsgDialog.setRestCount(danmuRest, qcdanmuRest, dhdanmuRest, labaRest);
                        }
                        return false;
                    }
                });
            } else if (dhdanm) {
                if (dhdanmuRest < 1 && UserManager.ins().getLoginUser().getGoldCoin() < 1000) {
                    showToastInCenter("账户余额不足，请充值");
                    return;
                }
                Api_Live.ins().chat(TAG, roomOwner.getLiveId(), msg, 5, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("chat json :" + "danmu " + json);
                        if (errCode == 0) {
                            dhdanmuRest = json.optInt("num");
                            mInputTextMsgDialog.setRestCount(danmuRest, qcdanmuRest, dhdanmuRest, labaRest);
                        }
                        return false;
                    }
                });
            } else if (hornOpen) {
                if (labaRest < 1 && UserManager.ins().getLoginUser().getGoldCoin() < 8800) {
                    showToastInCenter("账户余额不足，请充值");
                    return;
                }
                Api_Live.ins().chat(TAG, roomOwner.getLiveId(), msg, 3, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("chat json :" + "laba " + json);

                        if (errCode == 0) {
                            labaRest = json.optInt("num");
                            mInputTextMsgDialog.setRestCount(danmuRest, qcdanmuRest, dhdanmuRest, labaRest);
                        }
                        return false;
                    }
                });
            } else {
                Api_Live.ins().chat(TAG, roomOwner.getLiveId(), msg, 0, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("chat result : " + result);

                        return false;
                    }
                });
            }
        }

    }

    @Override
    public void inputTextIsShow(boolean isShow) {
        // The toolbar is hidden while the input is open. Closing the input also hides the soft
        // keyboard through the focused window's token.
        tool_bar.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        LogUtils.e("inputTextIsShow isShow : " + isShow);
        if (!isShow) {
            //立即关闭
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lv_chat_list.getLayoutParams();
        // While the input is open, the chat list is lifted by a 60 dp bottom margin so it stays
        // above the input bar. The 15 dp left margin is kept in both states.
        if (isShow) {
            int tranY = SizeUtils.dp2px(60);
            lp.setMargins(DeviceUtils.dipToPixel(15, getContext()), 0, 0, tranY);
        } else {
            lp.setMargins(DeviceUtils.dipToPixel(15, getContext()), 0, 0, 0);
        }
        lv_chat_list.setLayoutParams(lp);
    }

    /**
     * Stake, odds and match result for the current PK. startPk resets the stake and pkResult, and
     * protocols 30 and 28 update the odds and the result.
     */
    int yuyanNum = 0;
    double aOdds;
    double bOdds;
    int pkResult = -1;

    /**
     * Ignored until bindView has set hasInit. Every message is first offered to getChatString for
     * a chat line, and the protocol switch then applies its own side effects.
     */
    public void onReceived(int protocol, JSONObject msg) {
        if (hasInit) {
            // The index passed is the current list size. The image-download listeners in bindView
            // use it to find this entry again.
            ChatEntity chatEntity = ChatSpanUtils.ins().getChatString(msg, roomOwner.getAnchorId(), roomOwner.getLiveId(), mChatEntityList.size());
            if (chatEntity != null) {
                notifyMsg(chatEntity);
            }
            Log.e("IM", "IM->" + protocol + "号消息：" + msg.toString());
            switch (protocol) {
                case 4:
                    String uid1 = msg.optString("uid");
                    // Only a message naming the logged-in user changes the follow icon to the
                    // guard icon.
                    if (uid1.equals(UserManager.ins().getLoginUser().getUid())) {
                        iv_live_in_follow.setImageResource(R.mipmap.shouhu);
                    }
                    break;
                case 5:
                    boolean isJoin = msg.optBoolean("isInter");
                    long tempRank = msg.optLong("cfRank");
                    Audience audience = new Gson().fromJson(msg.toString(), Audience.class);
                    LogUtils.e("onReceived isJoin : " + tempRank);
                    // On join the audience is added to the strip and any carId is played as a
                    // big-gift entrance. On leave the user is removed by uid. Either way the count
                    // label is refreshed.
                    if (isJoin) {
                        boolean ret = AudienceAdapter.addAudience(audience);
                        LogUtils.e("onReceived ret : " + ret);
                        String cardId = msg.optString("carId");
                        if (!StringUtils.isEmpty(cardId)) {
                            ReceiveGiftBean giftBean = new ReceiveGiftBean();
                            giftBean.setGid(cardId);
                            showBigGiftFragment.addGiftAndShow(giftBean.getGift());
                        }

                    } else {
                        AudienceAdapter.removeItem(audience.getUid());
                    }
                    displayMl();
                    break;
                case 6:
                    int levelType = msg.optInt("levelType");
                    int level = msg.optInt("level");

                    // levelType 1 shows the anchor level-up animation. Any other value shows the
                    // user level dialog with the new level.
                    if (levelType == 1) {
                        showAnchorAddLevelDialog();
                    } else {
                        showNoAnchorLevelDialog(level);
                    }
                    break;
                case 7://送礼
                    ReceiveGiftBean giftBean = new Gson().fromJson(msg.toString(), ReceiveGiftBean.class);
                    int tipType = msg.optInt("tipType");
                    long liveId = msg.optLong("liveId");
                    // tipType decides the danmaku: 1 and 4 are shown in any room, while 2 and 3
                    // are shown only for this live room and also play a fixed big gift.
                    if (tipType == 1) {
                        gameluckMgr.addGoodLuck(msg.optString("nickname"), msg.optInt("gid"), msg.optInt("luck"));
                    } else if (tipType == 2 && liveId == roomOwner.getLiveId()) {
                        gameluckMgr.addGoodLuck(msg.optString("nickname"), msg.optInt("gid"), msg.optInt("luck"));
                        ReceiveGiftBean ysGiftBean = new ReceiveGiftBean();
                        ysGiftBean.setGid("162");
                        showBigGiftFragment.addGiftAndShow(ysGiftBean.getGift());
                    } else if (tipType == 3 && liveId == roomOwner.getLiveId()) {
                        gameluckMgr.addGoodLuck(msg.optString("nickname"), msg.optInt("gid"), msg.optInt("luck"));
                        ReceiveGiftBean jsGiftBean = new ReceiveGiftBean();
                        jsGiftBean.setGid("163");
                        showBigGiftFragment.addGiftAndShow(jsGiftBean.getGift());
                    } else if (tipType == 4) {
                        haoqiluckMgr.addShareBigGift(msg.optString("nickname"), msg.optString("anchorNickname"));
                    }
                    // Gift effects and counter updates apply only when the message's liveId is
                    // this room. The big player is used when playType is nonzero or the gift type
                    // is 1.
                    if (liveId == roomOwner.getLiveId()) {
                        giftEffectFragment.addGift2Show(giftBean);
                        if (giftBean != null && giftBean.getGift() != null && String.valueOf(giftBean.getGift().getPlayType()) != null && (giftBean
                                .getGift().getPlayType() != 0 || giftBean.getGift().getType() == 1)) {
                            showBigGiftFragment.addGiftAndShow(giftBean.getGift());
                        }
                        long gift_xb = msg.optInt("xb");
                        long gift_xz = msg.optInt("xz");
                        long xlRank = msg.optInt("xlRank");
                        long hjRank = msg.optInt("hjRank");
                        display(ConvertUtils.toInt(Long.valueOf(xlRank)), ConvertUtils.toInt(Long.valueOf(gift_xb)),
                                ConvertUtils.toInt(Long.valueOf(gift_xz)), ConvertUtils.toInt(Long.valueOf(hjRank)));
                    }
                    break;
                case 8:
                    boolean isBlack = msg.optBoolean("isBlack");
                    String uid = msg.optString("uid");
                    if (UserManager.ins().getLoginUser().getUid().equals(uid)) {
                        // Mute state is tracked only for the logged-in user; messages about other
                        // users are ignored.
                        if (isBlack) {
                            isSilent = true;
                        } else {
                            isSilent = false;
                        }
                    }
                    break;

                case 9:
                    int type = msg.optInt("type");
                    LogUtils.e("chat msg " + type);
                    // Danmaku types 1, 3, 4 and 5 each go to their own style in the chat manager.
                    // Other types are ignored.
                    if (type == 1) {//普通弹幕
                        chatluckMgr.addDanmu(msg.optString("avatar"), msg.optString("nickname"), msg.optString("msg"));
                    } else if (type == 3) {//喇叭
                        chatluckMgr.addLaba(msg.optString("avatar"), msg.optString("nickname"), msg.optString("msg"));
                    } else if (type == 4) {
                        chatluckMgr.addXcDanmu(msg.optString("avatar"), msg.optString("nickname"), msg.optString("msg"));
                    } else if (type == 5) {
                        chatluckMgr.addDhDanmu(msg.optString("avatar"), msg.optString("nickname"), msg.optString("msg"));
                    }

                    break;

                case 11:
                    // the letter ImManager stored, under its uid and letterId
                    LiveDialogManager.ins().setMessage(com.brarivo.girlstribe.model.Message.findById(com.brarivo.girlstribe.model.Message.class,
                            com.brarivo.girlstribe.model.Message.localId(msg.optInt("uid"), msg.optInt("letterId"))));
                    break;
                case 12:
                    // The supportData array is forwarded to the game page as data type 3, but only
                    // while the web view exists.
                    GameData gameData = new Gson().fromJson(msg.toString(), GameData.class);
                    String carouseMsg = JSON.toJSONString(gameData);
                    JSONArray supportData = msg.optJSONArray("supportData");

                    if (supportData != null && gwv_live_content != null) {
                        gwv_live_content.loadData(3, supportData.toString());
                    }
                    break;
                case 13:
                    long ret = msg.optLong("goldCoin");

                    LogUtils.e("chat json :" + "jinbi " + ret);
                    // The new coin balance is stored on the logged-in user and pushed to the game
                    // page as data type 2.
                    UserManager.ins().getLoginUser().setGoldCoin(ret);
                    if (gwv_live_content != null) {
                        gwv_live_content.loadData(2, String.valueOf(ret));
                    }
                    break;

                case 15:
                    // showMuptile chooses between a multiplier win line and a coin win line in the
                    // game danmaku.
                    if (msg.optBoolean("showMuptile")) {
                        gameluckMgr.addWinMessage2(msg.optString("nickname"), msg.optString("avatar"), msg.optInt("multiple"), msg.optString("gameName"));
                    } else {
                        gameluckMgr.addWinMessage(msg.optString("nickname"), msg.optString("avatar"), msg.optLong("coin"), msg.optString("gameName"));
                    }
                    break;

                case 18:
                    chatluckMgr.addLuckSucc(msg.optString("a_avatar"), msg.optString("a_nickname"), msg.optString("avatar"), msg.optString("nickname"));

                    msg.optLong("xl");
                    long xz = msg.optInt("xz");
                    long xb = msg.optInt("xb");
                    long xlRank = msg.optInt("xlRank");
                    long hjRank2 = msg.optInt("hjRank");
                    long a_uid = msg.optLong("a_uid");

                    // Counters are updated only when a_uid is this room's anchor. The danmaku line
                    // above is shown in any case.
                    if (roomOwner.getAnchorId() == (int) a_uid) {
                        LogUtils.e("roomOwner.getAnchorId() " + roomOwner.getAnchorId() + "   " + a_uid);
                        display(ConvertUtils.toInt(Long.valueOf(xlRank)), ConvertUtils.toInt(Long.valueOf(xb)),
                                ConvertUtils.toInt(Long.valueOf(xz)), ConvertUtils.toInt(Long.valueOf(hjRank2)));
                    }

                    break;
                case 20:
                case 21:
                    // Both protocols trigger a fresh gift catalogue request.
                    getGifts();
                    break;

                case 22:
                    String gid = msg.optString("gid");
                    showCarDialog(gid);
                    break;

                case 24:
                    long KickedUid = msg.optLong("uid");
                    // A kicked user is removed from the strip by uid. The count label is not
                    // refreshed here.
                    AudienceAdapter.removeItem(KickedUid);
                    break;

                case 25:
                    LogUtils.e("PROTOCOL_LIVE_PROMISE");
                    gameluckMgr.addXyLuck(msg.optString("nickname"), msg.optInt("multiple"));
                    break;

                case 26: {
                    int pk_type = msg.optInt("type");
                    LogUtils.e("invite type " + pk_type);
                    // Types 1 and 2 both close whichever waiting dialogs exist; any other type
                    // leaves them open.
                    if (pk_type == 2) {
                        if (invite_dialog != null) {
                            invite_dialog.dismiss();
                        }
                        if (invite_ing_dialog != null) {
                            invite_ing_dialog.dismiss();
                        }
                    } else if (pk_type == 1) {
                        if (invite_dialog != null) {
                            invite_dialog.dismiss();
                        }
                        if (invite_ing_dialog != null) {
                            invite_ing_dialog.dismiss();
                        }
                    }
                    break;
                }
                case 28:
                    pkResult = msg.optInt("result");
                    break;
                case 30:
                    LogUtils.e("用户预言消息:" + msg.toString());
                    // profitA and profitB are stored for any user, but the odds and the views
                    // change only when uid is the logged-in user.
                    long uid2 = msg.optLong("uid");
                    long profit = msg.optLong("profit");
                    double aOdds = msg.optDouble("aOdds");
                    double bOdds = msg.optDouble("bOdds");
                    profitA = msg.optLong("profitA");
                    profitB = msg.optLong("profitB");
                    if (uid2 == Long.parseLong(UserManager.ins().getLoginUser().getUid())) {
                        // The local aOdds and bOdds shadow the fields, so this.aOdds is needed to
                        // store the new odds.
                        this.aOdds = aOdds;
                        this.bOdds = bOdds;
                        if (tvYuyanPowerA != null) {
                            tvYuyanPowerA.setText("x" + aOdds);
                            tvYuyanPowerB.setText("x" + bOdds);
                            if (yuyanNum != 0 && yuyanUserSelectRb != 0) {
                                if (yuyanUserSelectRb == 1) {
                                    // Here the profit is added before truncation. With a stake of
                                    // 1000, odds of 1.5 and profit 200, the tip reads 1700.
                                    tvYuyantip.setText("预计可获得：" + (long) (yuyanNum * aOdds + profitA) + "星钻");
                                } else {
                                    tvYuyantip.setText("预计可获得：" + (long) (yuyanNum * bOdds + profitB) + "星钻");
                                }

                            }
                        }
                        if (tvYuyanPowerADeatil != null) {
                            tvYuyanPowerADeatil.setText("x" + aOdds);
                            tvYuyanPowerBDeatil.setText("x" + bOdds);
                        }
                    }

                    break;

                case 31:
                    int status = msg.optInt("status");
                    LogUtils.e("IM->" + msg.toString());
                    // Status 1 starts a 480-second PK and any other value ends it. Both paths
                    // cancel the invite timers so their timeouts do not send cancel requests
                    // afterwards.
                    if (status == 1) {
                        LogUtils.e("IM->pk开始");
                        startPk(480);
                        isPkIng = true;
                        if (inviteTimer != null) {
                            inviteTimer.cancel();
                        }
                        if (inviteingTimer != null) {
                            inviteingTimer.cancel();
                        }

                    } else {
                        LogUtils.e("IM->pk结束");
                        finishPk();
                        isPkIng = false;
                        if (inviteTimer != null) {
                            inviteTimer.cancel();
                        }
                        if (inviteingTimer != null) {
                            inviteingTimer.cancel();
                        }
                    }
                    break;
                case 32:
                    // Stores the settlement for the result stage, closes an open prediction
                    // dialog, and then shows the result popup.
                    isFinishYuyanBill = true;
                    long pl = msg.optLong("profit");
                    int result = msg.optInt("result");
                    long anchorId = msg.optLong("anchorId");
                    String nickName = msg.optString("nickName");
                    boolean isFollow = msg.optBoolean("isFollow");
                    yuyanResult = msg;
                    if (yuyanDialog != null && yuyanDialog.isShowing()) {
                        yuyanDialog.dismiss();
                    }
                    showYuyanResultDialog(msg);
                    break;
                case 33:
                    long anchorA = msg.optLong("anchorA");
                    long scoreA = msg.optLong("scoreA");
                    long anchorB = msg.optLong("anchorB");
                    long scoreB = msg.optLong("scoreB");
                    if (playerActivity != null) {
                        // The A side on screen is always the room owner. If anchorA is the owner
                        // the scores are used as sent; otherwise they are swapped. For example,
                        // anchorB equal to the owner with scores 10 and 30 shows A 30 and B 10.
                        if (roomOwner.getAnchorId() == anchorA) {
                            playerActivity.setAUserGetNum((int) scoreA);
                            playerActivity.setBUserGetNum((int) scoreB);
                        } else {
                            playerActivity.setAUserGetNum((int) scoreB);
                            playerActivity.setBUserGetNum((int) scoreA);
                        }
                        playerActivity.updatePkProgress();
                    } else {
                        if (roomOwner.getAnchorId() == anchorA) {
                            anchorActivity.setAUserGetNum((int) scoreA);
                            anchorActivity.setBUserGetNum((int) scoreB);
                        } else {
                            anchorActivity.setAUserGetNum((int) scoreB);
                            anchorActivity.setBUserGetNum((int) scoreA);
                        }
                        anchorActivity.updatePkProgress();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sorts by guardType in descending order: with types 3 and 1, compare returns 3 - 1 = 2 for
     * the type-1 guard, so it goes after the type-3 guard.
     */
    class GuardTypeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            Audience lui = (Audience) lhs;
            Audience rui = (Audience) rhs;

            return rui.getGuardType() - lui.getGuardType();
        }
    }

    /**
     * Same descending order by vipLevel.
     */
    class VipLevelComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            Audience lui = (Audience) lhs;
            Audience rui = (Audience) rhs;

            return rui.getVipLevel() - lui.getVipLevel();
        }
    }

    class LevelComparator implements Comparator {


        @Override
        public int compare(Object lhs, Object rhs) {
            Audience lui = (Audience) lhs;
            Audience rui = (Audience) rhs;

            // Each userExp is cast to int before subtracting, giving descending order by
            // experience.
            return (int) rui.getUserExp() - (int) lui.getUserExp();
        }
    }

    private void getGifts() {
        // The catalogue request is posted through mHandler rather than run directly inside the
        // message handler.
        mHandler.post(() -> GiftManager.ins().requestGifts());
    }


    private void notifyMsg(final ChatEntity entity) {
        LogUtils.e("Chatsize:" + mChatEntityList.size());
        // The list stops growing at 201 entries: at 201 the oldest is removed before appending, so
        // the count goes 201, 200, 201. The adapter is told about both changes.
        if (mChatEntityList.size() > 200) {
            mChatEntityList.remove(0);
            mChatMsgListAdapter.notifyItemRemoved(0);
        }
        mChatEntityList.add(entity);
        mChatMsgListAdapter.notifyItemInserted(mChatEntityList.size() - 1);
        lv_chat_list.scrollToPosition(mChatMsgListAdapter.getItemCount() - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("onResume");
        if (gwv_live_content != null) {
            // On every resume, data type 1 with empty content is sent to the game page. The coin
            // balance (type 2) is sent only when the web view is actually shown.
            gwv_live_content.loadData(1, "");//onresume
        }
        if (gwv_live_content != null && gwv_live_content.isShown()) {
            gwv_live_content.loadData(2, String.valueOf(UserManager.ins().getLoginUser().getGoldCoin()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Tears down in order: the danmaku manager, both invite timers, the gift effect fragment,
     * dialogs, the web view, the event listeners, and finally the PK countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameluckMgr != null) {
            gameluckMgr.destroy();
            gameluckMgr = null;
        }
        if (inviteTimer != null) {
            inviteTimer.cancel();
        }
        if (inviteingTimer != null) {
            inviteingTimer.cancel();
        }

        giftEffectFragment.preDestory();
        LiveDialogManager.ins().clear();

        if (gwv_live_content != null) {
            gwv_live_content.clear_view();
        }

        EventManager.ins().removeListener(EventTag.CARD_USER_AT, atSomeBadyListener);
        EventManager.ins().removeListener(EventTag.ACCOUNT_TASK_LUCK_OK, eventListener);
        EventManager.ins().removeListener(EventTag.ACCOUNT_INTENT_RANK, rankListListener);
        EventManager.ins().removeListener(EventTag.SHOW_SUBSIDY_DIALOG, showSubsidyListener);
        EventManager.ins().removeListener(EventTag.UPDATE_GIFT_PANELVIEW, updateGiftPanelListener);
        EventManager.ins().removeListener(EventTag.SHOW_INTENT_LIVE_LAYOUT, isShowListener);
        EventManager.ins().removeListener(EventTag.SHOW_LOGIN_AGAIN, againLoginListener);
        // Clearing isStartPKCountdown ends the thread after its current sleep. Setting the handler
        // to null after dropping queued ticks makes that last loop pass skip posting.
        pking = false;
        isStartPKCountdown = false;
        pkCountdownHandler.removeMessages(100);
        pkCountdownHandler = null;
    }

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            switch (what) {
                case EventTag.ACCOUNT_TASK_LUCK_OK:
                    refreshPackageGift();
                    break;
            }
        }
    };

    /**
     * dataobj must be a Boolean, because it is unboxed directly; true shows the go-to-opponent
     * bar.
     */
    EventListener isShowListener = (what, arg1, arg2, dataobj) -> {
        switch (what) {
            case EventTag.SHOW_INTENT_LIVE_LAYOUT:
                boolean isShow = (boolean) dataobj;
                if (isShow) {
                    intent_layout.setVisibility(View.VISIBLE);
                } else {
                    intent_layout.setVisibility(View.GONE);
                }
                break;
        }
    };


    EventListener updateGiftPanelListener = (what, arg1, arg2, dataobj) -> {
        switch (what) {
            case EventTag.UPDATE_GIFT_PANELVIEW:
                mGiftPanelView.updateGift();
                break;
        }
    };

    EventListener atSomeBadyListener = (what, arg1, arg2, dataobj) -> {
        switch (what) {
            case EventTag.CARD_USER_AT:
                User user = (User) dataobj;
                if (user != null) {
                    // Opens the input prefilled with "@" and the nickname. A null user is ignored.
                    showInputMsgDialog("@" + ((User) dataobj).getNickname());
                }
                break;
        }
    };

    EventListener rankListListener = (what, arg1, arg2, dataobj) -> {
        switch (what) {
            case EventTag.ACCOUNT_INTENT_RANK:
                User user = (User) dataobj;
                AnchorInfo tempinfo = new AnchorInfo();
                // uid must be numeric because it is parsed as long. arg1 of 2 or 1 picks the list
                // type, and other values open nothing.
                tempinfo.setAnchorId(Long.parseLong(user.getUid()));
                if (arg1 == 2) {
                    RankMlListActivity.start(getContext(), "2", tempinfo);
                } else if (arg1 == 1) {
                    RankMlListActivity.start(getContext(), "1", tempinfo);
                }
                break;
        }
    };


    EventListener againLoginListener = (what, arg1, arg2, dataobj) -> {
        switch (what) {
            case EventTag.SHOW_LOGIN_AGAIN:
                // anchorActivity is set only on the broadcaster screen, so it picks which host
                // performs the single-login handling.
                if (anchorActivity != null) {
                    ((AnchorActivity) getActivity()).singleLogin();
                } else
                    ((PlayerActivity) getActivity()).singleLogin();
                break;
        }
    };

    EventListener showSubsidyListener = (what, arg1, arg2, dataobj) -> {
        switch (what) {
            case EventTag.SHOW_SUBSIDY_DIALOG:
                // dataobj must be a Long. setSubsidy shows it as the amount.
                Long tag = (Long) dataobj;
                setSubsidy(tag);
                break;
        }
    };

    /**
     * Shows the subsidy amount in a 230 by 320 dp dialog that only the quit button closes.
     */
    public void setSubsidy(Long msg) {
        LogUtils.e("subsidy222 receive msg : " + msg);

        final Dialog dialog = new Dialog(getActivity(), R.style.SundayDialogs);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.butie_dialog, null);
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(getActivity(), 230);
        lp.height = DensityUtils.dp2px(getActivity(), 320);
        dialogWindow.setAttributes(lp);

        TextView btn_quit2 = (TextView) view.findViewById(R.id.btn_quit2);
        btn_quit2.setText(String.valueOf(msg));
        Button otherLayout = (Button) view.findViewById(R.id.btn_quit);
        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showGiftPanelDialog() {
        WindowManager.LayoutParams lp = mGiftPanelView.getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        mGiftPanelView.getWindow().setAttributes(lp);
        mGiftPanelView.setCancelable(true);
        mGiftPanelView.show();
        // The toolbar is hidden while the panel is open. The dismiss callback shows it again or
        // keeps it hidden depending on its flag.
        tool_bar.setVisibility(View.INVISIBLE);
        mGiftPanelView.setOnDismissListener(new GiftPanelView.OnDismissListener() {
            @Override
            public void isDismiss(boolean isDismiss) {
                if (isDismiss) {
                    tool_bar.setVisibility(View.VISIBLE);
                } else {
                    tool_bar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    private View.OnClickListener mShareBtnClickListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_share_wx:
                    // Each button first checks that its target app is installed; if not, it shows
                    // a toast and stops without sharing.
                    if (mShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN) == false) {
                        showToastInCenter(Rt.getString(R.string.uninstallWx));
                        return;
                    }
                    mShare_meidia = SHARE_MEDIA.WEIXIN;
                    break;

                case R.id.btn_share_circle:
                    if (mShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE) == false) {
                        showToastInCenter(Rt.getString(R.string.uninstallWx));
                        return;
                    }
                    mShare_meidia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;

                case R.id.btn_share_qq:
                    if (mShareAPI.isInstall(getActivity(), SHARE_MEDIA.QQ) == false) {
                        showToastInCenter(Rt.getString(R.string.uninstallQq));
                        return;
                    }
                    mShare_meidia = SHARE_MEDIA.QQ;
                    break;

                case R.id.btn_share_qzone:
                    // Sharing to QZONE checks for the QQ app, the same check as the QQ button.
                    if (mShareAPI.isInstall(getActivity(), SHARE_MEDIA.QQ) == false) {
                        showToastInCenter(Rt.getString(R.string.uninstallQq));
                        return;
                    }
                    mShare_meidia = SHARE_MEDIA.QZONE;
                    break;
            }

            LogUtils.e("mShareBtnClickListen DDD");
            // Every platform gets the same web card: mShareUrl with the owner avatar thumbnail,
            // the platform title, and an invite text using the owner's nickname.
            ShareAction shareAction = new ShareAction(getActivity());
            //web
            UMWeb web = new UMWeb(mShareUrl);
            web.setThumb(mImage);
            web.setTitle(UserManager.ins().getTitle());
            String description = roomOwner.getNickname() + "邀您一起来玩，做不一样的直播我们是认真的\n";
            web.setDescription(description);
            shareAction.withMedia(web);
            shareAction.setCallback(umShareListener);
            shareAction.setPlatform(mShare_meidia).share();
        }
    };


    private void showShareDialog() {
        LogUtils.e("mShareBtnClickListen AAA");
        View view = getLayoutInflater().inflate(R.layout.live_share_money_dialog, null);
        AlertDialog mDialog = new AlertDialog.Builder(getActivity(), R.style.txcloud_normalDialog).create();
        mDialog.show();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams mParams = window.getAttributes();
            mParams.width = -1;
            mParams.height = -2;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(mParams);
        }
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.anim_layout);
        TextView share_txt = (TextView) view.findViewById(R.id.share_money);
        // Shows the sharing percentage from UserManager. Tapping the outer layout closes the
        // dialog, and the four buttons share one listener.
        share_txt.setText(UserManager.ins().getPercent() + "%");
        Button btn_wx = (Button) view.findViewById(R.id.btn_share_wx);
        Button btn_circle = (Button) view.findViewById(R.id.btn_share_circle);
        Button btn_qq = (Button) view.findViewById(R.id.btn_share_qq);
        Button btn_qzone = (Button) view.findViewById(R.id.btn_share_qzone);
        RelativeLayout otherLayout = (RelativeLayout) view.findViewById(R.id.other_layout);
        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        LogUtils.e("mShareBtnClickListen BBB");
        btn_wx.setOnClickListener(mShareBtnClickListen);
        btn_circle.setOnClickListener(mShareBtnClickListen);
        btn_qq.setOnClickListener(mShareBtnClickListen);
        btn_qzone.setOnClickListener(mShareBtnClickListen);
    }


    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), " 分享成功", Toast.LENGTH_SHORT).show();
            // A successful share is reported to the task API with the anchor id; the response is
            // only logged.
            Api_Task.ins().commitShare(TAG, roomOwner.getAnchorId() + "", new ObjectResponseCallback() {
                @Override
                public boolean onObjectResponse(Object result, int error, String msg, int id, boolean fromCache) {
                    LogUtils.e("livein sha: " + result);
                    return false;
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(getActivity(), " 分享取消", Toast.LENGTH_SHORT).show();

        }
    };

    private void showAnchorAddLevelDialog() {
        View view = getLayoutInflater().inflate(R.layout.live_anchor_add_level_dialog, null);
        AlertDialog mDialog = new AlertDialog.Builder(getActivity(), R.style.txcloud_normalDialog).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams mParams = window.getAttributes();
            mParams.width = -1;
            mParams.height = -2;
            window.setGravity(Gravity.TOP);
            window.setAttributes(mParams);
        }
        RelativeLayout anim_layout = (RelativeLayout) view.findViewById(R.id.anim_layout);
        // Plays the level-up frame animation in a top dialog. After 3000 ms the Timer's own thread
        // stops it, dismisses the dialog, and cancels the timer so its thread ends.
        anim_layout.setBackgroundResource(R.drawable.anchor_level_add);
        anchor_level_add = (AnimationDrawable) anim_layout.getBackground();
        anchor_level_add.start();

        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                timer.cancel();
                anchor_level_add.stop();
                mDialog.dismiss();
            }
        };
        timer.schedule(task, 3000);
    }

    /**
     * Fetches the PK status into pKStatus and copies its odds. On the viewer screen the scores are
     * copied too. A failure leaves pKStatus null, so the prediction icon fetches it again later.
     */
    public void getPkStatus() {
        Api_LivePk.ins().getPkStatus(TAG, roomOwner.getAnchorId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 0) {
                    pKStatus = new Gson().fromJson(json.toString(), PKStatus.class);
                    aOdds = pKStatus.getOddA();
                    bOdds = pKStatus.getOddB();
                    if (playerActivity != null) {
                        playerActivity.setAUserGetNum(pKStatus.getScoreA());
                        playerActivity.setBUserGetNum(pKStatus.getScoreB());
                    }
                } else {
                    showToastInCenter("获取PK状态失败！");
                }
                return false;
            }
        });
    }

    private void showNoAnchorLevelDialog(int level) {
        View view = getLayoutInflater().inflate(R.layout.users_add_level_dialog, null);
        AlertDialog mDialog = new AlertDialog.Builder(getActivity(), R.style.txcloud_normalDialog).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams mParams = window.getAttributes();
            mParams.width = -1;
            mParams.height = -2;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(mParams);
        }
        TextView level_num_txt = (TextView) view.findViewById(R.id.level_num);
        // The level is shown with a "V" prefix, for example level 3 as "V3".
        level_num_txt.setText("V" + String.valueOf(level));
        TextView level_num_mark = (TextView) view.findViewById(R.id.level_num_mark);
        level_num_mark.setText("伦家可是V" + String.valueOf(level) + "的人了哟:)");
        LinearLayout ok_btn = (LinearLayout) view.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }


    private void showToolBarDialog(BaseFragment baseFragment) {
        View view = getLayoutInflater().inflate(R.layout.tool_bar_dialog, null);
        AlertDialog mDialog = new AlertDialog.Builder(getActivity(), R.style.SundayDialogsWithoutToBlack).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_animation);
            window.setContentView(view);
            WindowManager.LayoutParams mParams = window.getAttributes();
            mParams.width = -1;
            mParams.height = -2;
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.white);
            window.setAttributes(mParams);
        }


        Button dialog_my_btn = (Button) view.findViewById(R.id.dialog_btn_my);
        Button dialog_jx_btn = (Button) view.findViewById(R.id.dialog_btn_jx);
        Button dialog_camera_btn = (Button) view.findViewById(R.id.dialog_btn_camera);

        Button dialog_hd_btn = (Button) view.findViewById(R.id.dialog_btn_hd);
        Button dialog_rank_btn = (Button) view.findViewById(R.id.dialog_btn_rank);
        Button dialog_task_btn = (Button) view.findViewById(R.id.dialog_btn_task);
        Button dialog_msg_btn = (Button) view.findViewById(R.id.dialog_btn_msg);
        Button dialog_song_btn = (Button) view.findViewById(R.id.dialog_btn_song);
        Button dialog_share_btn = (Button) view.findViewById(R.id.dialog_btn_share);

        // These four buttons call AnchorActivity-only methods by casting the host, so they must
        // stay hidden for viewers.
        if (!isAnchor) {
            dialog_my_btn.setVisibility(View.GONE);
            dialog_jx_btn.setVisibility(View.GONE);
            dialog_camera_btn.setVisibility(View.GONE);
            dialog_hd_btn.setVisibility(View.GONE);
        }

        dialog_my_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                AnchorActivity anchorActivity = (AnchorActivity) getActivity();
                BeautyDialog beautyDialog = new BeautyDialog(getActivity(), anchorActivity.mBeautyStyle, anchorActivity.mMeibai,
                        anchorActivity.mMopi, anchorActivity.mHongrun, anchorActivity.mShoulian, anchorActivity.mDayan,
                        anchorActivity.mLvjingIndex, anchorActivity.mXiaoguoIndex);
                beautyDialog.setBeautyParamsChangeListener((AnchorActivity) getActivity());
                beautyDialog.show();
            }
        });

        dialog_jx_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selected state. checkJx stores its inverse as the new
                // selection and forwards the old state to updateJx.
                checkJx(dialog_jx_btn, dialog_jx_btn.isSelected());
            }
        });

        dialog_camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AnchorActivity) getActivity()).switchCamera();
                // The camera is switched first, and then the label flips to match the new
                // selection.
                checkCarmara(dialog_camera_btn, !dialog_camera_btn.isSelected());
            }
        });

        dialog_hd_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkHdOrDvd(dialog_hd_btn, !dialog_hd_btn.isSelected());
            }
        });

        dialog_rank_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                RankFyListActivity.start(getContext());
            }
        });

        dialog_task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                ActivityUtils.startActivity(TaskActivity.class);
            }
        });

        dialog_msg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                LiveDialogManager.ins().clearMessageDialog();
                LiveDialogManager.ins().showLiveMessageDialog(baseFragment, roomOwner.getAnchorId());
            }
        });

        dialog_song_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMute(dialog_song_btn, !dialog_song_btn.isSelected());
            }
        });

        dialog_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                showShareDialog();
            }
        });
    }

    public void checkJx(Button button, boolean isOpen) {
        // With isOpen false, the button becomes selected, updateJx(false) is called, and the label
        // reads "镜像：关". A second tap passes true and reverses all three.
        button.setSelected(!isOpen);
        ((AnchorActivity) getActivity()).updateJx(isOpen);
        if (!isOpen) {
            button.setText("镜像：关");
        } else {
            button.setText("镜像：开");
        }
    }

    public void checkCarmara(Button button, boolean isCarma) {
        // Selected shows the rear label and unselected shows the front label. The camera itself is
        // switched by the caller.
        button.setSelected(isCarma);
        if (!isCarma) {
            button.setText("摄像头：前");
        } else {
            button.setText("摄像头：后");
        }
    }

    public void checkHdOrDvd(Button button, boolean isOpen) {
        // The selection follows isOpen and is forwarded to updateHd. true labels the button "标清"
        // and false labels it "高清".
        button.setSelected(isOpen);
        ((AnchorActivity) getActivity()).updateHd(isOpen);
        if (!isOpen) {
            button.setText("高清");
        } else {
            button.setText("标清");
        }
    }

    public void setMute(Button button, boolean ismute) {
        // Mute is forwarded to whichever host is present. The label reads "静音：关" when ismute is
        // true.
        button.setSelected(ismute);

        if (anchorActivity != null) {
            ((AnchorActivity) getActivity()).setAnchorMute(ismute);
            if (!ismute) {
                button.setText("静音：开");
            } else {
                button.setText("静音：关");
            }
        } else {
            ((PlayerActivity) getActivity()).setPlayerMute(ismute);
            if (!ismute) {
                button.setText("静音：开");
            } else {
                button.setText("静音：关");
            }
        }

    }


    private void showCarDialog(String gid) {
        View view = getLayoutInflater().inflate(R.layout.users_car_dialog, null);
        AlertDialog mDialog = new AlertDialog.Builder(getActivity(), R.style.txcloud_normalDialog).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams mParams = window.getAttributes();
            mParams.width = -1;
            mParams.height = -2;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(mParams);
        }
        RelativeLayout other_layout = (RelativeLayout) view.findViewById(R.id.other_layout);
        other_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        RelativeLayout top_layout = (RelativeLayout) view.findViewById(R.id.top_layout);


        // Only these fixed gid strings change the top image. Any other gid keeps the layout's
        // default background.
        if (gid.equals("128")) {
            top_layout.setBackgroundResource(R.mipmap.icon_firstrecharge_128);
        } else if (gid.equals("130")) {
            top_layout.setBackgroundResource(R.mipmap.icon_firstrecharge_130);
        } else if (gid.equals("134")) {
            top_layout.setBackgroundResource(R.mipmap.icon_firstrecharge_134);
        } else if (gid.equals("135")) {
            top_layout.setBackgroundResource(R.mipmap.icon_firstrecharge_135);
        } else if (gid.equals("139")) {
            top_layout.setBackgroundResource(R.mipmap.icon_firstrecharge_139);
        } else if (gid.equals("142")) {
            top_layout.setBackgroundResource(R.mipmap.icon_firstrecharge_142);
        } else if (gid.equals("143")) {
            top_layout.setBackgroundResource(R.mipmap.icon_firstrecharge_143);
        } else if (gid.equals("144")) {
            top_layout.setBackgroundResource(R.mipmap.icon_firstrecharge_144);
        } else if (gid.equals("145")) {
            top_layout.setBackgroundResource(R.mipmap.icon_firstrecharge_145);
        } else if (gid.equals("146")) {
            top_layout.setBackgroundResource(R.mipmap.icon_firstrecharge_146);
        } else if (gid.equals("147")) {
            top_layout.setBackgroundResource(R.mipmap.icon_firstrecharge_147);
        }
    }


    private void initSharePara() {
        // puid and anchorId are appended with "?", so the share base URL is expected to have no
        // query of its own.
        mShareUrl = UserManager.ins().getShareUrl() + "?puid=" + UserManager.ins().getLoginUser().getUid() + "&anchorId=" + roomOwner.getAnchorId();
        LogUtils.e("mshareurl " + mShareUrl);
        // Uses the owner's avatar URL as the thumbnail when it is present and the bundled default
        // avatar otherwise.
        if (roomOwner.getAvatar() != null && !roomOwner.getAvatar().isEmpty()) {
            mImage = new UMImage(getActivity(), roomOwner.getAvatar());
        } else {
            mImage = new UMImage(getActivity(), R.mipmap.ic_avatar_default);
        }
    }

    @Override
    public void exit() {

    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_live_in;
    }

    /**
     * Guarded against fast double taps. The user's info is fetched for this live room behind a
     * loading dialog, then any previous user card is cleared and a new one shown.
     */
    @Override
    public void onUserClick(long uid) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        showAnimLoadingDialog(getFragmentManager());
        Api_User.ins().getUserInfoData(TAG, uid, roomOwner.getLiveId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                dimissAnimLoadingDialog();
                if (errCode == 0) {
                    User user = new Gson().fromJson(json.toString(), User.class);
                    LiveDialogManager.ins().clearUserCardDialog();
                    LiveDialogManager.ins().showUserCardDialog(LiveInFragment.this, user, roomOwner.getLiveId(), roomOwner.getAnchorId());
                } else {
                    ToastUtils.showShort("获取用户信息失败");
                }

                return false;
            }
        });

    }

    /**
     * Same flow as onUserClick, but it opens the anchor's card.
     */
    public void onAuthorClick(long uid) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        showAnimLoadingDialog(getFragmentManager());
        Api_User.ins().getUserInfoData(TAG, uid, roomOwner.getLiveId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("getUserInfoData json 111: " + json);
                dimissAnimLoadingDialog();
                if (errCode == 0) {
                    User user = new Gson().fromJson(json.toString(), User.class);
                    LiveDialogManager.ins().clearAuthorDialog();
                    LiveDialogManager.ins().showAuthorCardDialog(LiveInFragment.this, user, roomOwner.getLiveId(), roomOwner.getAnchorId());
                } else {
                    ToastUtils.showShort("获取用户信息失败");
                }

                return false;
            }
        });

    }

    /**
     * Guarded against fast double taps, then shows the game rule text in the notice dialog.
     */
    public void onRuleClick(String ruleDesc) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        LiveDialogManager.ins().showgameNoticeDialog(this, ruleDesc);
    }

    /**
     * Posts one tick per second while isStartPKCountdown is true. A tick is posted after every
     * sleep, including an interrupted one.
     */
    class myThread extends Thread {
        @Override
        public void run() {
            while (isStartPKCountdown) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The null check covers onDestroy, which sets the handler to null while this
                // thread may still be sleeping.
                if (pkCountdownHandler != null) {
                    pkCountdownHandler.sendEmptyMessage(100);
                }
            }
        }
    }

    /**
     * Seconds left in the PK. startPk sets it, each tick decrements it, and finishPk zeroes it. It
     * is also the value replayed by bindView.
     */
    public int pkCountDown;
    boolean isStartPKCountdown = false;
    /**
     * Uses the no-argument constructor, so the handler is bound to the looper of the thread that
     * constructs the fragment.
     */
    Handler pkCountdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick lowers the count by one and mirrors it to the host's PK timer before the
            // prediction dialog is updated.
            pkCountDown--;
            LogUtils.e("pk倒计时:" + pkCountDown);
            if (playerActivity != null) {
                playerActivity.setPkCountdownTime(pkCountDown);
            } else {
                anchorActivity.setPkCountdownTime(pkCountDown);
            }
            if (anchorActivity != null) {
            }
            if (yuyanDialog != null) {
                // The bet window is above 420 and up to 480, where only the countdown label
                // changes, for example 430 shows 10.
                if (pkCountDown > 420 && pkCountDown <= 480) {//下注状态加倒计时
                    if (tvYuyanTime != null) {
                        tvYuyanTime.setText(String.valueOf(pkCountDown - 420));
                    }
                } else if (pkCountDown > 180 && pkCountDown <= 420) {//下注状态，但不加倒计时
                    // The dialog moves to the next stage only from the stage before it. A dialog
                    // already past that stage is left as it is.
                    if (yazhull.getVisibility() == View.VISIBLE) {
                        showYuYanLayoutByIndex(2);
                    }
                } else if (pkCountDown >= 0 && pkCountDown <= 180) {//跳转到预言结果
                    if (detailll.getVisibility() == View.VISIBLE) {
                        showYuYanLayoutByIndex(3);
                    }
                } else {
                    // Below 0 or above 480, an existing prediction dialog ends the PK here.
                    // Without a dialog, the end comes from protocol 31.
                    finishPk();
                }
            }
        }
    };
    /**
     * Set from getPkStatus or from the prediction icon. It supplies the opponent's nickname,
     * target id and live id, and startPk clears it for each new PK.
     */
    public PKStatus pKStatus;
    long userProfit;
    /**
     * Extra profit per side from protocol 30, added to the stake times the odds in the
     * expected-gain tip.
     */
    long profitA;
    long profitB;
    /**
     * The settlement message from protocol 32. The result stage shows its profit when the room
     * owner won.
     */
    JSONObject yuyanResult;
    /**
     * True from startPk until finishPk or onDestroy. bindView reads it to replay a PK that started
     * before the views existed.
     */
    boolean pking = false;
    boolean isFinishYuyanBill = false;


    public void showToastInCenter(String str) {
        // The gravity is set on ToastUtils' shared default maker, so later default toasts anywhere
        // are also centered.
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.showShort(str);
    }


    /**
     * Renders one banner page. The ad positions 0 to n-1 load their logo image; position n and n+1
     * show the rank and hot names on their own backgrounds.
     */
    public class ImageHolder implements com.bigkoo.convenientbanner.holder.Holder<Banner> {
        private ImageView iv;
        private TextView tv;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_livein_banner, null);
            iv = (ImageView) view.findViewById(R.id.iv_banner);
            tv = (TextView) view.findViewById(R.id.tv_banner);

            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, Banner data) {
            // Positions are compared with the current ad count, matching the order used when
            // bindView built the page list.
            if (position == bannerListObj.data.size()) {
                LogUtils.e("AAAAA----dataaaaa" + position + "aaaaa" + bannerListObj.data.size());
                tv.setBackgroundResource(R.drawable.bg_rack_rank);
                tv.setText(data.getName());
            } else if (position == bannerListObj.data.size() + 1) {
                LogUtils.e("AAAAA----datbbbbb" + position + "bbbbb" + bannerListObj.data.size());
                tv.setBackgroundResource(R.drawable.bg_hot_rank);
                tv.setText(data.getName());
            } else {
                LogUtils.e("AAAAA----datccccc" + position + "ccccc" + bannerListObj.data.size());
                // Ad pages clear the label background. Their label text is never set here.
                tv.setBackgroundResource(0);
                Glide.with(context).load(data.getLogoUrl()).into(iv);
            }
        }
    }
}
