/*
 * Shows the user's block list in a pull-to-refresh RecyclerView with automatic load-more, backed
 * by datas, the list the adapter also holds. Refresh and load-more both call
 * Api_User.getRejectList and differ only in offset and callback: refresh replaces the rows, while
 * load-more appends them. Tapping a row opens AnchorDetailActivity for that uid. Deleting a row
 * calls Api_User.reject to unblock and removes the row on success. EmptyLayout switches between
 * loading, content and empty states, and error code 2000 from a refresh opens a logout dialog.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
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
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.ListResponseCallback;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.adapter.MyBlackAdapter;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BlackListActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, PtrHandler, LoadMoreHandler, RecyclerView.OnChildAttachStateChangeListener, MyBlackAdapter.OnItemClickListener {
    private ImageView iv_support_back_btn;

    private RippleView ripple_set_back_btn;

    private PtrClassicFrameLayout refresh_layout;

    private LoadMoreRecycleViewContainer load_more;

    private WrapRecyclerView rv_home;
    private MyBlackAdapter adapter;

    /**
     * Offset sent by every refresh; nothing in this class changes it, so refreshes always request
     * from 0.
     */
    private int currentPage = 0;

    /**
     * The same list instance is given to MyBlackAdapter, so the callbacks edit it in place and
     * then notify the adapter.
     */
    private List<User> datas;
    private EmptyLayout emptyLayout;
    private TipDialog tipDialog;
    private String urlStr;

    /**
     * Plain startActivity; no result is expected back.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_black_support_list;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ripple_set_back_btn = (RippleView) mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);

        refresh_layout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) mRootView.findViewById(R.id.load_more);
        rv_home = (WrapRecyclerView) mRootView.findViewById(R.id.rv_home);
        // A transparent divider of height d2 spaces the rows apart without drawing a visible line.
        rv_home.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                                          .color(getResources().getColor(R.color.transparent))
                                          .size((int) getResources().getDimension(R.dimen.d2))
                                          .build());
        rv_home.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        rv_home.addOnChildAttachStateChangeListener(this);

        final FrameHeader frameSearchHeader = new FrameHeader(this);
        refresh_layout.setHeaderView(frameSearchHeader);
        refresh_layout.addPtrUIHandler(frameSearchHeader);

        // Starts in the loading state. The empty view's button shows loading again and repeats the
        // first-page request, which is the retry path after an empty or failed load.
        emptyLayout = new EmptyLayout(this, refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                refresh();
            }
        });

        // datas is created only once, so the adapter and the callbacks always share one list.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_home.setLayoutManager(layoutManager);

        adapter = new MyBlackAdapter(this, datas);
        rv_home.setAdapter(adapter);
        refresh();

        adapter.setOnItemClickListener(this);
    }

    /**
     * 点击
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(User userinfo) {
        AnchorDetailActivity.start(this, userinfo.getUid());
    }

    @Override
    public void onUserDelete(User userinfo) {
        // Deleting a row here means unblocking that user.
        follow(userinfo);
    }

    /**
     * Calls reject with false for the row's uid. On errCode 0 it toasts the nickname, removes that
     * exact User object from datas, and shows the empty view once the last row is gone. Other
     * error codes leave the row in place with no message.
     */
    private void follow(User data) {
        Api_User.ins().reject(TAG, false, data.getUid(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("follow result : " + result);
                if (errCode == 0) {
                    ToastUtils.showShort("将" + data.getNickname() + "移除黑名单");
                    datas.remove(data);
                    adapter.notifyDataSetChanged();

                    if (datas.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                }
                return false;
            }
        });
    }

    ListResponseCallback refreshCallback = new ListResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
            // refreshComplete runs first on every outcome, so the pull header closes whether the
            // request succeeded or failed.
            refresh_layout.refreshComplete();
            if (errCode == 0) {
                // Success clears the old rows before parsing, so an empty first page leaves an
                // empty list rather than stale rows.
                if (datas != null)
                    datas.clear();

                LogUtils.e("FollowheadViewjson : " + json);
                // Gson fills RequestResponse from the whole JSON object; the rows come from its
                // data key, matched by field name.
                RequestResponse response = new Gson().fromJson(json.toString(), RequestResponse.class);
                if (response.getList() == null || response.getList().size() <= 0) {
                    adapter.notifyDataSetChanged();
                    // An empty page passes false as the second flag and shows the empty view,
                    // since the list was just cleared.
                    load_more.loadMoreFinish(false, false);

                    if (datas == null || datas.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                    return false;
                }
                // Replaces the rows with the page, switches to content, and passes true as the
                // second flag, unlike the empty-page case.
                datas.clear();
                datas.addAll(response.getList());
                adapter.notifyDataSetChanged();
                emptyLayout.showContent();
                load_more.loadMoreFinish(false, true);
            } else if (errCode == 2000) {
                // Other error codes toast and show the empty view only when no rows are loaded;
                // any rows already shown stay visible.
                exitLogin(errMsg);
            } else {
                ToastUtils.showShort(errMsg);
                if (datas == null || datas.size() == 0) {
                    emptyLayout.showEmpty();
                }
            }
            return false;
        }
    };

    /**
     * Load-more appends to the current rows. An error is not reported; it only lets a later scroll
     * load again. An empty page marks the end, and shows the empty view only if nothing is loaded.
     */
    ListResponseCallback moreCallback = new ListResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
            refresh_layout.refreshComplete();
            if (errCode == 0) {
                RequestResponse response = new Gson().fromJson(json.toString(), RequestResponse.class);
                if (response.getList() == null || response.getList().size() <= 0) {
                    load_more.loadMoreFinish(false, false);

                    if (datas == null || datas.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                    return false;
                }
                datas.addAll(response.getList());
                adapter.notifyDataSetChanged();
                load_more.loadMoreFinish(false, true);
            } else {
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    /**
     * Used for the first load and for retry from the empty view; pull-to-refresh sends the same
     * request from onRefreshBegin.
     */
    private void refresh() {
        Api_User.ins().getRejectList(TAG, currentPage, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset is the number of rows already held, e.g. with 20 rows loaded the next request
        // starts at 20. Unblocking a row lowers the next offset by one.
        Api_User.ins().getRejectList(TAG, datas.size(), moreCallback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when rv_home is scrolled to its top, checked against rv_home
        // rather than the content view passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        Api_User.ins().getRejectList(TAG, currentPage, refreshCallback);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause asks UserManager to refresh the logged-in user's info.
        UserManager.ins().refreshUserInfo();
    }

    /**
     * Gson target for a list response; -1 in total or count marks a value the JSON did not set.
     */
    public class RequestResponse implements Serializable {
        private List<User> data;
        private int total = -1, count = -1;

        /**
         * Prefers total, falls back to count, then 0, e.g. total -1 and count 15 gives 15.
         */
        public int getMaxCount() {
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

        /**
         * Never returns null: a missing data key yields a fresh empty list, which the callbacks
         * treat as an empty page.
         */
        public List<User> getList() {
            return data == null ? new ArrayList<>() : data;
        }

        public void setList(List<User> data) {
            this.data = data;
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

    /**
     * Same logout flow as the phone-binding screen: one reused TipDialog that outside taps don't
     * close, with a button that logs out and finishes activities back to PhoneLoginActivity,
     * including it.
     */
    public void exitLogin(String msg) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(msg);
        tipDialog.setButton1("退出", (button, dialog) -> {
            dialog.dismiss();
            UserManager.ins().logout(BlackListActivity.this);
            ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
        });

        tipDialog.show();
    }
}
