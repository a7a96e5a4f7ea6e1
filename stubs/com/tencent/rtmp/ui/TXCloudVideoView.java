// Stand-in for Tencent LiteAV's com.tencent.rtmp.ui.TXCloudVideoView (not served): the plain view a TXLivePlayer
// plays into and a TXLivePusher previews into; there is no video to render, so its lifecycle calls do nothing.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearLog() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
