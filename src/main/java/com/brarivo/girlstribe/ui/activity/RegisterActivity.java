/*
 * Registers a phone account from a phone number, an SMS code and a password, with a 60-second lock
 * on requesting the code again. Each button checks its inputs on the device before any request. A
 * successful registration is followed at once by a login with the same phone and password. The
 * returned token and the login source are stored, the result is set to RESULT_OK and the screen
 * finishes, while a user-info refresh continues and then starts IM and binds the push alias.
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

public class RegisterActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {


    private EditText et_auth_number;
    private EditText et_auth_sms;
    private EditText et_auth_pas;
    private TextView tv_auth_get_sms;
    private TextView tv_auth_register;
    private CountDownTimer timer;
    private boolean isTiming = false;//验证码是否正在计时
    private SpringView spring_view;
    private PushAgent mPushAgent;

    /**
     * Filled from the inputs at click time; the register and login requests read these fields, not
     * the EditTexts.
     */
    private String phone;
    private String smscode;
    private String password;


    /**
     * The context is cast to BaseActivity, so it must be one; the caller receives request code 256
     * with result -1 once the login after registration succeeds.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        ((BaseActivity) context).startActivityForResult(intent, 256);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_register_new;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ((RippleView) findViewById(R.id.ripple_bind_back)).setOnRippleCompleteListener(this);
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
        //设置输入框文本的最大长度
        et_auth_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_auth_sms.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        et_auth_pas.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        // Runs 60 seconds with one-second ticks; the label shows whole seconds left plus the
        // resend text, e.g. millisUntilFinished 45000 gives "45" followed by it. onFinish clears
        // isTiming and re-enables the button.
        timer = new CountDownTimer(60000, 1000) {
            //第一个参数是数字总倒数时间，第二个参数是每次回调的时间间隔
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
        mPushAgent = PushAgent.getInstance(RegisterActivity.this);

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
    public void onClick(View view) {
        switch (view.getId()) {
            // Checks run in order and the first failure toasts and returns; the SMS code and
            // password are only checked for being empty, their length is capped by the input
            // filters.
            case R.id.tv_auth_bind://注册
                phone = et_auth_number.getText().toString();
                smscode = et_auth_sms.getText().toString();
                password = et_auth_pas.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(Rt.getString(R.string.error_mobile_empty));
                    return;
                }
                if (!phone.matches(Constant.ZHENGZE_PHONE)) {
                    ToastUtils.showShort(Rt.getString(R.string.error_mobile_error));
                    return;
                }
                if (TextUtils.isEmpty(smscode)) {
                    ToastUtils.showShort(Rt.getString(R.string.error_mobile_vertify));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(Rt.getString(R.string.input_password));
                    return;
                }
                Register();
                break;
            case R.id.tv_auth_get_sms://获取验证码
                // Taps are ignored while the countdown runs; only the phone number is checked
                // here.
                if (!isTiming) {//不在计时状态
                    phone = et_auth_number.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showShort(Rt.getString(R.string.input_phone_num));
                        return;
                    }
                    if (!phone.matches(Constant.ZHENGZE_PHONE)) {
                        ToastUtils.showShort(Rt.getString(R.string.error_mobile_error));
                        return;
                    }
                    VerifyApi();
                }
                break;
        }
    }

    private void VerifyApi() {
        showLoadingDialog();
        // The button is disabled and the countdown started only after the server accepts the
        // request, so after a failure the user can ask again at once.
        Api_Auth.ins().getPhoneCode(TAG, phone, "1", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                hideLoadingDialog();
                if (errCode == 0) {
                    tv_auth_get_sms.setEnabled(false);
                    isTiming = true;
                    timer.start();//开始计时
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    /*******************
     * 请求网络部分
     *************************************/
    private void Register() {
        // Uses the fields captured at click time; on success it logs in with the same phone and
        // password.
        Api_Auth.ins().register(TAG, phone, password, smscode, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("register json : " + json);
                if (errCode == 0) {
                    PhoneLogin(phone, password);
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });

    }

    private void PhoneLogin(String phone, String password) {
        Api_Auth.ins().login(TAG, phone, password, new ObjectResponseCallback() {
            @Override
            public boolean onObjectResponse(Object result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("phoneLogin errCode : " + errCode);

                if (errCode == 0) {
                    // The login result is cast to String and stored as the token.
                    String respondTxt = (String) result;
                    UserManager.ins().saveToken(respondTxt);
                    UserManager.ins().saveLoginSource("phone");
                    // The refresh is asynchronous; IM setup and alias binding wait for it because
                    // BindServiceUid reads the uid from the refreshed login user.
                    UserManager.ins().refreshUserInfo(RegisterActivity.this, new UserManager.LoadCallBack() {
                        @Override
                        public void onComplete() {
                            Rt.initIM();
                            BindServiceUid();
                        }
                    });
                    //通知登陆页关闭
                    setResult(-1, new Intent());
                    //finish自己
                    finish();
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });

    }

    private void BindServiceUid() {
        // Registers the logged-in uid as a push alias of type "LIVE_UID"; the result is only
        // logged and a failure is not retried.
        mPushAgent.addExclusiveAlias(UserManager.ins().getLoginUser().getUid(), "LIVE_UID", new UTrack.ICallBack() {
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.i("isSuccess:" + isSuccess + "," + message);
                if (Boolean.TRUE.equals(isSuccess)) {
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
        // Each field is checked for null before its keyboard is hidden.
        if (null != et_auth_number) SoftKeyboardUtil.hideSoftKeyboard(et_auth_number);
        if (null != et_auth_sms) SoftKeyboardUtil.hideSoftKeyboard(et_auth_sms);
        if (null != et_auth_pas) SoftKeyboardUtil.hideSoftKeyboard(et_auth_pas);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a running countdown so its callbacks stop updating the button after the
        // screen is destroyed.
        if (timer != null && isTiming) {
            timer.cancel();
        }
    }
}
