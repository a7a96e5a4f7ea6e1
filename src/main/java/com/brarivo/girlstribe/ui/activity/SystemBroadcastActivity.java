/*
 * Lists system messages: bindView loads the stored Message rows whose other_uid is 0, ordered by
 * letter_id, into a vertical list. The back ripple leaves through onBackPressed, and quick repeat
 * taps are ignored.
 */
package com.brarivo.girlstribe.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.orm.query.Condition;
import com.orm.query.Select;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.Message;
import com.brarivo.girlstribe.ui.adapter.SystemMessageAdapter;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.widget.RippleView;

import java.util.List;

public class SystemBroadcastActivity extends BaseActivity implements RippleView.OnRippleCompleteListener{

    //系统消息适配器
    private SystemMessageAdapter mSystemMessageAdapter;

    //系统消息列表
    private List<Message> messageList;

    private WrapRecyclerView wrv_system_message;

    @Override
    public int getContentLayout() {
        return R.layout.activity_system_message;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        RippleView ripple_letter_back = findViewById(R.id.ripple_letter_back);
        ripple_letter_back.setOnRippleCompleteListener(this);
        wrv_system_message = findViewById(R.id.wrv_system_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        wrv_system_message.setLayoutManager(layoutManager);
        // The query runs once in bindView, so messages stored while the screen is open appear only
        // when it is reopened.
        messageList = Select.from(Message.class).where(Condition.prop("other_uid").eq(0)).orderBy("letter_id").list();
        mSystemMessageAdapter = new SystemMessageAdapter(this, messageList);
        wrv_system_message.setAdapter(mSystemMessageAdapter);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Drops a tap that follows the previous one too quickly, so onBackPressed is not called
        // twice.
        if (ClickUtil.isFastDoubleClick()) return;
        switch (rippleView.getId()) {
            case R.id.ripple_letter_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

}
