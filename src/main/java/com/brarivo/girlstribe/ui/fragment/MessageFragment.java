/*
 * Shows the logged-in user's private-message contacts in a list, under a header row that opens
 * system notices, all read from a local message table. bindView sets up the list, then sends the
 * server the highest letter id already stored for private letters and, separately, for system
 * notices, and saves each returned row. refresh then re-reads the table with one row per contact.
 * onResume re-reads it as well. onReceived patches the in-memory list for push command 11. The
 * listener registered with ImManager under this class is removed again in onDestroy.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.dorbedor.baselibrary.base.BaseFragment;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.ImManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.Message;
import com.brarivo.girlstribe.server.api.Api_Config;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.MessageListResponse;
import com.brarivo.girlstribe.ui.activity.LetterActivity;
import com.brarivo.girlstribe.ui.activity.SystemBroadcastActivity;
import com.brarivo.girlstribe.ui.adapter.MessageAdapter;
import com.brarivo.girlstribe.ui.view.MessageHeadView;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements MessageAdapter.OnItemClickListener, ImManager.OnMessageReceivedListener {

    /**
     * The adapter holds this same list object, so refresh and onReceived change it in place rather
     * than replacing it.
     */
    private List<Message> mContacts = new ArrayList<>();
    private MessageAdapter messageAdapter;
    private WrapRecyclerView rv_message;
    private ImManager mImManager;
    private SpringView springview;
    private MessageHeadView headView;

    @Override
    public void bindView(Bundle savedInstanceState) {
        mImManager = ImManager.ins();
        // The class object is the key, and onDestroy removes the listener with that same key.
        mImManager.setOnMessageReceivedListener(this.getClass(), this);

        rv_message = mRootView.findViewById(R.id.rv_message);
        rv_message.setOverScrollMode(View.OVER_SCROLL_NEVER);

        headView = (MessageHeadView) LayoutInflater.from(getActivity()).inflate(R.layout.message_head_view,null);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This marks every system-notice row (other_uid 0) for any owner. The code writes
                // 0 when something is opened and 1 when a message arrives.
                Message.executeQuery("update message set is_read =0 where other_uid = 0");
                ActivityUtils.startActivity(SystemBroadcastActivity.class);
            }
        });
        rv_message.addHeaderView(headView);
        springview = mRootView.findViewById(R.id.spring_view);

        springview.setGive(SpringView.Give.NONE);
        springview.setHeader(new AcFunHeader(getContext(), 0));
        springview.setFooter(new AcFunHeader(getContext(), 0));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_message.setLayoutManager(layoutManager);
        messageAdapter = new MessageAdapter(getContext(), mContacts);
        messageAdapter.setOnItemClickListener(this);
        rv_message.setAdapter(messageAdapter);
        // This finds the largest letter_id among this user's private letters, so the server is
        // sent the newest one already stored. With an empty table the index stays 0.
        Message message = Select.from(Message.class).where(Condition.prop("owner_uid").eq(UserManager.ins().getLoginUser().getUid()))
                .where(Condition.prop("other_uid").notEq(0))
                .orderBy("letter_id desc")
                .first();
        int local_index = 0;
        if(message != null){
            local_index = message.getLetterId();
        }
        Api_Live.ins().getMessages(TAG, local_index, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errCode, String errMsg, int id, boolean isCache) {
                if(errCode == 0){
                    MessageListResponse responsedata = new Gson().fromJson(response, MessageListResponse.class);
                    if(responsedata.getData().size() != 0){
                        for (Message message1:responsedata.getData()){
                            // The same pair always gives the same id, so saving again overwrites
                            // the row rather than adding a second one.
                            message1.setId(Message.localId(message1.getOtherUid(), message1.getLetterId()));
                            // The owner comes from the login user's uid string; Long.parseLong
                            // throws NumberFormatException if that uid is not numeric.
                            message1.setOwnerUid(Long.parseLong(UserManager.ins().getLoginUser().getUid()));
                            message1.save();
                        }
                    }
                }
                // This runs whatever errCode is, so stored rows still appear when the request
                // fails.
                refresh();
                return false;
            }
        });
        // System notices are not filtered by owner_uid, so the cursor is the highest notice
        // letter_id across all owners.
        Message message_system = Select.from(Message.class).where(Condition.prop("other_uid").eq(0))
                .orderBy("letter_id desc")
                .first();
        int local_index_system = 0;
        if(message_system != null){
            local_index_system = message_system.getLetterId();
        }
        Api_Config.ins().getSystemNotice(TAG, local_index_system, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errCode, String errMsg, int id, boolean isCache) {
                if(errCode == 0){
                    MessageListResponse responsedata = new Gson().fromJson(response, MessageListResponse.class);
                    if(responsedata.getData().size() != 0){
                        for (Message message1:responsedata.getData()){
                            // The server id is copied into letter_id, so the next launch's
                            // "letter_id desc" query uses it as the cursor. Setting other_uid to 0
                            // keeps the row out of refresh's contact list.
                            message1.setLetterId(message1.getId().intValue());
                            message1.setOtherUid(0L);
                            message1.save();
                        }
                    }
                }
                // There is no refresh here, because notices never appear in mContacts.
                return false;
            }
        });
        UserManager.ins().refreshUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // messageAdapter stays null until bindView has run, and refresh dereferences it.
        if(messageAdapter != null){
            refresh();
        }
    }

    private void refresh() {
        // Grouping by other_uid leaves one row per contact, ordered by timestamp with the newest
        // first.
        List<Message> list = Select.from(Message.class).where(Condition.prop("owner_uid").eq(UserManager.ins().getLoginUser().getUid()))
                .where(Condition.prop("other_uid").notEq(0))
                .groupBy("other_uid")
                .orderBy("timestamp desc")
                .list();
        mContacts.clear();
        mContacts.addAll(list);
        messageAdapter.notifyDataSetChanged();
        rv_message.scheduleLayoutAnimation();

    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_message;
    }

    @Override
    public void onItemClick(Message data) {
        // This marks the whole conversation with that contact for the current owner before the
        // letter screen opens. The ids are joined straight into the SQL string.
        Message.executeQuery("update message set is_read =0 where other_uid = " + data.getOtherUid() + " and owner_uid = " + UserManager.ins().getLoginUser().getUid());
        LetterActivity.start(getContext(),data.getOtherUid(),data.getNickname(),data.getAvatar());
    }

    @Override
    public void onReceived(int cmd, String message) {
        LogUtils.e("onReceived protocol : " + cmd +",  msg : " + message);
        switch (cmd) {
            // Only command 11 is handled. Every other command is logged and ignored.
            case 11:
                Message msg = new Gson().fromJson(message, Message.class);
                // The stored row is looked up with the same Message.localId used when saving, so
                // nothing happens until the message is stored. System notices (other_uid 0) are
                // dropped as well.
                Message message1 = Message.findById(Message.class,Message.localId(msg.getOtherUid(), msg.getLetterId()));
                if (message1 == null ||message1.getOtherUid() < 1) return;
                LogUtils.e("message : " + message1);
                // A known contact is updated in place and keeps its position, while a new contact
                // goes to the top. With [A, B], a message from B updates B; a message from C gives
                // [C, A, B].
                boolean isNewContact = true;
                for (Message contact : mContacts) {
                    if (message1.getOtherUid() == contact.getOtherUid()) {
                        isNewContact = false;
                        contact.setNickname(message1.getNickname());;
                        contact.setAvatar(message1.getAvatar());;
                        contact.setContent(message1.getContent());
                        // Flags the contact with 1, the same value a new message gets in this
                        // code.
                        contact.setIsRead(1);
                        break;
                    }
                }

                if (isNewContact) {
                    mContacts.add(0, message1);
                }
                messageAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal, ImManager would keep calling into a destroyed fragment.
        mImManager.removeMessageReceivedListener(getClass());
    }

}
