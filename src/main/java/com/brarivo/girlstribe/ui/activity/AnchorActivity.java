/*
 * Runs a broadcaster session built on a TXLivePusher, a Rong chat room and the server's live API,
 * together with a heartbeat, a PK scoreboard and beauty settings. Two fields drive the shared
 * state. roomOwner is set only by a successful liveStart, and isLive gates the back prompt, a
 * second start and room-closed messages. The heartbeat Handler starts once pushing begins and is
 * cancelled by closeLive, leaveForLogin and onDestroy. Room messages arrive through the ImManager
 * listener registered in bindView and removed in onDestroy. A forced logout from another device
 * goes through singleLogin instead of closeLive, so no summary screen opens.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.manager.ImManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.AnchorInfo;
import com.brarivo.girlstribe.model.CloseLiveBean;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.api.Api_LivePk;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.dialog.BeautyDialog;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.ui.fragment.LiveInFragment;
import com.brarivo.girlstribe.ui.fragment.PreviewFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anchor's live screen. It opens on PreviewFragment over the camera preview; start() asks the
 * server for a room (live/liveStart), pushes to the returned pushStreamUrl and swaps in
 * LiveInFragment. Going back asks to end the broadcast, which stops the room (live/liveStop) and
 * opens LiveAnchorFinishActivity. While live, the room's liveId is kept in SP "showing" so that
 * MainActivity can close a room left open by a crash.
 */
public class AnchorActivity extends BaseActivity implements BeautyDialog.IOnBeautyParamsChangeListener, View.OnClickListener,
        ImManager.OnMessageReceivedListener, AndroidFragmentApplication.Callbacks {

    // Beauty settings, handed to BeautyDialog and kept up to date by onBeautyParamsChange.
    public int mBeautyStyle = 0;
    /**
     * bindView applies these defaults cast to int: smoothing 5, whitening 3, ruddy 2.
     */
    public float mMeibai = 3;
    public float mMopi = 5;
    public float mHongrun = 2;
    /**
     * Face slim and big eyes start at 0 and are stored on a tenth scale, unlike the three levels
     * above.
     */
    public float mShoulian = 0;
    public float mDayan = 0;
    public int mLvjingIndex = 0;
    public int mXiaoguoIndex = 0;

    private TXCloudVideoView mTXCloudVideoView;
    private TXLivePusher mLivePusher;
    private ImageView iv_live_close;
    /**
     * Both fragments are created once per activity; liveInFragment gets its arguments just before
     * it is first shown.
     */
    private PreviewFragment previewFragment = new PreviewFragment();
    private LiveInFragment liveInFragment = new LiveInFragment();
    /**
     * The room returned by live/liveStart, parsed from the whole reply. It stays null until a
     * start succeeds, and liveStop, the heartbeat and the chat-room calls use its liveId.
     */
    private AnchorInfo roomOwner;
    /**
     * True only from a successful startPusher until stopPush. It blocks a repeated start once
     * pushing has begun and decides whether back asks for confirmation.
     */
    private boolean isLive = false;
    /**
     * One dialog shared by onBackPressed and singleLogin; each of them sets its own title, buttons
     * and cancel rules before showing it.
     */
    private TipDialog tipDialog;
    private ImManager mImManager;

    private LinearLayout sy_layout;
    private ImageView bigsy_img, smallsy_img;
    LinearLayout pkLayout;
    ProgressBar pkProgressBar;
    TextView pkCountdownTv;
    TextView aUserTv;
    TextView bUserTv;
    /**
     * PK gift totals for our side (A) and the other side (B), shown in the two labels and used as
     * the bar ratio.
     */
    int aUserGetNum = 0;
    int bUserGetNum = 0;

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_player;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
        iv_live_close = (ImageView) findViewById(R.id.iv_live_close);
        iv_live_close.setOnClickListener(this);
        iv_live_close.setVisibility(View.GONE);
        sy_layout = (LinearLayout) findViewById(R.id.sy_layout);
        bigsy_img = (ImageView) findViewById(R.id.big_is_sy);
        smallsy_img = (ImageView) findViewById(R.id.small_is_sy);

        pkLayout = (LinearLayout) findViewById(R.id.layout_pkprogressbar);
        pkProgressBar = (ProgressBar) findViewById(R.id.progressBar_pk);
        pkCountdownTv = (TextView) findViewById(R.id.tv_pkcountdown);
        aUserTv = (TextView) findViewById(R.id.tv_userA);
        bUserTv = (TextView) findViewById(R.id.tv_userB);
        // The labels start from the zero totals, so updatePkProgress puts the bar at 50.
        aUserTv.setText("我方 " + aUserGetNum);
        bUserTv.setText(bUserGetNum + " 对方");
        updatePkProgress();

        // The camera preview starts right away; nothing is pushed until start() has a URL from the
        // server.
        mLivePusher = new TXLivePusher(this);
        mLivePusher.setConfig(new TXLivePushConfig());
        mLivePusher.setBeautyFilter(mBeautyStyle, (int) mMopi, (int) mMeibai, (int) mHongrun);
        // Mirroring is on by default; start() later replaces it with the preview screen's switch.
        mLivePusher.setMirror(true);
        mLivePusher.startCameraPreview(mTXCloudVideoView);

        mImManager = ImManager.ins();
        // Registered under this class, which is the key onDestroy uses to remove it.
        mImManager.setOnMessageReceivedListener(getClass(), this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, previewFragment);
        // Committing with state loss allowed avoids an exception if state was already saved, at
        // the cost of possibly losing the transaction.
        ft.commitAllowingStateLoss();
    }

    /**
     * Called by PreviewFragment with its switches: standard definition (otherwise HD), mirror, and
     * whether the location is sent.
     */
    public void start(boolean isDvd, boolean isMirror, boolean isLocation) {
        // isLive is set only after pushing begins, so this check stops repeated calls made after
        // that point.
        if (isLive) {
            return;
        }
        String uid = UserManager.ins().getLoginUser().getUid();
        // The PK switch is stored per uid in SP "pkswitch"; a user with no entry counts as true.
        boolean isPk = SPUtils.getInstance("pkswitch").getBoolean(uid, true);
        Api_Live.ins().liveStart(TAG, isLocation, isPk, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("liveStart json : " + json);
                if (errCode == 0 && json != null) {
                    // The whole reply maps onto AnchorInfo, so the room fields sit at top level
                    // next to pushStreamUrl.
                    roomOwner = new Gson().fromJson(json.toString(), AnchorInfo.class);
                    // Quality and mirror are applied before the push so the stream starts with
                    // them.
                    updateHd(isDvd);
                    updateJx(isMirror);
                    // startPusher returns 0 on success. Any other value makes closeLive stop the
                    // room the server has just created, and that also finishes this screen.
                    if (mLivePusher.startPusher(json.optString("pushStreamUrl")) != 0) {
                        ToastUtils.showShort("推流地址无效");
                        closeLive(false);
                        return false;
                    }
                    isLive = true;
                    // Written only once pushing works; it is cleared when a liveStop succeeds.
                    SPUtils.getInstance("showing").put("liveId", String.valueOf(roomOwner.getLiveId()));
                    // Joins the Rong chat room keyed by the liveId string, and ignores both
                    // outcomes.
                    RongIM.getInstance().joinExistChatRoom(String.valueOf(roomOwner.getLiveId()), -1, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                    showLiveInFragment();
                    // Sends the first heartbeat at once; after that the handler reschedules
                    // itself.
                    hbHandler.sendEmptyMessage(0);
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * Shows the close button and passes roomOwner to LiveInFragment as a Serializable under
     * "roomOwner".
     */
    private void showLiveInFragment() {
        iv_live_close.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        args.putSerializable("roomOwner", roomOwner);
        liveInFragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, liveInFragment, liveInFragment.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Ends the broadcast on the server. With a summary in the answer, LiveAnchorFinishActivity
     * shows it; either way this screen closes.
     */
    private void closeLive(boolean isKick) {
        // The heartbeat and the push stop before the server call, so neither continues even if
        // liveStop fails.
        hbHandler.removeMessages(0);
        stopPush();
        // With no room there is nothing to stop on the server, and the screen just closes.
        if (roomOwner == null) {
            finish();
            return;
        }
        Api_Live.ins().liveStop(TAG, roomOwner.getLiveId(), isKick, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("liveStop json : " + json);
                if (errCode == 0 && json != null) {
                    // The SP record is cleared only on success, so after a failed stop the liveId
                    // stays for MainActivity to close later.
                    SPUtils.getInstance("showing").clear();
                    CloseLiveBean closeLiveBean = new Gson().fromJson(json.toString(), CloseLiveBean.class);
                    LiveAnchorFinishActivity.start(AnchorActivity.this, roomOwner, closeLiveBean);
                } else {
                    ToastUtils.showShort(errMsg);
                }
                // The chat room is left and the screen finished whatever the answer was.
                exitRoomChat();
                finish();
                return false;
            }
        });
    }

    /**
     * Clears isLive first, so a later back press finishes without a prompt and room-closed
     * messages are ignored.
     */
    private void stopPush() {
        isLive = false;
        if (mLivePusher != null) {
            mLivePusher.stopPusher();
        }
    }

    private void exitRoomChat() {
        RongIM.getInstance().quitChatRoom(String.valueOf(roomOwner.getLiveId()), new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Before going live, or after the push has stopped, back closes the screen at once.
        if (!isLive) {
            finish();
            return;
        }
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        // Everything is set again on each show because singleLogin reuses the same dialog with
        // different settings.
        tipDialog.setCanceledOnTouchOutside(true);
        tipDialog.setPromptTitle("确定要结束直播吗？");
        tipDialog.setButton1("结束直播", (button, dialog) -> {
            dialog.dismiss();
            closeLive(false);
        });
        tipDialog.setButton2("取消", (button, dialog) -> dialog.dismiss());
        tipDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_live_close:
                onBackPressed();
                break;
        }
    }

    public void switchCamera() {
        mLivePusher.switchCamera();
    }

    public void updateJx(boolean isOpen) {
        mLivePusher.setMirror(isOpen);
    }

    /**
     * true is standard definition, false HD.
     */
    public void updateHd(boolean isDvd) {
        // 1 is passed for standard definition and 2 for HD.
        mLivePusher.setVideoQuality(isDvd ? 1 : 2, false, false);
    }

    public void setAnchorMute(boolean ismute) {
        mLivePusher.setMute(ismute);
    }

    /**
     * Keys as sent by BeautyDialog. Face slim and big eyes are kept at a tenth of the slider value,
     * the scale BeautyDialog expects back.
     */
    @Override
    public void onBeautyParamsChange(BeautyDialog.BeautyParams param, int key) {
        // Keys 1, 2 and 10 only store a level and then fall through to the combined
        // setBeautyFilter at the end. Every other key applies its own setting and returns.
        switch (key) {
            case 1:
                mMopi = param.mBeautyLevel;
                break;
            case 2:
                mMeibai = param.mWhiteLevel;
                break;
            case 10:
                mHongrun = param.mRuddyLevel;
                break;
            case 3:
                // Example: a slider level of 50 is stored as 5, while the pusher receives 50
                // directly.
                mShoulian = param.mFaceSlimLevel / 10;
                mLivePusher.setFaceSlimLevel((int) param.mFaceSlimLevel);
                return;
            case 4:
                mDayan = param.mBigEyeLevel / 10;
                mLivePusher.setEyeScaleLevel((int) param.mBigEyeLevel);
                return;
            case 5:
                mLvjingIndex = param.mFilterIndex;
                // position 0, "无", clears the filter
                TypedArray filters = Rt.getTypedArray(R.array.beauty_filter);
                // Other positions are offset by one into beauty_filter; for example, position 3
                // decodes the entry at index 2.
                mLivePusher.setFilter(mLvjingIndex == 0 ? null
                        : BitmapFactory.decodeResource(getResources(), filters.getResourceId(mLvjingIndex - 1, 0)));
                // The TypedArray is recycled right after its single lookup.
                filters.recycle();
                return;
            case 7:
                mXiaoguoIndex = param.mXiaoguoIndex;
                mLivePusher.setMotionTmpl(param.mMotionTmplPath);
                return;
            default:
                return;
        }
        // Reached only by keys 1, 2 and 10. It applies all three levels again as ints, so
        // fractional values are truncated.
        mLivePusher.setBeautyFilter(mBeautyStyle, (int) mMopi, (int) mMeibai, (int) mHongrun);
    }

    public void hidePkLayout() {
        pkLayout.setVisibility(View.GONE);
    }

    public void showPkLayout() {
        pkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Above 180 is the PK phase, shown as the seconds left in it; 180 and below is the penalty
     * phase.
     */
    public void setPkCountdownTime(int countdownTime) {
        if (countdownTime > 180) {
            // Example: 200 shows "PK 20", while 180 shows "惩罚 180".
            pkCountdownTv.setText("PK " + (countdownTime - 180));
        } else {
            pkCountdownTv.setText("惩罚 " + countdownTime);
        }
    }

    /**
     * Only the label changes; updatePkProgress must be called separately to move the bar.
     */
    public void setAUserGetNum(int num) {
        this.aUserGetNum = num;
        aUserTv.setText("我方 " + num);
    }

    /**
     * Like setAUserGetNum, this leaves the bar as it is until updatePkProgress runs.
     */
    public void setBUserGetNum(int num) {
        this.bUserGetNum = num;
        bUserTv.setText(num + " 对方");
    }

    public void updatePkProgress() {
        // With no gifts on either side, the bar sits in the middle.
        if (aUserGetNum + bUserGetNum == 0) {
            pkProgressBar.setProgress(50);
        } else {
            // Our share as a truncated percentage: 3 against 1 gives 3 / 4 × 100 = 75. The float
            // cast keeps the division from becoming integer division and yielding 0.
            pkProgressBar.setProgress((int) (((float) aUserGetNum / (aUserGetNum + bUserGetNum)) * 100));
        }
    }

    /**
     * Both buttons end the broadcast and log out; the second also opens the login screen.
     */
    public void singleLogin() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        // Neither a touch outside nor back dismisses it (setCancelable below), so the user must
        // pick a button.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle("您的帐号已在其它地方登录");
        tipDialog.setButton1("退出", (button, dialog) -> {
            dialog.dismiss();
            leaveForLogin();
        });
        tipDialog.setButton2("重新登录", (button, dialog) -> {
            dialog.dismiss();
            leaveForLogin();
            PhoneLoginActivity.start(AnchorActivity.this);
        });
        tipDialog.show();
        tipDialog.setCancelable(false);
    }

    /**
     * Works like closeLive without the summary screen. liveStop is sent, but logout and finish
     * happen at once, without waiting for its answer.
     */
    private void leaveForLogin() {
        hbHandler.removeMessages(0);
        stopPush();
        if (roomOwner != null) {
            Api_Live.ins().liveStop(TAG, roomOwner.getLiveId(), false, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                    // The SP record is cleared only when the stop succeeded.
                    if (errCode == 0 && json != null) {
                        SPUtils.getInstance("showing").clear();
                    }
                    exitRoomChat();
                    return false;
                }
            });
        }
        UserManager.ins().logout(this);
        finish();
    }

    /**
     * Room messages go to LiveInFragment. 2 (room closed, e.g. by a manager) ends the broadcast;
     * 28 shows the PK result.
     */
    @Override
    public void onReceived(int protocol, String msg) {
        JSONObject message;
        try {
            // A body that is not valid JSON is dropped before it reaches the fragment.
            message = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (protocol == 2) {
            // isLive is true only after roomOwner is set, so roomOwner is non-null here. A liveId
            // for another room is ignored.
            if (isLive && message.optInt("liveId") == roomOwner.getLiveId()) {
                // The message's isKick is passed on to liveStop.
                closeLive(message.optBoolean("isKick"));
            }
            // Protocol 2 is never forwarded to LiveInFragment.
            return;
        }
        // Type 0 of protocol 26 is answered here and not forwarded; other types fall through to
        // the fragment.
        if (protocol == 26 && message.optInt("type") == 0) {
            answerPk(message);
            return;
        }
        if (protocol == 28) {
            // A result of 1 shows sl large and sb small, 2 swaps them, and 3 shows pj in both
            // places. Other values show nothing, and the message is still forwarded.
            int m = message.optInt("result");
            if (m == 1) {
                showPkResult(R.mipmap.sl, R.mipmap.sb);
            } else if (m == 2) {
                showPkResult(R.mipmap.sb, R.mipmap.sl);
            } else if (m == 3) {
                showPkResult(R.mipmap.pj, R.mipmap.pj);
            }
        } else if (protocol == 31 && message.optInt("status") == 2) {
            sy_layout.setVisibility(View.GONE);
        }
        // Forwarded only once LiveInFragment has been added, which happens after a successful
        // start.
        if (liveInFragment.isAdded()) {
            liveInFragment.onReceived(protocol, message);
        }
    }

    /**
     * Another anchor's PK invitation: the answer goes back through pk/sendPkRsp.
     */
    private void answerPk(JSONObject invite) {
        // Each invitation gets a new dialog instead of tipDialog, so it does not change the back
        // or login prompts.
        TipDialog dialog = new TipDialog(this);
        dialog.setPromptTitle(invite.optString("nickname") + " 邀请你PK");
        // Accepting sends isAgree 1 and refusing sends 0; both send the inviter's anchorId taken
        // from the invitation.
        dialog.setButton1("接受", (button, d) -> sendPkRsp(d, invite, 1));
        dialog.setButton2("拒绝", (button, d) -> sendPkRsp(d, invite, 0));
        dialog.show();
    }

    private void sendPkRsp(TipDialog dialog, JSONObject invite, int isAgree) {
        dialog.dismiss();
        Api_LivePk.ins().sendPkRsp(TAG, invite.optString("anchorId"), isAgree, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                // Only failures are shown; a success is silent.
                if (errCode != 0) {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    private void showPkResult(int big, int small) {
        sy_layout.setVisibility(View.VISIBLE);
        bigsy_img.setBackgroundResource(big);
        smallsy_img.setBackgroundResource(small);
    }

    /**
     * Required by AndroidFragmentApplication.Callbacks, and does nothing here.
     */
    @Override
    public void exit() {
    }

    // 开播心跳，每分钟一次
    private Handler hbHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Without a room no beat is sent, but the loop still reschedules itself.
            if (roomOwner != null) {
                Api_Live.ins().liveHeart(TAG, roomOwner.getLiveId(), new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("liveHeart result : " + result);
                        return false;
                    }
                });
            }
            // Dropping any pending message 0 first keeps exactly one beat queued, 60 seconds
            // ahead.
            hbHandler.removeMessages(0);
            hbHandler.sendEmptyMessageDelayed(0, 60 * 1000);
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // The video view follows the activity's resume and pause.
        mTXCloudVideoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTXCloudVideoView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The heartbeat, push and camera preview stop here, but the server room is not stopped.
        // The SP "showing" liveId is what lets MainActivity close it later.
        hbHandler.removeMessages(0);
        if (mLivePusher != null) {
            mLivePusher.stopPusher();
            mLivePusher.stopCameraPreview(true);
        }
        mTXCloudVideoView.onDestroy();
        if (mImManager != null) {
            // Removed under the same class key that bindView used to register it.
            mImManager.removeMessageReceivedListener(getClass());
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }
}
