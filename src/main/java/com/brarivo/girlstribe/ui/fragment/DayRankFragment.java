/*
 * Shows the top three of a ranking in the shared rank layout, with taps leading to detail screens.
 * bindView binds the labels, the avatars and the see-all row, registers the click listener, and
 * then asks for the ranking with argument "1". refreshCallback parses the reply with Gson and
 * passes its getRankList1 list to display. display fills up to three slots through BitmapLoader
 * and saves the shown entries in rankListInfo1 to rankListInfo3. onClick checks those fields
 * before starting any screen.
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
import com.brarivo.girlstribe.utils.BitmapLoader;

import java.util.List;

/**
 * 榜单页
 */

public class DayRankFragment extends BaseFragment implements View.OnClickListener {
    TextView tv_nickname_top1, tv_nickname_top2, tv_nickname_top3;

    ImageView civ_avatar_top1, civ_avatar_top2, civ_avatar_top3;

    LinearLayout dis_all_layout;

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
            if (errCode == 0) {
                if(result != null){
                    RankListResponse rankListResponse = new Gson().fromJson(result,RankListResponse.class);
                    if(rankListResponse.getData().getRankList1().size() != 0){
                        display(rankListResponse.getData().getRankList1());
                    }
                }
            }
            return false;
        }
    };

    @Override
    public void bindView(Bundle savedInstanceState) {
        tv_nickname_top1 = (TextView) mRootView.findViewById(R.id.tv_nickname_top1);
        tv_nickname_top2 = (TextView) mRootView.findViewById(R.id.tv_nickname_top2);
        tv_nickname_top3 = (TextView) mRootView.findViewById(R.id.tv_nickname_top3);

        dis_all_layout = (LinearLayout) mRootView.findViewById(R.id.dis_all);
        dis_all_layout.setOnClickListener(this);

        civ_avatar_top1 = (ImageView) mRootView.findViewById(R.id.civ_avatar_top1);
        civ_avatar_top1.setOnClickListener(this);
        civ_avatar_top2 = (ImageView) mRootView.findViewById(R.id.civ_avatar_top2);
        civ_avatar_top2.setOnClickListener(this);
        civ_avatar_top3 = (ImageView) mRootView.findViewById(R.id.civ_avatar_top3);
        civ_avatar_top3.setOnClickListener(this);

        // Placed after all findViewById and listener calls, so the views are ready when the reply
        // fills them.
        Api_Rank.ins().getRankList(TAG,"1",refreshCallback);

    }


    /**
     * Slot entries that onClick reads; each is null until its slot is filled, and none is cleared
     * by a later, shorter list.
     */
    RankListInfo rankListInfo1,rankListInfo2,rankListInfo3;
    /**
     * Only one branch matches a given size. A list of three fills every slot. A list of two leaves
     * slot three as it was. Entries past index 2 are not shown.
     */
    public void display(List<RankListInfo> rankListInfoList) {
        if(rankListInfoList.size() == 1){
            tv_nickname_top1.setText(rankListInfoList.get(0).getNickname());
            BitmapLoader.ins().loadImage(rankListInfoList.get(0).getAvatar(), R.mipmap.ic_avatar_default,civ_avatar_top1);
            rankListInfo1 = rankListInfoList.get(0);
        }
        if(rankListInfoList.size() == 2){
            tv_nickname_top1.setText(rankListInfoList.get(0).getNickname());
            tv_nickname_top2.setText(rankListInfoList.get(1).getNickname());
            BitmapLoader.ins().loadImage(rankListInfoList.get(0).getAvatar(), R.mipmap.ic_avatar_default,civ_avatar_top1);
            BitmapLoader.ins().loadImage(rankListInfoList.get(1).getAvatar(), R.mipmap.ic_avatar_default,civ_avatar_top2);
            rankListInfo1 = rankListInfoList.get(0);
            rankListInfo2 = rankListInfoList.get(1);
        }
        if(rankListInfoList.size() >= 3){
            tv_nickname_top1.setText(rankListInfoList.get(0).getNickname());
            tv_nickname_top2.setText(rankListInfoList.get(1).getNickname());
            tv_nickname_top3.setText(rankListInfoList.get(2).getNickname());
            BitmapLoader.ins().loadImage(rankListInfoList.get(0).getAvatar(), R.mipmap.ic_avatar_default,civ_avatar_top1);
            BitmapLoader.ins().loadImage(rankListInfoList.get(1).getAvatar(), R.mipmap.ic_avatar_default,civ_avatar_top2);
            BitmapLoader.ins().loadImage(rankListInfoList.get(2).getAvatar(), R.mipmap.ic_avatar_default,civ_avatar_top3);
            rankListInfo1 = rankListInfoList.get(0);
            rankListInfo2 = rankListInfoList.get(1);
            rankListInfo3 = rankListInfoList.get(2);
        }
    }


    @Override
    public int getContentLayout() {
        return R.layout.xl_rank_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dis_all:
                if(rankListInfo1 == null && rankListInfo2 == null &&  rankListInfo3 == null){
                    ToastUtils.showShort("暂无更多数据");
                    return;
                }
                // Unlike the other rank screens, this one starts RankDetailActivity, passing "1",
                // "day" and "xz".
                RankDetailActivity.start(getContext(), "1", "day","xz");
                break;
            case R.id.civ_avatar_top1:
                if(rankListInfo1 != null){
                    AnchorDetailActivity.start(getContext(), String.valueOf(rankListInfo1.getUid()));
                }
                break;
            case R.id.civ_avatar_top2:
                if(rankListInfo2 != null){
                    AnchorDetailActivity.start(getContext(), String.valueOf(rankListInfo2.getUid()));
                }
                break;
            case R.id.civ_avatar_top3:
                if(rankListInfo3 != null){
                    AnchorDetailActivity.start(getContext(), String.valueOf(rankListInfo3.getUid()));
                }
                break;
            default:
                break;
        }
    }
}
