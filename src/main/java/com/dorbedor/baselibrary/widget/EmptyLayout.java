/*
 * The constructor builds one white overlay holding a ProgressBar and an empty-state column (gray
 * text above a retry button), and adds it as a full-size child of the given container. Each show
 * method sets the overlay's visibility and chooses which of its two children is visible.
 * showContent only hides the overlay and leaves the children's states for the next show call.
 */
package com.dorbedor.baselibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading / empty / error page laid over a content container. The page is added to the container
 * as a full-size child on top of the content and hidden again by showContent().
 */
public class EmptyLayout {

    /**
     * The error code that showEmptyOrError treats as a network failure.
     */
    private static final int ERROR_NO_NETWORK = -1;

    private final FrameLayout mOverlay;
    private final ProgressBar mLoadingView;
    private final LinearLayout mEmptyView;
    private final TextView mEmptyText;
    private final Button mEmptyButton;

    public EmptyLayout(Context context, ViewGroup content) {
        mOverlay = new FrameLayout(context);
        mOverlay.setBackgroundColor(Color.WHITE);
        // While visible, the clickable overlay takes the touches, so the content underneath cannot
        // be tapped.
        mOverlay.setClickable(true);
        mOverlay.setVisibility(View.GONE);

        mLoadingView = new ProgressBar(context);
        mOverlay.addView(mLoadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mEmptyView = new LinearLayout(context);
        mEmptyView.setOrientation(LinearLayout.VERTICAL);
        mEmptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        mEmptyText = new TextView(context);
        mEmptyText.setTextColor(Color.GRAY);
        mEmptyView.addView(mEmptyText);
        mEmptyButton = new Button(context);
        mEmptyButton.setText("点击重试");
        mEmptyView.addView(mEmptyButton);
        mOverlay.addView(mEmptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The overlay joins the container at once but starts GONE, so nothing shows until a show
        // method runs.
        content.addView(mOverlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showLoading() {
        mOverlay.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        showEmptyPage("暂无数据");
    }

    public void showEmptyOrError(int errCode) {
        // For example, errCode -1 shows the network message, while 0 or 500 fall through to the
        // plain empty page.
        if (errCode == ERROR_NO_NETWORK) {
            showEmptyPage("网络异常，请检查网络");
        } else {
            showEmpty();
        }
    }

    public void showContent() {
        mOverlay.setVisibility(View.GONE);
    }

    public void setEmptyButtonClickListener(View.OnClickListener listener) {
        mEmptyButton.setOnClickListener(listener);
    }

    private void showEmptyPage(String text) {
        mEmptyText.setText(text);
        mOverlay.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }
}
