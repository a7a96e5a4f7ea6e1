package com.brarivo.txcloud.widget.beautysetting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal strip for the filter picker of the beauty panel.
 */
public class TCHorizontalScrollView extends HorizontalScrollView {

    public TCHorizontalScrollView(Context context) {
        this(context, null);
    }

    public TCHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
