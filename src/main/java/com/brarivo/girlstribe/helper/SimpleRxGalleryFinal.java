/*
 * Runs two activity round trips in order through one singleton. openCamera writes the photo to a
 * fresh cache file. onActivityResult sees TAKE_PHOTO and starts uCrop into a crop_ copy, then on
 * UCrop.REQUEST_CROP reports success, error or cancel to the listener. init has to come before
 * openCamera. The listener and photoFile are shared state kept between the two steps, so calling
 * init again in the middle sends the results to the new listener.
 */
package com.brarivo.girlstribe.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.UriUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

/**
 * Takes a photo with the camera app, crops it with uCrop and reports the cropped file's Uri to the
 * listener. The activities forward their onActivityResult here.
 */
public class SimpleRxGalleryFinal {
    /**
     * Request code for the camera round trip; onActivityResult tells the two steps apart by
     * request code.
     */
    private static final int TAKE_PHOTO = 19001;

    private RxGalleryFinalCropListener listener;
    /**
     * The file the camera writes to, kept across the camera round trip so onActivityResult can
     * find it and crop it.
     */
    private File photoFile;

    private SimpleRxGalleryFinal() {
    }

    private static class InstanceHolder {
        private static SimpleRxGalleryFinal instance = new SimpleRxGalleryFinal();
    }

    public static SimpleRxGalleryFinal get() {
        return SimpleRxGalleryFinal.InstanceHolder.instance;
    }

    public SimpleRxGalleryFinal init(RxGalleryFinalCropListener listener) {
        this.listener = listener;
        return this;
    }

    public void openCamera() {
        Activity activity = listener.getSimpleActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Uses the external cache dir when there is one, else the internal cache; the timestamp
        // gives each shot its own file name.
        photoFile = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "camera_" + System.currentTimeMillis() + ".jpg");
        try {
            // The file is created before the camera app gets its Uri; if that fails, the flow ends
            // with onCropError.
            photoFile.createNewFile();
        } catch (IOException e) {
            listener.onCropError(e.getMessage());
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.file2Uri(photoFile));
        // Lets the camera app read and write the Uri it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            listener.onCropError("没有找到相机");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without init there is no one to report to, so results are ignored.
        if (listener == null) {
            return;
        }
        if (requestCode == TAKE_PHOTO) {
            // An empty file means the camera returned without writing anything, which is treated
            // as a cancel, the same as a result that is not OK.
            if (resultCode == Activity.RESULT_OK && photoFile != null && photoFile.length() > 0) {
                File cropFile = new File(photoFile.getParentFile(), "crop_" + photoFile.getName());
                // The crop goes next to the photo; uCrop answers the same activity with
                // UCrop.REQUEST_CROP, which has to be forwarded here.
                UCrop.of(Uri.fromFile(photoFile), Uri.fromFile(cropFile)).start(listener.getSimpleActivity());
            } else {
                listener.onCropCancel();
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                listener.onCropSuccess(UCrop.getOutput(data));
            } else if (resultCode == UCrop.RESULT_ERROR) {
                // UCrop.RESULT_ERROR carries a Throwable; if there is none, a fixed message is
                // sent instead.
                Throwable error = UCrop.getError(data);
                listener.onCropError(error != null ? error.getMessage() : "裁剪失败");
            } else {
                listener.onCropCancel();
            }
        }
    }

    public interface RxGalleryFinalCropListener {
        Activity getSimpleActivity();

        void onCropCancel();

        void onCropSuccess(Uri uri);

        void onCropError(String errorMessage);
    }
}
