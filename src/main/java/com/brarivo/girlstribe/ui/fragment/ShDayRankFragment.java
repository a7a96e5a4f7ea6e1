/*
 * Shows the top three entries of a ranking as nicknames and avatars, and opens detail screens when
 * they are tapped. bindView looks up the views, makes this fragment the click listener for the
 * three avatars and the see-all layout, and then requests the rank list with "2". refreshCallback
 * parses the JSON reply with Gson and passes getRankList1 to display when that list is non-empty.
 * display fills the views and stores up to three RankListInfo entries in fields, which onClick
 * reads to decide what to open. Until a good reply arrives those fields stay null, so avatar taps
 * do nothing and the see-all tap only shows a toast.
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

public class ShDayRankFragment extends BaseFragment implements View.OnClickListener {

    TextView          tv_nickname_top1;
    TextView          tv_nickname_top2;
    TextView          tv_nickname_top3;
    LinearLayout   dis_all_layout;
    ImageView         civ_avatar_top1;
    ImageView         civ_avatar_top2;
    ImageView         civ_avatar_top3;

    /**
     * Entries for slots one to three, assigned only in display; null means the slot was never
     * filled, and onClick checks for that before reading a uid.
     */
    RankListInfo rankListInfo1;
    RankListInfo rankListInfo2;
    RankListInfo rankListInfo3;

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Every lookup goes through mRootView, so these ids must exist in the layout that
        // getContentLayout returns.
        tv_nickname_top1 = mRootView.findViewById(R.id.tv_nickname_top1);
        tv_nickname_top2 = mRootView.findViewById(R.id.tv_nickname_top2);
        tv_nickname_top3 = mRootView.findViewById(R.id.tv_nickname_top3);
        dis_all_layout   =  mRootView.findViewById(R.id.dis_all);
        dis_all_layout   .setOnClickListener(this);
        civ_avatar_top1  = mRootView.findViewById(R.id.civ_avatar_top1);
        civ_avatar_top1  .setOnClickListener(this);
        civ_avatar_top2  = mRootView.findViewById(R.id.civ_avatar_top2);
        civ_avatar_top2  .setOnClickListener(this);
        civ_avatar_top3  = mRootView.findViewById(R.id.civ_avatar_top3);
        civ_avatar_top3  .setOnClickListener(this);

        // The request is sent after all views and listeners are bound, because the callback writes
        // straight into these views through display.
        Api_Rank.ins().getRankList(TAG, "2", refreshCallback);
    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {


            // A non-zero errCode or a null result leaves the screen unchanged; errMsg, id and
            // fromCache are not read.
            if (errCode == 0 && result != null) {
                RankListResponse response = new Gson().fromJson(result, RankListResponse.class);
                // Only the first list in the response feeds this fragment, and an empty list is
                // skipped, so display is never reached with zero entries.
                if(response.getData().getRankList1().size()!=0){
                    display(response.getData().getRankList1());
                }


            }
            return false;
        }
    };


    public void display(List<RankListInfo> rankListInfoList) {
        LogUtils.e("refreshCallback "+rankListInfoList.toString());
        // The three size checks exclude one another, so at most one branch runs: size 1 fills slot
        // one, size 2 fills slots one and two, and size 3 or more fills all three. For a list of
        // 5, only indices 0 to 2 are shown and stored.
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
        // Index order becomes slot order: index 0 goes to the top1 views, index 1 to top2 and
        // index 2 to top3.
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
    public int getContentLayout() {
        return R.layout.xl_rank_layout;
    }

    @Override
    public void onClick(View v) {
        // Each avatar case opens AnchorDetailActivity with its entry's uid turned into a string,
        // so a uid of 1024 is passed as "1024".
        switch (v.getId()){
            case R.id.civ_avatar_top1:
                if(rankListInfo1!=null){
                    AnchorDetailActivity.start(getContext(), String.valueOf(rankListInfo1.getUid()));
                }
                break;
            case R.id.civ_avatar_top2:
                if(rankListInfo2!=null){
                    AnchorDetailActivity.start(getContext(), String.valueOf(rankListInfo2.getUid()));
                }
                break;
            case R.id.civ_avatar_top3:
                if(rankListInfo3!=null){
                    AnchorDetailActivity.start(getContext(), String.valueOf(rankListInfo3.getUid()));
                }
                break;
            case R.id.dis_all:
                // The see-all action needs at least one stored entry; with none it shows a short
                // toast instead of opening the detail list.
                if(rankListInfo1==null&&rankListInfo2==null&&rankListInfo3==null){
                    ToastUtils.showShort("暂无更多数据");
                }else {
                    // Opens the full list with the same "2" used for the request, plus "day" and
                    // "sh".
                    RankDetailActivity.start(getContext(), "2", "day","sh");
                }

                break;
        }
    }
}
