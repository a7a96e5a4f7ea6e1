/*
 * Gives each fragment a main-thread handler, a $ shortcut for finding views in mRootView, and a
 * loading dialog held as a DialogFragment. $ works only after onCreateView has set mRootView.
 * onDestroy dismisses the dialog and clears pending handler posts.
 */
package com.dorbedor.baselibrary.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbedor.baselibrary.dialog.LoadingDialog;
import com.dorbedor.baselibrary.impl.IBase;

/**
 * Fragment template: onCreateView reads the arguments (getIntentValue), inflates
 * getContentLayout() into mRootView, calls bindView and returns mRootView.
 */
public abstract class BaseFragment extends Fragment implements IBase {

    /**
     * Simple name of the runtime subclass, not of BaseFragment.
     */
    protected String TAG = getClass().getSimpleName();
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected View mRootView;
    protected boolean hasInit;
    private AnimLoadingDialog mAnimLoadingDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getIntentValue();
        mRootView = createView(inflater, container, savedInstanceState);
        // bindView runs before the view is returned to the fragment manager, so it can look up
        // views through mRootView and $.
        bindView(savedInstanceState);
        return mRootView;
    }

    protected void getIntentValue() {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attach set to false applies its layout params without adding
        // the view.
        return inflater.inflate(getContentLayout(), container, false);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        // Unchecked cast to the caller's type, so a mismatch fails with ClassCastException where
        // the result is assigned. Needs mRootView from onCreateView.
        return (T) mRootView.findViewById(id);
    }

    public void showAnimLoadingDialog(FragmentManager fragmentManager) {
        // Dismissing first keeps at most one dialog tracked by this fragment.
        dimissAnimLoadingDialog();
        mAnimLoadingDialog = new AnimLoadingDialog();
        mAnimLoadingDialog.show(fragmentManager, AnimLoadingDialog.class.getSimpleName());
    }

    public void dimissAnimLoadingDialog() {
        if (mAnimLoadingDialog != null) {
            // Allowing state loss lets the dismiss go through even after the state has been saved,
            // where a plain dismiss would throw.
            mAnimLoadingDialog.dismissAllowingStateLoss();
            mAnimLoadingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        dimissAnimLoadingDialog();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public static class AnimLoadingDialog extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Wrapping LoadingDialog in a DialogFragment lets the fragment manager own its showing
            // and dismissal.
            return new LoadingDialog(getActivity());
        }
    }
}
