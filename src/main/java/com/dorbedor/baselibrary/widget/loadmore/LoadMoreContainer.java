/*
 * Contract for a list container that loads further pages: it accepts a footer view, a UI handler
 * and a load handler, and loadMoreFinish reports whether the last result was empty and whether
 * more remain.
 */
package com.dorbedor.baselibrary.widget.loadmore;

import android.view.View;
import android.widget.AbsListView;

public interface LoadMoreContainer {
    void setAutoLoadMore(boolean autoLoadMore);

    void setShowLoadingForFirstPage(boolean showLoading);

    void setLoadMoreView(View view);

    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    void setLoadMoreHandler(LoadMoreHandler handler);

    void setOnScrollListener(AbsListView.OnScrollListener listener);

    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
