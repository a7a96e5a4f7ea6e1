package com.brarivo.girlstribe.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.List;

/**
 * Plays image files as frames in an ImageView, one every duration ms, decoding each frame only when
 * it is shown. It starts on the next main-loop turn, so a listener set right after construction
 * sees the start. The ImageView is cleared at the end.
 */
public class FrameAnimationUtil {
    private final ImageView imageView;
    private final List<String> paths;
    private final int duration;
    private final boolean isRepeat;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnimationListener animationListener;

    public FrameAnimationUtil(Context context, ImageView imageView, List<String> paths, int duration, boolean isRepeat) {
        this.imageView = imageView;
        this.paths = paths;
        this.duration = duration;
        this.isRepeat = isRepeat;
        handler.post(() -> {
            if (animationListener != null) {
                animationListener.onAnimationStart();
            }
            play(0);
        });
    }

    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    private void play(final int index) {
        if (index >= paths.size()) {
            if (isRepeat && !paths.isEmpty()) {
                if (animationListener != null) {
                    animationListener.onAnimationRepeat();
                }
                play(0);
            } else {
                imageView.setImageDrawable(null);
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }
            return;
        }
        imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(index)));
        handler.postDelayed(() -> play(index + 1), duration);
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }
}
