/*
 * Runs the pre-broadcast preview screen. Each toggle (location, definition, mirroring, share
 * target) is stored as the selected state of its view, and the host AnchorActivity's start method
 * reads those states. Tapping the start button runs these steps in order: a double-click guard,
 * location/microphone/camera permission checks, a user-info request, and an auth check. After that
 * it opens a share through the Umeng ShareAction, and the broadcast only starts from the share
 * listener's onResult. bindView must run first, because it looks up every view and builds
 * mShareAPI, the share URL and the image that the later steps use.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseFragment;
import com.dorbedor.basenet.net.NetworkHost;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.brarivo.girlstribe.Constant;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.manager.LocationManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.server.api.Api_Task;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.server.net.ObjectResponseCallback;
import com.brarivo.girlstribe.ui.activity.AnchorActivity;
import com.brarivo.girlstribe.ui.dialog.BeautyDialog;
import com.brarivo.girlstribe.utils.ClickUtil;

import org.json.JSONObject;

public class PreviewFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_open_close;
    private RelativeLayout prepare_live;
    private TextView tv_open_location_tip;
    private TextView tv_open_live;
    private TextView tv_open_location;
    private ImageView dvd_btn;
    private ImageView iv_jingxiang;
    private TextView hd_dvd_mark;
    private ImageView iv_open_zone;
    private ImageView iv_open_circle;

    /**
     * Set when the start button is tapped, and used only to log elapsed milliseconds at the
     * permission check, the user-info reply and the share callbacks.
     */
    long startTime;

    // 分享地址
    private String mShareUrl = "";
    /**
     * MORE means no share target is chosen, and onClick then refuses to start outside the debug
     * host; only setShareMedia changes this value.
     */
    private SHARE_MEDIA mShare_media = SHARE_MEDIA.MORE;
    private UMShareAPI mShareAPI = null;
    /**
     * Share thumbnail, filled by initSharePara from the user's avatar or the default avatar
     * resource.
     */
    private UMImage mImage = null;

    /**
     * Every callback dismisses the loading dialog that onClick showed before the user-info
     * request, because in the share path that dialog stays up until the share ends.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.e("开始调用耗时："+(System.currentTimeMillis()-startTime));
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            dimissAnimLoadingDialog();

            // The start call is posted through mHandler rather than called inline, and reads the
            // definition, mirror and location selections at the moment it runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((AnchorActivity) getContext()).start(dvd_btn.isSelected(), iv_jingxiang.isSelected(), tv_open_location.isSelected());
                }
            });

            ToastUtils.showShort(" 分享成功");
            // Reports the completed share to the server; the response is only logged, and
            // returning false leaves the callback's default handling in place.
            Api_Task.ins().commitNoAuthorShare(TAG, new ObjectResponseCallback() {
                @Override
                public boolean onObjectResponse(Object o, int errCode, String errMsg, int id, boolean fromCache) {
                    LogUtils.e("livein sha: " + o);
                    return false;
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dimissAnimLoadingDialog();
            ToastUtils.showShort("分享失败, " + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dimissAnimLoadingDialog();
            ToastUtils.showShort(" 分享取消");
        }
    };

    @Override
    public void bindView(Bundle savedInstanceState) {
        iv_open_close = $(R.id.iv_open_close);
        iv_open_close.setOnClickListener(this);
        prepare_live = $(R.id.prepare_live);
        prepare_live.setOnClickListener(this);
        tv_open_location_tip = $(R.id.tv_open_location_tip);
        tv_open_location = $(R.id.tv_open_location);
        tv_open_location.setOnClickListener(this);
        dvd_btn = $(R.id.dvd_btn);
        dvd_btn.setOnClickListener(this);
        iv_jingxiang = $(R.id.iv_jingxiang);
        iv_jingxiang.setOnClickListener(this);
        hd_dvd_mark = $(R.id.hd_dvd_mark);
        iv_open_zone = $(R.id.iv_open_zone);
        iv_open_zone.setOnClickListener(this);
        iv_open_circle = $(R.id.iv_open_circle);
        iv_open_circle.setOnClickListener(this);
        ((View) $(R.id.iv_beautiful)).setOnClickListener(this);
        ((View) $(R.id.iv_open_camera)).setOnClickListener(this);
        tv_open_live = $(R.id.tv_open_live);
        tv_open_live.setOnClickListener(this);

        // Location starts switched on, which triggers a location refresh and shows the city
        // straight away.
        checkLocationStatus(true);

        mShareAPI = UMShareAPI.get(getContext());

        initSharePara();

        // Preselects WEIXIN_CIRCLE if that app is installed; if not, a toast is shown and the
        // target stays MORE.
        setShareMedia(1);

        // Mirroring starts on, so the mark shows the "same as you" text.
        checkJx(true);
    }

    private void initSharePara() {
        // Both puid and anchorId carry the logged-in uid, e.g. uid 42 gives
        // "<shareUrl>?puid=42&anchorId=42".
        mShareUrl = UserManager.ins().getShareUrl() + "?puid=" + UserManager.ins().getLoginUser().getUid() + "&anchorId=" + UserManager.ins().getLoginUser().getUid();
        LogUtils.e("mshareurl " + mShareUrl);
        // Uses the default avatar resource when the avatar is null or empty, so the share always
        // has a thumbnail.
        if (UserManager.ins().getLoginUser().getAvatar() != null && !UserManager.ins().getLoginUser().getAvatar().isEmpty()) {
            mImage = new UMImage(getContext(), UserManager.ins().getLoginUser().getAvatar());
        } else {
            mImage = new UMImage(getContext(), R.mipmap.ic_avatar_default);
        }
    }

    /**
     * True hides the tip, marks the view selected, refreshes the location and shows the city;
     * false shows the tip and the "not enabled" text, which AnchorActivity later receives as
     * false.
     */
    public void checkLocationStatus(boolean isIsing) {
        tv_open_location_tip.setVisibility(isIsing ? View.GONE : View.VISIBLE);
        tv_open_location.setSelected(isIsing);
        if (!isIsing) tv_open_location.setText("未开启");
        else {
            LocationManager.ins().refreshLocation();
            tv_open_location.setText(LocationManager.ins().getCity());
        }
    }

    /**
     * A selected dvd_btn means standard definition and unselected means HD; besides the selection,
     * this only shows a centred toast.
     */
    public void checkHdOrDvd(boolean isDvd) {
        dvd_btn.setSelected(isDvd);
        if (!isDvd) {
            showHd();
        } else {
            showDvd();
        }
    }

    public void showHd() {

        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.getDefaultMaker().setBgColor(getResources().getColor(R.color.toast_color_bg));

        ToastUtils.showShort(UserManager.ins().getHd("高清"));
    }

    public void showDvd() {

        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.getDefaultMaker().setBgColor(getResources().getColor(R.color.toast_color_bg));

        ToastUtils.showShort(UserManager.ins().getHd("标清"));
    }

    /**
     * The selected mirror state shows the open-mirror text and the unselected state the
     * closed-mirror text, both taken from UserManager.
     */
    public void checkJx(boolean isJingXiang) {
        iv_jingxiang.setSelected(isJingXiang);
        if (!isJingXiang) {
            hd_dvd_mark.setText(UserManager.ins().getCloseJx("和你相反"));
        } else {
            hd_dvd_mark.setText(UserManager.ins().getOpenJx("和你一致"));
        }
    }


    @Override
    public int getContentLayout() {
        return R.layout.fragment_prepare_live;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jingxiang:
                // Flips the mirror state; the new value is what AnchorActivity receives on start.
                checkJx(iv_jingxiang.isSelected() ? false : true);
                break;
            case R.id.iv_open_circle:
                //微信朋友圈
                setShareMedia(1);
                break;
            case R.id.iv_open_camera:
                ((AnchorActivity) getContext()).switchCamera();
                break;
            case R.id.iv_beautiful:
                AnchorActivity activity = (AnchorActivity) getActivity();
                // The dialog is seeded with the beauty values currently held on AnchorActivity,
                // and the activity is registered as its listener, so changes go straight back to
                // the activity.
                BeautyDialog beautyDialog = new BeautyDialog(getActivity(), activity.mBeautyStyle, activity.mMeibai, activity.mMopi, activity.mHongrun, activity.mShoulian, activity.mDayan, activity.mLvjingIndex, activity.mXiaoguoIndex);
                beautyDialog.setBeautyParamsChangeListener((AnchorActivity) getActivity());
                beautyDialog.show();
                break;
            case R.id.tv_open_location:
                checkLocationStatus(tv_open_location.isSelected() ? false : true);
                break;
            case R.id.iv_open_zone:
                //qq
                setShareMedia(0);
                break;
            case R.id.dvd_btn:
                checkHdOrDvd(!dvd_btn.isSelected());
                break;
            case R.id.iv_open_close:
                LogUtils.e("iv_open_close");
                ((AnchorActivity) getContext()).onBackPressed();
                break;
            case R.id.tv_open_live:

                // Drops rapid repeat taps so that only one user-info request and share run at a
                // time.
                if (ClickUtil.isFastDoubleClick())
                    return;


                startTime = System.currentTimeMillis();

                //定位必须开启，必须
                if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ToastUtils.showShort("未开启定位权限不允许开播");
                    return;
                }


                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShort("未开启麦克风权限不允许开播");
                    return;
                }

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShort("未开启相机权限不允许开播");
                    return;
                }


                LogUtils.e("权限检查耗时："+(System.currentTimeMillis()-startTime));

                //获取用户信息
                showAnimLoadingDialog(getFragmentManager());
                // The stored uid string is parsed to a long for the request.
                Api_User.ins().getUserInfoData(TAG, Long.parseLong(UserManager.ins().loginUser.getUid()), 0, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("getUserInfoData json : " + json);
                        if (errCode == 0) {
                            // The reply is mapped onto User and saved, so UserManager holds fresh
                            // data before the auth check and the share text use it.
                            User user = new Gson().fromJson(json.toString(), User.class);
                            //保存用户信息
                            UserManager.ins().saveUserInfo(user);
                            // Only auth value 2 may broadcast; any other value shows the real-name
                            // verification toast.
                            if (user.getAuth() == 2) {

                                if (mShare_media == SHARE_MEDIA.MORE) {
                                    dimissAnimLoadingDialog();
                                    ToastUtils.showShort("请先分享后再开播");
                                    //这里debug测试下
                                    if (Constant.HOST == NetworkHost.DEBUG) {
                                        ((AnchorActivity) getContext()).start(dvd_btn.isSelected(), iv_jingxiang.isSelected(), tv_open_location.isSelected());
                                    }
                                } else {
                                    LogUtils.e("接口调用耗时："+(System.currentTimeMillis()-startTime));
                                    startShare();
                                }
                            } else {
                                dimissAnimLoadingDialog();
                                ToastUtils.showLong("主播需实名认证才可开播");
                            }
                        } else {
                            dimissAnimLoadingDialog();
                            ToastUtils.showShort(errMsg);
                        }

                        return false;
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Type 0 selects QZONE (after checking that QQ is installed) and type 1 selects WEIXIN_CIRCLE;
     * other types do nothing. The two icons are mutually exclusive, and tapping the selected one
     * deselects both and resets to MORE. If the app is missing, a toast is shown and the current
     * selection is kept.
     */
    public void setShareMedia(int type) {
        switch (type) {
            case 0:
                if (iv_open_zone.isSelected()) {
                    iv_open_zone.setSelected(false);
                    iv_open_circle.setSelected(false);
                    mShare_media = SHARE_MEDIA.MORE;
                    return;
                }
                if (!mShareAPI.isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                    ToastUtils.showShort(Rt.getString(R.string.uninstallQq));
                    return;
                } else {
                    mShare_media = SHARE_MEDIA.QZONE;
                }
                iv_open_zone.setSelected(true);
                iv_open_circle.setSelected(false);
                break;
            case 1:
                if (iv_open_circle.isSelected()) {
                    iv_open_zone.setSelected(false);
                    iv_open_circle.setSelected(false);
                    mShare_media = SHARE_MEDIA.MORE;
                    return;
                }
                if (!mShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    ToastUtils.showShort(Rt.getString(R.string.uninstallWx));
                    return;
                } else {
                    mShare_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                }
                iv_open_zone.setSelected(false);
                iv_open_circle.setSelected(true);
                break;
        }
    }

    /**
     * 启动分享
     */
    private void startShare() {
        // Builds a web link from mShareUrl with the avatar thumbnail, the UserManager title and a
        // description starting with the user's nickname, so initSharePara must already have run.
        ShareAction shareAction = new ShareAction(getActivity());
        UMWeb web = new UMWeb(mShareUrl);
        //设置默认 头像
        web.setThumb(mImage);
        web.setTitle(UserManager.ins().getTitle());//标题
        String desc = UserManager.ins().getLoginUser().getNickname() + "邀您一起来玩，做不一样的直播我们是认真的\n";
        web.setDescription(desc);
        shareAction.withMedia(web);
        shareAction.setCallback(umShareListener);
        // mShare_media is never MORE here, because onClick only calls startShare when a target is
        // set.
        shareAction.setPlatform(mShare_media).share();

    }

}
