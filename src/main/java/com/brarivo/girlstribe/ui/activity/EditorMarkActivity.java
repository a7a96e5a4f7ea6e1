/*
 * Lets the user edit a text signature of at most 30 characters and save it to the server. start
 * passes the current signature as the "mark" extra, and getIntentValue reads it back. bindView
 * then prefills the field or shows a hint before attaching the length watcher. The watcher keeps a
 * remaining-count label in step with the text and trims overflow. The save button rejects empty
 * input and calls commitName, which closes the screen whatever the server answers.
 */
package com.brarivo.girlstribe.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.view.RegexEditText;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

public class EditorMarkActivity extends BaseActivity implements View.OnClickListener,RippleView.OnRippleCompleteListener {

    private RippleView ripple_set_back_btn;
    private TextView save_btn;
    /**
     * Signature taken from the "mark" extra; when it is null or empty, bindView shows the hint
     * instead of prefilling.
     */
    private String mark;
    private RegexEditText nickMark;
    private TextView composite_number;

    /**
     * Character limit shared by the watcher's counter text and its overflow trimming.
     */
    private int mNum = 30 ;

    @Override
    public void onComplete(RippleView rippleView) {
        if (rippleView.getId() == R.id.ripple_set_back) {
            finish();
        }
    }

    public static void start(Activity activity,String mark) {
        Intent intent = new Intent(activity,EditorMarkActivity.class);
        intent.putExtra("mark",mark);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
             mark = intent.getStringExtra("mark");
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true,this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ripple_set_back_btn =  (RippleView)mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);
        save_btn =  (TextView) mRootView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(this);

        composite_number = (TextView) mRootView.findViewById(R.id.composite_number);

        nickMark = (RegexEditText) mRootView.findViewById(R.id.ret_anchor_desc);

        if (StringUtils.isEmpty(mark)) {
            nickMark.setHint("请输入你的签名");
        } else {
            nickMark.setText(mark);
        }
        // The watcher is added after the prefill, so setting the initial text does not trigger it
        // and the counter label is not updated until the first edit.
        nickMark.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        private int mSelectionStart;
        private int mSelectionEnd;
        // Latest text sequence seen in onTextChanged, checked against the limit in
        // afterTextChanged.
        private CharSequence mTemp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mTemp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The remaining count may go negative: 32 characters gives -2, shown in red as
            // "-2/30".
            final int number = mNum - nickMark.length();
            if (number < 0) {
                composite_number.setTextColor(Color.RED);
                composite_number.setText(number + "/" + mNum);
                mSelectionStart = nickMark.getSelectionStart();
                mSelectionEnd = nickMark.getSelectionEnd();
                if (mTemp.length() > mNum) {
                    // Removes the one character just before the cursor end. setText runs this
                    // watcher again with the shorter text: 31 characters with the cursor at 31
                    // deletes index 30, the nested call sees 30 characters and shows "0/30" in the
                    // normal colour, then the cursor is put back at 30.
                    editable.delete(mSelectionStart - 1, mSelectionEnd);
                    int tempSelection = mSelectionEnd;
                    nickMark.setText(editable);
                    nickMark.setSelection(tempSelection - 1);
                }
            } else {
                // Zero or more characters left restores the normal colour from resources.
                composite_number.setTextColor(getResources().getColor(R.color.personal_title_color));
                composite_number.setText(number + "/"+mNum);
            }
        }
    };

    @Override
    public int getContentLayout() {
        return R.layout.editor_mark;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_btn:
                // The keyboard is hidden before validation, so it is gone whether the toast or the
                // request follows.
                hideSoftWindow(view);
                // Only a zero-length field is rejected here, so a whitespace-only signature is
                // sent as typed.
                if (StringUtils.isEmpty(nickMark.getText().toString())) {
                    ToastUtils.showShort("请输入签名");
                } else {
                    commitName();
                }
                break;
            default:
                break;
        }
    }

    public void commitName() {
        Api_User.ins().modifyMark(TAG, nickMark.getText().toString(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("modifyUserInfo result : " + result);
                // errCode 0 means success and asks UserManager to reload the user's info; any
                // other code only toasts the server's message.
                if (errCode == 0) {
                    UserManager.ins().refreshUserInfo();
                } else  {
                    ToastUtils.showShort(errMsg);
                }
                // Finishes in both branches, so a failed save discards the edit, unlike the
                // nickname screen, which stays open on failure.
                finish();
                return false;
            }
        });
    }

    private void hideSoftWindow(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
