/*
 * Gives every screen a main-thread handler, an optional loading dialog and registration in
 * AppManager for its lifetime. Subclasses supply the layout and hooks through IBase, and
 * createView and getView tie that layout to mRootView. onDestroy closes the dialog, drops pending
 * handler posts and unregisters the activity.
 */
package com.dorbedor.baselibrary.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbedor.baselibrary.dialog.LoadingDialog;
import com.dorbedor.baselibrary.impl.IBase;
import com.dorbedor.baselibrary.manager.AppManager;

/**
 * Screen template: onCreate reads the intent (getIntentValue), runs onBeforeSetContentLayout,
 * inflates getContentLayout() into mRootView, sets it as the content view and then calls bindView.
 */
public abstract class BaseActivity extends AppCompatActivity implements IBase {

    /**
     * Simple name of the runtime subclass, not of BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected View mRootView;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any subclass hook runs.
        AppManager.ins().addActivity(this);
        getIntentValue();
        onBeforeSetContentLayout();
        mRootView = createView(getLayoutInflater(), null, savedInstanceState);
        // A layout id of 0 yields no view. In that case no content view is set here, and mRootView
        // and getView stay null.
        if (mRootView != null) {
            setContentView(mRootView);
        }
        bindView(savedInstanceState);
    }

    protected void getIntentValue() {
    }

    protected void onBeforeSetContentLayout() {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getContentLayout() == 0 ? null : inflater.inflate(getContentLayout(), container, false);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // Skipped while the activity is finishing, since showing a dialog on a closing window can
        // fail. The isShowing check avoids showing it twice.
        if (!isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        // Passing null removes every callback and message posted to mHandler, so nothing queued
        // runs after destroy.
        mHandler.removeCallbacksAndMessages(null);
        AppManager.ins().removeActivity(this);
        super.onDestroy();
    }
}
