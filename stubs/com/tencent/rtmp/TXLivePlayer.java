// Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLivePlayer (not served; a native player): keeps the URL it is
// asked to play, refuses (-1) a URL that is neither rtmp:// nor an http(s) .flv, and reports to its listener on the
// main thread the events of a stream that starts: 2004 (play begin), then 2009 (the stream's size is known).
// stopPlay and setMute keep their state. No video is decoded.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView playerView;
    private int renderRotation;
    private int renderMode;
    private ITXLivePlayListener playListener;
    private TXLivePlayConfig config;
    private String playUrl;
    private int playType;
    private boolean playing;
    private boolean mute;
    private int session;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView playerView) {
        this.playerView = playerView;
    }

    public void setRenderRotation(int renderRotation) {
        this.renderRotation = renderRotation;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setPlayListener(ITXLivePlayListener playListener) {
        this.playListener = playListener;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public int startPlay(String playUrl, int playType) {
        if (playUrl == null) return -1;
        boolean rtmp = playUrl.startsWith("rtmp://");
        boolean flv = (playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".flv");
        if (!rtmp && !flv) return -1;
        this.playUrl = playUrl;
        this.playType = playType;
        playing = true;
        final int current = ++session;
        postEvent(current, 2004, "Play begin");
        postEvent(current, 2009, "Video size changed");
        return 0;
    }

    private void postEvent(final int eventSession, final int event, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ITXLivePlayListener listener = playListener;
                if (!playing || eventSession != session || listener == null) return;
                Bundle param = new Bundle();
                param.putString("EVT_MSG", message);
                param.putLong("EVT_TIME", System.currentTimeMillis());
                listener.onPlayEvent(event, param);
            }
        });
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        session++;
        return 0;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
