// Stand-in for Daguerre's com.jay.daguerre.internal.ConfigParams (not served): the process-wide image loader and the
// mime types the picker offers.
package com.jay.daguerre.internal;

import com.jay.daguerre.provider.ImageLoader;

public class ConfigParams {
    private static final ConfigParams INSTANCE = new ConfigParams();
    private ImageLoader imageLoader;
    private String[] mimeTypes = {"image/jpeg"};

    public static ConfigParams getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setMimeType(int mimeType, String... mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    String[] getMimeTypes() {
        return mimeTypes;
    }
}
