/*
 * Shows one ranking as a header view over a scrolling list, driven by three string extras that
 * start puts into the intent. getIntentValue stores type, bigType and mark, which bindView then
 * reads, so that call has to come first. mark sets the title and also picks between two header
 * layouts, type goes to the adapter and the rank request, and bigType chooses which list in the
 * reply is shown. bindView ends by calling loadData, whose callback fills the header and the
 * adapter once the server answers.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.recycle.HorizontalDividerItemDecoration;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.RankListInfo;
import com.brarivo.girlstribe.server.api.Api_Rank;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.RankListResponse;
import com.brarivo.girlstribe.ui.adapter.RankMlListAdapter;
import com.brarivo.girlstribe.ui.view.RankDetailOtherHeadView;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜详情列表
 */
public class RankDetailOtherActivity extends BaseActivity implements RankMlListAdapter.OnItemClickListener,RippleView.OnRippleCompleteListener{
    /**
     * List view with the header placed above the ranking rows.
     */
    private WrapRecyclerView wrv_rank_item;
    private RankDetailOtherHeadView headerView;
    private RankMlListAdapter rankMlListAdapter;
    /**
     * Empty at first; after a successful reply it refers to the list taken from the response.
     */
    private List<RankListInfo> rankItems;

    private RippleView ripple_set_back_btn ;

    /**
     * Passed unchanged to the adapter and to getRankList.
     */
    private String type;
    /**
     * One of "day", "week" or "total", used to pick a list from the reply.
     */
    private String bigType;
    /**
     * Title code; "cf" also switches the header layout.
     */
    private String mark;

    /**
     * Extras are stored under the keys getIntentValue reads.
     */
    public static void start(Context mContext,String type,String bigType,String mark) {
        Intent intent = new Intent(mContext, RankDetailOtherActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("bigType",bigType);
        intent.putExtra("mark",mark);
        mContext.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        // With no intent, all three fields remain null.
        if (null != intent) {
            type = intent.getStringExtra("type");
            bigType = intent.getStringExtra("bigType");
            mark = intent.getStringExtra("mark");
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        TextView top_title = mRootView.findViewById(R.id.top_title);
        // An unmatched mark keeps whatever title text the layout already has.
        if(mark.equals("hj")) {
            top_title.setText("火箭榜");
        } else if(mark.equals("xl")) {
            top_title.setText("星力榜");
        } else if(mark.equals("xz")) {
            top_title.setText("星值榜");
        } else if(mark.equals("cf")) {
            top_title.setText("财富榜");
        } else if(mark.equals("sh")) {
            top_title.setText("守护榜");
        }

        ripple_set_back_btn = mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);

        // Both layouts are cast to RankDetailOtherHeadView; "cf" uses top_other_detail_other, and
        // every other mark uses top_other_detail.
        if (mark.equals("cf")) {
            headerView = (RankDetailOtherHeadView) LayoutInflater.from(this).inflate(R.layout.top_other_detail_other, (ViewGroup) mRootView.getParent(), false);
        }else {
            headerView = (RankDetailOtherHeadView) LayoutInflater.from(this).inflate(R.layout.top_other_detail, (ViewGroup) mRootView.getParent(), false);
        }

        wrv_rank_item = mRootView.findViewById(R.id.wrv_rank_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        // The header is added before the adapter is set.
        wrv_rank_item.addHeaderView(headerView);
        wrv_rank_item.setLayoutManager(layoutManager);
        // Spacing between rows comes from a transparent divider sized by the d2 dimension.
        wrv_rank_item.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.transparent))
                .size((int) getResources().getDimension(R.dimen.d2))
                .build());
        wrv_rank_item.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // An empty list lets the adapter exist before data arrives.
        rankItems = new ArrayList<>();
        rankMlListAdapter = new RankMlListAdapter(this, rankItems,type);
        rankMlListAdapter.setOnItemClickListener(this);
        wrv_rank_item.setAdapter(rankMlListAdapter);

        // Kept after all setup because the callback uses headerView and rankMlListAdapter.
        loadData();
    }


    @Override
    public int getContentLayout() {
        return R.layout.rank_detail_layout;
    }


    StringResponseCallback refreshCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
            LogUtils.e("refreshCallbackjson : "+result);

            // Failed or empty replies change nothing on screen.
            if (errCode == 0 && result != null) {
                RankListResponse response = new Gson().fromJson(result, RankListResponse.class);

                // "day" reads getRankList1, "week" getRankList2 and "total" getRankList3; for
                // example "total" with 3 entries sends those 3 to the header and the list.
                if(bigType.equals("day")) {
                    // If the chosen list is empty, the header is not touched and rankItems keeps
                    // its last value.
                    if(response.getData().getRankList1().size()!=0) {
                        headerView.setData(response.getData().getRankList1());
                        rankItems = response.getData().getRankList1();
                    }
                } else if(bigType.equals("week")) {
                    if(response.getData().getRankList2().size()!=0) {
                        headerView.setData(response.getData().getRankList2());
                        rankItems = response.getData().getRankList2();
                    }

                } else if(bigType.equals("total")) {
                    if(response.getData().getRankList3().size()!=0) {
                        headerView.setData(response.getData().getRankList3());
                        rankItems = response.getData().getRankList3();
                    }
                }
                // Called for any successful reply, whether or not a branch matched.
                rankMlListAdapter.updateData(rankItems);
            }

            return false;
        }
    };

    @Override
    public void onItemClick(RankListInfo resultBean) {
        // Ignores taps reported as a fast double click.
        if (!ClickUtil.isFastDoubleClick()) {
            // Logged-out users are sent to phone login instead of the anchor page.
            if(UserManager.ins().isLogin()) {
                AnchorDetailActivity.start(RankDetailOtherActivity.this,String.valueOf(resultBean.getUid()));
            } else {
                PhoneLoginActivity.start(RankDetailOtherActivity.this);
            }
        }
    }


    @Override
    public void onComplete(RippleView rippleView) {
        // Finishes only for the back ripple's id.
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                finish();
                break;
            default:
                break;
        }
    }


    private void loadData() {
        // The request is tagged with TAG and filtered by type.
        Api_Rank.ins().getRankList(TAG, type, refreshCallback);
    }

}
