/*
 * The view handed back to the framework is an empty FrameLayout, and lazyLoad builds the real
 * content into it once per view. lazyLoad runs from onCreateView when the fragment is already
 * visible, or later from setUserVisibleHint(true) once the container exists. The inflater and
 * saved state from onCreateView are kept for that later call, and mLazyLoaded stops the content
 * from being built twice.
 */
package com.dorbedor.baselibrary.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * BaseFragment that postpones getIntentValue, createView and bindView until the fragment is first
 * visible to the user (setUserVisibleHint(true), as a ViewPager's adapter sends it).
 */
public abstract class BaseLazyFragment extends BaseFragment {

    private FrameLayout mLazyContainer;
    private LayoutInflater mInflater;
    private Bundle mSavedInstanceState;
    private boolean mLazyLoaded;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mSavedInstanceState = savedInstanceState;
        mLazyLoaded = false;
        mLazyContainer = new FrameLayout(inflater.getContext());
        if (getUserVisibleHint()) {
            lazyLoad();
        }
        return mLazyContainer;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView. With no container yet, loading waits, and
        // onCreateView checks getUserVisibleHint itself.
        if (isVisibleToUser && mLazyContainer != null) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        if (mLazyLoaded) {
            return;
        }
        mLazyLoaded = true;
        getIntentValue();
        mRootView = createView(mInflater, mLazyContainer, mSavedInstanceState);
        mLazyContainer.addView(mRootView);
        bindView(mSavedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the container cleared, visibility hints do nothing until a new view is created.
        mLazyContainer = null;
        mLazyLoaded = false;
    }
}
