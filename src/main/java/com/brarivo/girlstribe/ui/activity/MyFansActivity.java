/*
 * Shows the user's fans in a pull-to-refresh list that loads more rows on its own, and opens a
 * profile when a row is tapped. bindView wires the views and then calls refresh. Refresh,
 * pull-down and the empty view's button all call getFensi with currentPage and refreshCallback,
 * whose reply replaces the rows. Reaching the end calls onLoadMore, which passes the number of
 * listed rows and uses moreCallback to append. Both callbacks parse the JSON with Gson into
 * RequestResponse, change datas, and then notify the adapter.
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
import com.dorbedor.baselibrary.widget.refresh.PtrDefaultHandler;
import com.dorbedor.baselibrary.widget.refresh.PtrFrameLayout;
import com.dorbedor.baselibrary.widget.refresh.PtrHandler;
import com.dorbedor.baselibrary.widget.refresh.header.FrameHeader;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.ListResponseCallback;
import com.brarivo.girlstribe.ui.adapter.MyFensiAdapter;
import com.brarivo.girlstribe.widget.RippleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的粉丝
 */
public class MyFansActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, PtrHandler, LoadMoreHandler, RecyclerView.OnChildAttachStateChangeListener, MyFensiAdapter.OnItemClickListener {

    private ImageView iv_support_back_btn;
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_home;
    private EmptyLayout emptyLayout;
    private MyFensiAdapter adapter;
    /**
     * Rows shown by the list. bindView creates it if it is null and passes it to MyFensiAdapter;
     * the callbacks fill it and then call notifyDataSetChanged.
     */
    private List<User> datas;
    /**
     * Sent as the second getFensi argument by refresh and onRefreshBegin. Nothing in this class
     * changes it, so those requests always pass 0.
     */
    private int currentPage = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyFansActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ((RippleView) findViewById(R.id.ripple_bind_back)).setOnRippleCompleteListener(this);
        refresh_layout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) mRootView.findViewById(R.id.load_more);
        rv_home = (WrapRecyclerView) mRootView.findViewById(R.id.rv_home);
        // Transparent dividers of R.dimen.d2 height act only as spacing between rows.
        rv_home.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.transparent)).size((int) getResources().getDimension(R.dimen.d2)).build());
        rv_home.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        // The footer is hidden and auto load-more is on, so reaching the list end calls onLoadMore
        // without a tap.
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        rv_home.addOnChildAttachStateChangeListener(this);

        FrameHeader frameSearchHeader = new FrameHeader(this);
        refresh_layout.setHeaderView(frameSearchHeader);
        refresh_layout.addPtrUIHandler(frameSearchHeader);
        // The empty layout wraps refresh_layout and starts in the loading state; its button shows
        // loading again and re-runs refresh.
        emptyLayout = new EmptyLayout(this, refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                refresh();
            }
        });
        if (datas == null) {
            datas = new ArrayList<>();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_home.setLayoutManager(layoutManager);
        adapter = new MyFensiAdapter(this, datas);
        rv_home.setAdapter(adapter);
        refresh();
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (rippleView.getId() == R.id.ripple_bind_back) {//返回
            finish();
        }
    }

    @Override
    public void onItemClick(User userinfo) {
        // Opens the detail page by the tapped user's uid.
        AnchorDetailActivity.start(this, userinfo.getUid());
    }

    private void refresh() {

        // Sends the same request as a pull-down: currentPage with refreshCallback.
        Api_User.ins().getFensi(TAG, currentPage, refreshCallback);
    }

    /*loadMore*/
    @Override
    public void onLoadMore(final LoadMoreContainer loadMoreContainer) {

        LogUtils.e("is here onLoadMore" + datas.size());
        // The second argument is the count of rows already listed; with 20 rows it sends 20. The
        // reply goes to moreCallback, which appends.
        Api_User.ins().getFensi(TAG, datas.size(), moreCallback);
    }

    /**
     * With rows, this replaces the whole list, shows content and leaves load-more open. With no
     * rows, load-more is closed and the empty view shows only if nothing is listed, so old rows
     * survive an empty reply. On an error code the pull header is closed and the empty view shows
     * if nothing is listed.
     */
    ListResponseCallback refreshCallback = new ListResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
            refresh_layout.refreshComplete();
            if (errCode == 0) {
                LogUtils.e("FANSheadViewjson : " + json);
                // Gson parses the whole reply into RequestResponse; a reply without a data key
                // still yields an empty list through getList.
                RequestResponse response = new Gson().fromJson(json.toString(), RequestResponse.class);
                if (response.getList() != null && response.getList().size() > 0) {
                    datas.clear();
                    datas.addAll(response.getList());
                    adapter.notifyDataSetChanged();
                    emptyLayout.showContent();
                    load_more.loadMoreFinish(false, true);
                } else {
                    load_more.loadMoreFinish(false, false);
                    if (datas == null || datas.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                }
            } else if (datas == null || datas.size() == 0) {
                emptyLayout.showEmpty();
            }
            return false;
        }
    };

    /**
     * A non-empty reply is appended and load-more stays open. An empty reply closes load-more and
     * shows the empty view only if nothing is listed. On an error code, load-more is finished but
     * kept open, so a later scroll can ask again. refreshComplete runs on every reply here too.
     */
    ListResponseCallback moreCallback = new ListResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
            refresh_layout.refreshComplete();
            if (errCode == 0) {
                RequestResponse response = new Gson().fromJson(json.toString(), RequestResponse.class);
                if (response.getList() != null && response.getList().size() > 0) {
                    datas.addAll(response.getList());
                    adapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                } else {
                    load_more.loadMoreFinish(false, false);
                    if (datas == null || datas.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                }
            } else {
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    /*refresh*/
    @Override
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
        // Pull-down starts only when rv_home cannot scroll further up, as checked by
        // PtrDefaultHandler.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        LogUtils.e("is here onRefreshBegin");
        // Same request as refresh(); refreshCallback calls refreshComplete to close the header
        // once the reply arrives.
        Api_User.ins().getFensi(TAG, currentPage, refreshCallback);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {

    }

    /**
     * Gson target for the list reply: the JSON keys total, count and data fill the fields, and
     * total and count stay -1 when they are absent.
     */
    public class RequestResponse implements Serializable {
        private int total = -1;
        private int count = -1;
        private List<User> data;

        public int getMaxCount() {
            // Prefers total, then count, else 0. For example, total -1 with count 15 gives 15, and
            // both -1 gives 0.
            return total != -1 ? total : (count != -1 ? count : 0);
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

        public List<User> getList() {
            // Never returns null: a missing data key yields a new empty list, so the size checks
            // in the callbacks decide the outcome.
            return data == null ? new ArrayList<User>() : data;
        }

        public void setList(List<User> list) {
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

    @Override
    public int getContentLayout() {
        return R.layout.fragment_fensi_support_list;
    }

}
