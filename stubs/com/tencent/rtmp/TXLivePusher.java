// Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLivePusher (not served; a native camera pusher): keeps the
// preview view, the push URL, the filter image and the pushing, camera, mirror and mute state, and refuses (-1) a
// push URL that is not rtmp://. No camera is opened and nothing is sent, so the beauty, quality, filter and effect
// settings have no image to act on.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private TXLivePushConfig config = new TXLivePushConfig();
    private TXCloudVideoView previewView;
    private String pushUrl;
    private boolean pushing;
    private boolean frontCamera = true;
    private boolean mirror;
    private boolean mute;
    private Bitmap filter;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
        previewView = null;
    }

    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) return -1;
        pushUrl = url;
        pushing = true;
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        pushUrl = null;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean setMirror(boolean enable) {
        mirror = enable;
        return true;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return true;
    }

    public boolean setFaceSlimLevel(int level) {
        return true;
    }

    public boolean setEyeScaleLevel(int level) {
        return true;
    }

    public void setMotionTmpl(String motionPath) {
    }

    public void setFilter(Bitmap bmp) {
        filter = bmp;
    }
}
