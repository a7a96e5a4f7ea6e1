/*
 * Every constructor ends in the three-argument one, which builds a FrameHeader, installs it as the
 * header and registers it for the pull and refresh callbacks.
 */
package com.dorbedor.baselibrary.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.dorbedor.baselibrary.widget.refresh.header.FrameHeader;

/**
 * PtrFrameLayout that starts with a FrameHeader as its header and UI handler.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FrameHeader header = new FrameHeader(context);
        // Because the header is set here, onFinishInflate does not take the first inflated child
        // as the header.
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
