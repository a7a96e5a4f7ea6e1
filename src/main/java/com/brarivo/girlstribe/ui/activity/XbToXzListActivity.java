/*
 * Shows the exchange history as a pull-to-refresh list of XbToXzEntry rows that grows as the user
 * scrolls. bindView sets up the refresh header, the load-more footer and the adapter over datas,
 * then issues the first request. refreshCallback replaces datas, moreCallback appends to it, and
 * both parse the JSON with Gson into the inner RequestResponse. First-page requests pass
 * currentPage, while further pages pass the number of rows already held. Error code 2000 on a
 * refresh goes to exitLogin, which logs the user out and returns to the phone login screen.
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
import com.brarivo.girlstribe.model.XbToXzEntry;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.ListResponseCallback;
import com.brarivo.girlstribe.ui.adapter.XbToXzHistoryAdapter;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XbToXzListActivity extends BaseActivity implements RippleView.OnRippleCompleteListener,PtrHandler, LoadMoreHandler, RecyclerView.OnChildAttachStateChangeListener {

    private String urlStr;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_home;
    private PtrClassicFrameLayout refresh_layout;
    private RippleView ripple_set_back_btn;
    private EmptyLayout emptyLayout;

    private XbToXzHistoryAdapter adapter;
    /**
     * Shared with the adapter created in bindView; both callbacks change this one list in place
     * and then notify the adapter.
     */
    private List<XbToXzEntry> datas;
    private ImageView iv_support_back_btn;
    /**
     * Not changed by any code in this class, so every first-page request sends 0.
     */
    private int currentPage = 0;

    /**
     * Created lazily and kept, so repeated calls to exitLogin reuse one dialog.
     */
    private TipDialog tipDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, XbToXzListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Status bar setup runs before the content layout is set, so it is in place before the
        // views appear.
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
        rv_home.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.transparent))
                .size((int) getResources().getDimension(R.dimen.d2)).build());
        rv_home.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);

        // The footer is hidden and auto load-more is on, so the container calls onLoadMore itself.
        load_more.useDefaultFooter(View.GONE); //设置LoadMore样式
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        rv_home.addOnChildAttachStateChangeListener(this);
        FrameHeader frameSearchHeader = new FrameHeader(this);
        refresh_layout.setHeaderView(frameSearchHeader);
        refresh_layout.addPtrUIHandler(frameSearchHeader);
        // EmptyLayout wraps refresh_layout and shows loading until the first reply.
        emptyLayout = new EmptyLayout(XbToXzListActivity.this, refresh_layout);
        emptyLayout.showLoading();
        // Retry from the empty state repeats the first-page request.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                refresh();
            }
        });
        // datas is created once, before the adapter, so the adapter and the callbacks share one
        // list.
        if(datas == null) {
            datas = new ArrayList<>();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_home.setLayoutManager(layoutManager);
        adapter = new XbToXzHistoryAdapter(this,datas);
        rv_home.setAdapter(adapter);

        // Initial load, sent with currentPage 0.
        refresh();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                this.finish();
        }
    }

    private void refresh() {
        Api_User.ins().xbToXzList(TAG,currentPage, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Sends datas.size() rather than a page number. Example: with 20 rows loaded the request
        // carries 20, and after 15 more are appended the next one carries 35. Nothing needs
        // stepping back on failure, because the value is recomputed from datas each time.
        Api_User.ins().xbToXzList(TAG,datas.size(), moreCallback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull can start only when PtrDefaultHandler, checking rv_home as the content view,
        // allows it.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Same request as refresh(), triggered by a pull gesture.
        Api_User.ins().xbToXzList(TAG,currentPage, refreshCallback);
    }

    @Override
    public int getContentLayout() {
        return R.layout.xb_to_xz_list;
    }

    ListResponseCallback refreshCallback = new ListResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
            // Ends the header animation for every reply.
            refresh_layout.refreshComplete();
            if (errCode == 0){
                if(datas != null) {
                    datas.clear();
                }
                LogUtils.e("FollowheadViewjson : " + json);
                RequestResponse response = new Gson().fromJson(json.toString(), RequestResponse.class);
                // On a missing or empty data list, the adapter is notified so the rows just
                // cleared disappear and load-more stops. Because datas was cleared above, the
                // empty view is always shown in this branch.
                if (response.getData() == null || response.getData().size()<=0){
                    adapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, false);
                    if (datas == null || datas.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                }else{
                    // This second clear leaves the list holding exactly this reply.
                    datas.clear();
                    datas.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                    emptyLayout.showContent();
                    load_more.loadMoreFinish(false, true);

                }
            }else if(errCode==2000)
            {
                // Code 2000 skips the toast and the empty view and passes the server message to
                // exitLogin.
                exitLogin(errMsg);
            }
            else {
                // Other errors keep the current rows and show the server message; the empty view
                // appears only when nothing is loaded.
                ToastUtils.showShort(errMsg);
                if (datas == null || datas.size() == 0) {
                    emptyLayout.showEmpty();
                }
            }
            return false;
        }
    };
    ListResponseCallback moreCallback = new ListResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
            refresh_layout.refreshComplete();
            // Any code other than 0 leaves the list unchanged, shows no message and only lets a
            // later scroll load again.
            if (errCode == 0){
                RequestResponse response = new Gson().fromJson(json.toString(), RequestResponse.class);
                // An empty page stops load-more; the empty view appears only if datas was already
                // empty, so rows already loaded stay visible.
                if (response.getData() == null || response.getData().size()<=0){
                    load_more.loadMoreFinish(false, false);
                    if (datas == null || datas.size() == 0) {
                        emptyLayout.showEmpty();
                    }
                }else {
                    // Appends after the existing rows, which also moves the datas.size() value the
                    // next onLoadMore will send.
                    datas.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                    load_more.loadMoreFinish(false, true);
                }
            } else {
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
     * Inner class filled by Gson. data maps the JSON key data and may be null, which both
     * callbacks test before use. No code in this class reads total or count.
     */
    public class RequestResponse implements Serializable{

        private int total = -1;
        private int count = -1;
        private List<XbToXzEntry> data;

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

        public List<XbToXzEntry> getData() {
            return data;
        }

        public void setData(List<XbToXzEntry> data) {
            this.data = data;
        }
    }

    //退出登录的处理
    public void exitLogin(String msg) {

        // Each call resets the title and button on the one reused dialog. Tapping outside does not
        // close it, so the user has to press the button.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(msg);
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, final TipDialog dialog) {
                // The button dismisses the dialog, logs out through UserManager, and finishes
                // activities back to PhoneLoginActivity, including it, because the second argument
                // is true.
                dialog.dismiss();
                UserManager.ins().logout(XbToXzListActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
    }

}
