/*
 * Scroll events of the first RecyclerView child drive loading. When the list is scrolled with its
 * end visible, a posted runnable calls tryToPerformLoadMore. If no load is running and more data
 * is expected (or the list is empty and first-page loading is on), it marks a load as running and
 * notifies the UI handler, then the LoadMoreHandler. The caller reports each result through
 * loadMoreFinish, which clears the running flag, stores the empty and more-data state, and informs
 * the UI handler. No new load starts before that call.
 */
package com.dorbedor.baselibrary.widget.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container around a RecyclerView that asks its LoadMoreHandler for the next page when
 * the list is scrolled to its last item, as long as the last loadMoreFinish reported more data.
 */
public class LoadMoreRecycleViewContainer extends LinearLayout implements LoadMoreContainer {

    private RecyclerView mRecyclerView;
    private View mFooterView;
    private LoadMoreUIHandler mLoadMoreUIHandler;
    private LoadMoreHandler mLoadMoreHandler;
    private boolean mAutoLoadMore = true;
    private boolean mShowLoadingForFirstPage;
    private boolean mIsLoading;
    /**
     * mHasMore starts false and mListEmpty starts true. So before the first loadMoreFinish,
     * scrolling to the end loads only if setShowLoadingForFirstPage(true) was called.
     */
    private boolean mHasMore;
    private boolean mListEmpty = true;

    private final Runnable mLoadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            tryToPerformLoadMore();
        }
    };

    public LoadMoreRecycleViewContainer(Context context) {
        this(context, null);
    }

    public LoadMoreRecycleViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first RecyclerView among the direct children is watched. With none, no scroll
        // listener is added and no load ever starts.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                mRecyclerView = (RecyclerView) getChildAt(i);
                break;
            }
        }
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (mAutoLoadMore && isAtEnd()) {
                        // Removing the runnable before posting collapses a burst of scroll
                        // callbacks into a single pending check, run outside the scroll callback.
                        removeCallbacks(mLoadMoreRunnable);
                        post(mLoadMoreRunnable);
                    }
                }
            });
        }
    }

    private boolean isAtEnd() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // A missing or empty adapter never counts as being at the end.
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // For example, with 20 items, position 19 visible returns true and position 18 returns
            // false.
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
        }
        // For other layout managers, the end is reached when the list cannot scroll further down.
        return !mRecyclerView.canScrollVertically(1);
    }

    private void tryToPerformLoadMore() {
        if (mIsLoading) {
            return;
        }
        // After loadMoreFinish(false, false) nothing loads. After loadMoreFinish(true, false) a
        // load starts only when first-page loading is on.
        if (!mHasMore && !(mListEmpty && mShowLoadingForFirstPage)) {
            return;
        }
        // The flag is set before the callbacks, so any check that comes before loadMoreFinish
        // returns early.
        mIsLoading = true;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoading(this);
        }
        if (mLoadMoreHandler != null) {
            mLoadMoreHandler.onLoadMore(this);
        }
    }

    /**
     * Replaces any earlier footer and UI handler. The visibility given here is applied once, and
     * the three callbacks below change only the footer text.
     */
    public void useDefaultFooter(int visibility) {
        final TextView footer = new TextView(getContext());
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.GRAY);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.setVisibility(visibility);
        setLoadMoreView(footer);
        setLoadMoreUIHandler(new LoadMoreUIHandler() {
            @Override
            public void onLoading(LoadMoreContainer container) {
                footer.setText("加载中...");
            }

            @Override
            public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
                // An empty result shows the no-data text, more data shows nothing, and a final
                // non-empty page shows the no-more text.
                footer.setText(empty ? "暂无数据" : hasMore ? "" : "没有更多了");
            }

            @Override
            public void onWaitToLoadMore(LoadMoreContainer container) {
                footer.setText("");
            }
        });
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        mShowLoadingForFirstPage = showLoading;
    }

    @Override
    public void setLoadMoreView(View view) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = view;
        // The footer goes after the existing children, so in this vertical layout it sits below
        // the list.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        mLoadMoreUIHandler = handler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        // Loading is allowed again but not checked here, so the next load waits for another
        // scroll.
        mListEmpty = emptyResult;
        mIsLoading = false;
        mHasMore = hasMore;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore);
        }
    }
}
