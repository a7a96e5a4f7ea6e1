/*
 * Shows and sends private letters between the logged-in user and one other user. start packs the
 * partner's uid, name and avatar into extras, which getIntentValue reads before bindView uses
 * them. bindView loads the stored conversation from the local database into chatList, which
 * LetterAdapter displays. A successful send and each incoming protocol-11 push both append a saved
 * Message to that same list and refresh the adapter. The IM listener registered in bindView is
 * removed again in onDestroy.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.ImManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.Message;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.net.ObjectResponseCallback;
import com.brarivo.girlstribe.ui.adapter.LetterAdapter;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener,
        ImManager.OnMessageReceivedListener {

    private TextView tv_title;
    private WrapRecyclerView wrv_letter_content;
    private EditText et_input_message;
    private TextView tv_live_in_send;
    private LetterAdapter mAdapter;

    /**
     * Backing list handed to LetterAdapter. onClick and onReceived append to this same list, so
     * new rows appear only after the adapter is notified.
     */
    private List<Message> chatList;
    private ImManager mImManager;
    /**
     * Uid of the conversation partner. It is 0 when the extra is missing, which makes bindView use
     * its second query and hide the send bar.
     */
    private long otherUid;
    private String name;
    private String avatar;

    /**
     * The extra keys written here must match the ones read in getIntentValue.
     */
    public static void start(Context baseContext, long otherUid, String name, String avatar) {
        Intent intent = new Intent(baseContext, LetterActivity.class);
        intent.putExtra("otherUid", otherUid);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        baseContext.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_letter;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // 切换状态栏布局样式
        StatusBarUtils statusUtil = StatusBarUtils.with(this);
        statusUtil.init();
        statusUtil.setStatusTextColor(true, this);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            otherUid = intent.getLongExtra("otherUid", 0);
            name = intent.getStringExtra("name");
            avatar = intent.getStringExtra("avatar");
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        mImManager = ImManager.ins();
        // The listener is registered with this class as the key. onDestroy removes the same key,
        // so the two calls must stay paired.
        mImManager.setOnMessageReceivedListener(this.getClass(), this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(name);
        wrv_letter_content = findViewById(R.id.wrv_letter_content);
        et_input_message = findViewById(R.id.et_input_message);
        tv_live_in_send = findViewById(R.id.tv_live_in_send);
        tv_live_in_send.setOnClickListener(this);
        RippleView ripple_letter_back = findViewById(R.id.ripple_letter_back);
        ripple_letter_back.setOnRippleCompleteListener(this);
        et_input_message.addTextChangedListener(new MyEditChangeListener());
        wrv_letter_content.setLayoutManager(new LinearLayoutManager(this));
        // With a real partner, only rows owned by the logged-in user with that partner are loaded.
        // They are sorted by letter_id ascending, so the highest id comes last.
        if (otherUid != 0) {
            chatList = Select.from(Message.class)
                    .where(Condition.prop("owner_uid").eq(UserManager.ins().getLoginUser().getUid()))
                    .where(Condition.prop("other_uid").eq(otherUid))
                    .orderBy("letter_id").list();
        } else {
            // With otherUid 0 there is no owner filter, and only rows whose other_uid is 0 are
            // loaded.
            chatList = Select.from(Message.class)
                    .where(Condition.prop("other_uid").eq(otherUid))
                    .orderBy("letter_id").list();
        }
        LogUtils.e("chatList : " + chatList);
        mAdapter = new LetterAdapter(this, chatList);
        wrv_letter_content.setAdapter(mAdapter);
        // Jumps to the last row, the one with the highest letter_id. For example, with five
        // messages it scrolls to position 4.
        wrv_letter_content.scrollToPosition(mAdapter.getItemCount() - 1);
        // INVISIBLE keeps the send bar's space in the layout but hides it, so no input is possible
        // when there is no partner uid.
        findViewById(R.id.ll_letter_send).setVisibility(otherUid == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_in_send:
                final String content = et_input_message.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces is never sent.
                if (!StringUtils.isEmpty(content)) {
                    Api_Live.ins().sendLetter(TAG, content, otherUid, new ObjectResponseCallback() {
                        @Override
                        public boolean onObjectResponse(Object result, int errCode, String errMsg, int id, boolean fromCache) {
                            LogUtils.e("sendLetter result : " + result);
                            // errCode 0 means the server accepted the letter, and only then is the
                            // box cleared and a local copy stored. Any other code leaves the typed
                            // text in place and shows errMsg.
                            if (errCode == 0) {
                                et_input_message.setText("");
                                // The cast requires result to be a boxed Integer, the letter id
                                // the server returned.
                                int letter_id = (int) result;
                                Message message = new Message();
                                message.setAvatar(avatar);
                                message.setNickname(name);
                                message.setLetterId(letter_id);
                                message.setContent(content);
                                message.setSendUid(Long.parseLong(UserManager.ins().getLoginUser().getUid()));
                                // For an outgoing letter, sender and owner are both the logged-in
                                // user, whose uid string is parsed to a long here.
                                message.setOwnerUid(Long.parseLong(UserManager.ins().getLoginUser().getUid()));
                                message.setOtherUid(otherUid);
                                message.setTimestamp(System.currentTimeMillis());
                                // onReceived finds a message by the same Message.localId.
                                message.setId(Message.localId(otherUid, letter_id));
                                message.save();
                                chatList.add(message);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showShort(errMsg);
                            }
                            // The keyboard is hidden on success and on failure alike.
                            KeyboardUtils.hideSoftInput(et_input_message);
                            return false;
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_letter_back:
                finish();
                break;
        }
    }

    @Override
    public void onReceived(int protocol, String msg) {
        // Only protocol 11 is handled here; every other push is ignored.
        if (protocol == 11) {
            Message message = null;
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // The message is not built from the payload but looked up by the same
                // Message.localId as in onClick. It must already be saved locally. optInt gives 0
                // for a missing key.
                message = Message.findById(Message.class,
                        Message.localId(jsonObject.optInt("uid"), jsonObject.optInt("letterId")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSON error or a failed lookup leaves message null, and nothing changes. A letter
            // for a different partner is also skipped, so only this conversation's list grows.
            if (message != null && message.getOtherUid() == otherUid) {
                // The read flag is changed and saved before the row is added and shown.
                message.setIsRead(0);
                message.save();
                chatList.add(message);
                mAdapter.updateData(chatList);
                wrv_letter_content.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImManager.removeMessageReceivedListener(this.getClass());
    }

    private class MyEditChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
}
