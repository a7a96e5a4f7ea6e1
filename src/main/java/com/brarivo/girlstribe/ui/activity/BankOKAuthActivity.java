/*
 * Shows the bank card already bound to the logged-in user. bindView requests getBankInfo, parses
 * the JSON reply into UserBank with Gson, and fills in the holder name and card number. The same
 * successful reply also triggers filling the avatar and phone from the UserManager login user. The
 * "unverified" button opens BankIdentyAuthActivity to enter the details again and closes this
 * screen; the back ripple just finishes.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.UserBank;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

import org.json.JSONObject;

public class BankOKAuthActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    ImageView ivHeadImage;
    TextView tvUserName;
    TextView tvUserId;
    TextView tvReason;
    TextView tvReason_name;
    TextView tvbanknum;
    Button btn_unverified;

    public static void start(Context context) {
        Intent intent = new Intent(context, BankOKAuthActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.bank_bind_ok;
    }

    private RippleView ripple_set_back_btn;

    @Override
    public void bindView(Bundle savedInstanceState) {
        ripple_set_back_btn = (RippleView) mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);
        btn_unverified = (Button) mRootView.findViewById(R.id.btn_unverified);
        ivHeadImage = (ImageView) mRootView.findViewById(R.id.iv_headimage);
        tvUserName = (TextView) mRootView.findViewById(R.id.tv_user_name);
        tvUserId = (TextView) mRootView.findViewById(R.id.tv_user_id);
        tvReason = (TextView) mRootView.findViewById(R.id.tv_reason);
        tvReason_name = (TextView) mRootView.findViewById(R.id.tv_reason_name);
        tvbanknum = (TextView) mRootView.findViewById(R.id.tv_reason_banknum);

        btn_unverified.setOnClickListener(this);
        // The request is made in bindView, so the card data is fetched again each time the screen
        // is created.
        Api_User.ins().getBankInfo(TAG, "0", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject content, int errCode, String errMsg, int id, boolean isOnCache) {
                boolean isHandleError = false;
                if (errCode == 0 && content != null) {
                    Gson gson = new Gson();
                    // Gson maps the JSON fields onto UserBank. The null checks keep the layout's
                    // default text for any field missing from the reply.
                    UserBank userBank = gson.fromJson(content.toString(), UserBank.class);
                    if (userBank != null) {
                        if (userBank.getTrueName() != null) {
                            tvReason_name.setText(userBank.getTrueName());
                        }
                        if (userBank.getCardNo() != null) {
                            tvbanknum.setText(userBank.getCardNo());
                        }
                    }
                    // Avatar and phone come from the local login user, yet they are filled only
                    // inside a successful response, with the default avatar drawable used while
                    // the image loads.
                    if (UserManager.ins().getLoginUser().getAvatar() != null) {
                        GlideUtils.loadImage(BankOKAuthActivity.this, UserManager.ins().getLoginUser().getAvatar(), R.mipmap.ic_avatar_default, true, ivHeadImage);
                    }
                    if (UserManager.ins().getLoginUser().getPhone() != null) {
                        // The phone number is shown in the view bound as tvUserId.
                        tvUserId.setText(UserManager.ins().getLoginUser().getPhone());
                    }
                }
                return isHandleError;
            }
        });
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unverified:
                // This screen is finished after the form starts, so pressing back from the form
                // does not return to the old card details.
                BankIdentyAuthActivity.start(BankOKAuthActivity.this);
                finish();
                break;
        }
    }
}
