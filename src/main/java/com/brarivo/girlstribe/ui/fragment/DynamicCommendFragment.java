/*
 * Shows a list of SquareCommend items in a WrapRecyclerView and switches to an empty-state layout
 * when there are none. getInstance stores a squareId in the arguments, and getIntentValue reads it
 * back. bindView builds the adapter over the mData list, so setData, addCommend and deleteCommend
 * change that same list in place and then notify the adapter. Because of this, those three methods
 * must run only after bindView has set up the views. Tapping an item opens one reused dialog for
 * that item.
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
import com.brarivo.girlstribe.model.SquareCommend;
import com.brarivo.girlstribe.ui.adapter.DynamicCommendAdapter;
import com.brarivo.girlstribe.ui.dialog.DynamicCommendDialog;

import java.util.ArrayList;
import java.util.List;

public class DynamicCommendFragment extends BaseFragment implements DynamicCommendAdapter.OnCommendClickListener {

    /**
     * mUid comes only from setData and is passed to the dialog on each click.
     */
    private String mUid,squareId;
    private LinearLayout ll_empty_view;
    private TextView tv_empty_txt;
    private List<SquareCommend> mData;
    private DynamicCommendAdapter mDynamicCommendAdapter;
    private WrapRecyclerView rv_dynamic_list;
    private DynamicCommendDialog mDynamicCommendDialog;
    private OnCommendChangeListener onCommendChangeListener;

    public static DynamicCommendFragment getInstance(String squareId){
        DynamicCommendFragment dynamicCommendFragment = new DynamicCommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("squareId",squareId);
        dynamicCommendFragment.setArguments(bundle);
        return dynamicCommendFragment;
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Bundle intent = getArguments();
        if (intent != null){
            squareId = intent.getString("squareId");
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_dynamic_list;
    }

    @Override
    public void bindView(Bundle bundles) {

        ll_empty_view = (LinearLayout) mRootView.findViewById(R.id.ll_empty_view);
        tv_empty_txt = (TextView) mRootView.findViewById(R.id.tv_empty_txt);
        tv_empty_txt.setText("你不想说两句吗");

        rv_dynamic_list = (WrapRecyclerView)mRootView.findViewById(R.id.rv_dynamic_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_dynamic_list.setLayoutManager(linearLayoutManager);
        rv_dynamic_list.setHasFixedSize(true);

        // The adapter keeps this list instance, so later edits to mData show up after a notify
        // call without building a new adapter.
        if (mData==null){
            mData = new ArrayList<>();
        }
        mDynamicCommendAdapter = new DynamicCommendAdapter(getContext(),mData);
        mDynamicCommendAdapter.setCommendClickListener(this);
        rv_dynamic_list.setAdapter(mDynamicCommendAdapter);
    }

    /**
     * Needs bindView to have run first, because it touches rv_dynamic_list. A null or empty list
     * only switches to the empty view and leaves mData untouched. Otherwise the contents are
     * copied into mData.
     */
    public void setData(String uid,List<SquareCommend> commends){
        mUid = uid;
        if (commends==null||commends.size()==0){
            rv_dynamic_list.setVisibility(View.GONE);
            ll_empty_view.setVisibility(View.VISIBLE);
        }else {
            ll_empty_view.setVisibility(View.GONE);
            rv_dynamic_list.setVisibility(View.VISIBLE);
            mData.clear();
            mData.addAll(commends);
            mDynamicCommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inserting at index 0 shows the newest item first. After the insert the size is at least 1,
     * so the list branch is always the one taken.
     */
    public void addCommend(SquareCommend commend){
        mData.add(0,commend);
        if (mData==null||mData.size()==0){
            rv_dynamic_list.setVisibility(View.GONE);
            ll_empty_view.setVisibility(View.VISIBLE);
        }else {
            ll_empty_view.setVisibility(View.GONE);
            rv_dynamic_list.setVisibility(View.VISIBLE);
            mDynamicCommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * remove matches by equals and drops the first match only. If nothing matches, the list stays
     * the same and just the visibility is checked again.
     */
    public void deleteCommend(SquareCommend commend){
        mData.remove(commend);
        mDynamicCommendAdapter.notifyDataSetChanged();
        if (mData==null||mData.size()==0){
            rv_dynamic_list.setVisibility(View.GONE);
            ll_empty_view.setVisibility(View.VISIBLE);
        }else {
            ll_empty_view.setVisibility(View.GONE);
            rv_dynamic_list.setVisibility(View.VISIBLE);
        }
    }

    public void setOnCommendChangeListener(OnCommendChangeListener onCommendChangeListener) {
        this.onCommendChangeListener = onCommendChangeListener;
    }

    /**
     * The dialog is created on the first click and reused after that. The uid, the item and the
     * listener are set again before each show, so a listener given after the first click still
     * reaches the dialog.
     */
    @Override
    public void onCommendClick(final SquareCommend commend) {
        if (mDynamicCommendDialog == null){
            mDynamicCommendDialog =  new DynamicCommendDialog(getContext());
        }
        mDynamicCommendDialog.setSquare(mUid,commend);
        mDynamicCommendDialog.setOnCommendChangeListener(onCommendChangeListener);
        mDynamicCommendDialog.show();
    }

    /**
     * The fragment never calls these methods itself. It only hands the listener on to the dialog.
     */
    public interface OnCommendChangeListener {
        void onCommendAdd(SquareCommend commend);

        void onCommendDelete(SquareCommend commend);
    }

}
