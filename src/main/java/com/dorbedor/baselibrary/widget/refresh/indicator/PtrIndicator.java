package com.dorbedor.baselibrary.widget.refresh.indicator;

/**
 * Pull offset of a PtrFrameLayout: the current header offset and the offset past which a release
 * starts a refresh (the header height).
 */
public class PtrIndicator {

    private int mCurrentPos;
    private int mHeaderHeight;

    public void setCurrentPos(int currentPos) {
        mCurrentPos = currentPos;
    }

    public void setHeaderHeight(int headerHeight) {
        mHeaderHeight = headerHeight;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public int getOffsetToRefresh() {
        return mHeaderHeight;
    }

    public boolean isInStartPosition() {
        return mCurrentPos == 0;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= getOffsetToRefresh();
    }
}
