/*
 * Collects bank-card binding details and submits them with Api_User.bindBank. The details are the
 * holder's name, the card number, a bank and a province/city chosen from pickers, and a branch
 * name. bindView clears the static IdentyBean fields and wires the click listeners. Tapping the
 * bank or location row hides the keyboard and builds a new CharacterPickerWindow, whose selection
 * callback writes back into the EditTexts; the location picker also writes IdentyBean.province and
 * city. next() checks the form in a fixed order and shows the first failure in a TipDialog;
 * otherwise it sends the request, and on success clears IdentyBean and finishes.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.helper.DbHelper;
import com.brarivo.girlstribe.model.Area;
import com.brarivo.girlstribe.model.IdentyBean;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.ui.view.CharacterPickerWindow;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

public class BankIdentyAuthActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    EditText et_auth2_bank, et_auth2_card, et_auth2_identy, et_auth2_name, et_auth2_local, et_auth2_bank_name;
    TextView tv_auth2_next;
    LinearLayout ll_auth2_local, ll_auth2_bank;
    CharacterPickerWindow pcPickerWindow, bankPickerWindow;

    /**
     * Starts the screen with no extras; every value comes from user input and the IdentyBean
     * fields.
     */
    public static void start(Context context) {

        Intent intent = new Intent(context, BankIdentyAuthActivity.class);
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
        return R.layout.fragment_identy_auth2;
    }

    private RippleView ripple_set_back_btn;

    @Override
    public void bindView(Bundle savedInstanceState) {
        ripple_set_back_btn = (RippleView) mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);

        // Clearing here means a province or city left from an earlier visit cannot win over the
        // location text in next(), which uses IdentyBean.city and province only when they are
        // non-empty.
        IdentyBean.clear();
        et_auth2_bank_name = (EditText) mRootView.findViewById(R.id.et_auth2_bank_name);
        et_auth2_local = (EditText) mRootView.findViewById(R.id.et_auth2_local);
        et_auth2_bank = (EditText) mRootView.findViewById(R.id.et_auth2_bank);
        et_auth2_card = (EditText) mRootView.findViewById(R.id.et_auth2_card);
        et_auth2_identy = (EditText) mRootView.findViewById(R.id.et_auth2_identy);
        et_auth2_name = (EditText) mRootView.findViewById(R.id.et_auth2_name);
        tv_auth2_next = (TextView) mRootView.findViewById(R.id.tv_auth2_next);
        ll_auth2_local = (LinearLayout) mRootView.findViewById(R.id.ll_auth2_local);
        ll_auth2_bank = (LinearLayout) mRootView.findViewById(R.id.ll_auth2_bank);
        tv_auth2_next.setOnClickListener(this);
        // Both the row container and its EditText get the listener, so a tap on either one opens
        // the same picker.
        ll_auth2_local.setOnClickListener(this);
        et_auth2_local.setOnClickListener(this);
        ll_auth2_bank.setOnClickListener(this);
        et_auth2_bank.setOnClickListener(this);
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
            case R.id.ll_auth2_bank:
            case R.id.et_auth2_bank:
                // The soft keyboard is hidden first so it does not cover the picker shown at the
                // bottom of the screen.
                KeyboardUtils.hideSoftInput(getView());

                initBankPop();
                bankPickerWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.et_auth2_local:
            case R.id.ll_auth2_local:
                KeyboardUtils.hideSoftInput(getView());
                initLocalPop();
                pcPickerWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_auth2_next:
                next();
                break;
        }
    }

    /**
     * Builds two parallel lists: options1Items holds province names, and options2Items.get(i)
     * holds the city names of the province at index i, looked up through DbHelper by that
     * province's code. Both lists are cleared first, so repeated taps rebuild them instead of
     * appending duplicates.
     */
    private void initLocalPop() {
        pcPickerWindow = new CharacterPickerWindow(this);
        options1Items.clear();
        options2Items.clear();

        List<Area> pa = DbHelper.getIntance(this).getProvince();
        for (Area a : pa) {
            options1Items.add(a.getName());
            ArrayList<Area> lis = DbHelper.getIntance(this).getCity(a.getCode());
            ArrayList<String> dis = new ArrayList<String>();
            for (Area q : lis) {
                dis.add(q.getName());
            }
            options2Items.add(dis);
        }
        pcPickerWindow.setPicker(options1Items, options2Items);
        // Preselects the first province and its first city.
        pcPickerWindow.setSelectOptions(0, 0);
        pcPickerWindow.setOnoptionsSelectListener(new CharacterPickerWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Province "A" with city "B" displays "AB". When the city name equals the province
                // name, as with "X" and "X", only "X" is shown.
                String tx = options1Items.get(options1) + options2Items.get(options1).get(option2);
                if (options1Items.get(options1).equals(options2Items.get(options1).get(option2))) {
                    tx = options1Items.get(options1);
                }
                // The trimmed picker values are stored separately from the displayed text; next()
                // prefers them over the raw field text.
                IdentyBean.province = options1Items.get(options1).trim();
                IdentyBean.city = options2Items.get(options1).get(option2).trim();
                et_auth2_local.setText(tx);
            }
        });
    }

    /**
     * Option lists shared by both pickers: provinces, cities indexed by province position, and
     * banks. They are fields so the selection callbacks can read them after the window is rebuilt.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private List<List<String>> options2Items = new ArrayList<>();
    private List<String> options3Items = new ArrayList<>();

    /**
     * Fills a single-column picker from the R.array.bank string resource, clearing options3Items
     * first so repeated taps do not duplicate entries.
     */
    private void initBankPop() {
        bankPickerWindow = new CharacterPickerWindow(this);
        options3Items.clear();
        String[] works = getResources().getStringArray(R.array.bank);
        for (int i = 0; i < works.length; i++) {
            options3Items.add(works[i]);
        }
        bankPickerWindow.setPicker(options3Items);
        bankPickerWindow.setSelectOptions(0, 0);
        bankPickerWindow.setOnoptionsSelectListener(new CharacterPickerWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // A single-column picker reports the chosen row in the first index, so options1
                // indexes options3Items.
                String tx = options3Items.get(options1);
                et_auth2_bank.setText(tx);
            }
        });
    }

    /**
     * Checks the fields in order: name, card present, card at least 16 characters after trimming,
     * bank, location, then branch. Only the first failure is kept in msg. For example, card "1234
     * 5678" trims to 9 characters, fails the length check, and the later checks are skipped.
     */
    private void next() {
        String msg = null;
        if (TextUtils.isEmpty(et_auth2_name.getText().toString())) {
            msg = "请输入真实姓名";
        } else if (TextUtils.isEmpty(et_auth2_card.getText().toString())) {
            msg = "请正确输入银行卡号";
        } else if (et_auth2_card.getText().toString().trim().length() < 16) {
            msg = "银行卡号至少16位，请正确输入银行卡号";
        } else if (TextUtils.isEmpty(et_auth2_bank.getText().toString())) {
            msg = "请正确输入开户银行";
        } else if (TextUtils.isEmpty(et_auth2_local.getText().toString())) {
            msg = "请正确输入开卡所在省、市";
        }else if (TextUtils.isEmpty(et_auth2_bank_name.getText().toString())) {
            msg = "请正确输入支行名称";
        }

        // Form values are copied into IdentyBean before msg is checked, so they are set whether or
        // not the request is sent.
        IdentyBean.name = et_auth2_name.getText().toString().trim();
        IdentyBean.bankCard = et_auth2_card.getText().toString().trim();
        IdentyBean.bank = et_auth2_bank.getText().toString().trim();
        // When the location picker was not used, both city and province fall back to the typed
        // location text. After a picker choice "AB", they stay "A" and "B".
        IdentyBean.city = TextUtils.isEmpty(IdentyBean.city) ? et_auth2_local.getText().toString().trim() : IdentyBean.city;
        IdentyBean.province = TextUtils.isEmpty(IdentyBean.province) ? et_auth2_local.getText().toString().trim() : IdentyBean.province;
        IdentyBean.bankBrunch=et_auth2_bank_name.getText().toString().trim();

        if (msg != null) {
            showDialog(msg);
        } else {
            getFragmentManager().popBackStack();
            Api_User.ins().bindBank(TAG, "0", new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String content, int errCode, String errMsg, int id, boolean isOnCache) {
                    boolean isHandleError = false;
                    // Success needs errCode 0 and non-null content. IdentyBean is then cleared so
                    // the next binding starts empty.
                    if (errCode == 0 && content != null) {
                        IdentyBean.clear();
                        Toast.makeText(BankIdentyAuthActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Errors that arrive from a cached response are not toasted; only live
                        // responses show errMsg.
                        if (!isOnCache) {
                            ToastUtils.showShort(errMsg);
                        }
                    }
                    return isHandleError;
                }
            });
        }
    }

    private TipDialog tipDialog;

    /**
     * Reuses one TipDialog across calls. Touching outside is disabled, so the user must press the
     * dialog button to close it.
     */
    public void showDialog(String msg) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(msg);
        tipDialog.setButton1(msg, new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
            }
        });
        tipDialog.show();
    }

}
