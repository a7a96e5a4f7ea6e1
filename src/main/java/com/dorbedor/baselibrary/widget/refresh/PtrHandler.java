package com.dorbedor.baselibrary.widget.refresh;

import android.view.View;

/**
 * Supplies both the go/no-go check for a pull and the action run when refresh starts.
 */
public interface PtrHandler {

    /**
     * Check can do refresh or not. For example the content is empty or the first child is in view.
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);


    /**
     * When refresh begin
     *
     * @param frame
     */
    public void onRefreshBegin(final PtrFrameLayout frame);
}
