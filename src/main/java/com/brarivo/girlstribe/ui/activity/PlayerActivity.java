/*
 * Runs a viewer's live room: bindView asks the server to enter the room named by the "liveId"
 * extra, and a successful reply yields the AnchorInfo whose pull stream URL drives TXLivePlayer
 * playback and which is handed to LiveInFragment in the content container. Chat-room messages
 * reach onReceived, which tracks PK state, shows PK results, forwards other protocols to the
 * fragment and leaves the room on protocol 2 or a kick aimed at this user. Player events from
 * onPlayEvent switch the loading animation, the reconnect dialog and the PK or full-screen video
 * layout. A heartbeat runs between onResume and onPause. The close button, back key and local
 * "sendcloselive" broadcast all leave through outRoom, which notifies the server, quits the chat
 * room and finishes.
 */
package com.brarivo.girlstribe.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.base.BaseLazyFragment;
import com.dorbedor.baselibrary.event.EventManager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.manager.ImManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.AnchorInfo;
import com.brarivo.girlstribe.model.PKStatus;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.api.Api_LivePk;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.server.net.ObjectResponseCallback;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.ui.fragment.LiveInFragment;
import com.brarivo.girlstribe.utils.BitmapLoader;
import com.brarivo.girlstribe.utils.DensityUtils;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.PlayerUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the player's event listener, the close button's click listener and the IM message
 * listener; the libGDX fragment callback it also implements has an empty exit().
 */
public class PlayerActivity extends BaseActivity implements ITXLivePlayListener, View.OnClickListener, ImManager.OnMessageReceivedListener, AndroidFragmentApplication.Callbacks {
    protected TXCloudVideoView mTXCloudVideoView;
    private FrameLayout content, player_framelayout;
    private ConstraintLayout anchor_layout;
    private LinearLayout mark_layout;
    private ImageView iv_live_close;
    private String liveId;
    /**
     * One config object reused across restarts; startPlay sets a fixed 1 second cache with auto
     * adjustment off before each play.
     */
    private TXLivePlayConfig mTXPlayConfig = new TXLivePlayConfig();
    /**
     * Null until the enter-room reply arrives; startPlay, cloaseRoom, the PK requests and
     * onReceived dereference it, so they depend on that reply having been handled.
     */
    private AnchorInfo roomOwner;
    /**
     * Created once per activity; onGetPullStreamUrl gives it arguments and places it, and a
     * reconnect reuses the same instance.
     */
    private LiveInFragment liveInFragment = new LiveInFragment();
    private ImageView mLoadingView;
    /**
     * 0 for RTMP, 1 for FLV; a URL matching neither prefix rule keeps whatever value was set
     * before.
     */
    private int mUrlPlayType = 0; // RTMP
    private TXLivePlayer mTXLivePlayer;
    /**
     * Compared in cloaseRoom to decide whether to show the stay-and-follow dialog.
     */
    private long startPlayTime;//开启直播间的时间
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private PhoneStateListener mPhoneListener = null;
    private ImManager mImManager;
    private TipDialog tipDialog;

    /**
     * Overlay and image used by showPKAnimation to play the PK start animation.
     */
    FrameLayout frameLayout_pk_animation;
    ImageView pk_imageView;
    /**
     * "big" views show the room owner and "small" views show the PK opponent, as filled by disPlay
     * and showPKAnimation.
     */
    private ImageView bigAnchorAvatar, smallAnchorAvatar, bigsy_img, smallsy_img;
    private TextView bigNickName, smallNickName, bigId, smallId;
    /**
     * Filled by getPkStatus and shared with liveInFragment; null until that reply succeeds.
     */
    PKStatus pKStatus;

    LinearLayout pkLayout;  //PK进度条布局
    ProgressBar pkProgressBar; //PK进度条 进度为%
    TextView pkCountdownTv; //PK倒计时时间
    TextView aUserTv; //PK进度条旁左侧主播PK抢到的礼物数量
    TextView bUserTv; //PK进度旁右侧对方主播PK抢到的礼物数量

    private LinearLayout sy_layout;//失败或胜利的展示布局
    /**
     * Last protocol-5 message whose uid is the logged-in user; onGetPullStreamUrl replays it to
     * the fragment.
     */
    private JSONObject messageIn;

    int pkProgressPercent = 50; //PK进度 0~100
    /**
     * Both counts only change through the setters, and updatePkProgress reads them to size the
     * bar.
     */
    int aUserGetNum = 0; //接收到PK自己方送出的礼物数量
    int bUserGetNum = 0; //接收到PK对方主播送出的礼物数量

    /**
     * Set from the enter-room reply and from protocol 31; onPlayEvent reads it to pick the PK or
     * full-screen layout.
     */
    boolean isPking = false;//是否正在pk

    /**
     * Finishes any open PlayerActivity and AnchorActivity so a single room screen remains, passes
     * the numeric live id as a string, and starts for result 256 so the fragment sees result 257
     * from the failure paths.
     */
    public static void start(BaseLazyFragment context, AnchorInfo liveId) {
        if (ActivityUtils.isActivityExistsInStack(PlayerActivity.class)) {
            ActivityUtils.finishActivity(PlayerActivity.class);
        }
        if (ActivityUtils.isActivityExistsInStack(AnchorActivity.class)) {
            ActivityUtils.finishActivity(AnchorActivity.class);
        }
        Intent intent = new Intent(context.getContext(), PlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("liveId", "" + liveId.getLiveId());
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 256);
    }

    /**
     * Same stack cleanup and extras as the fragment variant, but uses startActivity, so no result
     * comes back to the caller.
     */
    public static void start(Context context, AnchorInfo liveId) {
        if (ActivityUtils.isActivityExistsInStack(PlayerActivity.class)) {
            ActivityUtils.finishActivity(PlayerActivity.class);
        }
        if (ActivityUtils.isActivityExistsInStack(AnchorActivity.class)) {
            ActivityUtils.finishActivity(AnchorActivity.class);
        }
        Intent intent = new Intent(context, PlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("liveId", "" + liveId.getLiveId());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Unlike start, this leaves an open AnchorActivity running. Like the other starters, it joins
     * the room's chat room first and opens the room once joined.
     */
    public static void noticestart(Activity context, AnchorInfo liveId) {
        if (ActivityUtils.isActivityExistsInStack(PlayerActivity.class)) {
            ActivityUtils.finishActivity(PlayerActivity.class);
        }
        Intent intent = new Intent(context, PlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("liveId", "" + liveId.getLiveId());
        intent.putExtras(bundle);
        // The activity is started only from onSuccess; on any failure it never opens, and only the
        // two handled error codes show a toast.
        RongIM.getInstance().joinExistChatRoom(String.valueOf(liveId.getLiveId()), -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                context.startActivityForResult(intent, 256);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (errorCode == RongIMClient.ErrorCode.KICKED_FROM_CHATROOM) {
                    ToastUtils.showShort("已被踢出并禁止加入聊天室");
                } else if (errorCode == RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID) {
                    ToastUtils.showShort("连接服务失败，请重新登录");
                }
            }
        });
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            liveId = intent.getStringExtra("liveId");
        }
    }

    /**
     * Reuses the shared tipDialog, so an earlier dialog's buttons and title are overwritten; the
     * only button logs out and unwinds the activity stack to PhoneLoginActivity.
     */
    public void exitLogin(String msg) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(msg);
        tipDialog.setButton2Gone();
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                UserManager.ins().logout(PlayerActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        startPlayTime = System.currentTimeMillis();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("sendcloselive");
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
        content = (FrameLayout) findViewById(R.id.content);
        mark_layout = (LinearLayout) findViewById(R.id.mark_layout);
        anchor_layout = (ConstraintLayout) findViewById(R.id.anchor_layout);
        player_framelayout = (FrameLayout) findViewById(R.id.frame_layout_player);
        frameLayout_pk_animation = (FrameLayout) findViewById(R.id.frame_layout_animation);
        pk_imageView = (ImageView) findViewById(R.id.pk_image_view);
        mLoadingView = (ImageView) findViewById(R.id.loadingImageView);
        iv_live_close = (ImageView) findViewById(R.id.iv_live_close);
        iv_live_close.setOnClickListener(this);
        sy_layout = (LinearLayout) findViewById(R.id.sy_layout);
        bigsy_img = (ImageView) findViewById(R.id.big_is_sy);
        smallsy_img = (ImageView) findViewById(R.id.small_is_sy);
        bigAnchorAvatar = (ImageView) findViewById(R.id.big_anchor_avatar);
        bigNickName = (TextView) findViewById(R.id.big_anchor_name);
        bigId = (TextView) findViewById(R.id.big_anchor_id);
        smallAnchorAvatar = (ImageView) findViewById(R.id.small_anchor_avatar);
        smallNickName = (TextView) findViewById(R.id.small_anchor_name);
        smallId = (TextView) findViewById(R.id.small_anchor_id);
        joinRoom();
        if (mTXLivePlayer == null) mTXLivePlayer = new TXLivePlayer(this);
        // The listener keeps only a weak reference to the player; it is unregistered with
        // LISTEN_NONE in onDestroy.
        mPhoneListener = new TXPhoneStateListener(mTXLivePlayer);
        TelephonyManager tm = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        mImManager = ImManager.ins();
        // Registration is keyed by this class; onDestroy removes it with the same key.
        mImManager.setOnMessageReceivedListener(getClass(), this);

        //PK的UI
        pkLayout = (LinearLayout) findViewById(R.id.layout_pkprogressbar);
        pkProgressBar = (ProgressBar) findViewById(R.id.progressBar_pk);
        pkCountdownTv = (TextView) findViewById(R.id.tv_pkcountdown);
        aUserTv = (TextView) findViewById(R.id.tv_userA);
        bUserTv = (TextView) findViewById(R.id.tv_userB);
        // Both counts start at 0, so the following updatePkProgress call puts the bar at the 50
        // midpoint.
        aUserTv.setText("我方 " + aUserGetNum);//初始化A方收获的礼物数量
        bUserTv.setText(bUserGetNum + " 对方");//初始化B方收获的礼物数量
        //设置进度条
        updatePkProgress();
    }


    public void hidePkLayout() {
        pkLayout.setVisibility(View.GONE);
    }

    public void showPkLayout() {
        pkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Values above 180 are the PK phase and show the seconds left in it, for example 200 shows "PK
     * 20"; 180 or less is the penalty phase and shows the raw value, for example 90 shows "惩罚 90".
     */
    public void setPkCountdownTime(int countdownTime) {
        if (countdownTime > 180) {
            pkCountdownTv.setText("PK " + (countdownTime - 180));
        } else {
            pkCountdownTv.setText("惩罚 " + countdownTime);
        }
    }

    /**
     * Updates the count and label only; callers must call updatePkProgress to move the bar.
     */
    public void setAUserGetNum(int num) {
        this.aUserGetNum = num;
        aUserTv.setText("我方 " + num);
    }

    public void setBUserGetNum(int num) {
        this.bUserGetNum = num;
        bUserTv.setText(num + " 对方");
    }


    public void setPlayerMute(boolean ismute) {
        if (mTXLivePlayer != null) {
            mTXLivePlayer.setMute(ismute);
        }
    }


    //更新进度条
    public void updatePkProgress() {
        Log.e("updatePkProgress", "aNum:" + aUserGetNum + ", bNum:" + bUserGetNum);
        if (aUserGetNum + bUserGetNum == 0) {
            pkProgressBar.setProgress(50);
        } else {
            Log.e("1", "progress:" + (int) (((float) aUserGetNum / (aUserGetNum + bUserGetNum)) * 100));
            pkProgressBar.setProgress((int) (((float) aUserGetNum / (aUserGetNum + bUserGetNum)) * 100));
        }
    }

    /**
     * On success it builds roomOwner from the reply and copies in liveId via Integer.valueOf; an
     * empty pull URL ends with result 257. Otherwise it records the room, starts playback and,
     * when the room is already in PK, fetches the countdown and the opponent. Code 3001 means the
     * room is closed, 2000 goes to exitLogin, and any other error shows the message and leaves.
     */
    private void joinRoom() {
        Api_Live.ins().enterRoom(TAG, liveId, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("enterRoom json : " + json);
                if (errCode == 0 && json != null) {
                    roomOwner = new Gson().fromJson(json.toString(), AnchorInfo.class);
                    roomOwner.setLiveId(Integer.valueOf(liveId));

                    if (StringUtils.isEmpty(roomOwner.getPullStreamUrl())) {
                        setResult(257);
                        finish();
                    } else {
                        // Remembers the current room in the "enterRoom" preferences; outRoom and
                        // outPlayRoom clear it after a successful server reply.
                        SPUtils.getInstance("enterRoom").put("liveId", liveId);
                        onGetPullStreamUrl();

                        if (roomOwner.isPking()) { // 正在PK
                            isPking = roomOwner.isPking();

                            getPKData(); // 自己主播倒计时以及抢的礼物数量
                            getPkStatus(); // PK对方主播的头像和昵称
                        }
                    }
                } else if (errCode == 3001) {
                    ToastUtils.showShort("该房间已关闭");
                    outRoom();
                    setResult(257);
                    finish();
                } else if (errCode == 2000) {
                    exitLogin(errMsg);
                } else {
                    ToastUtils.showShort(errMsg);
                    outRoom();
                }
                return false;
            }
        });
    }

    //此方法控制拉流
    private void onGetPullStreamUrl() {
        startPlay();

        mHandler.post(() -> {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Bundle args = new Bundle();
            args.putSerializable("roomOwner", roomOwner);
            liveInFragment.setArguments(args);
            ft.replace(R.id.content, liveInFragment, liveInFragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            LogUtils.e("test replaceFragment");
        });

        // The self-entry message can arrive before the fragment is in place, so it is replayed
        // 2000 ms later, after the posted transaction has run.
        mHandler.postDelayed(() -> {
            if (messageIn != null) {
                liveInFragment.onReceived(5, messageIn);
            }
        }, 2000);
    }


    //正常播放过程中视频为全屏播放效果  有pk时视频为1：1播放效果
    private void adjustFullScreenVideoView(boolean fullScreen) {
        anchor_layout.setBackgroundResource(R.mipmap.pk_ing_bg);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) player_framelayout.getLayoutParams();

        if (fullScreen) {
            LogUtils.e("fullScreen AAA" + fullScreen);
            layoutParams.rightToRight = layoutParams.topToTop;
            layoutParams.bottomToBottom = layoutParams.topToTop;
            layoutParams.rightToLeft = -1;
            layoutParams.bottomToTop = -1;
            layoutParams.topMargin = 0;
        } else {
            LogUtils.e("fullScreen BBB" + fullScreen);
            layoutParams.rightToLeft = -1;
            layoutParams.bottomToTop = R.id.guideline_h;
            layoutParams.rightToRight = layoutParams.topToTop;
            layoutParams.bottomToBottom = -1;
            layoutParams.topMargin = 345;
            LogUtils.e("layoutparams " + layoutParams.toString());
        }
        player_framelayout.setLayoutParams(layoutParams);
    }

    /**
     * Setting the resource on every call resets the AnimationDrawable before start or stop. Frame
     * durations are summed, and the mark layout is toggled only when the running total is exactly
     * 2000 at a frame boundary; for example, 30 frames of 100 ms reach 2000 at frame 20. After the
     * full duration, 3000 ms in that example, the image and mark layout are hidden whatever show
     * was.
     */
    private void showPKAnimation(boolean show) {
        frameLayout_pk_animation.setVisibility(show ? View.VISIBLE : View.GONE);
        pk_imageView.setVisibility(show ? View.VISIBLE : View.GONE);
        pk_imageView.setImageResource(R.drawable.pk_anmiation_loading);
        AnimationDrawable ad = (AnimationDrawable) pk_imageView.getDrawable();
        if (show) {
            ad.start();
        } else {
            ad.stop();
        }
        if (pKStatus != null) {
            bigNickName.setText(roomOwner.getNickname());
            smallNickName.setText(pKStatus.getNickname());
            GlideUtils.loadCircleImage(this, roomOwner.getAvatar(), R.mipmap.ic_avatar_default, bigAnchorAvatar);
            GlideUtils.loadCircleImage(this, pKStatus.getAvatar(), R.mipmap.ic_avatar_default, smallAnchorAvatar);
        }
        int duration = 0;
        for (int i = 0; i < ad.getNumberOfFrames(); i++) {
            duration += ad.getDuration(i);
            LogUtils.e("duration " + duration);
            if (duration == 2000) {
                mark_layout.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                pk_imageView.setVisibility(View.GONE);
                mark_layout.setVisibility(View.GONE);
            }
        }, duration);
    }

    //播放视频 在普通直播间 对接口调用后 做回调
    protected void startPlay() {

        if (PlayerUtils.checkPlayUrl(roomOwner.getPullStreamUrl())) {
            if (roomOwner.getPullStreamUrl().startsWith("rtmp://")) {
                mUrlPlayType = 0; // RTMP
            } else if ((roomOwner.getPullStreamUrl().startsWith("http://") || roomOwner.getPullStreamUrl().startsWith("https://"))
                    && roomOwner.getPullStreamUrl().contains(".flv")) {
                mUrlPlayType = 1; // FLV
            }

            if (mTXLivePlayer == null) mTXLivePlayer = new TXLivePlayer(this);
            if (mTXCloudVideoView != null) mTXCloudVideoView.clearLog();
            mTXLivePlayer.setPlayerView(mTXCloudVideoView);
            mTXLivePlayer.setRenderRotation(0);
            mTXLivePlayer.setRenderMode(0);
            mTXLivePlayer.setPlayListener(this);
            mTXPlayConfig.setAutoAdjustCacheTime(false);
            mTXPlayConfig.setCacheTime(1.0f);
            mTXLivePlayer.setConfig(mTXPlayConfig);
            int result = mTXLivePlayer.startPlay(roomOwner.getPullStreamUrl(), mUrlPlayType);
            LogUtils.e("playeractivity result " + result);
            if (result != 0) {
                Intent rstData = new Intent();
                if (-1 == result) {
                    LogUtils.d(TAG, "非腾讯云链接，若要放开限制请联系腾讯云商务团队");
                    rstData.putExtra("activity_result", "非腾讯云链接，若要放开限制请联系腾讯云商务团队");
                } else {
                    LogUtils.d(TAG, "视频流播放失败，Error:");
                    rstData.putExtra("activity_result", "非腾讯云链接，若要放开限制请联系腾讯云商务团队");
                }
                mTXCloudVideoView.onPause();
                stopPlay(true);

                setResult(257, rstData);
                finish();
            }
            startLoadingAnimation();
        }
    }

    //停止直播时  回调
    protected void stopPlay(boolean clearLastFrame) {
        stopLoadingAnimation();
        if (mTXLivePlayer != null) {
            mTXLivePlayer.setPlayListener(null);
            mTXLivePlayer.stopPlay(clearLastFrame);
        }
    }

    /**
     * pk  自己主播 的 倒计时 以及  抢的礼物数量
     */
    private void getPKData() {


        LogUtils.e("anchorId : " + roomOwner.getAnchorId());
        // Sends the anchor id as a string; on success the result is cast to Integer and starts the
        // fragment's PK countdown, and failures are only logged.
        Api_LivePk.ins().getPkSecond(TAG, "" + roomOwner.getAnchorId(), new ObjectResponseCallback() {
            @Override
            public boolean onObjectResponse(Object result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("enterRoom json : " + result + ",errCode" + errCode + ",errMsg" + errMsg);
                if (errCode == 0) {
                    liveInFragment.startPk((Integer) result);
                } else {
                    LogUtils.e("获取PK倒计时失败！");
                }
                return false;
            }
        });


    }

    /**
     * pk页面   头部信息展示条
     */
    public void getPkStatus() {
        // Called only after roomOwner is set; on success the parsed PKStatus is shared with the
        // fragment before disPlay reads it.
        Api_LivePk.ins().getPkStatus(TAG, roomOwner.getAnchorId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 0) {
                    pKStatus = new Gson().fromJson(json.toString(), PKStatus.class);
                    liveInFragment.pKStatus = pKStatus;
                    disPlay();
                } else {
                    ToastUtils.showShort("获取PK状态失败！");
                }
                return false;
            }
        });
    }

    /**
     * pk 数据填充
     */
    public void disPlay() {
        BitmapLoader.ins().loadImage(roomOwner.getAvatar(), R.mipmap.ic_avatar_default, bigAnchorAvatar);
        bigNickName.setText(roomOwner.getNickname());
        bigId.setText("" + roomOwner.getAnchorId());
        BitmapLoader.ins().loadImage(pKStatus.getAvatar(), R.mipmap.ic_avatar_default, smallAnchorAvatar);
        smallNickName.setText(pKStatus.getNickname());
        smallId.setText("" + pKStatus.getTargetId());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_live_close: //关闭直播间 请求
                cloaseRoom();
                break;
        }
    }

    //关闭直播间：观看超过两分钟且未关注主播时弹窗挽留
    public void cloaseRoom() {
        // Elapsed time is in whole seconds and must exceed 120; for example, 121 s without
        // following shows the dialog, while exactly 120 s leaves at once.
        if ((System.currentTimeMillis() - startPlayTime) / 1000 > 2 * 60 && !roomOwner.isFollow()) {
            Dialog quitRoomDialog = new Dialog(this, R.style.SundayDialogs);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_quitroom, null);
            view.findViewById(R.id.iv_head);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_head);
            quitRoomDialog.setContentView(view);
            quitRoomDialog.show();
            GlideUtils.loadRingCircleImage(this, roomOwner.getAvatar(), R.mipmap.ic_avatar_default, imageView);
            // The dialog is sized to 230 by 180 dp after show(), through its window attributes.
            Window dialogWindow = quitRoomDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.width = DensityUtils.dp2px(this, 230); // 宽度
            lp.height = DensityUtils.dp2px(this, 180); // 高度
            dialogWindow.setAttributes(lp);
            view.findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outRoom();
                }
            });
            GlideUtils.loadRingCircleImage(this, roomOwner.getAvatar(),
                    R.mipmap.ic_avatar_default, (ImageView) view.findViewById(R.id.iv_head));
            view.findViewById(R.id.btn_followandquit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This branch only runs when not following, so !isFollow() sends true; leaving
                    // waits for success, and a failure shows a toast and keeps the dialog.
                    Api_Live.ins().follow(TAG, "" + roomOwner.getAnchorId(), !roomOwner.isFollow(), new StringResponseCallback() {
                        @Override
                        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                            LogUtils.e("follow result : " + result);
                            if (errCode == 0) {
                                outRoom();
                            } else {
                                ToastUtils.showShort("关注失败");
                            }
                            return false;
                        }
                    });

                }
            });
        } else {
            outRoom();
        }
    }

    //主动退出直播间
    public void outRoom() {

        Api_Live.ins().outRoom(TAG, liveId, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("outRoom json : " + json);
                if (errCode == 0) {
                    setResult(RESULT_CANCELED);
                    SPUtils.getInstance("enterRoom").clear();
                    stopPlay(true);
                }
                exitRommChat();
                finish();
                return false;
            }
        });
    }

    //登录界面退出直播间
    public void outPlayRoom() {
        Api_Live.ins().outRoom(TAG, liveId, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("outRoom json : " + json);
                if (errCode == 0) {
                    SPUtils.getInstance("enterRoom").clear();
                }
                exitRommChat();
                return false;
            }
        });

    }

    //退出融云的聊天室
    public void exitRommChat() {
        // Both callbacks are empty, so the quit result is ignored.
        RongIM.getInstance().quitChatRoom(String.valueOf(liveId), new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    // 直播间socket接收返回消息
    @Override
    public void onReceived(int protocol, String msg) {
        LogUtils.e("onReceived msg : " + msg);
        JSONObject message = null;
        try {
            message = new JSONObject(msg);
            if (protocol == 5 && UserManager.ins().getLoginUser().getUid().equals(message.optString("uid"))) {
                LogUtils.e("onReceived PROTOCOL_AUDIENCE  ");
                messageIn = message;
            } else if (protocol == 31) {
                int i = message.optInt("status");
                if (i == 2) {
                    isPking = false;
                    sy_layout.setVisibility(View.GONE);
                } else if (i == 1) {
                    isPking = true;
                }
                liveInFragment.onReceived(protocol, message);
            } else if (protocol == 28) {
                int m = message.optInt("result");
                if (m != 0) {
                    if (m == 1) {
                        sy_layout.setVisibility(View.VISIBLE);
                        bigsy_img.setBackgroundResource(R.mipmap.sl);
                        smallsy_img.setBackgroundResource(R.mipmap.sb);
                    } else if (m == 2) {
                        sy_layout.setVisibility(View.VISIBLE);
                        bigsy_img.setBackgroundResource(R.mipmap.sb);
                        smallsy_img.setBackgroundResource(R.mipmap.sl);
                    } else if (m == 3) {
                        sy_layout.setVisibility(View.VISIBLE);
                        bigsy_img.setBackgroundResource(R.mipmap.pj);
                        smallsy_img.setBackgroundResource(R.mipmap.pj);
                    }
                }
            } else {
                if (liveInFragment.isAdded() && liveInFragment.isVisible())
                    liveInFragment.onReceived(protocol, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after parsing, whatever branch ran above.
        switch (protocol) {
            case 2:
                //主播关闭直播间
                ToastUtils.showShort("主播关闭直播间");
                // outRoom finishes only after its reply, so LiveFinishActivity is started right
                // away with false, and finish ends this screen without waiting.
                outRoom();
                LiveFinishActivity.start(this, roomOwner, false);
                finish();
                break;

            case 24:
                // 踢出直播间
                long liveId = message.optLong("liveId", 0);
                if (roomOwner.getLiveId() == liveId) {
                    String kickedUid = message.optString("uid");
                    if (kickedUid.equals(UserManager.ins().loginUser.getUid())) {
                        outRoom();
                        LiveFinishActivity.start(this, roomOwner, true);
                        finish();
                    }
                }
                break;

        }
    }

    /**
     * Required by the libGDX fragment callbacks; nothing is done here.
     */
    @Override
    public void exit() {

    }

    /**
     * Returns null until the enter-room reply has been handled.
     */
    public AnchorInfo getRoomOwner() {
        return roomOwner;
    }

    /**
     * 播放事件回调
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        LogUtils.e("playeractivity result " + event + "param " + param.toString());
        if (event == 2004) {        //视频播放开始
            stopLoadingAnimation();
            content.setBackground(null);
        } else if (event == -2301 || event == 2006) {  //网络断开或视频播放结束
            NetDisconnect();
        } else if (event == 2007) {
            startLoadingAnimation();
        } else if (event == 2003) {
            stopLoadingAnimation();
            content.setBackground(null);
        } else if (event == 2009) {
            if (isPking) {
                adjustFullScreenVideoView(false);
                showPKAnimation(true);
                pkLayout.setVisibility(View.VISIBLE);
                EventManager.ins().sendEvent(EventTag.SHOW_INTENT_LIVE_LAYOUT, 0, 0, true);
            } else {
                adjustFullScreenVideoView(true);
                pkLayout.setVisibility(View.GONE);
                EventManager.ins().sendEvent(EventTag.SHOW_INTENT_LIVE_LAYOUT, 0, 0, false);
            }

        }
    }

    /**
     * 网络状态通知回调
     */
    @Override
    public void onNetStatus(Bundle bundle) {
    }


    /**
     * 网络断开或播放结束时弹窗提示
     */
    public void NetDisconnect() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle("亲，您的网络可能有延迟哦！");
        tipDialog.setButton1("确定", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                stopPlay(true);
                outRoom();
            }
        });
        tipDialog.setButton2("尝试重连", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                onGetPullStreamUrl();
            }
        });
        tipDialog.show();
        tipDialog.setCancelable(false);
    }

    /**
     * Both buttons stop playback, notify the server through outPlayRoom and log out; only the
     * second one also opens PhoneLoginActivity. The activity itself is not finished here.
     */
    public void singleLogin() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle("您的帐号已在其它地方登录");
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                stopPlay(true);
                outPlayRoom();
                UserManager.ins().logout(PlayerActivity.this);
            }
        });
        tipDialog.setButton2("重新登录", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                stopPlay(true);
                outPlayRoom();
                UserManager.ins().logout(PlayerActivity.this);
                PhoneLoginActivity.start(PlayerActivity.this);
            }
        });
        tipDialog.show();
        tipDialog.setCancelable(false);
    }

    /**
     * Assumes the loading view's drawable is an AnimationDrawable; startPlay and event 2007 call
     * this.
     */
    private void startLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
    }

    /**
     * Called from stopPlay and from events 2004 and 2003.
     */
    private void stopLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }

    /**
     * Recycles the bitmap of each BitmapDrawable frame and detaches every callback, so the
     * drawable cannot be drawn again afterwards.
     */
    private static void tryRecycleAnimationDrawable(AnimationDrawable animationDrawable) {
        if (animationDrawable != null) {
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                Drawable frame = animationDrawable.getFrame(i);
                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable) frame).getBitmap().recycle();
                }
                frame.setCallback(null);
            }
            animationDrawable.setCallback(null);
        }
    }

    @Override
    protected void onResume() {
        LogUtils.e("onResume");
        super.onResume();
        mTXCloudVideoView.onResume();
        hbHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        LogUtils.e("onPause");
        super.onPause();
        mTXCloudVideoView.onPause();
        // Removing the pending message stops the heartbeat while the screen is paused.
        hbHandler.removeMessages(0);

    }

    @Override
    protected void onStop() {
        LogUtils.e("onStop");
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("onDestroy");
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }
        stopPlay(true);
        mTXLivePlayer = null;
        TelephonyManager tm = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        mPhoneListener = null;

        if (mImManager != null) {
            mImManager.removeMessageReceivedListener(getClass(), this);
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        removeLiveInFragment();
        localBroadcastManager.unregisterReceiver(localReceiver);
        hbHandler.removeCallbacks(null);
        hbHandler.removeMessages(0);
        hbHandler = null;
    }

    /**
     * commitAllowingStateLoss is needed because onDestroy runs after the instance state has been
     * saved.
     */
    public void removeLiveInFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(liveInFragment);
        ft.commitAllowingStateLoss();
    }


    // 监听电话呼叫的状态，来电或通话时静音播放器，空闲时恢复
    static class TXPhoneStateListener extends PhoneStateListener {
        /**
         * A weak reference, so this static listener keeps no player or activity alive; a collected
         * player is skipped.
         */
        WeakReference<TXLivePlayer> mPlayer;

        public TXPhoneStateListener(TXLivePlayer player) {
            mPlayer = new WeakReference<TXLivePlayer>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXLivePlayer player = mPlayer.get();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: //手机处于空闲时：
                    if (player != null) {
                        // Idle always unmutes, even if setPlayerMute had muted the player earlier.
                        player.setMute(false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://当手机响铃的时候调用此方法incomingNumber来电的电话号码
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://只有在电话接通的状态引起的状态
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //直播间 1分钟心跳
    private Handler hbHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Each tick sends one watchHeart request; a 2000 reply goes to exitLogin, as in
            // joinRoom.
            Api_Live.ins().watchHeart(TAG, new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                    LogUtils.e("watch result : " + result);
                    if (errCode == 2000) exitLogin(errMsg);
                    return false;
                }
            });
            // Clearing queued messages before rescheduling keeps at most one pending tick, even
            // when onResume sends an extra one.
            hbHandler.removeMessages(0);
            hbHandler.sendEmptyMessageDelayed(0, 60 * 1000);
            return false;
        }
    });


    // 监听返回键。按下返回键回传数据，并关闭当前页面
    @Override
    public void onBackPressed() {
        // super is not called, so back always goes through cloaseRoom, and the screen closes only
        // after outRoom's reply or through the dialog.
        cloaseRoom();
    }

    /**
     * 弹窗消费信息
     */
    private void showConfirmDialog(String msg, boolean isError) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setPromptTitle(msg);
        if (isError) {
            outRoom();
            tipDialog.setButton2Gone();
        } else {
            tipDialog.setButton2("取消", new TipDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View button, TipDialog dialog) {
                    tipDialog.dismiss();
                }
            });
        }
        tipDialog.setButton1(Rt.getString(R.string.logout_enter), new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                tipDialog.dismiss();
                outRoom();
            }
        });
        tipDialog.show();
        tipDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Registered in bindView for the "sendcloselive" action; each such local broadcast leaves the
     * room through outRoom.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("LocalReceiver this");
            outRoom();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_player;
    }
}
