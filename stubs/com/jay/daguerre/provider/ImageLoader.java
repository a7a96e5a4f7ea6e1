// Stand-in for Daguerre's com.jay.daguerre.provider.ImageLoader (not served): the app's image loader for the picker
// grid (loadImage) and the preview pages (loadPreviewImage); loadAlbumImage, for album covers, is part of the
// library's interface that the app's loader implements, though this stand-in's picker shows no albums.
package com.jay.daguerre.provider;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(Context context, ImageView imageView, String uri, boolean isGif, boolean isVideo);

    void loadPreviewImage(Context context, ImageView imageView, String uri, boolean isGif, boolean isVideo);

    void loadAlbumImage(Context context, ImageView imageView, String uri);
}
