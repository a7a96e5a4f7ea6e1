// Stand-in for JungleMediaPlayer's com.jungle.mediaplayer.widgets.JungleMediaPlayer (not served): a player view over
// Android's VideoView with a back control and a fullscreen toggle; it reports the end of playback and back clicks to
// its SimpleJungleMediaPlayerListener.
package com.jungle.mediaplayer.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jungle.mediaplayer.base.VideoInfo;

public class JungleMediaPlayer extends FrameLayout {
    private final VideoView videoView;
    private final TextView backView;
    private final TextView fullscreenView;
    private SimpleJungleMediaPlayerListener playerListener;
    private boolean playing;
    private boolean fullscreen;

    public JungleMediaPlayer(Context context) {
        this(context, null);
    }

    public JungleMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        backView = control("‹", Gravity.TOP | Gravity.START);
        backView.setVisibility(GONE);
        fullscreenView = control("⛶", Gravity.BOTTOM | Gravity.END);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                if (playerListener != null) playerListener.onPlayComplete();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playing = false;
                return true;
            }
        });
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerListener != null) playerListener.onTitleBackClicked();
            }
        });
        fullscreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFullScreen(!fullscreen);
            }
        });
    }

    private TextView control(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(22);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setPlayerListener(SimpleJungleMediaPlayerListener listener) {
        this.playerListener = listener;
    }

    public void playMedia(VideoInfo videoInfo) {
        playing = true;
        videoView.setVideoURI(Uri.parse(videoInfo.getUrl()));
        videoView.start();
    }

    public void stop() {
        playing = false;
        videoView.stopPlayback();
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void switchFullScreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        backView.setVisibility(fullscreen ? VISIBLE : GONE);
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.setRequestedOrientation(fullscreen
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            if (fullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
