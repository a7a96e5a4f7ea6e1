/*
 * Shows the customer-service string from UserManager and lets the user copy it by tapping the
 * kefu1 row. bindView fills tv_kefu once. onClick reads the value again at tap time, trims it,
 * puts it on the clipboard and confirms with a long toast. The back ripple finishes the screen.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

public class KeFuActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    private RippleView ripple_set_back_btn;
    private TextView tv_kefu;
    private LinearLayout kefu1;

    public static void start(Context context) {
        Intent starter = new Intent(context, KeFuActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_online_kefu;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ripple_set_back_btn = (RippleView) findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);

        tv_kefu = (TextView) mRootView.findViewById(R.id.tv_kefu);
        kefu1 = (LinearLayout) mRootView.findViewById(R.id.kefu1);
        kefu1.setOnClickListener(this);

        // The text is set only here, so tv_kefu keeps the value read when the screen was bound.
        String kefu = UserManager.ins().getCustomService();
        LogUtils.e("kefu : " + kefu);
        tv_kefu.setText(kefu);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.kefu1:
                // The service returns the platform clipboard. Casting it to the older
                // android.text.ClipboardManager works because android.content.ClipboardManager
                // extends it.
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String customer = UserManager.ins().getCustomService();
                // Everything from the first "(" on is dropped, so "abc123(note)" is copied as
                // "abc123". A value without "(" is copied whole.
                if (customer.contains("(")) {
                    customer = customer.substring(0, customer.indexOf("("));
                }
                clip.setText(customer);
                Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
                break;
        }

    }
}
