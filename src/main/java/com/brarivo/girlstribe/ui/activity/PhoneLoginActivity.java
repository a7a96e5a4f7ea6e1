/*
 * Runs the phone-number login screen and the QQ and WEIXIN third-party login, and on entry cancels
 * any PK stream mix left over in the "pkhunliu" preferences. Every login path ends in an API call
 * that returns a token. The token and login source are saved in UserManager, user info is
 * refreshed, and then IM is initialised and the push alias is bound. finish() is overridden so
 * that once a user is logged in, closing the screen starts MainActivity instead. Results from the
 * register, SMS-code and forgot-password screens come back through onActivityResult, which also
 * passes them to UMShareAPI so third-party authorisation can complete.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brarivo.girlstribe.Constant;
import com.brarivo.girlstribe.MainActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.callback.UploadCallBack;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.server.api.Api_Auth;
import com.brarivo.girlstribe.server.api.Api_LivePk;
import com.brarivo.girlstribe.server.net.ObjectResponseCallback;
import com.brarivo.girlstribe.third.LoginCallBack;
import com.brarivo.girlstribe.third.UMLoginUtil;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.ImgUploadUtil;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.utils.SoftKeyboardUtil;
import com.brarivo.girlstribe.widget.RippleView;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class PhoneLoginActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {
    private TextView tv_auth_register, forget_pas, smscode_login, tv_auth_login;
    private ImageView nv_icon;
    private EditText et_auth_number, et_auth_pas;
    private RelativeLayout wx_btn, qq_btn;
    private SpringView spring_view;
    private UMLoginUtil loginUtil;
    /**
     * Created in bindView and used only after login by BindServiceUid, so that method must not run
     * before bindView.
     */
    private PushAgent mPushAgent;
    /**
     * phoneLogin reads these fields instead of the EditTexts, so both the login button and the
     * forgot-password result set them before calling it.
     */
    private String phone, password;

    public static void start(Context context) {
        // The context is cast to BaseActivity, so a caller passing any other Context gets a
        // ClassCastException. Request code 256 lets the caller pick out this screen's result.
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        ((BaseActivity) context).startActivityForResult(intent, 256);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Runs before the content layout is set, as the onBeforeSetContentLayout hook is meant
        // for.
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_login_new;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        //返回按钮
        RippleView back = (RippleView) findViewById(R.id.ripple_bind_back);
        // Back navigation is handled in onComplete, which runs after the ripple animation ends
        // rather than on the raw click.
        back.setOnRippleCompleteListener(this);
        et_auth_number = (EditText) findViewById(R.id.et_auth_number);
        et_auth_pas = (EditText) findViewById(R.id.et_auth_pas);
        //登录
        tv_auth_login = (TextView) findViewById(R.id.tv_auth_login);
        tv_auth_login.setOnClickListener(this);
        //注册
        tv_auth_register = (TextView) findViewById(R.id.tv_auth_login_register);
        tv_auth_register.setOnClickListener(this);
        nv_icon = (ImageView) findViewById(R.id.nv_icon);
        //图像
        if (Constant.appTag == Constant.AppTag.RenYuBuLuo)
            nv_icon.setBackgroundResource(R.mipmap.nv_icon);
        else
            nv_icon.setBackgroundResource(R.mipmap.nv_icon_sy);
        //验证码登录
        smscode_login = (TextView) findViewById(R.id.login_layout_loginx);
        smscode_login.setOnClickListener(this);
        //忘记密码
        forget_pas = (TextView) findViewById(R.id.login_layout_forgot_password);
        forget_pas.setOnClickListener(this);
        //微信登录
        wx_btn = (RelativeLayout) findViewById(R.id.wx_btn);
        wx_btn.setOnClickListener(this);
        //QQ登录
        qq_btn = (RelativeLayout) findViewById(R.id.qq_btn);
        qq_btn.setOnClickListener(this);
        //刷新控件
        spring_view = (SpringView) mRootView.findViewById(R.id.spring_view);
        spring_view.setGive(SpringView.Give.NONE); //设置前后都不可刷新
        spring_view.setHeader(new AcFunHeader(this, 0));
        spring_view.setFooter(new AcFunHeader(this, 0));

        et_auth_number.addTextChangedListener(new MyEditChangeListener());
        et_auth_pas.addTextChangedListener(new MyEditChangeListener());
        //设置只能输入11位的手机号 ，
        et_auth_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        //设置输入框 只能输入16位 密码
        et_auth_pas.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        // Kept in a field so BindServiceUid can bind the alias once user info has loaded.
        mPushAgent = PushAgent.getInstance(this);
        //授权qq和微信方法的实列
        loginUtil = new UMLoginUtil(this);

        // Runs on every bindView, so any leftover mix-stream cleanup starts as soon as the login
        // screen is shown.
        doCheckHunliuUnFinish();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the back ripple is registered with this listener. Any other id falls through and
        // does nothing.
        switch (rippleView.getId()) {
            case R.id.ripple_bind_back:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qq_btn://QQ登录
                // QQ flow: authorise, then re-upload the avatar through ImgUploadUtil, then call
                // appLogin with either the uploaded URL or the original one.
                loginUtil.login(SHARE_MEDIA.QQ, new LoginCallBack() {
                    @Override
                    public void onFailed(String msg) {
                        ToastUtils.showShort(Rt.getString(R.string.error_login_qq));
                    }

                    @Override
                    public void onSuccess(String unionid, String openid, String name, String sex, String avatar, String token) {
                        LogUtils.e("loginUtil qq onSuccess unionId : " + unionid);
                        // The QQ upload is keyed by openid, while the WEIXIN upload below is keyed
                        // by unionid.
                        ImgUploadUtil.ins().uploadNetImage(openid, avatar, new UploadCallBack() {
                            @Override
                            public void success(int position, String fileUrl) {
                                LogUtils.e("onSuccess fileUrl : " + fileUrl);
                                appLogin(unionid, openid, sex, name, "qq", token, fileUrl);
                            }

                            @Override
                            public void fail(int position) {
                                LogUtils.e("fail fileUrl : ");
                                // If the upload fails, login still goes ahead with the third
                                // party's own avatar URL.
                                appLogin(unionid, openid, sex, name, "qq", token, avatar);
                            }
                        });
                    }
                });
                break;
            case R.id.wx_btn://微信登录
                loginUtil.login(SHARE_MEDIA.WEIXIN, new LoginCallBack() {
                    @Override
                    public void onSuccess(String unionid, String openid, String name, String sex, String avatar, String token) {
                        LogUtils.i("login onSuccess");
                        // Same order as the QQ flow: upload the avatar, then call appLogin with
                        // source "weixin" whatever the upload result.
                        ImgUploadUtil.ins().uploadNetImage(unionid, avatar, new UploadCallBack() {
                            @Override
                            public void success(int position, String fileUrl) {
                                appLogin(unionid, openid, sex, name, "weixin", token, fileUrl);
                            }

                            @Override
                            public void fail(int position) {
                                appLogin(unionid, openid, sex, name, "weixin", token, avatar);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String msg) {
                        ToastUtils.showShort(Rt.getString(R.string.error_login_wx));
                    }
                });
                break;
            case R.id.tv_auth_login_register://注册
                // Register and SMS-code login share request code 103. A RESULT_OK from either
                // closes this screen in onActivityResult.
                startActivityForResult(new Intent(this, RegisterActivity.class), 103);
                break;
            case R.id.tv_auth_login://登录
                // Checks run in a fixed order: empty phone, then the format check, then empty
                // password. The first failure shows a toast and returns without a request.
                phone = et_auth_number.getText().toString();
                password = et_auth_pas.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(Rt.getString(R.string.error_mobile_empty));
                    return;
                }
                // String.matches checks the whole input against Constant.ZHENGZE_PHONE, not a
                // substring. The length filter in bindView already caps input at 11 characters.
                if (!phone.matches(Constant.ZHENGZE_PHONE)) {
                    ToastUtils.showShort(Rt.getString(R.string.error_mobile_error));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(Rt.getString(R.string.input_password));
                    return;
                }
                phoneLogin();
                break;
            case R.id.login_layout_loginx://验证码登录
                startActivityForResult(new Intent(this, SmsCodeLoginActivity.class), 103);
                break;
            case R.id.login_layout_forgot_password://忘记密码
                // Request code 104 expects "mobile" and "password" extras back, which
                // onActivityResult uses to log in automatically.
                startActivityForResult(new Intent(this, ForgetPasswordActivity.class), 104);
                break;
        }

    }

    /**
     * Turns third-party profile values into the server's codes and logs in. For example, source
     * "qq" with sex "女" sends type 2 and sex "2".
     */
    private void appLogin(String unionId, String openId, String sex, String name, String source, String token, String avatar) {
        // Only these two values are mapped, to "1" and "2". Any other sex string is sent
        // unchanged.
        if (sex.equals("男")) {
            sex = "1";
        } else if (sex.equals("女")) {
            sex = "2";
        }
        // Starts at 1, so any source other than "qq" is sent as the WEIXIN type.
        int type = 1;
        if (source.equals("qq")) {
            type = 2;
        } else if (source.equals("weixin")) {
            type = 1;
        }
        Api_Auth.ins().appLogin(TAG, token, unionId, openId, sex, name, avatar, type, new ObjectResponseCallback() {
            @Override
            public boolean onObjectResponse(Object result, int errCode, String errMsg, int id, boolean fromCache) {
                if (result != null) {
                    LogUtils.e("appLogin onJsonResponse errCode : " + errCode);
                } else {
                    LogUtils.e("appLogin onJsonResponse json : null " + errCode);
                }
                // errCode 0 means success, and result is then cast to the String token. Any other
                // code shows the server's errMsg.
                if (errCode == 0) {
                    String token = (String) result;
                    UserManager.ins().saveToken(token);
                    UserManager.ins().saveLoginSource(source);
                    // IM initialisation and alias binding wait for the refresh, because
                    // BindServiceUid reads the uid from the loaded user.
                    UserManager.ins().refreshUserInfo(PhoneLoginActivity.this, new UserManager.LoadCallBack() {
                        @Override
                        public void onComplete() {
                            Rt.initIM();
                            BindServiceUid();
                        }
                    });
                    // Called right away without waiting for the refresh. Whether it opens
                    // MainActivity or closes the screen depends on UserManager.isLogin() at that
                    // moment.
                    finish();
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    @Override
    public void finish() {
        // While a user is logged in, this does not close the activity; it starts MainActivity
        // instead. So the RESULT_OK paths in onActivityResult and the login success paths all lead
        // to the main screen.
        if (UserManager.ins().isLogin()) {
            LogUtils.e("finish");
            MainActivity.start(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Logged-in users get normal back handling. Otherwise the first press shows the exit hint,
        // and a second press within ClickUtil's window quits the whole app.
        if (UserManager.ins().isLogin()) {
            super.onBackPressed();
        } else if (ClickUtil.isExitDoubleClick()) {
            // Tells the analytics agent the process is ending before every activity is finished.
            MobclickAgent.onKillProcess(this);
            ActivityUtils.finishAllActivities();
        } else {
            ToastUtils.showShort(R.string.app_exit);
        }
    }

    //手机号码登录
    private void phoneLogin() {
        // Sends the phone and password fields as they stand, so they must be filled before
        // calling. The success path matches appLogin but saves the source "phone".
        Api_Auth.ins().login(TAG, phone, password, new ObjectResponseCallback() {
            @Override
            public boolean onObjectResponse(Object result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("phoneLogin errCode : " + errCode);
                if (errCode == 0) {
                    String token = (String) result;
                    UserManager.ins().saveToken(token);
                    UserManager.ins().saveLoginSource("phone");
                    UserManager.ins().refreshUserInfo(PhoneLoginActivity.this, new UserManager.LoadCallBack() {
                        @Override
                        public void onComplete() {
                            Rt.initIM();
                            BindServiceUid();
                        }
                    });
                    finish();
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }
    //--------------------------------------------友盟推送--------------------------------------------

    /**
     * 友盟推送
     */
    private void BindServiceUid() {
        // Binds the logged-in uid as the push alias of type "LIVE_UID". The callback only logs the
        // outcome, and a failure is not retried.
        mPushAgent.addExclusiveAlias(UserManager.ins().getLoginUser().getUid(), "LIVE_UID", new UTrack.ICallBack() {//绑定Alias方式2
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.i("isSuccess:" + isSuccess + "," + message);
                if (Boolean.TRUE.equals(isSuccess)) {
                    LogUtils.i("exclusive alias was set successfully.");
                }
            }
        });
    }

    //--------------------------------------------键盘处理--------------------------------------------

    @Override
    protected void onPause() {
        super.onPause();
        // The null checks cover an onPause that arrives before bindView has assigned the fields.
        if (et_auth_number != null)
            SoftKeyboardUtil.hideSoftKeyboard(et_auth_number);
        if (et_auth_pas != null)
            SoftKeyboardUtil.hideSoftKeyboard(et_auth_pas);
    }

    //输入框监听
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

    //--------------------------------------------权限登录--------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng social SDK, which third-party authorisation needs to
        // complete. This runs before this screen's own request codes are checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A successful register or SMS-code login goes through the overridden finish(), which
        // opens MainActivity once logged in.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 104 && resultCode == RESULT_OK) {
            // Fills the fields from the forgot-password result so the user sees the credentials.
            // The trimmed values are then used for login.
            et_auth_number.setText(data.getStringExtra("mobile"));
            et_auth_pas.setText(data.getStringExtra("password"));
            phone = et_auth_number.getText().toString().trim();
            password = et_auth_pas.getText().toString().trim();
            // Logs in automatically only if UserManager.checkLogin accepts the returned
            // credentials.
            if (UserManager.ins().checkLogin(phone, password)) {
                phoneLogin();
            }
        }
    }
    //判断PK混流是否未解除
    public void doCheckHunliuUnFinish() {
        // A "uid" entry in the "pkhunliu" preferences marks a mixed stream that was not cancelled.
        // It is removed only when the cancel request succeeds.
        if (SPUtils.getInstance("pkhunliu").contains("uid")) {
            delPKVideoStream(SPUtils.getInstance("pkhunliu").getString("uid"));
        }
    }

    //清理之前未结束的混流
    public void delPKVideoStream(String bigAnchorId) {
        JSONObject requestParam = cancelPKRequestParam(bigAnchorId);

        // A null request, from a JSON failure, means nothing is sent and the preference entry
        // stays for the next attempt.
        if (requestParam != null) {
            internalCancelSendRequest(10, true, requestParam.toString());
        }
    }

    //构建取消混流的请求参数
    private JSONObject cancelPKRequestParam(String bigAnchorId) {
        JSONObject requestParam = null;


        // The session id is the fixed prefix, an underscore and the anchor uid. For example, uid
        // "42" gives "10121_42", used as both session and output stream id.
        String mMainStreamId = "10121" + "_" + bigAnchorId;
        if (mMainStreamId == null || mMainStreamId.length() == 0) {
            return null;
        }
        try {
            JSONObject para = new JSONObject();
            para.put("app_id", Long.valueOf(1253777479L));

            // Wrapped in the "Mix_StreamV2" interface object below, then placed under "interface"
            // in the outer request.
            para.put("interface", "mix_streamv2.cancel_mix_stream");
            para.put("mix_stream_session_id", mMainStreamId);
            para.put("output_stream_id", mMainStreamId);

            JSONObject interfaceObj = new JSONObject();
            interfaceObj.put("interfaceName", "Mix_StreamV2");
            interfaceObj.put("para", para);

            requestParam = new JSONObject();
            // timestamp and eventId both hold the current Unix time in seconds, so they carry the
            // same value.
            requestParam.put("timestamp", System.currentTimeMillis() / 1000);
            requestParam.put("eventId", System.currentTimeMillis() / 1000);
            requestParam.put("interface", interfaceObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParam;
    }

    /**
     * retryIndex counts the attempts left. Starting at 10, each nonzero reply lowers it by one, so
     * at most 10 requests are sent: the first at once and each later one 5 seconds after a failed
     * reply.
     */
    private void internalCancelSendRequest(final int retryIndex, final boolean runImmediately, final String requestParam) {
        // Runs on its own thread so the 5-second wait before a retry does not block the UI thread.
        Thread t = new Thread() {
            public void run() {
                if (!runImmediately) {
                    try {
                        sleep(5000, 0);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                Api_LivePk.ins().getMergeStream(TAG, requestParam, new ObjectResponseCallback() {
                    @Override
                    public boolean onObjectResponse(Object result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("getMergeStream result : " + result);
                        // A nonzero errCode ends the cycle with no retry, and the preference entry
                        // is kept.
                        if (errCode == 0) {
                            int data = (int) result;
                            // A data value of 0 means the mix was cancelled. Clearing the
                            // "pkhunliu" preferences stops the check on the next visit.
                            if (data == 0) {
                                SPUtils.getInstance("pkhunliu").clear();
                                return true;
                            } else {
                                int t = retryIndex - 1;
                                LogUtils.e("sendPkRsp1 : " + t);
                                // With retryIndex 1, t becomes 0 and retrying stops. This is what
                                // bounds the chain at ten calls.
                                if (t > 0) {
                                    LogUtils.e("sendPkRsp2 : " + t);
                                    internalCancelSendRequest(t, false, requestParam);
                                }
                            }
                        }
                        return false;
                    }
                });
            }
        };
        t.start();
    }
}
