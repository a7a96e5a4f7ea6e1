/*
 * Lets a user reset a password by phone number in two taps: the first validates the number and
 * asks Api_Auth.getPhoneCode to send an SMS code, and the second validates number, code and new
 * password and calls Api_Auth.resetPassword. A 60-second CountDownTimer works with the isTiming
 * flag and a disabled button to block repeat code requests until it finishes. onClick copies the
 * inputs into the phone, smscode and password fields, which the request methods and their
 * callbacks then read. After a successful reset the number and password go back to the caller as
 * an activity result.
 */
package com.brarivo.girlstribe.ui.activity;

import android.app.Activity;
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

import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.brarivo.girlstribe.Constant;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.server.api.Api_Auth;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.utils.SoftKeyboardUtil;
import com.brarivo.girlstribe.widget.RippleView;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {

    /**
     * Copies of the inputs taken in onClick; VerifyApi and Register send them, and Register's
     * callback returns phone and password to the caller.
     */
    private String phone,smscode,password;

    private EditText et_auth_number,et_auth_sms,et_auth_pas;

    private TextView tv_auth_get_sms,tv_auth_register;

    /**
     * True from a successful code request until the timer's onFinish. While it is set, onClick
     * ignores code taps, and onDestroy cancels the timer only when it is set.
     */
    private boolean isTiming = false;
    private SpringView spring_view;
    private CountDownTimer timer;

    /**
     * Starts this screen for a result with request code 256, so the caller receives the extras set
     * in Register's callback. The cast requires context to be a BaseActivity; otherwise a
     * ClassCastException is thrown.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ForgetPasswordActivity.class);
        ((BaseActivity) context).startActivityForResult(starter, 256);
    }


    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_forgetpas_new;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        RippleView ripple_bind_back = (RippleView) findViewById(R.id.ripple_bind_back);
        ripple_bind_back.setOnRippleCompleteListener(this);
        et_auth_number = (EditText) findViewById(R.id.et_auth_number);
        et_auth_sms = (EditText) findViewById(R.id.et_auth_sms);
        et_auth_pas = (EditText) findViewById(R.id.et_auth_pas);
        tv_auth_get_sms = (TextView) findViewById(R.id.tv_auth_get_sms);
        tv_auth_get_sms.setOnClickListener(this);
        tv_auth_register = (TextView) findViewById(R.id.tv_auth_bind);
        tv_auth_register.setOnClickListener(this);
        spring_view = (SpringView) mRootView.findViewById(R.id.spring_view);
        spring_view.setGive(SpringView.Give.NONE);
        spring_view.setHeader(new AcFunHeader(this, 0));
        spring_view.setFooter(new AcFunHeader(this, 0));

        et_auth_number.addTextChangedListener(new MyEditChangeListener());
        et_auth_sms.addTextChangedListener(new MyEditChangeListener());
        et_auth_pas.addTextChangedListener(new MyEditChangeListener());

        // Caps input at 11 characters for the number, 6 for the code and 16 for the password;
        // extra characters are dropped as they are typed.
        et_auth_number.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(11)});
        et_auth_sms.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6)});
        et_auth_pas.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(16)});

        // Counts down 60 seconds in one-second ticks. It is built here but started only after a
        // successful code request.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds: for example, 45500 ms left shows 45
                // followed by the resend text.
                tv_auth_get_sms.setText(millisUntilFinished / 1000 + getString(R.string.txt_bind_resend));
            }

            @Override
            public void onFinish() {
                // Restores the get-code label and re-enables the button so another code can be
                // requested.
                isTiming = false;
                tv_auth_get_sms.setText(getString(R.string.get_sms_mark));
                tv_auth_get_sms.setEnabled(true);
            }
        };


    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_bind_back:
                finish();
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_auth_get_sms:
                // Taps during the countdown are ignored. The number must be non-empty and match
                // Constant.ZHENGZE_PHONE before any request is sent.
                if (!isTiming) {
                    phone = et_auth_number.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showShort(Rt.getString(R.string.input_phone_num));
                        return;
                    } else if (!phone.matches(Constant.ZHENGZE_PHONE)) {
                        ToastUtils.showShort(Rt.getString(R.string.error_mobile_error));
                        return;
                    }
                    VerifyApi();
                }
                break;
            case R.id.tv_auth_bind:
                // All three inputs are read fresh on each tap. The checks run in order, and the
                // first failure shows its toast and returns, so an empty code together with an
                // empty password reports only the code.
                phone = et_auth_number.getText().toString();
                smscode = et_auth_sms.getText().toString();
                password = et_auth_pas.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(Rt.getString(R.string.error_mobile_empty));
                    return;
                } else if (!phone.matches(Constant.ZHENGZE_PHONE)) {
                    ToastUtils.showShort(Rt.getString(R.string.error_mobile_error));
                    return;
                } else if (TextUtils.isEmpty(smscode)) {
                    ToastUtils.showShort(Rt.getString(R.string.error_mobile_vertify));
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(Rt.getString(R.string.input_password));
                    return;
                }
                Register();
                break;
        }

    }

    private void VerifyApi() {
        // The loading dialog stays up until the response arrives; the callback hides it on success
        // and on failure.
        showLoadingDialog();
        Api_Auth.ins().getPhoneCode(TAG, phone, "3", new JsonResponseCallback() {

            @Override
            public boolean onJsonResponse(JSONObject rspJson, int errorCode, String errMsg, int id, boolean bCache) {
                hideLoadingDialog();
                // Only errorCode 0 starts the countdown. Any other code shows the server message
                // and leaves the button usable for another try.
                if (errorCode == 0) {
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

    private void Register() {
        showLoadingDialog();
        Api_Auth.ins().resetPassword(TAG, phone, password, smscode, new JsonResponseCallback() {

            @Override
            public boolean onJsonResponse(JSONObject rspJson, int errorCode, String errMsg, int id, boolean bCache) {
                hideLoadingDialog();
                if (errorCode == 0) {
                    // The caller started through start() gets the number and the new password in
                    // the extras "mobile" and "password", with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("mobile", phone);
                    intent.putExtra("password", password);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard from each bound input; the null checks skip fields that were
        // never assigned.
        if (et_auth_number != null) {
            SoftKeyboardUtil.hideSoftKeyboard(et_auth_number);
        }
        if (et_auth_sms != null) {
            SoftKeyboardUtil.hideSoftKeyboard(et_auth_sms);
        }
        if (et_auth_pas != null) {
            SoftKeyboardUtil.hideSoftKeyboard(et_auth_pas);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls that would keep updating the button
        // after the screen is destroyed; this is needed only while a countdown runs.
        if (timer != null && isTiming) {
            timer.cancel();
        }
    }

    private class MyEditChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
