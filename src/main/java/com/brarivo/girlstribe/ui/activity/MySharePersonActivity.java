/*
 * Shows a list of users fetched from the server through Api_User.getSharePerson, with
 * pull-to-refresh and automatic load-more on one RecyclerView. The first request comes from
 * bindView, and pulling down repeats it. Both feed refreshCallback, which replaces the shared
 * datas list. Load-more goes to moreCallback, which appends to the same list, and the next offset
 * is the current list size. Both callbacks parse the JSON with Gson into RequestResponse and
 * switch the EmptyLayout between loading, empty and content states.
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
import com.brarivo.girlstribe.manager.LiveDialogManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.ListResponseCallback;
import com.brarivo.girlstribe.ui.adapter.SharePersonAdapter;
import com.brarivo.girlstribe.widget.RippleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MySharePersonActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, PtrHandler, LoadMoreHandler, RecyclerView.OnChildAttachStateChangeListener, SharePersonAdapter.OnItemClickListener {
    private ImageView iv_support_back_btn;

    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_home;
    private List<User> datas;
    private SharePersonAdapter adapter;
    /**
     * Nothing in this class assigns currentPage after this line, so every refresh sends 0 to
     * getSharePerson.
     */
    private int currentPage = 0;
    private String urlStr;
    private EmptyLayout emptyLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, MySharePersonActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        RippleView ripple = findViewById(R.id.iv_support_back);
        ripple.setOnRippleCompleteListener(this);
        refresh_layout = mRootView.findViewById(R.id.refresh_layout);
        load_more = mRootView.findViewById(R.id.load_more);
        rv_home = mRootView.findViewById(R.id.rv_home);
        // A transparent divider with the d2 dimension as its size only adds space between rows.
        rv_home.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.transparent)).size((int) getResources().getDimension(R.dimen.d2)).build());
        rv_home.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        //设置加载更多属性
        load_more.useDefaultFooter(View.GONE);
        // With auto load-more on, scrolling to the end calls onLoadMore without the user tapping
        // the footer, which the previous line hides by passing View.GONE.
        load_more.setAutoLoadMore(true);
        //设置LoadMoreHandler
        //设置加载更多监听
        load_more.setLoadMoreHandler(this);
        rv_home.addOnChildAttachStateChangeListener(this);
        FrameHeader frameSearchHeader = new FrameHeader(this);
        refresh_layout.setHeaderView(frameSearchHeader);
        refresh_layout.addPtrUIHandler(frameSearchHeader);
        emptyLayout = new EmptyLayout(this, refresh_layout);
        // The loading view stays up until the first callback swaps it for the empty or content
        // view.
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button on the empty view shows loading again and repeats the
                // first-page request.
                emptyLayout.showLoading();
                refresh();
            }
        });

        // On the first bindView datas is still null, so it is created here; the adapter then holds
        // this same list, which is why both callbacks edit it in place and only call
        // notifyDataSetChanged.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        rv_home.setLayoutManager(manager2);
        adapter = new SharePersonAdapter(this, datas);
        rv_home.setAdapter(adapter);
        refresh();
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each time the screen goes to the background, the logged-in user's info is refreshed.
        UserManager.ins().refreshUserInfo();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_share_person_support_list;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the back ripple is registered with this listener, so only that id needs handling.
        switch (rippleView.getId()) {
            case R.id.iv_support_back:
                finish();
                break;
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {

    }

    @Override
    public void onItemClick(final User data) {
        AnchorDetailActivity.start(this, data.getUid());
    }

    @Override
    public void onUserDelete(User data) {
        // The adapter's delete callback opens a letter dialog to that user through follow; it does
        // not remove the row from datas.
        follow(data);
    }


    private void follow(User data) {
        // A user who is not logged in is sent to phone login instead of seeing the dialog.
        if (UserManager.ins().isLogin()) {
            LiveDialogManager.ins().clearLetterDialog();
            // getUid is parsed as a long here, so a uid that is not numeric throws
            // NumberFormatException.
            LiveDialogManager.ins().showLiveLetterDialog(getSupportFragmentManager(), Long.parseLong(data.getUid()), data.getNickname(), data.getAvatar());
        } else {
            PhoneLoginActivity.start(this);
        }
    }


    private void refresh() {
        // Uses the same request and callback as onRefreshBegin, so a first load and a pull-down
        // behave the same way.
        Api_User.ins().getSharePerson(TAG, currentPage, refreshCallback);
    }

    ListResponseCallback refreshCallback = new ListResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
            // Closes the pull header before checking errCode, so it also closes when the request
            // fails; on a non-zero errCode the list is kept and the empty view shows only if it is empty.
            refresh_layout.refreshComplete();
            if (errCode != 0) {
                if (datas == null || datas.size() == 0) {
                    emptyLayout.showEmpty();
                }
            } else {
                LogUtils.e("FollowheadViewjson : " + json);
                Gson gson = new Gson();
                MySharePersonActivity.RequestResponse requestResponse = gson.fromJson(json.toString(), MySharePersonActivity.RequestResponse.class);
                // getList never returns null, so in practice this branch is taken only for an
                // empty list; existing rows stay on screen.
                if (requestResponse.getList() == null || requestResponse.getList().size() <= 0) {
                    load_more.loadMoreFinish(false, false);
                    if (datas == null || datas.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                } else {
                    // A successful refresh replaces the whole list rather than appending, so a
                    // later load-more offset starts again from the size of this first page.
                    datas.clear();
                    datas.addAll(requestResponse.getList());
                    adapter.notifyDataSetChanged();
                    emptyLayout.showContent();
                    load_more.loadMoreFinish(false, true);
                }
            }
            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        LogUtils.e("is here onLoadMore");
        // The offset is the number of rows already shown: after a refresh that returned 10 users,
        // this asks for items starting at 10.
        Api_User.ins().getSharePerson(TAG, datas.size(), moreCallback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The check uses rv_home rather than the content view passed in, so a pull starts only
        // when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        LogUtils.e("is here onRefreshBegin");
        Api_User.ins().getSharePerson(TAG, currentPage, refreshCallback);
    }


    ListResponseCallback moreCallback = new ListResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
            // The pull header is also closed here, in case a load-more response arrives while a
            // pull-down refresh is showing.
            refresh_layout.refreshComplete();
            if (errCode == 0) {
                MySharePersonActivity.RequestResponse requestResponse = new Gson().fromJson(json.toString(), MySharePersonActivity.RequestResponse.class);
                if (requestResponse.getList() == null || requestResponse.getList().size() <= 0) {
                    load_more.loadMoreFinish(false, false);
                    if (datas == null || datas.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                } else {
                    // Appends without removing duplicates, so if the server list shifts between
                    // calls the same user can appear twice.
                    datas.addAll(requestResponse.getList());
                    adapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                }

            } else {
                // On a non-zero errCode the list and empty view are left unchanged, and
                // loadMoreFinish gets the same arguments as after a non-empty page.
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };


    /**
     * Gson builds this through its implicit no-argument constructor, so the -1 initializers stay
     * for any key absent from the JSON, and the list is read from a key named data.
     */
    public static class RequestResponse implements Serializable {
        private List<User> data;
        private int total = -1;
        private int count = -1;

        /**
         * Prefers total, then count, then 0: total 25 with count 10 gives 25, total missing with
         * count 10 gives 10, and both missing gives 0. A server value of -1 is treated as missing.
         */
        public int getMaxCount() {
            if (total != -1) {
                return total;
            }
            if (count != -1) {
                return count;
            }
            return 0;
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
            // A missing data key gives a new empty list that is not stored, so callers never get
            // null, but adding to that list changes nothing in the response.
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
}
