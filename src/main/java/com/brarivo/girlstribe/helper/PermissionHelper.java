/*
 * Wraps the utilcode PermissionUtils flow behind a lazily created singleton. Callers ask for
 * permission groups and get a callback once they are granted. If every requested permission is
 * already held, the callback runs immediately. Otherwise the library shows the system request, and
 * DialogHelper supplies the rationale dialog and an open-settings dialog for permanent denials.
 * Denials never reach callers of the public methods, because those pass a null denied listener.
 */
package com.brarivo.girlstribe.helper;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

public class PermissionHelper {
    private PermissionHelper(){}

    /**
     * The instance is created on the first ins() call, and JVM class initialisation makes
     * concurrent first calls share it.
     */
    private static class InstanceHolder {
        private static PermissionHelper instance = new PermissionHelper();
    }

    public static PermissionHelper ins() {
        return PermissionHelper.InstanceHolder.instance;
    }

    /**
     * Asks for phone, storage, location, SMS and camera groups in a single request.
     */
    public void requestPhone(final OnPermissionGrantedListener listener) {
        request(listener, PermissionConstants.PHONE, PermissionConstants.STORAGE, PermissionConstants.LOCATION, PermissionConstants.SMS, PermissionConstants.CAMERA);
    }

    public void requestLocation(final OnPermissionGrantedListener listener) {
        request(listener, PermissionConstants.LOCATION);
    }


    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }

    public void requestPermission(final OnPermissionGrantedListener listener) {
    }

    /**
     * Public entry point; permissions are group constants such as PermissionConstants.LOCATION.
     */
    public void request(final OnPermissionGrantedListener grantedListener, String... permissions) {
        request(grantedListener, null, permissions);
    }


    @SuppressWarnings("WeakerAccess")
    private void request(final OnPermissionGrantedListener grantedListener,
                         final OnPermissionDeniedListener deniedListener,
                         String... permissions) {

        // When all permissions are held, no dialog appears and the listener is called
        // synchronously on the caller's thread.
        if (PermissionUtils.isGranted(permissions)) {
            if (grantedListener != null) {
                grantedListener.onPermissionGranted();
            }
            return;
        }

        PermissionUtils.permission(permissions)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(com.blankj.utilcode.util.UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        DialogHelper.showRationaleDialog(shouldRequest);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        if (grantedListener != null) {
                            grantedListener.onPermissionGranted();
                        }
                        LogUtils.d(permissionsGranted);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // Permanently denied permissions can no longer be requested by dialog, so
                        // the user is pointed to app settings. A plain denial only reaches the
                        // listener check and the log.
                        if (!permissionsDeniedForever.isEmpty()) {
                            DialogHelper.showOpenAppSettingDialog();
                        }
                        if (deniedListener != null) {
                            deniedListener.onPermissionDenied();
                        }

                        LogUtils.d(permissionsDeniedForever, permissionsDenied);
                    }

                })
                .request();
    }
}
