package com.brarivo.girlstribe.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class BitmapUtils {

    /**
     * The first frame of the local video at videoPath, or null when it cannot be read.
     */
    public static Bitmap getVideoCover(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
