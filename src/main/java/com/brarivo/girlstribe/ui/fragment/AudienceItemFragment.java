/*
 * One tab of a live room's audience list; the tab is chosen by timesType. setTimeType should run
 * before bindView, because the adapter receives the value there while refreshCallback reads it
 * again later. getIntentValue reads the room owner from the arguments, bindView builds the list
 * with a no-data header and calls loadData, and refreshCallback picks one of the response's three
 * lists by timesType. Taps open the detail page or a private-letter dialog for a logged-in user
 * and the phone login screen otherwise. errCode 2000 instead shows a dialog that logs out.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.brarivo.girlstribe.model.Audience;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.AudienceListResponse;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.ui.adapter.AudienceTypeAdapter;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.ui.view.NoDataHeadView;
import com.brarivo.girlstribe.utils.ClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 观众列表Item
 */

public class AudienceItemFragment extends BaseFragment implements AudienceTypeAdapter.OnItemClickListener{

    private WrapRecyclerView wrv_rank_item;
    private AudienceTypeAdapter rankMlListAdapter;
    private List<Audience> rankItems;
    /**
     * Defaults to "day". refreshCallback recognises only "day", "all" and "guard"; any other value
     * leaves the list unchanged.
     */
    private String timesType="day";
    private NoDataHeadView noDataHeadView;
    private TipDialog tipDialog;
    /**
     * Read from the "roomOwner" argument. loadData needs it to be non-null to get the live id.
     */
    private AnchorInfo roomOwner;

    @Override
    public void getIntentValue() {
        super.getIntentValue();
        Bundle bundle = getArguments();
        if (bundle != null) {
            roomOwner = (AnchorInfo) bundle.getSerializable("roomOwner");
        }
    }

    /**
     * 设置列表类型
     */
    public void setTimeType(String type){
        timesType = type;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rank_ml_item;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        // Inflated against the root's parent with attachToRoot false so that it gets fitting
        // layout params, then added as a list header. It sits above the rows and is switched to
        // its no-data state when the chosen list is empty.
        noDataHeadView = (NoDataHeadView) LayoutInflater.from(getActivity()).inflate(R.layout.no_data_layout, (ViewGroup) mRootView.getParent(), false);
        wrv_rank_item = (WrapRecyclerView)mRootView.findViewById(R.id.wrv_rank_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //设置布局管理器
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        wrv_rank_item.addHeaderView(noDataHeadView);
        wrv_rank_item.setLayoutManager(layoutManager);
        wrv_rank_item.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getResources().getColor(R.color.transparent))
                .size((int) getResources().getDimension(R.dimen.d2)).build());
        wrv_rank_item.setOverScrollMode(WrapRecyclerView.OVER_SCROLL_NEVER);

        rankItems = new ArrayList<>();
        // The adapter gets timesType here, so a later setTimeType changes which list the callback
        // picks but not the value the adapter was built with.
        rankMlListAdapter = new AudienceTypeAdapter(getContext(),rankItems,timesType);
        rankMlListAdapter.setOnItemClickListener(this);
        wrv_rank_item.setAdapter(rankMlListAdapter);

        loadData();
    }

    @Override
    public void onItemClick(Audience resultBean) {
        // isFastDoubleClick filters out repeated quick taps before any screen opens.
        if (!ClickUtil.isFastDoubleClick()) {
            if(UserManager.ins().isLogin()){
                AnchorDetailActivity.start(getContext(),String.valueOf(resultBean.getUid()));
            }else{
                PhoneLoginActivity.start(getContext());
            }
        }
    }

    @Override
    public void onPrivateSmg(Audience resultBean) {
        if (!ClickUtil.isFastDoubleClick()) {
            if(UserManager.ins().isLogin()){
                // Any earlier letter dialog is cleared first. The new one is opened with the
                // tapped user's uid, nickname and avatar.
                LiveDialogManager.ins().clearLetterDialog();
                LiveDialogManager.ins().showLiveLetterDialog(getFragmentManager(), resultBean.getUid(), resultBean.getNickname(), resultBean.getAvatar());
            }else{
                PhoneLoginActivity.start(getContext());
            }
        }
    }

    private void loadData(){
        Api_Live.ins().getAudience(TAG,roomOwner.getLiveId(),refreshCallback);
    }
    /**
     * 刷新数据回调
     */
    StringResponseCallback refreshCallback= new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
            LogUtils.e("refreshCallbackjson : " + result);
            // "day" shows getVipList, "all" shows getGuardList and "guard" shows getUserList. A
            // non-empty list replaces the rows through updateData; an empty one only puts the
            // header into its no-data state and leaves the earlier rows in place.
            if (errCode == 0 && result != null) {
                AudienceListResponse response = new Gson().fromJson(result, AudienceListResponse.class);
                if(timesType.equals("day")){
                    if (response.getData().getVipList().size() != 0) {
                        rankItems = response.getData().getVipList();
                        rankMlListAdapter.updateData(rankItems);
                    }else{
                        noDataHeadView.setNoData();
                    }
                }else if (timesType.equals("all")){
                    if (response.getData().getGuardList().size() != 0) {
                        rankItems = response.getData().getGuardList();
                        rankMlListAdapter.updateData(rankItems);
                    }else{
                        noDataHeadView.setNoData();
                    }
                }else if(timesType.equals("guard")){
                    if (response.getData().getUserList().size() != 0) {
                        rankItems = response.getData().getUserList();
                        rankMlListAdapter.updateData(rankItems);
                    }else{
                        noDataHeadView.setNoData();
                    }
                }
            }else if(errCode==2000){
                exitLogin(errMsg);
            }
            return false;
        }
    };
    //退出登录提示
    public void exitLogin(String msg){
        // The dialog is built once and reused, and its title and button are set again on every
        // call. Pressing the button dismisses it, logs the user out and finishes activities back
        // to PhoneLoginActivity.
        if (tipDialog == null) {
            tipDialog = new TipDialog(getContext());
        }
        // Touches outside the dialog do not close it.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(msg);
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                UserManager.ins().logout(getContext());
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
    }
}
