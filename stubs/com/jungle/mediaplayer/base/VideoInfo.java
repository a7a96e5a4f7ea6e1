// Stand-in for JungleMediaPlayer's com.jungle.mediaplayer.base.VideoInfo (not served): the URL of a video to play.
package com.jungle.mediaplayer.base;

public class VideoInfo {
    private final String url;

    public VideoInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
