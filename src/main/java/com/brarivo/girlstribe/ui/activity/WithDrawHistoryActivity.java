/*
 * Shows the user's withdrawal history as a paged list of TxHistoryEntry rows that loads more on
 * its own. bindView wires the pull header, the load-more footer and the adapter over the shared
 * datas list, then asks Api_User for the first page. refreshCallback replaces datas with the reply
 * while moreCallback appends to it, and both parse the JSON into RequestResponse with Gson.
 * currentPage is the shared cursor: onLoadMore moves it forward before the request and
 * moreCallback moves it back when the request fails. EmptyLayout switches between loading, empty
 * and content states, and its button sends the first-page request again.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.EmptyLayout;
import com.dorbedor.baselibrary.widget.loadmore.LoadMoreContainer;
import com.dorbedor.baselibrary.widget.loadmore.LoadMoreHandler;
import com.dorbedor.baselibrary.widget.loadmore.LoadMoreRecycleViewContainer;
import com.dorbedor.baselibrary.widget.recycle.HorizontalDividerItemDecoration;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.dorbedor.baselibrary.widget.refresh.PtrClassicFrameLayout;
import com.dorbedor.baselibrary.widget.refresh.PtrFrameLayout;
import com.dorbedor.baselibrary.widget.refresh.PtrHandler;
import com.dorbedor.baselibrary.widget.refresh.header.FrameHeader;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.TxHistoryEntry;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.ListResponseCallback;
import com.brarivo.girlstribe.ui.adapter.WithDrawHistoryAdapter;
import com.brarivo.girlstribe.widget.RippleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WithDrawHistoryActivity extends BaseActivity implements RippleView.OnRippleCompleteListener,PtrHandler, LoadMoreHandler, RecyclerView.OnChildAttachStateChangeListener {

    private String urlStr;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_home;
    private PtrClassicFrameLayout refresh_layout;
    private EmptyLayout emptyLayout;

    private WithDrawHistoryAdapter adapter;
    /**
     * The same list instance is handed to the adapter in bindView, so both callbacks change it in
     * place and then notify the adapter; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<TxHistoryEntry> datas;
    private ImageView iv_support_back_btn;
    /**
     * Page sent with each request: 0 for the first load, raised by one on each load-more, and set
     * to 1 by onRefreshBegin.
     */
    private int currentPage = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, WithDrawHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ((RippleView) findViewById(R.id.ripple_set_back))
                .setOnRippleCompleteListener(this);
        refresh_layout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) mRootView.findViewById(R.id.load_more);
        rv_home = (WrapRecyclerView) mRootView.findViewById(R.id.rv_home);
        // Transparent divider of the d2 dimension, so rows are spaced apart without a visible
        // line.
        rv_home.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.transparent))
                .size((int) getResources().getDimension(R.dimen.d2)).build());
        rv_home.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);

        // The footer is hidden and auto load-more is on, so the container calls onLoadMore itself
        // rather than waiting for a tap.
        load_more.useDefaultFooter(View.GONE); //设置LoadMore样式
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        rv_home.addOnChildAttachStateChangeListener(this);
        FrameHeader frameSearchHeader = new FrameHeader(this);
        refresh_layout.setHeaderView(frameSearchHeader);
        // The header is both the header view and a UI handler, so it follows the pull and refresh
        // state of refresh_layout.
        refresh_layout.addPtrUIHandler(frameSearchHeader);
        // EmptyLayout wraps refresh_layout and stays in the loading state until the first reply
        // arrives.
        emptyLayout = new EmptyLayout(WithDrawHistoryActivity.this, refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads with whatever currentPage holds at that moment; it does not reset
                // the counter.
                emptyLayout.showLoading();
                refresh();
            }
        });
        // datas is created only once, so the adapter built below and both callbacks share one
        // list.
        if(datas == null) {
            datas = new ArrayList<>();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_home.setLayoutManager(layoutManager);
        adapter = new WithDrawHistoryAdapter(this,datas);
        rv_home.setAdapter(adapter);

        // First request; currentPage is still 0 at this point.
        refresh();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the back ripple is handled, and it closes the screen.
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                this.finish();
        }
    }

    private void refresh() {
        Api_User.ins().getWithDrawList(TAG,currentPage, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The counter moves before the request so moreCallback can step it back on an error.
        // Example: after the first load at 0, the first load-more asks for page 1 and the next for
        // page 2.
        currentPage++;
        LogUtils.e("onLoadMore  "+currentPage);
        Api_User.ins().getWithDrawList(TAG,currentPage, moreCallback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false means a pull gesture never starts a refresh, so onRefreshBegin is not
        // reached by pulling; reloading comes from the empty-layout button instead.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Restarts paging at page 1 and lets refreshCallback replace the whole list.
        currentPage=1;
        refresh();
    }

    @Override
    public int getContentLayout() {
        return R.layout.with_draw_history_list;
    }

    ListResponseCallback refreshCallback = new ListResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
            // Ends the header animation on every reply, success or not.
            refresh_layout.refreshComplete();
            if (errCode == 0) {
                if(datas != null) {
                    datas.clear();
                }
                RequestResponse response = new Gson().fromJson(json.toString(), RequestResponse.class);
                // datas was cleared just above, so datas.size() is 0 here and the second test
                // holds only for a negative max count; an empty page tells the footer there is no
                // more data.
                if (response.getList().size() == 0 || response.getMaxCount() < datas.size()) {
                    load_more.loadMoreFinish(false, false);
                } else {
                    datas.addAll(response.getList());
                    adapter.notifyDataSetChanged();
                    // The second argument is false after an empty page and true after rows were
                    // added, which tells the container whether to keep loading.
                    load_more.loadMoreFinish(false, true);
                }
                //加载为空
                if(response.getList().size()==0){
                    emptyLayout.showEmpty();
                }else{
                    emptyLayout.showContent();
                }
            } else {
                // Any nonzero code shows the empty view, whatever rows were loaded before; datas
                // is left untouched in this branch.
                emptyLayout.showEmpty();
            }
            return false;
        }
    };
    ListResponseCallback moreCallback = new ListResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
            // Appends a further page; unlike refreshCallback it never changes the EmptyLayout
            // state.
            refresh_layout.refreshComplete();
            if (errCode == 0) {
                RequestResponse response = new Gson().fromJson(json.toString(), RequestResponse.class);
                // Example: with 20 rows held and a max count of 15, 15 < 20 holds, so nothing is
                // appended and the footer is told there is no more data.
                if (response.getList().size() == 0 || response.getMaxCount() < datas.size()) {
                    load_more.loadMoreFinish(false, false);
                } else {
                    datas.addAll(response.getList());
                    adapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                }
            } else {
                // Steps back the increment made in onLoadMore, so the next load-more requests the
                // same page again, and leaves loading open.
                currentPage--;
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Holds the parsed reply. Gson fills its fields by name, so the JSON keys are total, count and
     * data.
     */
    public static class RequestResponse implements Serializable {

        /**
         * -1 marks a field the reply did not carry, and getMaxCount skips it.
         */
        private int total = -1;
        private int count = -1;
        private List<TxHistoryEntry> data;

        public int getMaxCount() {
            // Prefers total, falls back to count, then to 0. Example: total -1 and count 15 give
            // 15; both -1 give 0.
            return total != -1 ? total : count != -1 ? count : 0;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<TxHistoryEntry> getList() {
            // Never returns null: a missing data key yields a fresh empty list, so callers can
            // call size() directly. That empty list is not stored back into the object.
            return data == null ? new ArrayList<TxHistoryEntry>() : data;
        }

        public void setList(List<TxHistoryEntry> list) {
            this.data = list;
        }

        @Override
        public String toString() {
            return "RequestResponse{" +
                    "total=" + total +
                    ", count=" + count +
                    ", list=" + data +
                    '}';
        }
    }

}
