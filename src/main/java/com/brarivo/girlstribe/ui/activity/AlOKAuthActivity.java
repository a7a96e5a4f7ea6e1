/*
 * Shows the user's bound bank card details on a confirmation screen. When the views are bound, it
 * makes one bank-info request with the argument "1". On success it parses the JSON into UserBank
 * and fills in the real name and card number, then adds the avatar and phone of the logged-in user
 * from UserManager. The back ripple closes the screen. The unverified button opens
 * AlIdentyAuthActivity and closes this screen.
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

/**
 * Handles its own clicks: ripple clicks come through onComplete and plain button clicks through
 * onClick.
 */
public class AlOKAuthActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener{
    private RippleView ripple_set_back_btn;
    Button btn_unverified;
    ImageView ivHeadImage;
    TextView tvUserName; // 名字
    TextView tvUserId;// ID
    TextView tvReason;// 不通过原因
    TextView tvReason_name;// 姓名
    TextView tvbanknum;// 银行卡号

    /**
     * Starts the screen with no extras, because everything it shows comes from the bank request
     * and the logged-in user.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AlOKAuthActivity.class);
        context.startActivity(intent);
    }


    /**
     * Runs before the content layout is set, so the smooth screen switch and the status bar
     * settings are in place when the layout appears.
     */
    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        //是否沉侵式
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }
    @Override
    public void bindView(Bundle savedInstanceState) {
        //初始化Activity标题
        ripple_set_back_btn = (RippleView) mRootView.findViewById(R.id.ripple_set_back);
        // The back ripple reports through onComplete after its ripple animation, not through
        // onClick.
        ripple_set_back_btn.setOnRippleCompleteListener(this);
        btn_unverified = (Button) mRootView.findViewById(R.id.btn_unverified);
        ivHeadImage = (ImageView) mRootView.findViewById(R.id.iv_headimage);// 头像
        tvUserName = (TextView) mRootView.findViewById(R.id.tv_user_name);
        tvUserId = (TextView) mRootView.findViewById(R.id.tv_user_id);
        tvReason = (TextView) mRootView.findViewById(R.id.tv_reason);
        tvReason_name= (TextView) mRootView.findViewById(R.id.tv_reason_name);
        tvbanknum = (TextView) mRootView.findViewById(R.id.tv_reason_banknum);



        btn_unverified.setOnClickListener(this);
        // The callback fills the views only when errCode is 0 and json is non-null. On any other
        // result the layout keeps its default text and image.
        Api_User.ins().getBankInfo(TAG, "1", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 0) {
                    if (json != null) {
                        // Gson maps the whole response object onto UserBank. A field is written to
                        // its view only when it is non-null, so a missing name or card number
                        // leaves that view as it was.
                        UserBank UserBankData = new Gson().fromJson(json.toString(), UserBank.class);
                        if (UserBankData != null) {
                            if (UserBankData.getTrueName() != null) {
                                tvReason_name.setText(UserBankData.getTrueName());
                            }
                            if (UserBankData.getCardNo() != null){
                                tvbanknum.setText(UserBankData.getCardNo());

                            }

                        }


                        // 头像
                        if (UserManager.ins().getLoginUser().getAvatar() != null) {
                            // The avatar and phone come from the logged-in user, not from the bank
                            // response, but they are shown only on this success path. A null
                            // avatar skips the load, so the view keeps its layout default.
                            GlideUtils.loadImage(AlOKAuthActivity.this, UserManager.ins().getLoginUser().getAvatar(), R.mipmap.ic_avatar_default, true, ivHeadImage);
                        }
                        if (UserManager.ins().getLoginUser().getPhone() != null) {
                            tvUserId.setText(UserManager.ins().getLoginUser().getPhone());
                        }
                    }
                }
                return false;
            }
        });

    }

    @Override
    public int getContentLayout() {
        return R.layout.al_bind_ok;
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

            // Sends the user to identity verification. Finishing this screen means Back from there
            // does not return to it.
            case R.id.btn_unverified:
                AlIdentyAuthActivity.start(AlOKAuthActivity.this);
                finish();
                break;

        }
    }

}
