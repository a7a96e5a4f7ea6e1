/*
 * Shows one ranking list for an anchor, chosen by timesType ("day", "all" or "guard"), with the
 * anchor taken from the fragment arguments. bindView inflates a header and a footer, picks a
 * background by type, attaches an adapter over an empty list and then requests the lists through
 * Api_Rank. refreshCallback picks the list matching timesType from the response, then either
 * updates the adapter or shows an empty state in the header. setTimeType has to be called before
 * bindView, because timesType is read there for the background and the adapter. Error code 2000
 * opens a dialog that logs the user out.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseFragment;
import com.dorbedor.baselibrary.widget.recycle.HorizontalDividerItemDecoration;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.LiveDialogManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.AnchorInfo;
import com.brarivo.girlstribe.model.RankListInfo;
import com.brarivo.girlstribe.server.api.Api_Rank;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.RankMlListResponse;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.ui.adapter.RankMlAdapter;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.ui.view.RankMlListBtnView;
import com.brarivo.girlstribe.ui.view.RankMlListHeadView;
import com.brarivo.girlstribe.utils.ClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 魅力榜单子项列表
 */
public class RankMlListItemFragment extends BaseFragment implements RankMlAdapter.OnItemClickListener {

    private WrapRecyclerView wrv_rank_item;
    private RankMlListHeadView headerView;
    private RankMlAdapter rankMlListAdapter;
    private List<RankListInfo> rankItems;
    /**
     * refreshCallback recognises only "day", "all" and "guard"; with any other value, the request
     * still runs but the list never changes.
     */
    private String timesType = "day";
    private RankMlListBtnView btnView;
    /**
     * Read from the "roomOwner" argument; loadData and the guard branch both dereference it.
     */
    private AnchorInfo roomOwner; //主播信息

    private TipDialog tipDialog;

    @Override
    public void getIntentValue() {
        super.getIntentValue();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Left unset when the fragment has no arguments.
            roomOwner = (AnchorInfo) bundle.getSerializable("roomOwner");
        }
    }

    //设置布局方式
    public void setTimeType(String timesType) {
        this.timesType = timesType;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rank_ml_item;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        //获取root View
        ViewGroup root = (ViewGroup) mRootView.getParent();
        headerView = (RankMlListHeadView) LayoutInflater.from(getActivity()).inflate(R.layout.ranking_list_head3, root, false);
        btnView = (RankMlListBtnView) LayoutInflater.from(getActivity()).inflate(R.layout.rank_guard_btn, root, false);

        wrv_rank_item = (WrapRecyclerView) mRootView.findViewById(R.id.wrv_rank_item);
        // Only the guard list gets its own background; every other type shares one.
        if (!"guard".equals(timesType)) {
            wrv_rank_item.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ml_guard_other_shape));
        } else {
            wrv_rank_item.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ml_guard_shape));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The header and footer are added up front, and refreshCallback later removes whichever
        // one the current type does not use.
        wrv_rank_item.addHeaderView(headerView);
        wrv_rank_item.addFootView(btnView);

        wrv_rank_item.setLayoutManager(linearLayoutManager);
        wrv_rank_item.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getActivity().getResources().getColor(R.color.transparent))
                .size((int) getResources().getDimension(R.dimen.d2)).build());
        wrv_rank_item.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 数据
        rankItems = new ArrayList<>();
        // The adapter starts on an empty list; each response replaces its contents through
        // updateData.
        rankMlListAdapter = new RankMlAdapter(getContext(), rankItems, timesType);
        rankMlListAdapter.setOnItemClickListener(this);
        wrv_rank_item.setAdapter(rankMlListAdapter);

        loadData();
    }

    @Override
    public void onItemClick(RankListInfo user) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (UserManager.ins().isLogin()) {
            AnchorDetailActivity.start(getContext(), String.valueOf(user.getUid()));
        } else {
            PhoneLoginActivity.start(getContext());
        }
    }

    @Override
    public void onPrivateSmg(RankListInfo user) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (UserManager.ins().isLogin()) {
            // Any open letter dialog is cleared before a new one is shown for the tapped user.
            LiveDialogManager.ins().clearLetterDialog();
            LiveDialogManager.ins().showLiveLetterDialog(
                    getFragmentManager(),
                    user.getUid(),
                    user.getNickname(),
                    user.getAvatar()
            );
        } else {
            PhoneLoginActivity.start(getContext());
        }
    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String json, int errCode, String errMsg, int id, boolean fromCache) {
            LogUtils.e("refreshCallbackjson : " + json);
            if (errCode == 0 && json != null) {
                RankMlListResponse rankMlListResponse = new Gson().fromJson(json, RankMlListResponse.class);
                //日榜
                if (timesType.equals("day")) {
                    // For the day list, the footer button is always removed. The header is removed
                    // only when the list has entries; otherwise it stays to show the no-data
                    // state.
                    wrv_rank_item.removeFootView();
                    if (rankMlListResponse.getData().getDayList().size() != 0) {
                        wrv_rank_item.removeHeaderView();
                        rankItems = rankMlListResponse.getData().getDayList();
                        rankMlListAdapter.updateData(rankItems);
                    } else {
                        headerView.setNoData();
                    }
                    //总榜
                } else if (timesType.equals("all")) {
                    wrv_rank_item.removeFootView();
                    if (rankMlListResponse.getData().getAllList().size() != 0) {
                        wrv_rank_item.removeHeaderView();
                        rankItems = rankMlListResponse.getData().getAllList();
                        rankMlListAdapter.updateData(rankItems);
                    } else {
                        headerView.setNoData();
                    }
                    //守护榜单
                } else if (timesType.equals("guard")) {
                    // In the guard list, the footer is removed only when the owner is the
                    // logged-in user; e.g. anchorId 42 and uid "42" remove it.
                    if (roomOwner.getAnchorId() == Long.parseLong(UserManager.ins().getLoginUser().getUid())) {
                        wrv_rank_item.removeFootView();
                    }
                    if (rankMlListResponse.getData().getGuardList().size() != 0) {
                        // Unlike the day and all lists, the guard list keeps the header, fills it
                        // with the guard list, and also hands the same list to the adapter.
                        headerView.setData(rankMlListResponse.getData().getGuardList());
                        btnView.setBtn(roomOwner, RankMlListItemFragment.this);
                        rankItems = rankMlListResponse.getData().getGuardList();
                        rankMlListAdapter.updateData(rankItems);
                    } else {
                        headerView.setNoGuardData();
                        btnView.setBtn(roomOwner, RankMlListItemFragment.this);
                    }
                }
            } else if (errCode == 2000) {
                exitLogin(errMsg);
            }
            return false;
        }
    };

    private void loadData() {
        // The anchor id is sent as a string, and the result arrives in refreshCallback.
        Api_Rank.ins().getAnchorList(TAG, roomOwner.getAnchorId() + "", refreshCallback);
    }

    public void exitLogin(String errMsg) {

        // One dialog is reused across calls, and its title and button are set again each time.
        if (tipDialog == null) {
            tipDialog = new TipDialog(getContext());
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(errMsg);
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                // Logs the user out, then finishes activities back to PhoneLoginActivity through
                // ActivityUtils.
                UserManager.ins().logout(getContext());
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
    }
}
