// Stand-in for JungleMediaPlayer's com.jungle.mediaplayer.widgets.SimpleJungleMediaPlayerListener (not served): the
// player events with empty defaults, for callers to override.
package com.jungle.mediaplayer.widgets;

public class SimpleJungleMediaPlayerListener {
    public void onTitleBackClicked() {
    }

    public void onPlayComplete() {
    }
}
