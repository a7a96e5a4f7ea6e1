/*
 * Builds a centred horizontal header with a small spinner and a grey text line, and switches them
 * as the pull-to-refresh container reports each UI stage. Reset and prepare hide the spinner and
 * show the idle prompt. Begin shows the spinner with the refreshing text, and complete hides it
 * again with the finished text. While a finger drags in the prepare state, onUIPositionChange
 * swaps the prompt depending on whether the indicator's offset has reached the refresh offset.
 */
package com.dorbedor.baselibrary.widget.refresh.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbedor.baselibrary.widget.refresh.PtrFrameLayout;
import com.dorbedor.baselibrary.widget.refresh.PtrUIHandler;
import com.dorbedor.baselibrary.widget.refresh.indicator.PtrIndicator;

/**
 * Refresh header: a spinner while refreshing and a line of text for the pull state.
 */
public class FrameHeader extends LinearLayout implements PtrUIHandler {

    private final ProgressBar mProgressBar;
    private final TextView mTitle;

    public FrameHeader(Context context) {
        this(context, null);
    }

    public FrameHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.GRAY);
        mTitle.setPadding(padding / 2, 0, 0, 0);
        addView(mTitle);
        // Sets the starting text through the same path as a reset. onUIReset never reads its frame
        // argument, so null is accepted here.
        onUIReset(null);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mProgressBar.setVisibility(GONE);
        mTitle.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mProgressBar.setVisibility(GONE);
        mTitle.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mProgressBar.setVisibility(VISIBLE);
        mTitle.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mProgressBar.setVisibility(GONE);
        mTitle.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // The prompt changes only while the finger is down in the prepare state; otherwise the
        // text set by the stage callbacks stays. With a header height of 96px, a pull to 96px or
        // more shows the release prompt, since isOverOffsetToRefresh compares with >=.
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE && isUnderTouch) {
            mTitle.setText(ptrIndicator.isOverOffsetToRefresh() ? "释放立即刷新" : "下拉刷新");
        }
    }
}
