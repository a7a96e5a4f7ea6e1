/*
 * Full-screen maintenance page that closes any open player or anchor pages when it starts; it
 * binds no views, and its back key either exits the whole app or shows a hint.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.manager.AppManager;
import com.umeng.analytics.MobclickAgent;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.utils.ClickUtil;

public class MaintainActivity extends BaseActivity {

    @Override
    public void bindView(Bundle savedInstanceState) {

    }

    /**
     * Finishes PlayerActivity and AnchorActivity, each only if it is in the stack, then starts
     * this page from the given context.
     */
    public static void start(Context context) {
        if (ActivityUtils.isActivityExistsInStack(PlayerActivity.class)) {
            ActivityUtils.finishActivity(PlayerActivity.class);
        }

        if (ActivityUtils.isActivityExistsInStack(AnchorActivity.class)) {
            ActivityUtils.finishActivity(AnchorActivity.class);
        }
        Intent intent = new Intent(context, MaintainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.maintain;
    }

    @Override
    public void onBackPressed() {
        // When ClickUtil.isExitDoubleClick returns true, the analytics agent is told the process
        // is ending before AppManager closes every activity; otherwise only the app_exit toast is
        // shown.
        if (ClickUtil.isExitDoubleClick()) {
            MobclickAgent.onKillProcess(this);
            AppManager.ins().finishAllActivityAndExit(this);
        } else {
            ToastUtils.showShort(R.string.app_exit);
        }
    }

}
