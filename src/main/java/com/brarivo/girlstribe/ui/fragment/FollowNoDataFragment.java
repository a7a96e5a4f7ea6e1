/*
 * Shows a placeholder page with a login button. bindView wires that button to this fragment, and
 * onClick opens the phone login screen when the button is tapped.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.dorbedor.baselibrary.base.BaseFragment;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;

/**
 * 无数据显示页面
 */

public class FollowNoDataFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout no_login_layout;
    private Button btn_login;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_follow_nodata;
    }

    @Override
    public void bindView(Bundle mBundle) {
        LogUtils.e("bindView");
        no_login_layout = (LinearLayout) mRootView.findViewById(R.id.no_login_layout);
        btn_login = (Button) mRootView.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_login is handled. Clicks from any other id do nothing.
        switch (v.getId()){
            case R.id.btn_login:
                PhoneLoginActivity.start(getActivity());
                break;
        }
    }
}
