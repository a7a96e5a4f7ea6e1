/*
 * Chains three asynchronous steps: the phone permission request, then config/base, then loading
 * the user info. MainActivity is started only from the last callback. The config reply points
 * ServerAddressManager at its HTTP and image domains and stores keys, tokens and share settings
 * through UserManager. An error or an empty reply shows a toast and goes no further, so the splash
 * stays on screen.
 */
package com.brarivo.girlstribe.ui.activity;

import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.brarivo.girlstribe.MainActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.helper.PermissionHelper;
import com.brarivo.girlstribe.manager.BadgesManager;
import com.brarivo.girlstribe.manager.GiftManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.server.api.Api_Config;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.server.net.ServerAddressManager;

import org.json.JSONObject;

/**
 * The launcher: asks for the permissions, fetches config/base and stores what the other screens
 * read, restores the session, warms the gift and badge caches and opens MainActivity.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public int getContentLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Config loading waits for the callback of the phone permission request.
        PermissionHelper.ins().requestPhone(this::loadBaseConfig);
    }

    private void loadBaseConfig() {
        Api_Config.ins().getBaseConfig(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errorCode, String errorMessage, int id, boolean loadFromCache) {
                if (errorCode != 0 || json == null) {
                    ToastUtils.showShort(errorMessage);
                    return false;
                }
                // The domains are updated before loadUserInfo and the gift and badge requests run.
                ServerAddressManager.updateDomain(json.optString("httpDomain"));
                ServerAddressManager.updateImageDomain(json.optString("imageDomain"));
                UserManager user = UserManager.ins();
                // optString returns an empty string for a missing key and optBoolean returns
                // false, so missing fields are stored as those defaults.
                user.saveHttpServerKey(json.optString("httpKey"));
                user.saveDefaultRYToken(json.optString("defaultRyToken"));
                user.saveCustomService(json.optString("customService"));
                user.saveShareUrl(json.optString("shareUrl"));
                user.saveTitle(json.optString("shareTitle"));
                user.saveTree(json.optBoolean("tree"));
                user.savePercent(json.optString("percent"));
                user.saveplatformAgreement(json.optString("platformAgreement"));
                // The gift and badge requests and the switch to MainActivity all wait for the user
                // info; finish keeps the splash out of the back stack.
                user.loadUserInfo(() -> {
                    GiftManager.ins().requestGifts();
                    BadgesManager.ins().requestBadges();
                    MainActivity.start(SplashActivity.this);
                    finish();
                });
                return true;
            }
        });
    }
}
