// Stand-in for RxGalleryFinal 1.1.x cn.finalteam.rxgalleryfinal.RxGalleryFinal (not served): the builder of a
// single-image pick over the device's media store (ui.activity.MediaActivity), optionally cropped with uCrop
// (served) in the given aspect ratios; the result goes to the subscribed RxBusResultDisposable.
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.content.Intent;

import com.yalantis.ucrop.model.AspectRatio;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;

public class RxGalleryFinal {
    private final Context context;
    private boolean crop;
    private int aspectRatioDefaultIndex;
    private AspectRatio[] aspectRatios;
    private RxBusResultDisposable subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /** The gallery has no camera entry in this stand-in. */
    public RxGalleryFinal hideCamera() {
        return this;
    }

    /** Images are the only media this stand-in picks. */
    public RxGalleryFinal image() {
        return this;
    }

    /** A single pick is the only mode of this stand-in. */
    public RxGalleryFinal radio() {
        return this;
    }

    public RxGalleryFinal cropAspectRatioOptions(int defaultIndex, AspectRatio... aspectRatios) {
        this.aspectRatioDefaultIndex = defaultIndex;
        this.aspectRatios = aspectRatios;
        return this;
    }

    public RxGalleryFinal crop() {
        this.crop = true;
        return this;
    }

    /** Thumbnails are always shown with Universal Image Loader. */
    public RxGalleryFinal imageLoader(ImageLoaderType imageLoaderType) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void openGallery() {
        MediaActivity.request(crop, aspectRatioDefaultIndex, aspectRatios, subscriber);
        Intent intent = new Intent(context, MediaActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
