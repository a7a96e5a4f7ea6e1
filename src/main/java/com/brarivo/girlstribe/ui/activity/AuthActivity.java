/*
 * Shows the logged-in user's status for four items: phone binding, real-name identity, an "al"
 * account and a bank card. Each row's tap leads to the matching screen. Phone and identity rows
 * are filled once in bindView from UserManager's cached user. The al and bank rows are refreshed
 * on every onResume by two getBankInfo requests, and their callbacks also set isAlmsg and
 * isBankmsg. onClick uses those flags to choose between the "already bound" and the "bind"
 * screens. Identity, al and bank all require a bound phone first and otherwise show a dialog
 * leading to BindMobileActivity.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.UserBank;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

import org.json.JSONObject;

/**
 * 类描述：认证界面
 */

public class AuthActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private RelativeLayout rv_auth_bind_layout;
    private RelativeLayout rv_auth_identity_layout;
    private RelativeLayout al_layout;
    private RelativeLayout bank_layout;
    /**
     * Created lazily and reused by both dialog methods.
     */
    private TipDialog tipDialog;
    /**
     * Stays false until a bank response carries a card number, so a tap before that response
     * arrives opens the bind screen.
     */
    private boolean isBankmsg = false;//判断银行卡是否已授权
    private boolean isAlmsg = false;//判断支付宝是否已授权

    public static void start(Context context) {
        Intent intent = new Intent(context, AuthActivity.class);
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
    public void bindView(Bundle mSavedInstanceState) {
        // finish runs from onComplete, after the ripple animation ends, not on the raw click.
        RippleView ripple_bind_back = findViewById(R.id.ripple_bind_back);//返回
        ripple_bind_back.setOnRippleCompleteListener(this);

        rv_auth_bind_layout = mRootView.findViewById(R.id.rv_auth_bind);
        rv_auth_bind_layout.setOnClickListener(this);

        rv_auth_identity_layout = mRootView.findViewById(R.id.rv_auth_identity);
        rv_auth_identity_layout.setOnClickListener(this);

        al_layout = mRootView.findViewById(R.id.al_layout);
        al_layout.setOnClickListener(this);

        bank_layout = mRootView.findViewById(R.id.bank_layout);
        bank_layout.setOnClickListener(this);

        phone_image = mRootView.findViewById(R.id.phone);
        name_image = mRootView.findViewById(R.id.name);
        al_image = mRootView.findViewById(R.id.al);
        bank_image = mRootView.findViewById(R.id.bank);
        phone_txt = mRootView.findViewById(R.id.phone_bind);
        name_txt = mRootView.findViewById(R.id.auth_name);
        al_txt = mRootView.findViewById(R.id.al_bind);
        bank_txt = mRootView.findViewById(R.id.bank_bind);

        tv_auth_phone = mRootView.findViewById(R.id.phone_num);
        tv_auth_status = mRootView.findViewById(R.id.auth_name_msg);
        al_msg = mRootView.findViewById(R.id.al_bind_2);
        bank_msg = mRootView.findViewById(R.id.bank_bind_2);

        // StringUtils.isEmpty treats null and "" alike, so either one shows the phone row as
        // unbound.
        if (StringUtils.isEmpty(UserManager.ins().getLoginUser().getPhone())) {
            phone_txt.setText("未绑定");
            phone_txt.setTextColor(getResources().getColor(R.color.no_bind));
            tv_auth_phone.setText("手机号");
            tv_auth_phone.setTextColor(getResources().getColor(R.color.num_value));
        } else {
            phone_image.setBackground(getResources().getDrawable(R.mipmap.phone_bind_img_ok));
            phone_txt.setText("已绑定");
            phone_txt.setTextColor(getResources().getColor(R.color.ok_bind));
            tv_auth_phone.setText(UserManager.ins().getLoginUser().getPhone());
            tv_auth_phone.setTextColor(getResources().getColor(R.color.num_value_color));
        }

        // Auth codes are 2 for verified (shows the nickname), 0 for unverified and 1 for under
        // review. Any other value leaves the identity row as the layout inflated it.
        if (UserManager.ins().getLoginUser().getAuth() == 2) {
            //实名认证成功
            name_image.setBackground(getResources().getDrawable(R.mipmap.name_bind_img_ok));
            name_txt.setText("已认证");
            name_txt.setTextColor(getResources().getColor(R.color.ok_bind));
            tv_auth_status.setText(UserManager.ins().getLoginUser().getNickname());
            tv_auth_status.setTextColor(getResources().getColor(R.color.num_value_color));
        } else if (UserManager.ins().getLoginUser().getAuth() == 0) {
            name_txt.setText("未认证");
            name_txt.setTextColor(getResources().getColor(R.color.no_bind));
            tv_auth_status.setText("身份验证");
            tv_auth_status.setTextColor(getResources().getColor(R.color.num_value));

        } else if (UserManager.ins().getLoginUser().getAuth() == 1) {//审核中
            name_txt.setText("审核中");
            name_txt.setTextColor(getResources().getColor(R.color.ok_bind));
            tv_auth_status.setText("身份验证");
            tv_auth_status.setTextColor(getResources().getColor(R.color.num_value));

        }
    }

    /**
     * These views are assigned in bindView; onActivityResult and both network callbacks write to
     * them afterwards.
     */
    private ImageView phone_image;
    private ImageView name_image;
    private ImageView al_image;
    private ImageView bank_image;
    private TextView phone_txt;
    private TextView name_txt;
    private TextView al_txt;
    private TextView bank_txt;
    private TextView tv_auth_phone;//手机号
    private TextView tv_auth_status;//实名认证状态
    private TextView al_msg;//支付宝信息
    private TextView bank_msg;//银行卡信息

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the back ripple is handled; other ripples do nothing.
        switch (rippleView.getId()) {
            case R.id.ripple_bind_back:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rv_auth_bind:
                // A phone that is already bound only gets a toast; the bind screen opens only when
                // no phone is stored.
                if (StringUtils.isEmpty(UserManager.ins().getLoginUser().getPhone()))
                    BindMobileActivity.start(this);
                else
                    ToastUtils.showShort("已绑定手机号");
                break;
            case R.id.rv_auth_identity:
                // Codes 2 and 1 just toast. Every other code needs a bound phone before the name
                // screen opens, and the cached user is refreshed first.
                if (UserManager.ins().getLoginUser().getAuth() == 2) {
                    //实名认证成功
                    ToastUtils.showShort("已认证");
                } else if (UserManager.ins().getLoginUser().getAuth() == 1) {//审核中
                    ToastUtils.showShort("审核中");

                } else {
                    if (StringUtils.isEmpty(UserManager.ins().getLoginUser().getPhone())) {
                        showBindDialog();
                    } else {
                        UserManager.ins().refreshUserInfo();
                        NameAuthDetailActivity.start(this);
                    }
                }
                break;
            case R.id.al_layout:
                // The al and bank rows share one rule: without a phone the bind dialog shows. With
                // a phone, the flag from the latest onResume response picks the screen.
                if (StringUtils.isEmpty(UserManager.ins().getLoginUser().getPhone())) {
                    showBindDialog();
                } else {
                    //有绑定认证信息支付宝
                    if (isAlmsg) {
                        AlOKAuthActivity.start(this);
                    }else {
                        AlIdentyAuthActivity.start(this);
                    }

                }
                break;
            case R.id.bank_layout:
                if (StringUtils.isEmpty(UserManager.ins().getLoginUser().getPhone())) {
                    showBindDialog();
                } else {
                    //有绑定认证信息银行卡
                    if (isBankmsg) {
                        BankOKAuthActivity.start(this);
                    }else {
                        BankIdentyAuthActivity.start(this);
                    }

                }
                break;
        }
    }

    /**
     * 显示绑定弹窗
     */
    private void showBindDialog() {
        // Each call resets the title, the text and both buttons on the shared dialog, so content
        // left by showAuthNameDialog is overwritten.
        if (tipDialog == null) tipDialog = new TipDialog(this);
        tipDialog.setPromptTitle("提示");
        tipDialog.setTextDes("您还未认证过手机号，请先认证手机");
        tipDialog.setButton1(Rt.getString(R.string.action_cancel), new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
            }
        });
        tipDialog.setButton2(Rt.getString(R.string.action_ok), new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                // AuthActivity.this is needed because inside the anonymous listener "this" is the
                // listener, not the activity.
                BindMobileActivity.start(AuthActivity.this);
            }
        });
        tipDialog.show();
    }

    /**
     * Same shared dialog as showBindDialog, but OK opens NameAuthDetailActivity instead of the
     * phone binding screen.
     */
    private void showAuthNameDialog() {
        if (tipDialog == null) tipDialog = new TipDialog(this);
        tipDialog.setPromptTitle("提示");
        tipDialog.setTextDes("您还未实名认证，请先实名认证");
        tipDialog.setButton1(Rt.getString(R.string.action_cancel), new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
            }
        });
        tipDialog.setButton2(Rt.getString(R.string.action_ok), new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                NameAuthDetailActivity.start(AuthActivity.this);
            }
        });
        tipDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent  data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 256, result 257 means the phone was bound and result 258 means the identity
        // was submitted. Other codes change nothing.
        if (requestCode == 256) {
            if (resultCode == 257) {
                //已绑定手机号
                phone_image.setBackground(getResources().getDrawable(R.mipmap.phone_bind_img_ok));
                phone_txt.setText("已绑定");
                phone_txt.setTextColor(getResources().getColor(R.color.ok_bind));
                // The number is read from UserManager's cached user, so the new phone must already
                // be stored there to appear.
                tv_auth_phone.setText(UserManager.ins().getLoginUser().getPhone());
                tv_auth_phone.setTextColor(getResources().getColor(R.color.num_value_color));
            }
            // Only the status text changes here; the identity icon and the tv_auth_status text
            // keep their earlier values.
            if (resultCode == 258) {
                //实名认证已提交，审核中
                name_txt.setText("审核中");
                name_txt.setTextColor(getResources().getColor(R.color.ok_bind));
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_auth_bind;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both requests run on every resume, so coming back from the al or bank screens re-reads
        // their state.
        getBankInfoMsg();
        getAlInfoMsg();

    }

    public void getBankInfoMsg() {
        // Type "0" asks for the bank card; getAlInfoMsg asks the same endpoint with "1".
        Api_User.ins().getBankInfo(TAG,"0", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                // A nonzero errCode or a null body leaves the row and isBankmsg as they were from
                // the last successful response.
                if (errCode == 0) {
                    if (json != null) {
                        // Gson maps the whole response object onto UserBank, and only getCardNo
                        // decides the bound state.
                        UserBank data = new Gson().fromJson(json.toString(), UserBank.class);
                        LogUtils.e("bank msg " + data.toString());
                        if (data != null) {
                            // Only null counts as unbound, so a card number of "" still shows as
                            // bound with an empty number.
                            if (data.getCardNo() != null) {
                                isBankmsg = true;
                                bank_image.setBackground(getResources().getDrawable(R.mipmap.bank_bind_img_ok));
                                bank_txt.setText("已绑定");
                                bank_txt.setTextColor(getResources().getColor(R.color.ok_bind));
                                bank_msg.setText(data.getCardNo());
                                bank_msg.setTextColor(getResources().getColor(R.color.num_value_color));
                            } else {
                                // This branch resets the texts and colors but does not touch
                                // bank_image, so an icon set by an earlier bound response stays.
                                isBankmsg = false;
                                bank_msg.setText("未绑定");
                                bank_txt.setText("未绑定");
                                bank_txt.setTextColor(getResources().getColor(R.color.no_bind));
                                bank_msg.setText("银行卡");
                                bank_msg.setTextColor(getResources().getColor(R.color.num_value));

                            }
                        }
                    }

                }
                return false;
            }
        });
    }

    public void getAlInfoMsg() {
        // Mirrors getBankInfoMsg for the al row, using type "1" and setting isAlmsg.
        Api_User.ins().getBankInfo(TAG,"1", new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 0) {
                    if (json != null) {
                        UserBank data = new Gson().fromJson(json.toString(), UserBank.class);
                        LogUtils.e("bank msg " + data.toString());
                        if (data != null) {
                            if (data.getCardNo() != null) {
                                isAlmsg =true;
                                al_image.setBackground(getResources().getDrawable(R.mipmap.al_bind_img_ok));
                                al_txt.setText("已绑定");
                                al_txt.setTextColor(getResources().getColor(R.color.ok_bind));
                                al_msg.setText(data.getCardNo());
                                al_msg.setTextColor(getResources().getColor(R.color.num_value_color));
                            } else {
                                // As with the bank row, al_image is not reset when no account is
                                // returned.
                                isAlmsg = false;
                                al_txt.setText("未绑定");
                                al_txt.setTextColor(getResources().getColor(R.color.no_bind));
                                al_msg.setText("支付宝");
                                al_msg.setTextColor(getResources().getColor(R.color.num_value));

                            }
                        }
                    }

                }
                return false;
            }
        });
    }
}
