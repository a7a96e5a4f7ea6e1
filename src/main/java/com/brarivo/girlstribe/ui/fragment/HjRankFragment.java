/*
 * Shows the first entry of a ranking: its nickname, its count and its avatar. bindView requests
 * the list, and refreshCallback parses the JSON reply with Gson. When the reply holds at least one
 * entry, the callback passes the first entry of rank list 1 to display. display fills the views
 * and caches that entry in tempRankListInfo, and both click targets depend on the cached entry.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseFragment;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.RankListInfo;
import com.brarivo.girlstribe.server.api.Api_Rank;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.RankListResponse;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.ui.activity.RankDetailActivity;
import com.brarivo.girlstribe.utils.GlideUtils;

public class HjRankFragment extends BaseFragment implements View.OnClickListener{
    TextView tv_nickname_top1, tv_hj_num;
    ImageView civ_avatar_top1;
    LinearLayout dis_all_layout;

    /**
     * Stays null until a reply with at least one entry arrives. While it is null, the avatar click
     * is ignored and the show-all click only shows a toast.
     */
    RankListInfo tempRankListInfo;

    @Override
    public int getContentLayout() {
        return R.layout.fy_rank_layout;
    }

    @Override
    public void bindView(Bundle mBundle) {
        tv_nickname_top1 = (TextView) mRootView.findViewById(R.id.tv_nickname_top1);
        tv_hj_num = (TextView) mRootView.findViewById(R.id.tv_hj_rank);
        civ_avatar_top1 = (ImageView) mRootView.findViewById(R.id.civ_avatar_top1);
        dis_all_layout = (LinearLayout) mRootView.findViewById(R.id.dis_all);
        dis_all_layout.setOnClickListener(this);
        civ_avatar_top1.setOnClickListener(this);

        // The request is sent every time bindView runs, and the result comes back through
        // refreshCallback.
        Api_Rank.ins().getRankList(TAG, "4", refreshCallback);
    }

    public void display(RankListInfo rankListInfo){
        tempRankListInfo = rankListInfo;
        tv_nickname_top1.setText(rankListInfo.getNickname());
        // The label is built from the rank value. For example, a value of 12 puts 12 between the
        // Chinese prefix and the unit suffix.
        tv_hj_num.setText("火箭个数："+rankListInfo.getRankValue()+"个");
        // If the avatar cannot be shown, the default mipmap avatar is used.
        GlideUtils.loadImage(getContext(), rankListInfo.getAvatar(), R.mipmap.ic_avatar_default, true, civ_avatar_top1);
    }

    //礼物榜排行接口回调
    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
            // A nonzero errCode or a null result leaves the views and the cached entry untouched.
            if (errCode == 0 && result != null) {
                RankListResponse response = new Gson().fromJson(result, RankListResponse.class);

                // An empty list also leaves everything untouched, so tempRankListInfo stays null.
                if (response.getData().getRankList1().size() != 0){
                    RankListInfo rankListInfo = response.getData().getRankList1().get(0);
                    display(rankListInfo);
                }
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.civ_avatar_top1:
                if (tempRankListInfo != null){
                    // The cached uid is converted to a string for the detail screen.
                    AnchorDetailActivity.start(getContext(), String.valueOf(tempRankListInfo.getUid()));
                }
                break;
            case R.id.dis_all:
                if (tempRankListInfo == null){
                    ToastUtils.showShort("暂无更多数据");
                }
                else {
                    // The detail screen is opened with fixed arguments that match the type used in
                    // the list request.
                    RankDetailActivity.start(getContext(), "4", "day", "hj");
                }
                break;
        }
    }
}
