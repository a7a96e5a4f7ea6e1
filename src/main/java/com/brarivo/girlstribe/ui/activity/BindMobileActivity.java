/*
 * Lets a logged-in user attach a mobile number: the user types a number, requests an SMS code,
 * then submits the number with the code. Both buttons read the same phone field. The isTiming flag
 * links the code-request callback to the 60-second CountDownTimer built in bindView, so bindView
 * must run before any click. A successful bind stores the number on UserManager's login user and
 * finishes with result code 257 for the caller, which started this screen with request code 256.
 * Error code 2000 opens a dialog that logs the user out.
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

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.brarivo.girlstribe.Constant;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.server.api.Api_Auth;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.utils.SoftKeyboardUtil;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

import org.json.JSONObject;

public class BindMobileActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {
    private SpringView spring_view;
    private EditText et_auth_number, et_auth_sms;
    private TextView tv_auth_get_sms, tv_auth_bind;
    /**
     * Values read from the inputs at tap time; bindPhone sends them, and its success callback
     * stores this same phone on the user.
     */
    private String phone, smscode;

    private CountDownTimer timer;
    /**
     * True from a successful code request until the countdown ends; while set, taps on the
     * get-code button are ignored and onDestroy knows the timer must be cancelled.
     */
    private boolean isTiming = false;

    private TipDialog tipDialog;

    /**
     * Starts this screen for a result with request code 256; the context must be a BaseActivity or
     * the cast throws ClassCastException.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BindMobileActivity.class);
        ((BaseActivity) context).startActivityForResult(intent, 256);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_bind_phone;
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
    public void bindView(Bundle savedInstanceState) {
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

        // Caps input at 11 characters for the number and 6 for the code; the filter cuts longer
        // typed or pasted text, so the checks in onClick never see more.
        et_auth_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_auth_sms.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // One-minute countdown that ticks each second; it is created once here and restarted by
        // each successful code request, and the get-code button stays disabled while it runs.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds left, e.g. 45,300 ms remaining shows 45
                // followed by the resend text.
                tv_auth_get_sms.setText(millisUntilFinished / 1000 + getString(R.string.txt_bind_resend));
            }

            @Override
            public void onFinish() {
                // Clearing the flag and re-enabling the button lets the user request a new code.
                isTiming = false;
                tv_auth_get_sms.setText(getString(R.string.get_sms_mark));
                tv_auth_get_sms.setEnabled(true);
            }
        };
    }

    /**
     * 点击
     */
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
            // Checks run in order: empty number, a number that does not match the whole
            // Constant.ZHENGZE_PHONE pattern (String.matches needs a full match), then an empty
            // code. Only the first failing check is toasted, and bindPhone runs only when all
            // pass.
            case R.id.tv_auth_bind://绑定
                phone = et_auth_number.getText().toString();
                smscode = et_auth_sms.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(Rt.getString(R.string.error_mobile_empty));
                } else if (!phone.matches(Constant.ZHENGZE_PHONE)) {
                    ToastUtils.showShort(Rt.getString(R.string.error_mobile_error));
                } else if (TextUtils.isEmpty(smscode)) {
                    ToastUtils.showShort(Rt.getString(R.string.error_mobile_vertify));
                } else {
                    bindPhone();
                }
                break;
            case R.id.tv_auth_get_sms://验证码
                // While a countdown runs the tap does nothing; otherwise the number is checked the
                // same way as for binding before a code is requested.
                if (!isTiming) {
                    phone = et_auth_number.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showShort(Rt.getString(R.string.input_phone_num));
                    } else if (!phone.matches(Constant.ZHENGZE_PHONE)) {
                        ToastUtils.showShort(Rt.getString(R.string.error_mobile_error));
                    } else {
                        VerifyApi();
                    }
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void VerifyApi() {
        //请求网络
        showLoadingDialog();
        // The loading dialog shown above is hidden on any response. Only errCode 0 disables the
        // button, sets isTiming and starts the timer, so a failed request leaves the button usable
        // and just toasts the server message.
        Api_Auth.ins().getPhoneCode(TAG, phone, "2", new JsonResponseCallback() {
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

    private void bindPhone() {
        Api_Auth.ins().bindPhone(TAG, phone, smscode, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("bindPhone result : " + result);
                // On success the new number is written to the in-memory login user before
                // finishing, and result 257 is set only on this path.
                if (errCode == 0) {
                    UserManager.ins().getLoginUser().setPhone(phone);
                    setResult(257);
                    finish();
                } else if (errCode == 2000) {
                    exitLogin(errMsg);
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * Reuses one TipDialog across calls and stops outside taps from closing it. Its button logs
     * out through UserManager and finishes activities back to PhoneLoginActivity; the true flag
     * finishes that activity too.
     */
    public void exitLogin(String msg) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(msg);
        tipDialog.setButton1("退出", (button, dialog) -> {
            dialog.dismiss();
            UserManager.ins().logout(this);
            ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
        });

        tipDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard from both fields whenever the screen pauses; the null checks
        // cover a pause before bindView has assigned them.
        if (et_auth_number != null)
            SoftKeyboardUtil.hideSoftKeyboard(et_auth_number);
        if (et_auth_sms != null)
            SoftKeyboardUtil.hideSoftKeyboard(et_auth_sms);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its ticks stop updating a destroyed view; when no
        // countdown is running there is nothing to cancel.
        if (timer != null && isTiming)
            timer.cancel();
    }

    /**
     * 输入变化监听器
     */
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
}
