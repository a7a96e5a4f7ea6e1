/*
 * Shows the SquareAdmire entries for one square id as a list, and swaps in an empty view when
 * there are none. getInstance stores the id in the arguments and getIntentValue reads it back.
 * bindView builds the list with an adapter over mData. setData and addAdmire then change mData and
 * refresh the adapter.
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
import com.brarivo.girlstribe.model.SquareAdmire;
import com.brarivo.girlstribe.ui.adapter.DynamicAdmireAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 打赏榜
 */

public class DynamicAdmireFragment extends BaseFragment {

    private String squareId;
    /**
     * The adapter is built over this list in bindView. Afterwards the list is only cleared,
     * refilled or appended to, never reassigned.
     */
    private List<SquareAdmire> mData;

    private WrapRecyclerView rv_dynamic_list;
    private LinearLayout ll_empty_view;
    private TextView tv_empty_txt;

    private DynamicAdmireAdapter mDynamicAdmireAdapter;

    public static DynamicAdmireFragment getInstance(String squareId){
        DynamicAdmireFragment dynamicAdmireFragment = new DynamicAdmireFragment();
        Bundle bundle = new Bundle();
        bundle.putString("squareId",squareId);
        dynamicAdmireFragment.setArguments(bundle);
        return dynamicAdmireFragment;
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        // With no arguments set, squareId stays null.
        Bundle intent = getArguments();
        if(intent != null){
            squareId = intent.getString("squareId");
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ll_empty_view = (LinearLayout) mRootView.findViewById(R.id.ll_empty_view);
        tv_empty_txt = (TextView) mRootView.findViewById(R.id.tv_empty_txt);
        // Replaces the layout's empty-view text for this screen.
        tv_empty_txt.setText("打赏一下小可爱");
        rv_dynamic_list = (WrapRecyclerView) mRootView.findViewById(R.id.rv_dynamic_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_dynamic_list.setLayoutManager(linearLayoutManager);
        rv_dynamic_list.setHasFixedSize(true);

        if(mData == null){
            mData = new ArrayList<>();
        }
        mDynamicAdmireAdapter = new DynamicAdmireAdapter(getContext(),mData);
        rv_dynamic_list.setAdapter(mDynamicAdmireAdapter);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_dynamic_list;
    }

    /**
     * Must run after bindView, since it uses the views and adapter created there. A null or empty
     * input only shows the empty view and leaves mData's contents as they were. Any other input
     * replaces mData's contents wholesale.
     */
    public void setData(List<SquareAdmire> admires){
        if(admires == null || admires.size() == 0){
            rv_dynamic_list.setVisibility(View.GONE);
            ll_empty_view.setVisibility(View.VISIBLE);
        }else{
            ll_empty_view.setVisibility(View.GONE);
            rv_dynamic_list.setVisibility(View.VISIBLE);

            mData.clear();
            mData.addAll(admires);
            mDynamicAdmireAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Also depends on bindView having run. After the append the list holds at least one entry, so
     * the else branch runs: the list is shown and the adapter is refreshed.
     */
    public void addAdmire(SquareAdmire admire){
        mData.add(admire);
        if(mData == null || mData.size() == 0){
            rv_dynamic_list.setVisibility(View.GONE);
            ll_empty_view.setVisibility(View.VISIBLE);
        }else{
            ll_empty_view.setVisibility(View.GONE);
            rv_dynamic_list.setVisibility(View.VISIBLE);

            mDynamicAdmireAdapter.notifyDataSetChanged();
        }
    }
}
