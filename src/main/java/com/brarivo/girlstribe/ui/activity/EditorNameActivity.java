/*
 * Lets the user edit their nickname, limited to 10 characters, and save it to the server. start
 * passes the current name as the "name" extra, and getIntentValue reads it back. bindView prefills
 * the field or sets a hint, then attaches a watcher that trims input past the limit and shows a
 * toast. Saving hides the keyboard, rejects an empty field and calls commitName, which closes the
 * screen only when the server reports success.
 */
package com.brarivo.girlstribe.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

public class EditorNameActivity extends BaseActivity implements View.OnClickListener,RippleView.OnRippleCompleteListener {

    private RippleView ripple_set_back_btn;
    private TextView save_btn;
    private String name;
    private EditText nickName;
    /**
     * Nickname limit used by the watcher; the toast text states the same number, so both must
     * change together.
     */
    private int mNum = 10 ;


    @Override
    public void onComplete(RippleView rippleView) {
        if (rippleView.getId() == R.id.ripple_set_back) {
            finish();
        }
    }

    public static void start(Activity activity,String name) {
        Intent intent = new Intent(activity,EditorNameActivity.class);
        intent.putExtra("name",name);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
             name = intent.getStringExtra("name");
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

        nickName = (EditText) mRootView.findViewById(R.id.ret_anchor_desc);
        if (StringUtils.isEmpty(name)) {
            nickName.setHint("请输入你的昵称");
        } else {
            nickName.setText(name);
        }
        // Added after the prefill, so the initial setText skips the trimming logic and a prefilled
        // name longer than the limit stays as it is until the next edit.
        nickName.addTextChangedListener(textWatcher);

    }

    private TextWatcher textWatcher = new TextWatcher() {
        private int mSelectionStart;
        private int mSelectionEnd;
        // Latest text sequence from onTextChanged, compared with the limit once the edit is
        // applied.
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
            // No counter label is kept here; nothing happens until the length exceeds 10.
            final int number = mNum - nickName.length();
            if (number < 0) {
                mSelectionStart = nickName.getSelectionStart();
                mSelectionEnd = nickName.getSelectionEnd();
                if (mTemp.length() > mNum) {
                    ToastUtils.showShort("昵称不能超过10个字符");
                    // Deletes the character just before the cursor end: 11 characters with the
                    // cursor at 11 removes index 10. setText then runs this watcher again with 10
                    // characters, where number is 0 and it does nothing, and the cursor is put
                    // back at 10.
                    editable.delete(mSelectionStart - 1, mSelectionEnd);
                    int tempSelection = mSelectionEnd;
                    nickName.setText(editable);
                    nickName.setSelection(tempSelection - 1);
                }
            }
        }
    };

    @Override
    public int getContentLayout() {
        return R.layout.editor_name;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_btn:
                // The keyboard is hidden before validation, so it is gone whether the toast or the
                // request follows.
                hideSoftWindow(view);
                // Only a zero-length field is rejected; whitespace-only names pass to commitName.
                if (StringUtils.isEmpty(nickName.getText().toString())) {
                    ToastUtils.showShort("请输入昵称");
                } else {
                    commitName();
                }
                break;
            default:
                break;
        }
    }


    public void commitName() {
        // Sends the edited nickname tagged with this activity's TAG.
        Api_User.ins().modifyName(TAG, nickName.getText().toString(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("modifyUserInfo result : " + result);
                // On errCode 0 the user's info is reloaded through UserManager and the screen
                // closes. Otherwise the server message is toasted and the screen stays open with
                // the text in place, so the user can retry.
                if (errCode == 0) {
                    UserManager.ins().refreshUserInfo();
                    finish();
                } else  {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    private void hideSoftWindow(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
