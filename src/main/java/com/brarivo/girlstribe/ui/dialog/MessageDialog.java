/*
 * Shows a bottom sheet half the screen tall that lists one row per private-message contact, with a
 * header that opens the system broadcast screen. On creation it reads the newest stored letter id
 * from the local Sugar ORM table and passes it to the server. It saves any returned letters, then
 * rebuilds the contact list from the database. A second request does the same for system notices,
 * which are stored with other_uid 0. Tapping a contact resets its is_read flag and opens the
 * letter dialog through LiveDialogManager, and receiveNewMessage lets callers push a live message
 * into the visible list without a reload.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.LiveDialogManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.Message;
import com.brarivo.girlstribe.server.api.Api_Config;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.MessageListResponse;
import com.brarivo.girlstribe.ui.activity.SystemBroadcastActivity;
import com.brarivo.girlstribe.ui.adapter.MessageAdapter;
import com.brarivo.girlstribe.ui.view.MessageHeadView;

import java.util.ArrayList;
import java.util.List;

public class MessageDialog extends DialogFragment{
    /**
     * Request tag for both API calls, set to the runtime simple class name.
     */
    private final String TAG = getClass().getSimpleName();
    private WrapRecyclerView rv_message;
    private MessageAdapter messageAdapter;
    /**
     * Backing list shared with messageAdapter. It is changed in place (cleared and refilled, or
     * prepended), so the adapter keeps seeing the same instance.
     */
    private List<Message> mContacts = new ArrayList<>();
    private SpringView springview;
    private MessageHeadView headView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_message);
        dialog.setCanceledOnTouchOutside(true);
        rv_message = (WrapRecyclerView) dialog.findViewById(R.id.rv_message);
        // 设置RecyclerView的滑动到顶或者到底，都没有边界效果
        rv_message.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Inflated with no parent because WrapRecyclerView takes it as a header view.
        headView = (MessageHeadView) LayoutInflater.from(getActivity()).inflate(R.layout.message_head_view, null);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // other_uid 0 marks system notices, so this sets is_read to 0 on every stored
                // notice before opening the broadcast screen.
                Message.executeQuery("update message set is_read =0 where other_uid = 0");
                ActivityUtils.startActivity(SystemBroadcastActivity.class);
            }
        });
        rv_message.addHeaderView(headView);
        springview = (SpringView) dialog.findViewById(R.id.spring_view);
        //不使用
        springview.setGive(SpringView.Give.NONE);
        springview.setHeader(new AcFunHeader(getContext(), 0));
        springview.setFooter(new AcFunHeader(getContext(), 0));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_message.setLayoutManager(layoutManager);
        messageAdapter = new MessageAdapter(getContext(), mContacts);
        messageAdapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Message data) {
                // Sets is_read to 0 on every stored row for this contact, then notifies the
                // adapter.
                Message.executeQuery("update message set is_read =0 where other_uid = " + data.getOtherUid());
                messageAdapter.notifyDataSetChanged();
                // Clears the manager's letter dialog before asking it to show one for the tapped
                // contact's uid, nickname and avatar.
                LiveDialogManager.ins().clearLetterDialog();
                LiveDialogManager.ins().showLiveLetterDialog(getFragmentManager(), data.getOtherUid(), data.getNickname(),data.getAvatar());
            }
        });
        rv_message.setAdapter(messageAdapter);


        // Finds this account's newest stored private letter by highest letter_id, leaving out
        // system notices (other_uid 0). Its letterId, or 0 when nothing is stored, is sent to
        // getMessages.
        Message message = Select.from(Message.class).where(Condition.prop("owner_uid").eq(UserManager.ins().getLoginUser().getUid()))
                .where(Condition.prop("other_uid").notEq(0)).
                orderBy("letter_id desc").first();
        LogUtils.e("message : " + message);
        int localId = 0;
        if (message != null) {
            localId = message.getLetterId();
        }
        LogUtils.e("localId : " + localId);
        Api_Live.ins().getMessages(TAG, localId, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errCode, String errMsg, int requestId, boolean isFromCache) {

                LogUtils.e("getMessages result : " + response);
                if (errCode == 0) {
                    MessageListResponse messageListResponse = new Gson().fromJson(response,
                            MessageListResponse.class);
                    if (messageListResponse.getData().size() != 0) {
                        for (Message message4 : messageListResponse.getData()) {
                            //设置Id为 用户id+信件id
                            message4.setId(Message.localId(message4.getOtherUid(), message4.getLetterId()));
                            // Tags each saved letter with the logged-in uid so the owner_uid
                            // queries only return this account's letters. The uid string is parsed
                            // here, so a non-numeric uid would throw NumberFormatException.
                            message4.setOwnerUid(Long.parseLong(UserManager.ins().getLoginUser().getUid()));
                            message4.save();
                        }
                    }
                }
                // Runs on error too, so the list always shows what is stored locally. Grouping by
                // other_uid gives one row per contact, newest first.
                List<Message> messageList = Select.from(Message.class).where(Condition.prop("owner_uid").eq(UserManager.ins().getLoginUser().getUid()))
                        .where(Condition.prop("other_uid").notEq(0)).groupBy("other_uid").orderBy("timestamp desc").list();
                mContacts.clear();
                mContacts.addAll(messageList);
                messageAdapter.notifyDataSetChanged();

                return false;
            }
        });

        // System notices are not filtered by owner_uid, so the newest stored notice across all
        // accounts sets the id sent to getSystemNotice.
        Message systemMessage = Select.from(Message.class).where(Condition.prop("other_uid").eq(0)).
                orderBy("letter_id desc").first();
        LogUtils.e("message : " + systemMessage);
        int letterId = 0;
        if (systemMessage != null) {
            letterId = systemMessage.getLetterId();
        }
        LogUtils.e("localId : " + letterId);
        Api_Config.ins().getSystemNotice(TAG, letterId, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errCode, String errMsg, int requestId, boolean isFromCache) {
                LogUtils.e("getSystemNotice result : " + response);
                if (errCode == 0) {
                    MessageListResponse messageListResponse = new Gson().fromJson(response,
                            MessageListResponse.class);
                    if (messageListResponse.getData().size() != 0) {
                        for (Message message4 : messageListResponse.getData()) {
                            // Copies the server id into letterId and forces other_uid to 0 so
                            // these rows match the notice queries here and in SystemMessageDialog.
                            // No list refresh follows, because the contact list leaves out
                            // other_uid 0.
                            message4.setLetterId(message4.getId().intValue());
                            message4.setOtherUid(0L);
                            message4.save();
                        }
                    }
                }

                return false;
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Half the screen height, pinned to the bottom edge at full width.
        lp.height = ScreenUtils.getScreenHeight() / 2;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * Matches on otherUid. A known contact keeps its position and only gets its content replaced,
     * while an unknown sender is inserted at the top. For example, with contacts A and B, a
     * message from B updates B's row in place, and one from C makes the order C, A, B. A null
     * message is ignored.
     */
    public void receiveNewMessage(Message newMessage) {
        if (newMessage != null) {
            boolean isNewContact = true;
            for (Message message : mContacts) {
                if (newMessage.getOtherUid() == message.getOtherUid()) {
                    isNewContact = false;
                    message.setContent(newMessage.getContent());
                    break;
                }
            }

            if (isNewContact) {
                mContacts.add(0, newMessage);
            }
            messageAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Calls dismiss only while the fragment is attached.
     */
    private void dismissDialog() {
        if (isAdded()) {
            dismiss();
        }
    }
}
