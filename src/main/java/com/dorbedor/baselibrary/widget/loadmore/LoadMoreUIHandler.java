/*
 * Callbacks for the loading, finished and waiting states of a load-more container, plus two status
 * codes for empty and no-more results.
 */
package com.dorbedor.baselibrary.widget.loadmore;

public interface LoadMoreUIHandler {
    int STATUS_LOADED_EMPTY = 1;
    int STATUS_LOADED_NO_MORE = 2;


    void onLoading(LoadMoreContainer container);

    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);

    void onWaitToLoadMore(LoadMoreContainer container);
}
