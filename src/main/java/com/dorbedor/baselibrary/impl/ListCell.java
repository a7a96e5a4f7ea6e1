/*
 * Hands a list cell one data object, an integer type and a BaseAdapter.
 */
package com.dorbedor.baselibrary.impl;

import android.widget.BaseAdapter;

public interface ListCell {
    void onGetData(Object fristData, int type, final BaseAdapter adapter);
}
