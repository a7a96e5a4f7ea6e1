/*
 * Builds both dialogs on utilcode's top Activity and makes them not cancelable, so the user has to
 * pick a button to close them.
 */
package com.brarivo.girlstribe.helper;

import android.app.Activity;
import android.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;

/**
 * Permission dialogs for PermissionHelper, shown over the top Activity.
 */
public class DialogHelper {

    public static void showRationaleDialog(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        Activity topActivity = ActivityUtils.getTopActivity();
        // With no Activity to show on, the request goes ahead as if the user agreed, so the
        // pending request is not left waiting.
        if (topActivity == null) {
            shouldRequest.again(true);
            return;
        }
        // The positive button asks PermissionUtils to request again; the negative button ends the
        // request with again(false).
        new AlertDialog.Builder(topActivity)
                .setTitle("提示")
                .setMessage("您已拒绝过相关权限，应用需要这些权限才能正常使用，是否继续授权？")
                .setPositiveButton("确定", (dialog, which) -> shouldRequest.again(true))
                .setNegativeButton("取消", (dialog, which) -> shouldRequest.again(false))
                .setCancelable(false)
                .create()
                .show();
    }

    public static void showOpenAppSettingDialog() {
        Activity topActivity = ActivityUtils.getTopActivity();
        // No Activity means no dialog and no way to reach the settings page.
        if (topActivity == null) {
            return;
        }
        // Only the positive button acts, opening this app's details page in system settings; the
        // negative button just closes the dialog.
        new AlertDialog.Builder(topActivity)
                .setTitle("提示")
                .setMessage("您已禁止相关权限，请到设置中打开，否则部分功能无法使用。")
                .setPositiveButton("去设置", (dialog, which) -> PermissionUtils.launchAppDetailsSettings())
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .create()
                .show();
    }
}
