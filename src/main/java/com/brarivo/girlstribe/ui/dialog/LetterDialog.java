/*
 * Shows a private chat thread with one other user as a half-screen bottom dialog. onCreateDialog
 * reads the other user's uid, name and avatar from the arguments, loads the stored Message rows
 * for that thread ordered by letter_id, and shows them in a LetterAdapter scrolled to the newest.
 * Sending goes through Api_Live.sendLetter; on success the message is saved locally and appended
 * to the same chatList the adapter shows. receiveNewMessage does the same for incoming messages of
 * this thread. Both rely on chatList and mAdapter being set up first in onCreateDialog.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.Message;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.net.ObjectResponseCallback;
import com.brarivo.girlstribe.ui.adapter.LetterAdapter;
import com.brarivo.girlstribe.widget.RippleView;

import java.util.List;

public class LetterDialog extends DialogFragment implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private final String TAG = getClass().getSimpleName();
    private TextView tv_title;
    private WrapRecyclerView wrv_letter_content;
    private EditText et_input_message;
    private TextView tv_live_in_send;
    private LetterAdapter mAdapter;
    /**
     * Stays 0 when there are no arguments or no "otherUid" key; 0 hides the send row and changes
     * the query below.
     */
    private long otherUid;
    private String name;
    private String avatar;
    private List<Message> chatList;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_letter);
        dialog.setCanceledOnTouchOutside(true);
        Bundle intent = getArguments();
        if (null != intent) {
            otherUid = intent.getLong("otherUid", 0);
            name = intent.getString("name");
            avatar = intent.getString("avatar");
        }
        tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText(name);
        wrv_letter_content = dialog.findViewById(R.id.wrv_letter_content);
        et_input_message = dialog.findViewById(R.id.et_input_message);
        tv_live_in_send = dialog.findViewById(R.id.tv_live_in_send);
        tv_live_in_send.setOnClickListener(this);
        RippleView ripple_letter_back = dialog.findViewById(R.id.ripple_letter_back);
        ripple_letter_back.setOnRippleCompleteListener(this);
        wrv_letter_content.setLayoutManager(new LinearLayoutManager(getContext()));
        dialog.findViewById(R.id.ll_letter_send).setVisibility(otherUid == 0 ? View.GONE : View.VISIBLE);
        // With a uid, the thread is limited to messages owned by the logged-in user for that other
        // uid. With 0, every message whose other_uid is 0 matches, whatever its owner.
        if (otherUid != 0) {
            chatList = Select.from(Message.class).where(Condition.prop("owner_uid").eq(UserManager.ins().getLoginUser().getUid()))
                    .where(Condition.prop("other_uid").eq(otherUid))
                    .orderBy("letter_id")
                    .list();
        } else {
            chatList = Select.from(Message.class).where(Condition.prop("other_uid").eq(otherUid))
                    .orderBy("letter_id")
                    .list();
        }
        LogUtils.e("chatList : " + chatList);
        mAdapter = new LetterAdapter(getContext(), chatList);
        wrv_letter_content.setAdapter(mAdapter);
        // Opens at the newest message, since the list is ascending by letter_id.
        wrv_letter_content.scrollToPosition(mAdapter.getItemCount() - 1);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Half the screen height, anchored to the bottom edge.
        params.height = ScreenUtils.getScreenHeight() / 2;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        return dialog;
    }

    /**
     * Only messages whose other uid matches this dialog's thread are taken. Each one is marked
     * with isRead 0, saved, appended to the shared chatList and scrolled into view. This must run
     * after onCreateDialog, which sets chatList and mAdapter.
     */
    public void receiveNewMessage(Message message) {
        LogUtils.e("receiveNewMessage message : " + message);
        if (null != message) {
            if (message.getOtherUid() == otherUid) {
                message.setIsRead(0);
                message.save();
                chatList.add(message);
                mAdapter.updateData(chatList);
                wrv_letter_content.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Dismisses only while the fragment is added to an activity; otherwise it does nothing.
     */
    private void dismissDialog() {
        if (isAdded()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_in_send:
                // Content is trimmed, so input made only of spaces sends nothing.
                final String content = et_input_message.getText().toString().trim();
                if (!StringUtils.isEmpty(content)) {
                    Api_Live.ins().sendLetter(TAG, content, otherUid, new ObjectResponseCallback() {
                        @Override
                        public boolean onObjectResponse(Object result, int errCode, String errMsg, int id, boolean fromCache) {
                            LogUtils.e("sendLetter result : " + result);
                            if (errCode == 0) {
                                et_input_message.setText("");
                                // On success the result must be an Integer letter id. It becomes
                                // the message's letterId and, together with otherUid, its local id
                                // through Message.localId.
                                int letter_id = (int) result;
                                Message message = new Message();
                                message.setLetterId(letter_id);
                                message.setContent(content);
                                message.setAvatar(avatar);
                                message.setNickname(name);
                                message.setTimestamp(System.currentTimeMillis());
                                // The logged-in user is both sender and owner, so the owner_uid
                                // filter in onCreateDialog finds this message the next time the
                                // dialog opens.
                                message.setSendUid(Long.parseLong(UserManager.ins().getLoginUser().getUid()));
                                message.setOwnerUid(Long.parseLong(UserManager.ins().getLoginUser().getUid()));
                                message.setOtherUid(otherUid);
                                message.setId(Message.localId(otherUid, letter_id));
                                message.save();
                                chatList.add(message);
                                // Unlike receiveNewMessage, the list is refreshed here but not
                                // scrolled to the new item.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showShort(errMsg);
                            }
                            // Runs on both success and failure.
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
        // Only the back ripple is handled; the dialog closes when that ripple reports completion.
        switch (rippleView.getId()) {
            case R.id.ripple_letter_back:
                dismissDialog();
                break;
        }
    }
}
