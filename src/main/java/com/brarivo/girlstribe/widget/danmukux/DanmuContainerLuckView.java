package com.brarivo.girlstribe.widget.danmukux;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The lane container used for the luck and win messages; it behaves as DanmuContainerView.
 */
public class DanmuContainerLuckView extends DanmuContainerView {

    public DanmuContainerLuckView(Context context) {
        this(context, null);
    }

    public DanmuContainerLuckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
