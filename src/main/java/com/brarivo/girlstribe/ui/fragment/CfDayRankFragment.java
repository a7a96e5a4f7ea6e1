/*
 * Day ranking page that shows the top three entries of a rank list. bindView wires the three
 * avatars and the "show all" row to onClick and requests rank type "3". refreshCallback parses the
 * response and passes getRankList1 to display, which fills as many of the three slots as the list
 * has and keeps each entry in rankListInfo1 to rankListInfo3. onClick opens the detail page for a
 * filled slot, and opens the full list only when at least one slot is filled.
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
import com.brarivo.girlstribe.ui.activity.RankDetailOtherActivity;
import com.brarivo.girlstribe.utils.BitmapLoader;

import java.util.List;

/**
 * 榜单日榜
 */

public class CfDayRankFragment extends BaseFragment implements View.OnClickListener {

    TextView tv_nickname_top1;
    TextView tv_nickname_top2;
    TextView tv_nickname_top3;
    LinearLayout dis_all_layout;
    ImageView civ_avatar_top1;
    ImageView civ_avatar_top2;
    ImageView civ_avatar_top3;
    /**
     * Set by display and null until data arrives; onClick checks them, so taps made before loading
     * do nothing.
     */
    RankListInfo rankListInfo1;
    RankListInfo rankListInfo2;
    RankListInfo rankListInfo3;

    @Override
    public int getContentLayout() {
        return R.layout.xl_rank_layout;
    }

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

        /**
         * 获取日榜
         */
        Api_Rank.ins().getRankList(TAG, "3", refreshCallback);
    }

    /**
     * 刷新数据回调
     */
    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
            if (errCode == 0 && result != null) {
                RankListResponse response = new Gson().fromJson(result, RankListResponse.class);
                // An empty list or a non-zero errCode skips display. The slots then stay null, and
                // "show all" shows the no-more-data toast.
                if (response.getData().getRankList1().size() != 0) {
                    display(response.getData().getRankList1());
                }
            }
            return false;
        }
    };

    /**
     * 页面显示 榜单
     *
     * @param rankListInfoList
     */
    public void display(List<RankListInfo> rankListInfoList) {
        // The three size checks exclude each other. Size 1 fills slot 1, size 2 fills slots 1 and
        // 2, and size 3 or more fills all three while ignoring later entries; for example, 5
        // entries show indices 0, 1 and 2. A slot that is not filled keeps the text and image from
        // the layout.
        if (rankListInfoList.size() == 1) {
            tv_nickname_top1.setText(rankListInfoList.get(0).getNickname());
            BitmapLoader.ins().loadImage(rankListInfoList.get(0).getAvatar(), R.mipmap.ic_avatar_default, civ_avatar_top1);
            rankListInfo1 = rankListInfoList.get(0);
        }
        if (rankListInfoList.size() == 2) {
            tv_nickname_top1.setText(rankListInfoList.get(0).getNickname());
            tv_nickname_top2.setText(rankListInfoList.get(1).getNickname());
            BitmapLoader.ins().loadImage(rankListInfoList.get(0).getAvatar(), R.mipmap.ic_avatar_default, civ_avatar_top1);
            BitmapLoader.ins().loadImage(rankListInfoList.get(1).getAvatar(), R.mipmap.ic_avatar_default, civ_avatar_top2);
            rankListInfo1 = rankListInfoList.get(0);
            rankListInfo2 = rankListInfoList.get(1);
        }
        if (rankListInfoList.size() >= 3) {
            tv_nickname_top1.setText(rankListInfoList.get(0).getNickname());
            tv_nickname_top2.setText(rankListInfoList.get(1).getNickname());
            tv_nickname_top3.setText(rankListInfoList.get(2).getNickname());
            BitmapLoader.ins().loadImage(rankListInfoList.get(0).getAvatar(), R.mipmap.ic_avatar_default, civ_avatar_top1);
            BitmapLoader.ins().loadImage(rankListInfoList.get(1).getAvatar(), R.mipmap.ic_avatar_default, civ_avatar_top2);
            BitmapLoader.ins().loadImage(rankListInfoList.get(2).getAvatar(), R.mipmap.ic_avatar_default, civ_avatar_top3);
            rankListInfo1 = rankListInfoList.get(0);
            rankListInfo2 = rankListInfoList.get(1);
            rankListInfo3 = rankListInfoList.get(2);
        }
    }

    @Override
    public void onClick(View v) {
        // Each avatar opens AnchorDetailActivity with its entry's uid as a string. A slot with no
        // entry, because fewer than three results came back, ignores the tap.
        switch (v.getId()) {
            case R.id.civ_avatar_top1:
                //跳转
                if (rankListInfo1 != null)
                    AnchorDetailActivity.start(getContext(), String.valueOf(rankListInfo1.getUid()));
                break;
            case R.id.civ_avatar_top2:
                //跳转
                if (rankListInfo2 != null)
                    AnchorDetailActivity.start(getContext(), String.valueOf(rankListInfo2.getUid()));
                break;
            case R.id.civ_avatar_top3:
                //跳转
                if (rankListInfo3 != null)
                    AnchorDetailActivity.start(getContext(), String.valueOf(rankListInfo3.getUid()));
                break;
            case R.id.dis_all:
                //展示全部
                if (rankListInfo1 == null && rankListInfo2 == null && rankListInfo3 == null) {
                    ToastUtils.showShort("暂无更多数据");
                    break;
                }
                RankDetailOtherActivity.start(getContext(), "3", "day", "cf");
                break;
        }
    }
}
