/*
 * Lists the users the current user follows, with pull-to-refresh, automatic loading at the end,
 * tap to open a profile, and a remove action that unfollows. bindView wires the views and then
 * calls refresh. Refresh, pull-down and the empty view's button call getGuanzhu with currentPage
 * and refreshCallback. onLoadMore passes the listed row count and uses moreCallback, which
 * appends. Unfollowing calls Api_Live.follow with false and drops the row on success. Each pause
 * asks UserManager to refresh the user info.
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
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.ListResponseCallback;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.adapter.MyFriendAdapter;
import com.brarivo.girlstribe.widget.RippleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的关注
 */
public class MyFollowActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, PtrHandler, LoadMoreHandler, RecyclerView.OnChildAttachStateChangeListener, MyFriendAdapter.OnItemClickListener {

    private ImageView iv_support_back_btn;
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_home;
    private EmptyLayout emptyLayout;
    private MyFriendAdapter adapter;
    /**
     * Rows shown by the list. bindView creates it if it is null and passes it to MyFriendAdapter;
     * the callbacks and follow change it and then call notifyDataSetChanged.
     */
    private List<User> datas;
    /**
     * Sent as the second getGuanzhu argument by refresh and onRefreshBegin. Nothing in this class
     * changes it, so those requests always pass 0.
     */
    private int currentPage = 0;
    private String urlStr;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyFollowActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ((RippleView) findViewById(R.id.ripple_bind_back)).setOnRippleCompleteListener(this);
        refresh_layout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) mRootView.findViewById(R.id.load_more);
        rv_home = (WrapRecyclerView) mRootView.findViewById(R.id.rv_home);
        rv_home.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.transparent)).size((int) getResources().getDimension(R.dimen.d2)).build());
        rv_home.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        rv_home.addOnChildAttachStateChangeListener(this);

        FrameHeader frameSearchHeader = new FrameHeader(this);
        refresh_layout.setHeaderView(frameSearchHeader);
        refresh_layout.addPtrUIHandler(frameSearchHeader);
        emptyLayout = new EmptyLayout(this, refresh_layout);
        // The empty layout wraps refresh_layout and starts in the loading state; its button shows
        // loading again and re-runs refresh.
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
        adapter = new MyFriendAdapter(this, datas);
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
        AnchorDetailActivity.start(this, userinfo.getUid());
    }

    @Override
    public void onUserDelete(User userinfo) {
      // Removing a row from the adapter unfollows that user on the server rather than only hiding
      // the row.
      follow(userinfo);
    }

    private void follow(final User data) {
        // follow is called with false for this uid. On errCode 0, a toast names the user and that
        // User is removed with List.remove, which matches by equals, and then the list redraws. On
        // an error code nothing changes.
        Api_Live.ins().follow(TAG, data.getUid(), false, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("follow result : " + result);
                if (errCode == 0) {
                    ToastUtils.showShort("取消关注："+data.getNickname());
                    datas.remove(data);
                    adapter.notifyDataSetChanged();
                }
                return false;
            }
        });
    }

    private void refresh() {

        // Same request as a pull-down: currentPage with refreshCallback.
        Api_User.ins().getGuanzhu(TAG, currentPage, refreshCallback);
    }

    /*loadMore*/
    @Override
    public void onLoadMore(final LoadMoreContainer loadMoreContainer) {
        // With nothing listed, no request is sent and the load-more state is left as it is.
        if (datas == null || datas.size() == 0) {
            return;
        }
        // The second argument is the count of listed rows; with 20 rows it sends 20. The reply
        // goes to moreCallback.
        Api_User.ins().getGuanzhu(TAG, datas.size(), moreCallback);
    }

    /**
     * Unlike the fans list, a successful reply clears the list before parsing. An empty reply
     * therefore removes the old rows and shows the empty view. On an error code the pull header is
     * closed and, if nothing is listed, the empty view is shown.
     */
    ListResponseCallback refreshCallback = new ListResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
            refresh_layout.refreshComplete();
            if (errCode == 0) {
                if (datas != null)
                    datas.clear();
                LogUtils.e("FollowheadViewjson : " + json);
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
                    // The list was already cleared above, so this notify is what removes the old
                    // rows from the screen.
                    adapter.notifyDataSetChanged();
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
        // Same request as refresh(); refreshCallback calls refreshComplete to close the header
        // once the reply arrives.
        Api_User.ins().getGuanzhu(TAG, currentPage, refreshCallback);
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
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when leaving this page, so the user info is refreshed
        // after any unfollows made here.
        UserManager.ins().refreshUserInfo();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_guanzhu_support_list;
    }

}
