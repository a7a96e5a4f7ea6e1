/*
 * Callback asked to load the next page, given the requesting container.
 */
package com.dorbedor.baselibrary.widget.loadmore;

public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
