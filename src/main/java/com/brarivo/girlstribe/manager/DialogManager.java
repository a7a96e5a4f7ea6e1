/*
 * Singleton that keeps one loading dialog on screen at a time: showing a dialog first closes the
 * previous one, then builds a new dialog with the given text for the given context.
 */
package com.brarivo.girlstribe.manager;

import android.content.Context;

import com.dorbedor.baselibrary.dialog.LoadingDialog;

public class DialogManager {

    private LoadingDialog mLoadingDialog;

    private DialogManager(){

    }

    public static DialogManager ins() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder{
        private static DialogManager instance = new DialogManager();
    }

    public void showLoading(Context context, String msg) {
        hideLoading();
        mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.setContent(msg);
        mLoadingDialog.show();
    }

    /**
     * Does nothing before the first showLoading call.
     */
    public void hideLoading() {
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
    }
}
