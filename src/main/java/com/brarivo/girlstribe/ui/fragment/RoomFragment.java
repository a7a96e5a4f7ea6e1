/*
 * Fragment that inflates the room layout and binds nothing, so everything it shows comes from the
 * layout file.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.os.Bundle;

import com.dorbedor.baselibrary.base.BaseFragment;
import com.brarivo.girlstribe.R;

public class RoomFragment extends BaseFragment {
    @Override
    public int getContentLayout() {
        return R.layout.fragment_room;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

    }

}
