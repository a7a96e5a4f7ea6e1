/*
 * Fetches rank list "5" and shows its first three entries as a top-three podium. bindView
 * registers click listeners on the three avatars and the "all" row, then sends the request.
 * refreshCallback parses the body with Gson and passes the rankList1 section to display, which
 * sets the nicknames and avatars and keeps the entries in three slot fields. onClick uses those
 * slots: an avatar opens that entry's anchor detail, and the "all" row opens the full daily rank
 * screen if any slot holds data.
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

public class XlRankFragment extends BaseFragment implements View.OnClickListener{

    TextView tv_nickname_top1;
    TextView tv_nickname_top2;
    TextView tv_nickname_top3;
    ImageView civ_avatar_top1;
    ImageView civ_avatar_top2;
    ImageView civ_avatar_top3;
    LinearLayout dis_all_layout;
    /**
     * Entries at positions 0, 1 and 2. They remain null until a response supplies that many
     * entries, and each click handler checks for null before acting.
     */
    RankListInfo rankListInfo1;
    RankListInfo rankListInfo2;
    RankListInfo rankListInfo3;
    @Override
    public void bindView(Bundle savedInstantceState) {
        tv_nickname_top1 = (TextView) mRootView.findViewById(R.id.tv_nickname_top1);
        tv_nickname_top2 = (TextView) mRootView.findViewById(R.id.tv_nickname_top2);
        tv_nickname_top3 = (TextView) mRootView.findViewById(R.id.tv_nickname_top3);
        dis_all_layout=(LinearLayout)mRootView.findViewById(R.id.dis_all);
        dis_all_layout.setOnClickListener(this);
        civ_avatar_top1 = (ImageView) mRootView.findViewById(R.id.civ_avatar_top1);
        civ_avatar_top1.setOnClickListener(this);
        civ_avatar_top2 = (ImageView) mRootView.findViewById(R.id.civ_avatar_top2);
        civ_avatar_top2.setOnClickListener(this);
        civ_avatar_top3 = (ImageView) mRootView.findViewById(R.id.civ_avatar_top3);
        civ_avatar_top3.setOnClickListener(this);
        // The request is sent once per view creation. refreshCallback is a field initializer, so
        // it is already set by the time bindView uses it.
        Api_Rank.ins().getRankList(TAG,"5", refreshCallback);

    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errno, String errmsg, int id, boolean fromNet) {

            // A failed request or a null body leaves the podium on its placeholders and all slots
            // null.
            if(errno == 0 && response!=null){
                RankListResponse rankListResponse = new Gson().fromJson(response, RankListResponse.class);
                // Unlike the weekly fragment, this reads the rankList1 section; an empty section
                // is skipped before display.
                if(rankListResponse.getData().getRankList1().size()!=0) {
                    display(rankListResponse.getData().getRankList1());
                }
            }
            return false;
        }

    };
    /**
     * Exactly one branch matches a given size. For example, a list of five fills all three views
     * from entries 0 to 2 and ignores the rest, while a list of two leaves the third view
     * unchanged.
     */
    public void display(List<RankListInfo> list){

        if(list.size()==1){
            tv_nickname_top1.setText(list.get(0).getNickname());
            BitmapLoader.ins().loadImage(list.get(0).getAvatar(),R.mipmap.ic_avatar_default, civ_avatar_top1);
            rankListInfo1=list.get(0);
        }
        if(list.size()==2){
            tv_nickname_top1.setText(list.get(0).getNickname());
            tv_nickname_top2.setText(list.get(1).getNickname());
            BitmapLoader.ins().loadImage(list.get(0).getAvatar(),R.mipmap.ic_avatar_default, civ_avatar_top1);
            BitmapLoader.ins().loadImage(list.get(1).getAvatar(),R.mipmap.ic_avatar_default, civ_avatar_top2);
            rankListInfo1=list.get(0);
            rankListInfo2=list.get(1);
        }
        if(list.size()>=3){
            tv_nickname_top1.setText(list.get(0).getNickname());
            tv_nickname_top2.setText(list.get(1).getNickname());
            tv_nickname_top3.setText(list.get(2).getNickname());
            BitmapLoader.ins().loadImage(list.get(0).getAvatar(),R.mipmap.ic_avatar_default, civ_avatar_top1);
            BitmapLoader.ins().loadImage(list.get(1).getAvatar(),R.mipmap.ic_avatar_default, civ_avatar_top2);
            BitmapLoader.ins().loadImage(list.get(2).getAvatar(),R.mipmap.ic_avatar_default, civ_avatar_top3);
            rankListInfo1=list.get(0);
            rankListInfo2=list.get(1);
            rankListInfo3=list.get(2);
        }
    }


    @Override
    public int getContentLayout() {
        return R.layout.xl_rank_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.dis_all: {
                // Opening the full list requires at least one filled slot; otherwise only a short
                // toast is shown.
                if(rankListInfo1==null&&rankListInfo2==null&&rankListInfo3==null){
                    ToastUtils.showShort("暂无更多数据");
                }else {
                    // Passes rank type "5", matching the fetch above, with the literal tags "day"
                    // and "xl".
                    RankDetailActivity.start(getContext(), "5", "day","xl");
                }
            }
            break;

            // A tap on an avatar whose slot is still null is ignored.
            case R.id.civ_avatar_top1: {
                if (rankListInfo1!=null){
                    AnchorDetailActivity.start(getContext(),String.valueOf(rankListInfo1.getUid()));
                }
            }
            break;

            case R.id.civ_avatar_top2: {
                if (rankListInfo2!=null){
                    AnchorDetailActivity.start(getContext(),String.valueOf(rankListInfo2.getUid()));
                }
            }
            break;
            case R.id.civ_avatar_top3: {
                if (rankListInfo3!=null){
                    AnchorDetailActivity.start(getContext(),String.valueOf(rankListInfo3.getUid()));
                }
            }
            break;

        }
    }
}
