/*
 * Shows the top three entries of a ranking fetched once from Api_Rank with the argument "1". Each
 * entry fills a name and avatar slot. display keeps each shown entry in a field, so tapping an
 * avatar can open that person's detail page. The "show all" row opens the full ranking only after
 * at least one entry has loaded.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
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

public class MonRankFragment extends BaseFragment implements View.OnClickListener {

    LinearLayout dis_all_layout;
    TextView tv_nickname_top1;
    TextView tv_nickname_top2;
    TextView tv_nickname_top3;

    ImageView civ_avatar_top1;
    ImageView civ_avatar_top2;
    ImageView civ_avatar_top3;

    /**
     * These fields are null until display fills their slot, and onClick checks them before using
     * them.
     */
    RankListInfo rankListInfo1;
    RankListInfo rankListInfo2;
    RankListInfo rankListInfo3;




    /**
     * The callback ignores errors and null responses. It reads only getRankList3 from the data and
     * skips display when that list is empty, so the slots keep their layout defaults.
     */
    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errCode, String errMsg, int id, boolean isCache) {
            if (errCode != 0 || response == null)return false;
            RankListResponse r = new Gson().fromJson(response, RankListResponse.class);
            if (r.getData().getRankList3().size()!= 0){

                display(r.getData().getRankList3());
            }

            return false;
        }
    };

    @Override
    public void bindView(Bundle savedInstanceState) {

        tv_nickname_top1 =  mRootView.findViewById(R.id.tv_nickname_top1);
        tv_nickname_top2 =  mRootView.findViewById(R.id.tv_nickname_top2);
        tv_nickname_top3 =  mRootView.findViewById(R.id.tv_nickname_top3);

        dis_all_layout = mRootView.findViewById(R.id.dis_all);
        dis_all_layout.setOnClickListener(this);

        civ_avatar_top1 = mRootView.findViewById(R.id.civ_avatar_top1);
        civ_avatar_top1.setOnClickListener(this);
        civ_avatar_top2 = mRootView.findViewById(R.id.civ_avatar_top2);
        civ_avatar_top2.setOnClickListener(this);
        civ_avatar_top3 = mRootView.findViewById(R.id.civ_avatar_top3);
        civ_avatar_top3.setOnClickListener(this);



        // The request is made only here, in bindView, and the answer arrives through
        // refreshCallback.
        Api_Rank.ins().getRankList(TAG,"1",refreshCallback);
    }

    @Override
    public int getContentLayout() {
        return R.layout.xl_rank_layout;
    }

    /**
     * Exactly one of the three size branches runs. Size 2 fills slots 1 and 2 and leaves slot 3
     * and rankListInfo3 as they were. Size 5 fills all three and ignores the rest. The callback
     * never passes an empty list.
     */
    public void display(List<RankListInfo> rankListInfoList){

        LogUtils.e("ranklist " + rankListInfoList.toString());

        if (rankListInfoList.size() == 1){
            tv_nickname_top1.setText(rankListInfoList.get(0).getNickname());
            BitmapLoader.ins().loadImage(rankListInfoList.get(0).getAvatar(), R.mipmap.ic_avatar_default,civ_avatar_top1);
            rankListInfo1 = rankListInfoList.get(0);

        }
        if (rankListInfoList.size() == 2){
            tv_nickname_top1.setText(rankListInfoList.get(0).getNickname());
            tv_nickname_top2.setText(rankListInfoList.get(1).getNickname());

            BitmapLoader.ins().loadImage(rankListInfoList.get(0).getAvatar(), R.mipmap.ic_avatar_default,civ_avatar_top1);
            BitmapLoader.ins().loadImage(rankListInfoList.get(1).getAvatar(), R.mipmap.ic_avatar_default,civ_avatar_top2);

            rankListInfo1 = rankListInfoList.get(0);
            rankListInfo2 = rankListInfoList.get(1);

        }
        // Any list of three or more entries is cut to its first three.
        if (rankListInfoList.size() >= 3){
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
    public void onClick(View v) {
        switch (v.getId()) {
            // Each avatar opens AnchorDetailActivity with its own entry's uid, and does nothing if
            // that slot was never filled.
            case R.id.civ_avatar_top1:
                if(rankListInfo1!=null){
                    AnchorDetailActivity.start(getContext(),String.valueOf(rankListInfo1.getUid()));
                }
                break;

            case R.id.civ_avatar_top2:
                if(rankListInfo2!=null){
                    AnchorDetailActivity.start(getContext(),String.valueOf(rankListInfo2.getUid()));
                }
                break;
            case R.id.civ_avatar_top3:
                if(rankListInfo3!=null){
                    AnchorDetailActivity.start(getContext(),String.valueOf(rankListInfo3.getUid()));
                }
                break;

            case R.id.dis_all:
                /*不判null值，判断三个是否都为null*/
                if(rankListInfo1==null && rankListInfo2==null && rankListInfo3==null){
                    ToastUtils.showShort("暂无更多数据");
                }else {
                    RankDetailActivity.start(getContext(),"1","total","xz");
                }
                break;

            default:
                break;
        }

    }
}
