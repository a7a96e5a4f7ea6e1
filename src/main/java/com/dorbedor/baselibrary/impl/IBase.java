/*
 * Contract for a screen component that supplies a layout resource id, creates and binds its view,
 * and exposes that view and its presenter.
 */
package com.dorbedor.baselibrary.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbedor.baselibrary.base.BasePresenter;

public interface IBase {
    int getContentLayout();
    void bindView(Bundle savedInstanceState);
    View getView();
    BasePresenter getPresenter();
    View createView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState);
}
