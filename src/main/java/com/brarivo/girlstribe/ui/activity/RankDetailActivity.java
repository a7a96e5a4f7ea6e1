/*
 * Shows one ranking as a header view plus a scrolling list, configured by three string extras that
 * start packs into the intent. getIntentValue copies type, bigType and mark into fields, and
 * bindView reads them, so it must have run first. mark picks the title and whether the rule button
 * is shown, type is passed to both the adapter and the rank request, and bigType picks which of
 * the three lists in the response is displayed. bindView builds the views and then calls loadData,
 * and the callback later fills the header and the adapter from the server reply.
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
import com.brarivo.girlstribe.ui.view.RankDetailHeadView;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜详情列表
 */
public class RankDetailActivity extends BaseActivity implements RankMlListAdapter.OnItemClickListener,RippleView.OnRippleCompleteListener{
    /**
     * List view that holds the header view above the ranking rows.
     */
    private WrapRecyclerView wrv_rank_item;
    private RankDetailHeadView headerView;
    private RankMlListAdapter rankMlListAdapter;
    /**
     * Starts as an empty list handed to the adapter; the callback then points this field at a list
     * taken from the response instead of filling the original.
     */
    private List<RankListInfo> rankItems;

    private RippleView ripple_set_back_btn ;
    /**
     * Rule button, made visible here only for the "hj" and "xl" marks, which are also the only
     * marks its click handler acts on.
     */
    private RippleView rule_image;

    /**
     * Sent unchanged to the adapter and to the rank request.
     */
    private String type;
    /**
     * Selects the response list: "day", "week" or "total".
     */
    private String bigType;
    /**
     * Short code that selects the title text and the rule page.
     */
    private String mark;

    /**
     * Puts the values under the same three keys that getIntentValue reads back.
     */
    public static void start(Context mContext,String type,String bigType,String mark) {
        Intent intent = new Intent(mContext, RankDetailActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("bigType",bigType);
        intent.putExtra("mark",mark);
        mContext.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        // Without an intent the three fields stay null.
        if (null != intent) {
            type = intent.getStringExtra("type");
            bigType = intent.getStringExtra("bigType");
            mark = intent.getStringExtra("mark");
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        TextView top_title = mRootView.findViewById(R.id.top_title);
        rule_image = mRootView.findViewById(R.id.rule_layouts);
        // A mark matching none of the five codes leaves the layout's own title text and
        // rule-button visibility unchanged.
        if(mark.equals("hj")) {
            top_title.setText("火箭榜");
            rule_image.setVisibility(View.VISIBLE);
        } else if(mark.equals("xl")) {
            top_title.setText("星力榜");
            rule_image.setVisibility(View.VISIBLE);
        } else if(mark.equals("xz")) {
            top_title.setText("星值榜");
        } else if(mark.equals("cf")) {
            top_title.setText("财富榜");
        } else if(mark.equals("sh")) {
            top_title.setText("守护榜");
        }

        // The listener is set for every mark, but a click does nothing unless mark is "hj" or
        // "xl".
        rule_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mark.equals("hj")) {
                    // The page address is the platform base from UserManager with a fixed rule
                    // path appended; the last argument is passed to H5Activity as false.
                    H5Activity.start(RankDetailActivity.this,"火箭榜规则",
                            UserManager.ins().getplatformAgreement()+"/rule/rocketList_rule.html",false);
                } else if(mark.equals("xl")) {
                    H5Activity.start(RankDetailActivity.this,"星力榜规则",
                            UserManager.ins().getplatformAgreement()+"/rule/starForce_rule.html",false);
                }
            }
        });

        ripple_set_back_btn = mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);
        // Inflated with the root's parent only to supply layout parameters and not attached
        // (false), so the list can take it as its header.
        headerView = (RankDetailHeadView) LayoutInflater.from(this).inflate(R.layout.top_detail, (ViewGroup) mRootView.getParent(), false);

        wrv_rank_item = mRootView.findViewById(R.id.wrv_rank_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        wrv_rank_item.addHeaderView(headerView);
        wrv_rank_item.setLayoutManager(layoutManager);
        // A transparent divider of the d2 dimension acts as plain spacing between rows.
        wrv_rank_item.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.transparent))
                .size((int) getResources().getDimension(R.dimen.d2))
                .build());
        wrv_rank_item.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The adapter gets an empty list so the screen can render before the reply arrives.
        rankItems = new ArrayList<>();
        rankMlListAdapter = new RankMlListAdapter(this, rankItems,type);
        rankMlListAdapter.setOnItemClickListener(this);
        wrv_rank_item.setAdapter(rankMlListAdapter);

        // Called last because the callback writes to both headerView and rankMlListAdapter, which
        // must already exist.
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

            // A non-zero errCode or a null result leaves the header and the list as they were.
            if (errCode == 0 && result != null) {
                RankListResponse response = new Gson().fromJson(result, RankListResponse.class);

                // bigType maps to a list: "day" to getRankList1, "week" to getRankList2, "total"
                // to getRankList3; for example "week" with 10 entries passes those 10 to the
                // header and to the adapter.
                if(bigType.equals("day")) {
                    // An empty list skips both the header and the field update, so rankItems keeps
                    // its previous reference.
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
                // Runs on every successful reply, even when bigType matched no branch, and then
                // passes the unchanged list.
                rankMlListAdapter.updateData(rankItems);
            }

            return false;
        }
    };

    @Override
    public void onItemClick(RankListInfo resultBean) {
        // Taps that ClickUtil reports as a fast double click are dropped.
        if (!ClickUtil.isFastDoubleClick()) {
            if(UserManager.ins().isLogin()) {
                // Only logged-in users reach the anchor page, keyed by the tapped entry's uid as a
                // string; the rest go to phone login.
                AnchorDetailActivity.start(RankDetailActivity.this,String.valueOf(resultBean.getUid()));
            } else {
                PhoneLoginActivity.start(RankDetailActivity.this);
            }
        }
    }


    @Override
    public void onComplete(RippleView rippleView) {
        // Only the back ripple finishes the screen; any other ripple id is ignored.
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                finish();
                break;
            default:
                break;
        }
    }


    private void loadData() {
        // TAG goes with the request; type chooses the ranking, and the reply is handled by
        // refreshCallback.
        Api_Rank.ins().getRankList(TAG, type, refreshCallback);
    }

}
