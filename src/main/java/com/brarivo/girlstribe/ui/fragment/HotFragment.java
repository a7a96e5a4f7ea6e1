/*
 * Shows live rooms as a two-column grid with a banner header, loads them from the server and opens
 * a room when a cell is tapped. bindView sets up pull-to-refresh, the loading/empty overlay and
 * the adapter, then calls refresh(). Every fetch, whether from pull-down, the retry button or a
 * returning activity, ends in refreshCallback. That callback replaces the adapter's data and picks
 * content or empty state. A tap goes to login, to the anchor detail page, or through a RongIM
 * chat-room join to the player.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.AnchorInfo;
import com.brarivo.girlstribe.model.AnchorInfoBean;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.LiveListNewRespnse;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.ui.activity.PlayerActivity;
import com.brarivo.girlstribe.ui.adapter.HomeAnchorAdapter;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.widget.RecyclerSpace;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own pull-to-refresh handler, load-more handler and child attach listener.
 * Both attach callbacks are empty.
 */
public class HotFragment extends BaseLazyFragment implements PtrHandler,
        LoadMoreHandler, RecyclerView.OnChildAttachStateChangeListener {

    private WrapRecyclerView rv_home;
    private HomeAnchorAdapter anchorAdapter;
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private EmptyLayout emptyLayout;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_home;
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
        // The fragment answers checkCanDoRefresh and onRefreshBegin, so a pull-down ends in
        // refresh().
        refresh_layout.setPtrHandler(this);
        rv_home.addOnChildAttachStateChangeListener(this);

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

        //数据列表
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rv_home.setLayoutManager(layoutManager);
        // getDimension returns pixels as a float and the cast truncates it (12.75 becomes 12). The
        // result is the gap between cells.
        rv_home.addItemDecoration(new RecyclerSpace(((int) getResources().getDimension(R.dimen.d6))));
        // The adapter starts with an empty list and gets rows only through setNewData in
        // refreshCallback. It takes one layout for the header and one for each anchor cell.
        anchorAdapter = new HomeAnchorAdapter(R.layout.home_head_view, R.layout.cell_home_anchor, new ArrayList<>());
        rv_home.setAdapter(anchorAdapter);

        // refreshCallback is an instance field, initialised at construction, so it is already
        // non-null when this first request is made.
        refresh();

        anchorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each item is an AnchorInfoBean wrapper whose t field holds the AnchorInfo. This
                // includes the hjRoom entry placed at index 0.
                final AnchorInfo anchorInfo = ((AnchorInfoBean) adapter.getItem(position)).t;
                LogUtils.e("onItemClick data : " + anchorInfo.toString());
                // A repeated tap is dropped before the login check, so it cannot open two screens.
                if (ClickUtil.isFastDoubleClick()) return;
                if (UserManager.ins().isLogin()) {
                    // A liveId of 0 means there is no session to join, so the user goes straight
                    // to the anchor detail page. Otherwise the chat room must be joined before the
                    // player opens.
                    if (anchorInfo.getLiveId() != 0) {
                        RongIM.getInstance().joinExistChatRoom(String.valueOf(anchorInfo.getLiveId()), -1, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                //加入完成后的代码逻辑
                                LogUtils.e("RongIMClient  PlayerActivity   加入聊天成功");
                                PlayerActivity.start(HotFragment.this, anchorInfo);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                //加入失败的代码逻辑
                                LogUtils.e("RongIMClient  PlayerActivity   加入聊天失败即将重新加入");
                                // Only these three error codes show a toast; other codes fail
                                // silently. Every failure still ends on the anchor detail page.
                                if (errorCode == RongIMClient.ErrorCode.KICKED_FROM_CHATROOM) {
                                    ToastUtils.showShort("已被踢出并禁止加入聊天室");
                                } else if (errorCode == RongIMClient.ErrorCode.RC_CHATROOM_NOT_EXIST) {
                                    ToastUtils.showShort("房间已关闭");
                                } else if (errorCode == RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID) {
                                    ToastUtils.showShort("连接服务失败，请重新登录");
                                }
                                AnchorDetailActivity.start(getContext(), String.valueOf(anchorInfo.getAnchorId()));

                            }
                        });
                    } else {
                        AnchorDetailActivity.start(getContext(), String.valueOf(anchorInfo.getAnchorId()));
                    }
                } else {
                    PhoneLoginActivity.start(getContext());
                }
            }
        });
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

    /**
     * Requests the list with type "1". Cached and network results both arrive in refreshCallback.
     */
    public void refresh() {
        Api_Live.ins().getLiveList(TAG, "1", refreshCallback);
    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
            // The spinner is stopped first, on every path. A new list is then built, so the
            // adapter's rows are replaced, not appended. Load-more is closed with (false, true)
            // when the new list has items and (true, false) when it is empty.
            refresh_layout.refreshComplete();
            List<AnchorInfoBean> anchorInfoList = new ArrayList<>();
            LogUtils.e("refreshCallbackhome result : " + result);
            // Success needs errCode 0 and a non-empty body. Anything else goes to the error
            // branch.
            if (errCode == 0 && !StringUtils.isEmpty(result)) {
                //将json串解析成 LiveListNewRespnse类对象
                LiveListNewRespnse response = new Gson().fromJson(result, LiveListNewRespnse.class);
                //判断是否有轮播图
                if (response.getData().getBannerList().size() != 0) {
                    anchorAdapter.setBannerList(response.getData().getBannerList());
                    // A banner alone is enough to leave the loading or empty state, even when
                    // there are no rooms.
                    emptyLayout.showContent();
                }
                //如果主播和观众是同一个人则删除该主播 避免出现自己观看自己的直播
                if (response.getData().getRoomList().size() != 0 && UserManager.ins().isLogin()) {
                    for (AnchorInfo anchorInfo : response.getData().getRoomList()) {
                        // Removes at most one room: the first whose anchorId, as text, equals the
                        // logged-in uid. The break ends the for-each before its iterator can see
                        // the list change and throw ConcurrentModificationException.
                        if (UserManager.ins().getLoginUser().getUid().equals(String.valueOf(anchorInfo.getAnchorId()))) {
                            response.getData().getRoomList().remove(anchorInfo);
                            break;
                        }
                    }
                }
                //判断 是否有黄金广播数据 有的话 加入 AnchorInfoBean集合
                if (response.getData().getHjRoom() != null) {
                    // The hjRoom goes in before the rooms, at index 0, and setHasHj records for
                    // the adapter whether that entry exists. Example: an hjRoom plus 4 rooms gives
                    // 5 items, with rooms at indexes 1 to 4.
                    anchorInfoList.add(new AnchorInfoBean(response.getData().getHjRoom()));
                    anchorAdapter.setHasHj(true);
                } else {
                    anchorAdapter.setHasHj(false);
                }
                //判断是否有直播间,添加到AnchorInfoBean集合
                if (response.getData().getRoomList().size() != 0) {
                    for (AnchorInfo anchorInfo : response.getData().getRoomList()) {
                        anchorInfoList.add(new AnchorInfoBean(anchorInfo));
                    }
                    // The empty page is shown only when both rooms and banner are empty. With
                    // rooms, content is shown whatever the banner holds.
                    emptyLayout.showContent();
                } else {
                    //如果列表和 banner都没有 那么显示空数据页面
                    if (response.getData().getBannerList().size() == 0)
                        emptyLayout.showEmpty();
                }
                //设置 adapter数据
                anchorAdapter.setNewData(anchorInfoList);
                //刷新数据
                anchorAdapter.notifyDataSetChanged();
                // Replays the RecyclerView's layout animation over the new cells.
                rv_home.scheduleLayoutAnimation();
                //判断 是否还有更多数据了。
                if (anchorInfoList.size() > 0)
                    load_more.loadMoreFinish(false, true);
                else
                    load_more.loadMoreFinish(true, false);
            } else {
                //不是缓存结果 则弹框报错
                if (!fromCache) {
                    // A failed cached result stays quiet; only a network failure shows the
                    // server's message.
                    ToastUtils.showShort(errMsg);
                }
                //列表为空时 显示空数据页面
                if (anchorAdapter.getItemCount() == 0) {
                    // Rows already shown are kept on failure. The empty page appears only when the
                    // adapter has no items at all.
                    emptyLayout.showEmpty();
                }
            }
            // Returns false on every path.
            return false;
        }
    };

    @Override
    public void onChildViewDetachedFromWindow(View view) {

    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // No next page is ever requested. This only closes the refresh indicator and reports
        // load-more finished.
        refresh_layout.refreshComplete();
        load_more.loadMoreFinish(false, false);
    }

    @Override
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
        // Tests rv_home instead of the content argument, so a pull-down starts only when the grid
        // is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("onActivityResult requestCode : " + requestCode + ",  resultCode : " + resultCode);
        // Only the pair of request code 256 and result code 257 is handled: a toast, then a fresh
        // fetch. Other codes only reach the superclass and the log.
        if (requestCode == 256 && resultCode == 257) {
            ToastUtils.showShort("主播直播间已关闭！");
            refresh();
        }
    }
}
