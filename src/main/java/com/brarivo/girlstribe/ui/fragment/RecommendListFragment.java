/*
 * Shows a two-column grid of live rooms fetched from the live-list API, with pull-to-refresh
 * through a Ptr header and a load-more container whose handler only closes its loading state.
 * bindView builds the views, the adapter and the empty-state layout, then calls refresh, whose
 * result arrives in refreshCallback. That callback clears and refills the anchorInfos list in
 * place, and the adapter holds the same list, so notifyDataSetChanged is enough to show new rows.
 * Tapping a room joins its RongIM chat room before opening the player, and falls back to the
 * anchor detail screen when there is no live id or the join fails. The isRunning flag is set in
 * onResume and cleared in onPause, and it gates the refreshes that arrive through the getHomeData
 * handler.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseFragment;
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
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.DensityUtils;
import com.brarivo.girlstribe.widget.RecyclerSpace;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecommendListFragment extends BaseFragment implements PtrHandler, LoadMoreHandler, RecyclerView.OnChildAttachStateChangeListener, HomeAnchor1Adapter.OnItemClickListener {
    /**
     * Backing list shared by reference with anchorAdapter; refreshCallback clears and refills it
     * rather than assigning a new list, so the adapter keeps seeing the current rows.
     */
    private List<AnchorInfo> anchorInfos;
    private EmptyLayout emptyLayout;

    private WrapRecyclerView rv_home;
    private Timer mTimer;
    private HomeAnchor1Adapter anchorAdapter;
    /**
     * Starts true and then follows the resume and pause state; getHomeData drops its message while
     * this is false, so ticks that arrive while paused do not reach the network.
     */
    private boolean isRunning = true;
    private LoadMoreRecycleViewContainer load_more;
    private PtrClassicFrameLayout refresh_layout;

    /**
     * Handler bound to the Looper of the thread that creates the fragment, so a Timer thread
     * posting here gets refresh run on that thread instead of its own.
     */
    private Handler getHomeData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isRunning) {
                refresh();
            }
        }
    };
    private TipDialog tipDialog;


    @Override
    public int getContentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        LogUtils.e("bindView");
        hasInit = true;
        refresh_layout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) mRootView.findViewById(R.id.load_more);
        rv_home = (WrapRecyclerView) mRootView.findViewById(R.id.rv_home);
        rv_home.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Keeps horizontal drags from being read as pull-to-refresh gestures.
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);
        rv_home.addOnChildAttachStateChangeListener(this);
        //头部
        FrameHeader frameHeader = new FrameHeader(getActivity());
        // The header is both the drawn view and a UI handler, so it receives pull progress and
        // refresh state and animates itself.
        refresh_layout.setHeaderView(frameHeader);
        refresh_layout.addPtrUIHandler(frameHeader);

        // Copies the current width and height into LinearLayout params so that a 6 dp top margin
        // can be set above the grid.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(rv_home.getLayoutParams());
        lp.setMargins(0, DensityUtils.dp2px(getActivity(), 6), 0, 0);

        rv_home.setLayoutParams(lp);

        // EmptyLayout switches refresh_layout between loading, empty, error and content states; it
        // stays in loading until the first response, and its button retries by showing loading
        // again and re-requesting.
        emptyLayout = new EmptyLayout(getActivity(), refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                refresh();
            }
        });
        // An existing list is kept, so a second bindView hands the new adapter the same list
        // object.
        if (anchorInfos == null) {
            anchorInfos = new ArrayList<>();
        }
        // Two columns with vertical scrolling; RecyclerSpace adds the d6 dimension as spacing
        // between cells.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rv_home.setLayoutManager(layoutManager);
        rv_home.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d6)));
        anchorAdapter = new HomeAnchor1Adapter(getContext(), anchorInfos);
        anchorAdapter.setOnItemClickListener(this);
        rv_home.setAdapter(anchorAdapter);
        refresh();
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

    /**
     * Requests the live list with the fixed argument "2" and this fragment's TAG; every caller
     * (pull, retry button, handler tick, activity result) gets its answer in refreshCallback.
     */
    public void refresh() {
        Api_Live.ins().getLiveList(TAG, "2", refreshCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
    }

    /**
     * First tick after 1 s, then one every 30 s on the Timer's own thread; a tick only posts a
     * message, so refresh runs on the handler's thread and only while isRunning is true.
     */
    private void timerRefresh() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getHomeData.sendEmptyMessage(0);
            }
        }, 1000, 30000);
    }

    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
    }

    /**
     * Handles each live-list response. On success it clears anchorInfos before parsing, removes
     * the logged-in user's own room, then shows either the empty state or the refreshed grid.
     */
    StringResponseCallback refreshCallback = new StringResponseCallback() {

        @Override
        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
            LogUtils.e("refreshCallback result : " + result);
            // Ends the pull-to-refresh animation on success and on error alike.
            refresh_layout.refreshComplete();
            if (errCode == 0 && !StringUtils.isEmpty(result)) {
                if (anchorInfos != null) {
                    anchorInfos.clear();
                }
                LiveListNewRespnse response = new Gson().fromJson(result, LiveListNewRespnse.class);
                //登陆后列表自动删除自己
                if (null != response.getData().getRoomList() && UserManager.ins().isLogin()) {
                    AnchorInfo del = null;
                    for (AnchorInfo f : response.getData().getRoomList()) {
                        if (UserManager.ins().getLoginUser().getUid().equals(String.valueOf(f.getAnchorId()))) {
                            del = f;
                            break;
                        }
                    }
                    if (null != del) {
                        response.getData().getRoomList().remove(del);
                    }
                }
                // The size is checked after the removal, so a response holding only the user's own
                // room shows the empty state.
                if (response.getData().getRoomList().size() == 0) {
                    emptyLayout.showEmpty();
                } else {
                    anchorInfos.addAll(response.getData().getRoomList());
                    anchorAdapter.notifyDataSetChanged();
                    // Replays the RecyclerView's layout animation for the new rows.
                    rv_home.scheduleLayoutAnimation();
                    emptyLayout.showContent();
                }

                // 是否可以加载更多
                if (response.getData().getRoomList().size() > 0) {
                    load_more.loadMoreFinish(false, true);
                } else {
                    load_more.loadMoreFinish(true, false);
                }
            } else {
                // Failures of a cached response are ignored, so only a live failure switches the
                // screen to the error state and toasts errMsg.
                if (!fromCache) {
                    // 显示异常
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
        // Closes both the refresh header and the load-more footer, with both flags false, and
        // leaves the list as refresh loaded it.
        refresh_layout.refreshComplete();
        load_more.loadMoreFinish(false, false);
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when rv_home is scrolled to its top; the grid itself is
        // checked rather than the content view passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
    }

    @Override
    public void onItemClick(final AnchorInfo data) {
        LogUtils.e("onItemClick data : " + data.toString());
        // Taps that ClickUtil reports as a fast repeat are ignored, so one tap cannot open a room
        // twice.
        if (!ClickUtil.isFastDoubleClick()) {
            // Logged-out users are sent to phone login instead of to any room.
            if (UserManager.ins().isLogin()) {
                // A liveId of 0 skips the chat room and opens the anchor's detail page directly.
                if (data.getLiveId() != 0) {
                    // Joins the chat room named by the live id, passing -1 as the default message
                    // count, and starts the player only in onSuccess.
                    RongIM.getInstance().joinExistChatRoom(String.valueOf(data.getLiveId()), -1, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtils.e("RongIMClient  PlayerActivity   加入聊天成功");
                            PlayerActivity.start(getContext(), data);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            LogUtils.e("RongIMClient  PlayerActivity   加入聊天失败即将重新加入");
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
                PhoneLoginActivity.start((getContext()));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("onActivityResult requestCode : " + requestCode + ",  resultCode : " + resultCode);
        // A result for request code 256 always reloads the list; result code 257 also shows a
        // toast that the anchor's live room is closed.
        if (requestCode == 256) {
            if (resultCode == 257) {
                ToastUtils.showShort("主播直播间已关闭！");
            }
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued message, so the handler does not call refresh after the fragment is
        // destroyed.
        getHomeData.removeCallbacksAndMessages(null);
    }
}
