/*
 * Contract for a list cell view that fills itself from adapter data.
 */
package com.brarivo.girlstribe.ui.view;

import android.widget.BaseAdapter;

public interface ListCell {
    void onGetData(Object data, int position, BaseAdapter baseAdapter);
}
