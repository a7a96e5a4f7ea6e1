package com.brarivo.girlstribe.widget.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Floating bar holding its own child views; hide() takes it off the screen until it is made
 * visible again.
 */
public class FabToolbar extends FrameLayout {

    public FabToolbar(Context context) {
        this(context, null);
    }

    public FabToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
