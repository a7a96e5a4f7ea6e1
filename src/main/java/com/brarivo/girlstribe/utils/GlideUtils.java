/*
 * Wraps Glide 4 requests for ImageViews: each helper builds RequestOptions, often with one
 * resource shown while loading and on error, and adds center crop, circle, ringed circle, rounded
 * corners or blur. The two private BitmapTransformation classes draw the ring and the blur, and
 * their equals, hashCode and updateDiskCacheKey let Glide cache each result per parameter value.
 */
package com.brarivo.girlstribe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Image loading through Glide 4. placeholderRes shows while loading and on error.
 */
public class GlideUtils {
    /**
     * Blur turns 25 into a shrink factor of 12, from 25 / 2 in integer division.
     */
    private static final int DEFAULT_BLUR_RADIUS = 25;

    public static void loadImage(Context context, String url, ImageView imageView) {
        // No options: Glide's defaults, with no placeholder.
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, String url, boolean isCenterCrop, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        if (isCenterCrop) {
            options = options.centerCrop();
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void loadImage(Context context, String url, int placeholderRes, ImageView imageView) {
        Glide.with(context).load(url).apply(placeholder(placeholderRes)).into(imageView);
    }

    public static void loadImage(Context context, String url, int placeholderRes, boolean isCenterCrop, ImageView imageView) {
        RequestOptions options = placeholder(placeholderRes);
        if (isCenterCrop) {
            options = options.centerCrop();
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void loadCircleImage(Context context, String url, int placeholderRes, ImageView imageView) {
        Glide.with(context).load(url).apply(placeholder(placeholderRes).circleCrop()).into(imageView);
    }

    /**
     * A circle with a thin white ring round it.
     */
    public static void loadRingCircleImage(Context context, String url, int placeholderRes, ImageView imageView) {
        // One dp in pixels, e.g. 3 px at density 3.
        int ringWidth = DensityUtils.dp2px(context, 1);
        Glide.with(context).load(url).apply(placeholder(placeholderRes).transform(new RingCircle(ringWidth))).into(imageView);
    }

    public static void loadRoundedCornersImage(Context context, String url, int placeholderRes, ImageView imageView) {
        int radius = DensityUtils.dp2px(context, 5);
        // CenterCrop runs first so the corners are rounded on the cropped image as it is shown; 5
        // dp is 15 px at density 3.
        Glide.with(context).load(url).apply(placeholder(placeholderRes).transforms(new CenterCrop(), new RoundedCorners(radius))).into(imageView);
    }

    public static void loadImageWithMohuTrans(Context context, String url, ImageView imageView) {
        loadImageWithMohuTrans(context, url, DEFAULT_BLUR_RADIUS, imageView);
    }

    /**
     * Blurred; a larger radius blurs more.
     */
    public static void loadImageWithMohuTrans(Context context, String url, int radius, ImageView imageView) {
        // No placeholder here; the image is center-cropped before it is blurred.
        Glide.with(context).load(url).apply(new RequestOptions().transforms(new CenterCrop(), new Blur(radius))).into(imageView);
    }

    private static RequestOptions placeholder(int placeholderRes) {
        // The same resource serves while loading and after an error.
        return new RequestOptions().placeholder(placeholderRes).error(placeholderRes);
    }

    /**
     * Circle-crops the image and strokes a white ring ringWidth pixels wide along its edge.
     */
    private static class RingCircle extends BitmapTransformation {
        private static final String ID = "com.brarivo.girlstribe.utils.GlideUtils.RingCircle";
        private final int ringWidth;

        RingCircle(int ringWidth) {
            this.ringWidth = ringWidth;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(ringWidth);
            float r = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
            // A stroke is centred on its path, so a radius of r - ringWidth / 2 keeps it inside
            // the bitmap: with r = 60 and ringWidth 3 the ring covers radii 57 to 60.
            new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, r - ringWidth / 2f, paint);
            return circle;
        }

        @Override
        public boolean equals(Object o) {
            // Glide compares transformations to find cached results, so equal ring widths are
            // equal here and give equal hash codes.
            return o instanceof RingCircle && ((RingCircle) o).ringWidth == ringWidth;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + ringWidth;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The disk cache key holds the id and the width, e.g. ID followed by "3", so results
            // for other widths are stored apart.
            messageDigest.update((ID + ringWidth).getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * Blurs by shrinking the image radius / 2 times and scaling it back up with filtering.
     */
    private static class Blur extends BitmapTransformation {
        private static final String ID = "com.brarivo.girlstribe.utils.GlideUtils.Blur";
        private final int radius;

        Blur(int radius) {
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Integer halving: radius 25 gives factor 12, while radius 0 or 1 gives 1, which
            // leaves the image unblurred.
            int factor = Math.max(1, radius / 2);
            // At least 1 px each way: a 600 x 400 image at factor 12 shrinks to 50 x 33.
            int w = Math.max(1, toTransform.getWidth() / factor);
            int h = Math.max(1, toTransform.getHeight() / factor);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            // Scaling back up with filtering smears the detail lost in shrinking; the result keeps
            // the input's size, not outWidth by outHeight.
            return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
        }

        @Override
        public boolean equals(Object o) {
            // As in RingCircle, equality, hash and cache key follow radius, so each radius is
            // cached apart.
            return o instanceof Blur && ((Blur) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + radius;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
        }
    }
}
