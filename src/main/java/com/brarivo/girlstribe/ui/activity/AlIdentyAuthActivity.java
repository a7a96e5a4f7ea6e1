/*
 * Collects a real name and bank card number, plus optional region and bank choices from bottom
 * picker windows, and submits a binding request through Api_User.bindAl. Values pass through the
 * static IdentyBean fields, which bindView clears on entry and a successful submit clears again.
 * The region and bank pickers are rebuilt from the local area database and the bank string array
 * each time they open. They write the choice back into their edit text, and for region also into
 * IdentyBean. next validates the form, submits it, and closes the screen on success.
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

public class AlIdentyAuthActivity extends BaseActivity implements View.OnClickListener,
        RippleView.OnRippleCompleteListener {


    TextView tv_auth2_next;
    EditText et_auth2_name;
    LinearLayout ll_auth2_local;
    LinearLayout ll_auth2_bank;
    EditText et_auth2_card;
    EditText et_auth2_bank;
    EditText et_auth2_local;
    EditText et_auth2_identy;
    EditText et_auth2_bank_name;
    private RippleView ripple_set_back_btn;

    CharacterPickerWindow pcPickerWindow;
    CharacterPickerWindow bankPickerWindow;
    /**
     * Province names for the first picker column; index i here matches index i in options2Items.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    /**
     * One list of city names per province, in the same order as options1Items, so
     * options2Items.get(p).get(c) is city c of province p.
     */
    private List<List<String>> options2Items = new ArrayList<>();
    /**
     * Bank names for the single-column bank picker.
     */
    private List<String> options3Items = new ArrayList<>();
    /**
     * Created on first use by showDialog and reused afterwards.
     */
    private TipDialog tipDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, AlIdentyAuthActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);  //白底黑字
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        ripple_set_back_btn = (RippleView) mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);

        // Starts from an empty IdentyBean so static values left from an earlier visit are not
        // submitted with this form.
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

        // The row and the edit text inside it share one handler, so tapping either opens the same
        // picker.
        tv_auth2_next.setOnClickListener(this);
        ll_auth2_local.setOnClickListener(this);
        et_auth2_local.setOnClickListener(this);
        ll_auth2_bank.setOnClickListener(this);
        et_auth2_bank.setOnClickListener(this);
    }


    @Override
    public int getContentLayout() {
        return R.layout.ali_identy_auth;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_auth2_next:
                next();
                break;
            case R.id.ll_auth2_local:
            case R.id.et_auth2_local:
                KeyboardUtils.hideSoftInput(getView());
                // A new picker window is built on every open and then anchored at the bottom of
                // the window.
                initLocalPop();
                pcPickerWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_auth2_bank:
            case R.id.et_auth2_bank:
                KeyboardUtils.hideSoftInput(getView());
                initBankPop();
                bankPickerWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * The item lists are cleared before refilling so reopening the picker does not append
     * duplicates. Cities are fetched with one getCity query per province code. The picker starts
     * preselected at the first province and its first city.
     */
    private void initLocalPop() {
        pcPickerWindow = new CharacterPickerWindow(this);
        options1Items.clear();
        options2Items.clear();
        List<Area> provinceList = DbHelper.getIntance(this).getProvince();
        for (Area area : provinceList) {
            options1Items.add(area.getName());
            ArrayList<Area> cityList = DbHelper.getIntance(this).getCity(area.getCode());
            ArrayList<String> cities = new ArrayList<>();
            for (Area city : cityList) {
                cities.add(city.getName());
            }
            options2Items.add(cities);
        }
        pcPickerWindow.setPicker(options1Items, options2Items);
        pcPickerWindow.setSelectOptions(0, 0);
        pcPickerWindow.setOnoptionsSelectListener(new CharacterPickerWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Province and city names are joined without a separator, e.g. "P" + "C" gives
                // "PC". When both names are equal, such as "X" and "X", only "X" is shown rather
                // than "XX".
                String tx = options1Items.get(options1) + options2Items.get(options1).get(option2);
                if (options1Items.get(options1).equals(options2Items.get(options1).get(option2))) {
                    tx = options1Items.get(options1);
                }
                // IdentyBean keeps the trimmed names separately from the displayed text.
                IdentyBean.province = options1Items.get(options1).trim();
                IdentyBean.city = options2Items.get(options1).get(option2).trim();
                et_auth2_local.setText(tx);
            }
        });

    }

    /**
     * Reloads bank names from the R.array.bank resource on every open, clearing the old list
     * first.
     */
    private void initBankPop() {
        bankPickerWindow = new CharacterPickerWindow(this);
        options3Items.clear();
        String[] banks = getResources().getStringArray(R.array.bank);
        for (int i = 0; i < banks.length; i++) {
            options3Items.add(banks[i]);
        }
        bankPickerWindow.setPicker(options3Items);
        bankPickerWindow.setSelectOptions(0, 0);
        bankPickerWindow.setOnoptionsSelectListener(new CharacterPickerWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // A single-column picker, so only the first index selects a bank and the other two
                // are ignored.
                String tx = options3Items.get(options1);
                et_auth2_bank.setText(tx);
            }
        });

    }

    /**
     * Name is checked before card, so only the first missing field is reported.
     */
    private void next() {
        String msg = null;
        if (TextUtils.isEmpty(et_auth2_name.getText().toString())) {
            msg = "请输入真实姓名";
        } else if (TextUtils.isEmpty(et_auth2_card.getText().toString())) {
            msg = "请正确输入银行卡号";
        }
        // The trimmed name and card are stored in IdentyBean even when validation fails, before
        // the dialog is shown.
        IdentyBean.name = et_auth2_name.getText().toString().trim();
        IdentyBean.bankCard = et_auth2_card.getText().toString().trim();
        if (msg != null) {
            showDialog(msg);
        } else {
            // Pops the fragment back stack before the request is sent; the activity itself stays
            // open until the callback succeeds.
            getFragmentManager().popBackStack();
            Api_User.ins().bindAl(TAG, "1", new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                    // Success needs both errCode 0 and a non-null result. A failure served from
                    // cache shows no toast, so only a live error message reaches the user.
                    if (errCode == 0 && result != null) {
                        IdentyBean.clear();
                        Toast.makeText(AlIdentyAuthActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        AlIdentyAuthActivity.this.finish();
                    } else {
                        if (!fromCache) {
                            ToastUtils.showShort(errMsg);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The reused dialog is reconfigured on every call, and msg serves as both the title and the
     * single button's label.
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
