package com.dorbedor.baselibrary.widget.refresh;

import com.dorbedor.baselibrary.widget.refresh.indicator.PtrIndicator;

/**
 * Receives UI events for each stage of a pull-to-refresh cycle, in the order reset, prepare,
 * begin, complete.
 */
public interface PtrUIHandler {

    /**
     *  Show Text 提示当前的状态
     *
     * @param frame 容器View
     */
    public void onUIReset(PtrFrameLayout frame);

    /**
     * Show Text 在Content内容view释放以后会立即调用
     *
     * @param frame 容器View
     */
    public void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * Show Text 刷新开始的时候会立即调用
     *
     * @param frame 容器View
     */
    public void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * Show Text 刷新结束后立即调用，在刷新结束到重置前
     *
     * @param frame 容器View
     */
    public void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * 在刷新过程中 Content 调用了mPtrIndicator.onPressDow()或者mPtrIndicator.onPressMove()

     *
     * @param frame                    容器View
     * @param isUnderTouch             是否在动画过程中
     * @param status                   up 或者 down。
     * @param ptrIndicator             记录了各种位置和状态，你需要使用它里面的方法
     */
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
