/*
 * Contract for a card pager's data source: the card count, the card view at each position, and a
 * shared maximum elevation factor.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.view.View;

public interface CardAdapter {
    int getCount();

    View getCardViewAt(int position);

    int getMaxElevationFactor();

    void setMaxElevationFactor(int maxElevationFactor);

}
