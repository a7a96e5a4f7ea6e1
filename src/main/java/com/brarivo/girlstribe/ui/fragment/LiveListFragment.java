/*
 * Shows one category of live rooms as a two-column grid. The category comes from the arguments
 * that newInstance stores. refresh() turns the category into a list-type request. refreshCallback
 * clears the shared anchorInfos list, refills it in place and notifies the adapter, which holds
 * the same list. The layout and tap flow match the other live list: tapping joins the RongIM chat
 * room before opening the player, falls back to the anchor detail page, or sends a logged-out user
 * to login.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseLazyFragment;
import com.dorbedor.baselibrary.widget.EmptyLayout;
import com.dorbedor.baselibrary.widget.loadmore.LoadMoreContainer;
import com.dorbedor.baselibrary.widget.loadmore.LoadMoreHandler;
import com.dorbedor.baselibrary.widget.loadmore.LoadMoreRecycleViewContainer;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.dorbedor.baselibrary.widget.refresh.PtrClassicFrameLayout;
import com.dorbedor.baselibrary.widget.refresh.PtrDefaultHandler;
import com.dorbedor.baselibrary.widget.refresh.PtrFrameLayout;
import com.dorbedor.baselibrary.widget.refresh.PtrHandler;
import com.dorbedor.baselibrary.widget.refresh.header.FrameHeader;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.AnchorInfo;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.LiveListNewRespnse;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.ui.activity.PlayerActivity;
import com.brarivo.girlstribe.ui.adapter.HomeAnchor1Adapter;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.DensityUtils;
import com.brarivo.girlstribe.widget.RecyclerSpace;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页的几个
 * 页面
 */
public class LiveListFragment extends BaseLazyFragment implements PtrHandler,
        LoadMoreHandler, RecyclerView.OnChildAttachStateChangeListener, HomeAnchor1Adapter.OnItemClickListener {

    private WrapRecyclerView rv_home;
    private HomeAnchor1Adapter anchorAdapter;
    /**
     * The adapter holds this same list object, so updates must clear and refill it, not assign a
     * new list; a new list would leave the adapter showing the old one.
     */
    private List<AnchorInfo> anchorInfos;
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private EmptyLayout emptyLayout;

    /**
     * Chooses the request in refresh(). It is set only from the arguments bundle.
     */
    String category;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        // Without arguments, category stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString("category");
        }
    }

    public static LiveListFragment newInstance(String category) {
        // The category travels in the arguments bundle under "category", where getIntentValue
        // reads it back.
        LiveListFragment fragment = new LiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        LogUtils.e("bindView");
        hasInit = true;
        refresh_layout = mRootView.findViewById(R.id.refresh_layout);
        load_more = mRootView.findViewById(R.id.load_more);
        rv_home = mRootView.findViewById(R.id.rv_home);
        rv_home.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //下拉刷新监听
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        rv_home.addOnChildAttachStateChangeListener(this);
        //刷新动画头实现
        FrameHeader header = new FrameHeader(getActivity());
        refresh_layout.setHeaderView(header);
        refresh_layout.addPtrUIHandler(header);

        // Copies rv_home's current layout params and adds a 6dp top margin, converted to pixels
        // for the device density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(rv_home.getLayoutParams());
        lp.setMargins(0, DensityUtils.dp2px(getActivity(), 6.0F), 0, 0);
        rv_home.setLayoutParams(lp);

        //网络异常 缺省页面
        emptyLayout = new EmptyLayout(getActivity(), refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                refresh();
            }
        });

        // An existing list is kept, so a second bindView on the same instance reuses the rows
        // already loaded.
        if (anchorInfos == null)
            anchorInfos = new ArrayList<>();
        //数据列表
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rv_home.setLayoutManager(layoutManager);
        rv_home.addItemDecoration(new RecyclerSpace(((int) getResources().getDimension(R.dimen.d6))));
        anchorAdapter = new HomeAnchor1Adapter(getContext(), anchorInfos);
        // Taps reach onItemClick below through HomeAnchor1Adapter's own listener interface.
        anchorAdapter.setOnItemClickListener(this);
        rv_home.setAdapter(anchorAdapter);

        // refreshCallback is a field initialised at construction, so it is ready before this first
        // request.
        refresh();
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

    public void refresh() {
        // Compares category with string resources: follow sends "3" and recommend sends "2". Any
        // category matching none sends no request and leaves the overlay in its current state.
        if (category.equals(getString(R.string.follow_list))) {
            Api_Live.ins().getLiveList(TAG, "3", refreshCallback);
        } else if (category.equals(getString(R.string.recommend_list))) {
            Api_Live.ins().getLiveList(TAG, "2", refreshCallback);
        } else if (category.equals(getString(R.string.nearby_list))) {
            // The nearby list uses a different call with "5". It also passes the "isOpenLocation"
            // flag from the "UserSetting" preferences, which is false when the flag was never
            // saved.
            Api_Live.ins().getHotLiveList(TAG, "5", SPUtils.getInstance("UserSetting").getBoolean("isOpenLocation"), refreshCallback);
        }
    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
            LogUtils.e("refreshCallback result : " + result);
            // The spinner is stopped before the result is checked, so it ends on both success and
            // failure.
            refresh_layout.refreshComplete();
            if (errCode == 0 && !StringUtils.isEmpty(result)) {
                if (anchorInfos != null) {
                    // Old rows are cleared as soon as a good response arrives, before the new
                    // rooms are parsed in.
                    anchorInfos.clear();
                }
                //将json串解析成 LiveListNewRespnse类对象
                LiveListNewRespnse response = new Gson().fromJson(result, LiveListNewRespnse.class);
                //如果主播和观众是同一个人则删除该主播 避免出现自己观看自己的直播
                if (response.getData().getRoomList() != null && UserManager.ins().isLogin()) {
                    for (AnchorInfo anchorInfo : response.getData().getRoomList()) {
                        // Removes at most the first room whose anchorId, as text, equals the
                        // logged-in uid. The break stops the for-each before its iterator can
                        // detect the change.
                        if (UserManager.ins().getLoginUser().getUid().equals(String.valueOf(anchorInfo.getAnchorId()))) {
                            response.getData().getRoomList().remove(anchorInfo);
                            break;
                        }
                    }
                }

                //判断是否有直播间,添加到列表
                if (response.getData().getRoomList().size() != 0) {
                    // Adds the rooms that remain after the self-filter. Example: 5 rooms, one of
                    // them the user's own, leaves 4 rows.
                    anchorInfos.addAll(response.getData().getRoomList());
                    //刷新数据
                    anchorAdapter.notifyDataSetChanged();
                    rv_home.scheduleLayoutAnimation();
                    emptyLayout.showContent();
                } else {
                    // With no rooms the empty page is shown. Load-more then gets (true, false)
                    // instead of (false, true).
                    emptyLayout.showEmpty();
                }
                //判断 是否还有更多数据了。
                if (response.getData().getRoomList().size() > 0)
                    load_more.loadMoreFinish(false, true);
                else
                    load_more.loadMoreFinish(true, false);
            } else {
                //不是缓存结果 则显示错误页面并弹框报错
                if (!fromCache) {
                    // Only network failures change the overlay, with a state chosen from errCode,
                    // and show a toast. A failed cached result leaves the screen as it was.
                    emptyLayout.showEmptyOrError(errCode);
                    ToastUtils.showShort(errMsg);
                }
            }
            return false;
        }
    };

    @Override
    public void onChildViewDetachedFromWindow(View view) {

    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // No next page is requested. This only closes both indicators.
        refresh_layout.refreshComplete();
        load_more.loadMoreFinish(false, false);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when rv_home itself is at its top; the content argument is not
        // used.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
    }


    /**
     * 点击事件
     */
    @Override
    public void onItemClick(final AnchorInfo data) {
        // Checks in order: repeated tap, then login, then whether the room has a live session.
        LogUtils.e("onItemClick data : " + data.toString());
        if (ClickUtil.isFastDoubleClick()) return;
        if (UserManager.ins().isLogin()) {
            // A liveId of 0 skips the chat room and the player and opens the anchor detail page.
            if (data.getLiveId() != 0) {
                RongIM.getInstance().joinExistChatRoom(String.valueOf(data.getLiveId()), -1, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        //加入完成后的代码逻辑
                        LogUtils.e("RongIMClient  PlayerActivity   加入聊天成功");
                        PlayerActivity.start(LiveListFragment.this, data);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        //加入失败的代码逻辑
                        LogUtils.e("RongIMClient  PlayerActivity   加入聊天失败即将重新加入");
                        // Three error codes get their own toast and others are silent. Every
                        // failure still opens the anchor detail page.
                        if (errorCode == RongIMClient.ErrorCode.KICKED_FROM_CHATROOM) {
                            ToastUtils.showShort("已被踢出并禁止加入聊天室");
                        } else if (errorCode == RongIMClient.ErrorCode.RC_CHATROOM_NOT_EXIST) {
                            ToastUtils.showShort("房间已关闭");
                        } else if (errorCode == RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID) {
                            ToastUtils.showShort("连接服务失败，请重新登录");
                        }
                        AnchorDetailActivity.start(getContext(), String.valueOf(data.getAnchorId()));

                    }
                });
            } else {
                AnchorDetailActivity.start(getContext(), String.valueOf(data.getAnchorId()));
            }
        } else {
            PhoneLoginActivity.start(getContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("onActivityResult requestCode : " + requestCode + ",  resultCode : " + resultCode);
        // Request code 256 with result code 257 shows a toast and fetches the list again. Any
        // other pair is only passed to the superclass and logged.
        if (requestCode == 256 && resultCode == 257) {
            ToastUtils.showShort("主播直播间已关闭！");
            refresh();
        }
    }


}
