/*
 * Settings screen that keeps two switches in step with stored and system state and sends row taps
 * to other screens or actions. The location switch reflects both the fine-location permission and
 * the "isOpenLocation" flag in the "UserSetting" preferences. It is re-read on every resume, so a
 * permission change made in system settings shows on return. The push switch turns the push agent
 * on or off, and the cache row clears the internal cache and resets the size label. The logout row
 * asks for confirmation in a dialog, then rebinds the push alias and logs the user out through
 * UserManager.
 */
package com.brarivo.girlstribe.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.CleanUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.helper.DataCleanManager;
import com.brarivo.girlstribe.manager.LocationManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.widget.CustomSwitch;
import com.brarivo.girlstribe.widget.RippleView;

public class SettingActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Built on the first logout request and reused for every later one.
     */
    private TipDialog tipDialog;
    private SpringView springview;
    private CustomSwitch cs_setting_location;
    private CustomSwitch push_btn;
    private PushAgent mPushAgent;
    private TextView clearCacheHint;

    @Override
    public void bindView(Bundle saveInstanceState) {
        springview = (SpringView) findViewById(R.id.spring_view);
        springview.setGive(SpringView.Give.NONE);
        springview.setHeader(new AcFunHeader(this, 0));
        springview.setFooter(new AcFunHeader(this, 0));
        cs_setting_location = (CustomSwitch) findViewById(R.id.cs_setting_location);
        cs_setting_location.setOnClickListener(this);
        LogUtils.e(SPUtils.getInstance("UserSetting").getBoolean("isOpenLocation"));
        ((RippleView) findViewById(R.id.ripple_set_back)).setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.ripple_setting_logout)).setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.rv_setting_push)).setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.rv_setting_black)).setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.rv_setting_about)).setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.rv_setting_clear)).setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.rv_setting_feedback)).setOnRippleCompleteListener(this);
        push_btn = (CustomSwitch) findViewById(R.id.push_btn);
        // The push switch always starts checked, whatever state the push agent is actually in.
        push_btn.setChecked(true,true);
        push_btn.setOnClickListener(this);
        clearCacheHint =  (TextView) mRootView.findViewById(R.id.tv_cache);
        // Fallback label used if measuring the cache throws; the exception is swallowed so the
        // screen still opens with this text.
        String totalSize = "0(MB)";
        try {
            totalSize = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {}
        clearCacheHint.setText(totalSize);
        setLocationStatus();
        // The push agent is fetched at the end of bindView. Push switch clicks and the logout path
        // both use it, and neither can happen before bindView returns.
        mPushAgent = PushAgent.getInstance(this);
    }

    /**
     * The switch is shown on only when the permission is granted and the stored flag is true.
     * Without the permission it is forced off even if the flag is true. With the permission, it
     * follows the flag, and a missing flag counts as off.
     */
    private void setLocationStatus() {
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LogUtils.e("notGranted");
            cs_setting_location.setChecked(false, true);
        } else {
            LogUtils.e("isGranted");
            if (SPUtils.getInstance("UserSetting").getBoolean("isOpenLocation")) {
                cs_setting_location.setChecked(true, true);
            } else {
                cs_setting_location.setChecked(false, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cs_setting_location:
                // An unchecked switch means the user is turning location on. Without the
                // permission a toast is shown and neither the switch nor the stored flag changes.
                if (!cs_setting_location.getChecked()) {
                    if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        ToastUtils.showShort("请先在系统里给此APP授权！");
                        return;
                    }
                    cs_setting_location.setChecked(true, true);
                    SPUtils.getInstance("UserSetting").put("isOpenLocation", true);
                }
                else {
                    // A checked switch means the user is turning location off. LocationManager is
                    // refreshed, the switch and stored flag go to false, and LocationManager's
                    // data is cleared.
                    LocationManager.ins().refreshLocation();
                    //隐藏坐标
                    cs_setting_location.setChecked(false, true);
                    SPUtils.getInstance("UserSetting").put("isOpenLocation", false);
                    LocationManager.ins().clear();
                }
                break;
            case R.id.push_btn:
                // The switch flips at once, before the agent reports back. A failure callback
                // shows nothing and leaves the switch in its new position.
                if (push_btn.getChecked()) {
                    push_btn.setChecked(false,true);
                    mPushAgent.disable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.showShort("推送关闭");
                        }

                        @Override
                        public void onFailure(String s, String s1) {

                        }
                    });
                } else {
                    push_btn.setChecked(true,true);
                    mPushAgent.enable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.showShort("推送打开");
                        }

                        @Override
                        public void onFailure(String s, String s1) {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * cs_setting_location is null only if resume runs before bindView has set it. Otherwise the
     * switch is re-synced each time the user returns to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (cs_setting_location != null) {
            setLocationStatus();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_auth_back:
                finish();
                break;
            case R.id.ripple_set_back:
                finish();
                break;
            case R.id.ripple_setting_logout:
                //退出确认弹框
                showLogoutDialog();
                break;
            case R.id.rv_setting_black:
                BlackListActivity.start(this);
                break;
            case R.id.rv_setting_about:
                AboutXzActivity.start(this);
                break;
            case R.id.rv_setting_feedback:
                FeedBackContentActivity.start(this);
                break;
            // Clears the internal cache and sets the label to the fixed "0(MB)" text without
            // measuring the size again.
            case R.id.rv_setting_clear:
                CleanUtils.cleanInternalCache();
                clearCacheHint.setText("0(MB)");
                break;
            default:
                break;
        }
    }

    /**
     * Both dialog buttons dismiss it, and only the second goes on to exitApi. Since the dialog is
     * kept, later calls just show it again.
     */
    public void showLogoutDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            tipDialog.setPromptTitle(getString(R.string.txt_exit));
            tipDialog.setButton1(Rt.getString(R.string.see_others), new TipDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View button, TipDialog dialog) {
                    tipDialog.dismiss();
                }
            });

            tipDialog.setButton2(Rt.getString(R.string.logout_enter), new TipDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View button, TipDialog dialog) {
                    tipDialog.dismiss();
                    exitApi();
                }
            });
        }
        tipDialog.show();
    }

    /**
     * Changes the push alias before UserManager.logout runs, while this activity and its push
     * agent are still in use.
     */
    private void exitApi() {
        UnBindServiceUid();
        UserManager.ins().logout(this);
    }

    /**
     * 取消官方推送bind uid
     */
    private void UnBindServiceUid() {
        // Binds the "LIVE_UID" alias type to the device IMEI. This is the same alias type
        // SmsCodeLoginActivity binds to the user's uid at login. The callback only logs the
        // outcome.
        mPushAgent.addExclusiveAlias(PhoneUtils.getIMEI(), "LIVE_UID", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.i("isSuccess:" + isSuccess + "," + message);
                if(Boolean.TRUE.equals(isSuccess)){
                    LogUtils.i("exclusive alias was set successfully.");
                }
            }
        });
    }
}
