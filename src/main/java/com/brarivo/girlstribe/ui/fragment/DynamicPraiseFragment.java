/*
 * Shows who praised one square item as a vertical recycler list, and swaps it for an empty-state
 * view when there is nothing to show. getInstance stores the item id in the fragment arguments,
 * and getIntentValue reads it back into squareId. bindView creates the views and builds the
 * adapter over mData. setData and addPraise then change mData in place and call
 * notifyDataSetChanged. Both of them use the views and the adapter, so bindView must have run
 * before either is called.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.baselibrary.base.BaseFragment;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.SquarePraise;
import com.brarivo.girlstribe.ui.adapter.DynamicPraiseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表
 */
public class DynamicPraiseFragment extends BaseFragment{

    private LinearLayout ll_empty_view;
    private TextView tv_empty_txt;
    private WrapRecyclerView rv_dynamic_list;
    private DynamicPraiseAdapter mDynamicPraiseAdapter;
    /**
     * Backing list for the adapter. It is created once, and later updates change its contents
     * rather than replacing it.
     */
    private List<SquarePraise> mData;
    private String squareId;

    public static DynamicPraiseFragment getInstance(String squareId) {
        DynamicPraiseFragment instance = new DynamicPraiseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("squareId", squareId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();

        // If there are no arguments, squareId stays null.
        Bundle intent = getArguments();
        if (intent != null) {
            squareId = intent.getString("squareId");
        }

    }


    @Override
    public int getContentLayout() {
        return R.layout.fragment_dynamic_list;
    }

    @Override
    public void bindView(Bundle mBundle) {

        ll_empty_view = (LinearLayout)mRootView.findViewById( R.id.ll_empty_view );
        tv_empty_txt = (TextView)mRootView.findViewById( R.id.tv_empty_txt );
        tv_empty_txt.setText("第一个的赞归你了");

        rv_dynamic_list = (WrapRecyclerView)mRootView.findViewById( R.id.rv_dynamic_list );
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( getActivity() );
        rv_dynamic_list.setLayoutManager(linearLayoutManager);
        rv_dynamic_list.setHasFixedSize(true);

        // A list from an earlier bind is kept, so rebuilding the view reuses the entries already
        // loaded.
        if(mData == null){
            mData = new ArrayList<>();
        }
        mDynamicPraiseAdapter = new DynamicPraiseAdapter(getContext(), mData);
        rv_dynamic_list.setAdapter( mDynamicPraiseAdapter);

    }


    public void setData(List<SquarePraise> data){
        // A null or empty list only toggles visibility. mData keeps its previous contents.
        if(data == null || data.size() == 0){
            rv_dynamic_list.setVisibility(View.GONE);
            ll_empty_view.setVisibility(View.VISIBLE);
        }else{
            ll_empty_view.setVisibility(View.GONE);
            rv_dynamic_list.setVisibility(View.VISIBLE);
            // Clear-then-add replaces the contents in place. For example, 3 old entries and a new
            // list of 2 leave exactly those 2.
            mData.clear();
            mData.addAll(data);
            mDynamicPraiseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a single praise to the end of the current list. It throws if bindView has not yet
     * created mData and the views.
     */
    public void addPraise(SquarePraise squarePraise){
        mData.add(squarePraise);

        if(mData == null || mData.size() == 0){
            rv_dynamic_list.setVisibility(View.GONE);
            ll_empty_view.setVisibility(View.VISIBLE);
        }else{
            ll_empty_view.setVisibility(View.GONE);
            rv_dynamic_list.setVisibility(View.VISIBLE);
            mDynamicPraiseAdapter.notifyDataSetChanged();
        }


    }

}
