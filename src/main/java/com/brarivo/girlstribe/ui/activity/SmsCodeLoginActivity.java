/*
 * Phone number and SMS-code login screen. The user enters a number and requests a code, which
 * starts a 60-second countdown that blocks repeat requests, then submits the number and code. On
 * success the returned token is saved, the login source is set to "phone", RESULT_OK goes back to
 * the caller and the screen finishes. When the user profile refresh completes, IM is initialised
 * and the push alias is bound to the user's uid. The click handlers, the request callbacks and
 * onDestroy share the captured phone and code, the isTiming flag and the timer.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.brarivo.girlstribe.Constant;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.server.api.Api_Auth;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.server.net.ObjectResponseCallback;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.utils.SoftKeyboardUtil;
import com.brarivo.girlstribe.widget.RippleView;

import org.json.JSONObject;

public class SmsCodeLoginActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {
    /**
     * Starts with request code 256 so the caller can pick up RESULT_OK in onActivityResult. The
     * context must be a BaseActivity, or the cast throws ClassCastException.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SmsCodeLoginActivity.class);
        ((BaseActivity) context).startActivityForResult(intent, 256);
    }

    private EditText et_auth_number;
    private EditText et_auth_sms;
    private TextView tv_auth_bind;
    private TextView tv_auth_get_sms;
    private CountDownTimer timer;
    /**
     * True from a successful code request until the countdown finishes. While it is true, taps on
     * the get-code label are ignored.
     */
    private boolean isTiming = false;
    private SpringView spring_view;
    /**
     * phone and smscode are captured when a label is tapped and read later by the request methods,
     * so each request uses the text as it was at that tap.
     */
    private String phone;
    private String smscode;
    private PushAgent mPushAgent;


    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.sms_code_login_new;
    }

    @Override
    public void bindView(Bundle saveInstanceState) {
        ((RippleView) findViewById(R.id.ripple_bind_back)).setOnRippleCompleteListener(this);
        et_auth_number = (EditText) findViewById(R.id.et_auth_number);
        et_auth_sms = (EditText) findViewById(R.id.et_auth_sms);
        tv_auth_get_sms = (TextView) findViewById(R.id.tv_auth_get_sms);
        tv_auth_get_sms.setOnClickListener(this);
        tv_auth_bind = (TextView) findViewById(R.id.tv_auth_bind);
        tv_auth_bind.setOnClickListener(this);
        spring_view = (SpringView) mRootView.findViewById(R.id.spring_view);
        spring_view.setGive(SpringView.Give.NONE);
        spring_view.setHeader(new AcFunHeader(this, 0));
        spring_view.setFooter(new AcFunHeader(this, 0));
        et_auth_number.addTextChangedListener(new MyEditChangeListener());
        et_auth_sms.addTextChangedListener(new MyEditChangeListener());
        // Caps input at 11 characters for the number and 6 for the code; the filter drops any
        // further typed characters.
        et_auth_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_auth_sms.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Counts down 60 000 ms in 1 000 ms ticks. Each tick shows the remaining whole seconds
        // followed by the resend text, for example 59, then 58. onFinish restores the label,
        // re-enables it and clears isTiming.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_auth_get_sms.setText(millisUntilFinished / 1000 + getString(R.string.txt_bind_resend));
            }

            @Override
            public void onFinish() {
                isTiming = false;
                tv_auth_get_sms.setText(getString(R.string.get_sms_mark));
                tv_auth_get_sms.setEnabled(true);
            }
        };
        mPushAgent = PushAgent.getInstance(this);
    }


    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_bind_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_auth_bind:
                // The checks run in order: empty phone, a phone not matching
                // Constant.ZHENGZE_PHONE, then an empty code. The first failing check shows its
                // toast, and only input that passes all three reaches smscodeLogin.
                phone = et_auth_number.getText().toString();
                smscode = et_auth_sms.getText().toString();
                if (TextUtils.isEmpty(phone))
                    ToastUtils.showShort(Rt.getString(R.string.error_mobile_empty));
                else if (!phone.matches(Constant.ZHENGZE_PHONE))
                    ToastUtils.showShort(Rt.getString(R.string.error_mobile_error));
                else if (TextUtils.isEmpty(smscode))
                    ToastUtils.showShort(Rt.getString(R.string.error_mobile_vertify));
                else
                    smscodeLogin();
                break;
            case R.id.tv_auth_get_sms:
                // The same empty and pattern checks on the phone apply before a code is requested;
                // the code field is not read here.
                if (!isTiming) {
                    phone = et_auth_number.getText().toString();
                    if (TextUtils.isEmpty(phone))
                        ToastUtils.showShort(Rt.getString(R.string.input_phone_num));
                    else if (!phone.matches(Constant.ZHENGZE_PHONE))
                        ToastUtils.showShort(Rt.getString(R.string.error_mobile_error));
                    else
                        VerifyApi();
                }
                break;
            default:
                break;
        }
    }

    private void VerifyApi() {
        showLoadingDialog();
        // Requests a code with type "4". Only errCode 0 disables the label, sets isTiming and
        // starts the countdown. Any other code shows the server message and leaves the label
        // usable for another try.
        Api_Auth.ins().getPhoneCode(TAG, phone, "4", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                hideLoadingDialog();
                if (errCode == 0) {
                    tv_auth_get_sms.setEnabled(false);
                    isTiming = true;
                    timer.start();
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    private void smscodeLogin() {
        showLoadingDialog();
        Api_Auth.ins().smsLogin(TAG, phone, smscode, new ObjectResponseCallback() {
            @Override
            public boolean onObjectResponse(Object result, int errCode, String errMsg, int id, boolean fromCache) {
                hideLoadingDialog();
                // the result is the login token, so only the error code is logged
                LogUtils.e("resutl sms " + errCode);
                // Setting the result and finishing do not wait for refreshUserInfo. IM
                // initialisation and alias binding happen later in its callback, possibly after
                // this screen has closed.
                if (errCode == 0) {
                    // The result is cast to String, so any other result type throws
                    // ClassCastException here.
                    String token = (String) result;
                    UserManager.ins().saveToken(token);
                    UserManager.ins().saveLoginSource("phone");
                    UserManager.ins().refreshUserInfo(SmsCodeLoginActivity.this, new UserManager.LoadCallBack() {
                        @Override
                        public void onComplete() {
                            Rt.initIM();
                            BindServiceUid();
                        }
                    });
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * 绑uid
     */
    private void BindServiceUid() {
        // Runs only after refreshUserInfo completes, and reads the uid from UserManager's login
        // user. The callback only logs whether the alias was set.
        mPushAgent.addExclusiveAlias(UserManager.ins().getLoginUser().getUid(), "LIVE_UID", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.i("isSuccess:" + isSuccess + "," + message);
                if(Boolean.TRUE.equals(isSuccess)){
                    LogUtils.i("exclusive alias was set successfully.");
                }
            }
        });
    }

    private class MyEditChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null checks cover a pause before bindView has run; otherwise the keyboard is hidden
        // for both fields.
        if (et_auth_number != null)
            SoftKeyboardUtil.hideSoftKeyboard(et_auth_number);
        if (et_auth_sms != null)
            SoftKeyboardUtil.hideSoftKeyboard(et_auth_sms);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a running countdown stops ticks that would keep updating the label after the
        // activity is destroyed. When no countdown is running, there is nothing to cancel.
        if (timer != null && isTiming)
            timer.cancel();
    }
}
