/*
 * Edits the user's hobby text. The current value arrives as the "hobbytxt" extra and fills the
 * field, or a hint is shown when it is empty. A watcher keeps a remaining-characters counter
 * against a 30-character limit. Save hides the keyboard, rejects empty text and sends the text
 * through Api_User.modifyHobby; on success the cached user info is refreshed, otherwise the
 * server's message is shown, and the screen closes in both cases.
 */
package com.brarivo.girlstribe.ui.activity;

import android.app.Activity;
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

public class EditorHobbyActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private RippleView ripple_set_back_btn;
    private TextView save_btn;
    private TextView composite_number;
    private RegexEditText hobby;
    private String hobbytxt;
    /**
     * Character limit, shown in the counter as remaining/mNum.
     */
    private int mNum = 30;
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                finish();
                break;
            default:
                break;
        }
    }

    public static void start(Activity activity,String  hobby){
        Intent intent = new Intent(activity, EditorHobbyActivity.class);
        intent.putExtra("hobbytxt",hobby);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent=getIntent();
        // hobbytxt stays null when there is no intent or extra; bindView treats null like empty
        // and shows the hint.
        if (intent!=null){
            hobbytxt= intent.getStringExtra("hobbytxt");
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ripple_set_back_btn = mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);
        save_btn = mRootView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(this);
        composite_number=mRootView.findViewById(R.id.composite_number);
        hobby=mRootView.findViewById(R.id.ret_anchor_desc);
        if (StringUtils.isEmpty(hobbytxt)){
            hobby.setHint("请输入你的爱好");
        } else {
            hobby.setText(hobbytxt);
        }
        hobby.addTextChangedListener(textWatcher);

    }

    @Override
    public int getContentLayout() {
        return R.layout.editor_hobby;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.save_btn:
                hideSoftWindow(view);
                if (StringUtils.isEmpty(hobby.getText().toString())){
                    ToastUtils.showShort("请输入爱好");
                    return;
                }
                commitName();
                break;
            default:
                break;
        }
    }

    public void commitName(){
        // The screen finishes whatever errCode comes back, so a failed save still closes after its
        // toast.
        Api_User.ins().modifyHobby(TAG,hobby.getText().toString(),new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("modifyUserInfo result : "+result);
                if(errCode==0){
                    UserManager.ins().refreshUserInfo();
                } else {
                    ToastUtils.showShort(errMsg);
                }
                finish();
                return false;
            }
        });
    }

    private TextWatcher textWatcher=new TextWatcher() {
        // Latest text from onTextChanged, kept so afterTextChanged can check its length.
        private CharSequence mTemp;
        private int mSelectionStart;
        private int mSelectionEnd;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mTemp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The remaining count can go negative: 32 characters give 30 - 32 = -2, shown in red
            // as "-2/30".
            int number = mNum-hobby.length();
            if (number<0){
                composite_number.setTextColor(Color.RED);
                composite_number.setText(number+"/"+mNum);
                mSelectionStart = hobby.getSelectionStart();
                mSelectionEnd = hobby.getSelectionEnd();
                // Deletes the character just before the cursor and moves the cursor back one
                // place; typing a 31st character at the end deletes it and leaves the cursor at
                // 30. These edits fire the watcher again.
                if (mTemp.length() > mNum) {
                    editable.delete(mSelectionStart - 1, mSelectionEnd);
                    int tempSelection = mSelectionEnd;
                    hobby.setText(editable);
                    hobby.setSelection(tempSelection - 1);
                }
            } else {
                composite_number.setTextColor(getResources().getColor(R.color.personal_title_color));
                composite_number.setText(String.valueOf(number) + "/" + mNum);
            }
        }
    };

    private void hideSoftWindow(View view){
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the tapped view's window token to close the soft keyboard.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
