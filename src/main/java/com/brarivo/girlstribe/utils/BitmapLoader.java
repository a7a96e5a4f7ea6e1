package com.brarivo.girlstribe.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading through Universal Image Loader, cached in memory and on disk. It sets up the
 * loader with the default configuration if nobody did before.
 */
public class BitmapLoader {

    private BitmapLoader() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(Utils.getApp()));
        }
    }

    private static class InstanceHolder {
        private static BitmapLoader instance = new BitmapLoader();
    }

    public static BitmapLoader ins() {
        return BitmapLoader.InstanceHolder.instance;
    }

    public void loadImage(String url, int defaultRes, ImageView imageView) {
        loadImage(url, defaultRes, imageView, null);
    }

    /**
     * defaultRes shows while loading and when the url is empty or fails.
     */
    public void loadImage(String url, int defaultRes, ImageView imageView, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * Loads on the calling thread; null when the image cannot be had.
     */
    public Bitmap getImageBitmap(String url) {
        return ImageLoader.getInstance().loadImageSync(url, cacheOptions());
    }

    /**
     * The listener hears only of a loaded bitmap, on the main thread.
     */
    public void getImageBitmap(String url, final OnCompleteListener listener) {
        ImageLoader.getInstance().loadImage(url, cacheOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (listener != null && loadedImage != null) {
                    listener.onComplete(loadedImage);
                }
            }
        });
    }

    private DisplayImageOptions cacheOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public interface OnCompleteListener {
        void onComplete(Bitmap bitmap);
    }
}
