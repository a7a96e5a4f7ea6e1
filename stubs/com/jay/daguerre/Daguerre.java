// Stand-in for Daguerre's com.jay.daguerre.Daguerre (not served; the app used a fork that answers with its own
// result codes): starts the media-store picker (internal.DaguerreActivity), which answers 123 with the picked image
// paths or 124 with a picked video's path, both under the extra "result".
package com.jay.daguerre;

import android.app.Activity;
import android.content.Intent;

import com.jay.daguerre.internal.ConfigParams;
import com.jay.daguerre.internal.DaguerreActivity;
import com.jay.daguerre.provider.ImageLoader;

import java.util.ArrayList;

public final class Daguerre {
    public static final String INTENT_EXTRA_KEY_MAX = "maxSelectable";
    public static final String INTENT_EXTRA_KEY_SPAN_COUNT = "spanCount";
    public static final String INTENT_EXTRA_KEY_THEME = "theme";
    public static final String INTENT_EXTRA_RESULT = "result";

    private final Activity activity;
    private final Intent intent;

    private Daguerre(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, DaguerreActivity.class);
    }

    public static Daguerre with(Activity activity) {
        return new Daguerre(activity);
    }

    public Daguerre theme(int theme) {
        intent.putExtra(INTENT_EXTRA_KEY_THEME, theme);
        return this;
    }

    public Daguerre spanCount(int spanCount) {
        intent.putExtra(INTENT_EXTRA_KEY_SPAN_COUNT, spanCount);
        return this;
    }

    public Daguerre maxSelectable(int max) {
        intent.putExtra(INTENT_EXTRA_KEY_MAX, max);
        return this;
    }

    public Daguerre mimeType(int mimeType, String... mimeTypes) {
        ConfigParams.getInstance().setMimeType(mimeType, mimeTypes);
        return this;
    }

    public Daguerre setImageLoader(ImageLoader imageLoader) {
        ConfigParams.getInstance().setImageLoader(imageLoader);
        return this;
    }

    public void launch(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static String obtainResult(Intent data) {
        return data.getStringArrayListExtra(INTENT_EXTRA_RESULT).get(0);
    }

    public static ArrayList<String> obtainResultSet(Intent data) {
        return data.getStringArrayListExtra(INTENT_EXTRA_RESULT);
    }
}
