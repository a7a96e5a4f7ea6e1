/*
 * Sends all three of Daguerre's loader callbacks to one Glide call. Only the GIF flag changes the
 * request; isVideo is never read, so video paths go through the same plain load.
 */
package com.brarivo.girlstribe.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jay.daguerre.provider.ImageLoader;

/**
 * Daguerre's picker images, loaded with Glide (a video path shows its first frame).
 */
public class MyImageLoader implements ImageLoader {

    @Override
    public void loadImage(Context context, ImageView imageView, String uri, boolean isGif, boolean isVideo) {
        load(context, imageView, uri, isGif);
    }

    @Override
    public void loadPreviewImage(Context context, ImageView imageView, String uri, boolean isGif, boolean isVideo) {
        load(context, imageView, uri, isGif);
    }

    @Override
    public void loadAlbumImage(Context context, ImageView imageView, String uri) {
        load(context, imageView, uri, false);
    }

    /**
     * asGif decodes an animated GIF; otherwise Glide loads a still image. Album covers always take
     * the still path.
     */
    private void load(Context context, ImageView imageView, String uri, boolean isGif) {
        if (isGif) {
            Glide.with(context).asGif().load(uri).into(imageView);
        } else {
            Glide.with(context).load(uri).into(imageView);
        }
    }
}
