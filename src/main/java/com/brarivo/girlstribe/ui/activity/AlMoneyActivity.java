/*
 * Lets the user request a withdrawal to a card. start passes the available amount and the card
 * number as extras; getIntentValue reads them into money and cardNo, and bindView shows them.
 * Typing an amount compares it with money and switches the hint between the available-amount text
 * and a notice from UserManager. The withdraw button needs a bound phone, otherwise it shows a
 * bind dialog, and a non-empty amount. It then sends the amount through getBankMoney, which on
 * success broadcasts ACCOUNT_UPDATE_DRAW_DATA and closes the screen.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.event.EventManager;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

import java.text.DecimalFormat;

/**
 * 提现界面
 */
public class AlMoneyActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    private TextView bank_num;
    private EditText bank_money;
    private TextView day_money;
    private TextView all_money;
    private TextView with_draw_money_btn;

    /**
     * Set from the intent extras and displayed as is.
     */
    private String cardNo;
    /**
     * Available amount as a string; the input watcher and the all button read it.
     */
    private String money;
    /**
     * Shared by showBindDialog and exitLogin, each of which reconfigures it before showing.
     */
    private TipDialog tipDialog;
    private int choiceTag = 0;

    public static void start(Context context, String money, String cardno) {
        Intent intent = new Intent(context, AlMoneyActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("cardno", cardno);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        // With no intent both fields stay null, and bindView then sets null text.
        if (intent != null) {
            money = intent.getStringExtra("money");
            cardNo = intent.getStringExtra("cardno");
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);  //白底黑字
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ((RippleView) this.findViewById(R.id.ripple_set_back_reflect)).setOnRippleCompleteListener(this);
        bank_num = (TextView) findViewById(R.id.bank_num);
        bank_money = (EditText) findViewById(R.id.bank_money);
        bank_money.addTextChangedListener(new MyEditChangeListener());
        day_money = (TextView) findViewById(R.id.day_money);
        all_money = (TextView) findViewById(R.id.all_money);
        all_money.setOnClickListener(this);
        with_draw_money_btn = (TextView) findViewById(R.id.with_draw_money_btn);
        with_draw_money_btn.setOnClickListener(this);

        bank_num.setText(cardNo);
        day_money.setText("今日可兑换" + money);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.all_money:
                // Fills the input with the whole available amount, which also fires the text
                // watcher.
                bank_money.setText(money);
                break;
            case R.id.with_draw_money_btn:
                // The phone check runs before the amount check, so an account without a phone
                // never reaches amount validation.
                if (StringUtils.isEmpty(UserManager.ins().getLoginUser().getPhone())) {
                    showBindDialog();
                } else {
                    if (TextUtils.isEmpty(bank_money.getText().toString())) {
                        ToastUtils.showShort("请输入兑换金额");

                    } else {
                        // money holds the entered amount only while the request is built, then the
                        // available amount is restored for the "all" button and later input checks.
                        String availableMoney = money;
                        money = bank_money.getText().toString();

                        getBankMoney();
                        money = availableMoney;
                    }
                }

                break;
        }
    }

    private void showBindDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setPromptTitle("提示");
        tipDialog.setTextDes("您还未绑定手机号，请先绑定手机");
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
                BindMobileActivity.start(AlMoneyActivity.this);
            }
        });
        tipDialog.show();
    }

    public void getBankMoney() {
        // Sends whatever money holds at call time together with the argument "1"; onClick swaps
        // money around this call.
        Api_User.ins().getWithDraw(this.TAG, money, "1", new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 0) {
                    ToastUtils.showShort("兑换申请提交成功");
                    // Tells other screens that the withdrawal data changed, passing 0, 0 and null
                    // as arguments.
                    EventManager.ins().sendEvent(EventTag.ACCOUNT_UPDATE_DRAW_DATA, 0, 0, null);
                    AlMoneyActivity.this.finish();
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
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
            LogUtils.e("afterTextChanged " + s.toString().trim());
            // An empty input leaves the hint text unchanged. Both the input and money must parse
            // as numbers for Double.valueOf. For example, with money "100", input "150" shows the
            // UserManager notice, while "80" restores 今日可兑换100.
            String tempInputMoney = s.toString().trim();
            if (!StringUtils.isEmpty(tempInputMoney)) {
                //有输入值的情况下：
                Double inputMoney = Double.valueOf(tempInputMoney);
                Double tempMoney = Double.valueOf(money);
                if (inputMoney > tempMoney) {
                    day_money.setText(UserManager.ins().getMarkNotice());
                } else {
                    day_money.setText("今日可兑换" + AlMoneyActivity.this.money);
                }
            }

        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the back row is handled; other ids fall to the default branch.
        switch (rippleView.getId()) {
            case R.id.ripple_set_back_reflect:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.al_with_draw_money;
    }

    /**
     * Shows a single-button dialog with button2 hidden and msg as the title. Its button logs out
     * through UserManager, then finishes activities back to PhoneLoginActivity; the true flag
     * includes that activity itself.
     */
    public void exitLogin(String msg) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(msg);
        tipDialog.setButton2Gone();
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                UserManager.ins().logout(AlMoneyActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
    }

    /**
     * Amounts of 1000 or more are formatted with pattern "0", which rounds to a whole number, e.g.
     * 1234.56 gives "1235元". Smaller amounts use Java's default double text, so 12.5 gives "12.5元"
     * and 5 gives "5.0元".
     */
    public static String amountConversion(double amount) {

        String s;
        if (amount >= 1000) {

            DecimalFormat df = new DecimalFormat("0");
            double d1 = amount;
            s = df.format(d1) + "元";

        } else {

            s = amount + "元";

        }

        return s;
    }

}
