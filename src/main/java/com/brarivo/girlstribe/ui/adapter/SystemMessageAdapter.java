/*
 * Shows a list of system Message items, each with its content, a month-day date and, for messages
 * of type 1, a button that opens the message's url in H5Activity. Rows are inflated from
 * item_system_message. MessageHolder caches the three text views, and onBindViewHolder fills them
 * for each position.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.Message;
import com.brarivo.girlstribe.ui.activity.H5Activity;
import com.brarivo.girlstribe.utils.ClickUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class SystemMessageAdapter extends BaseRecyclerAdapter<SystemMessageAdapter.MessageHolder, Message> {

    private Context mContext;


    public SystemMessageAdapter(Context context, List<Message> datas) {
        super(datas);
        mContext = context;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_system_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position, final Message data) {
        if (data != null) {
            holder.tv_system_content.setText(data.getContent());
            // getTimestamp is read as epoch milliseconds and formatted as MM-dd in the device's
            // default time zone, so the year and the time of day are dropped; a new formatter is
            // built on every bind.
            holder.tv_system_time.setText(TimeUtils.millis2String(data.getTimestamp(), new SimpleDateFormat("MM-dd")));
            // Because the button is GONE for every other type, the click handler below can only
            // fire for type 1 messages.
            holder.tv_system_look.setVisibility(data.getType() == 1? View.VISIBLE:View.GONE);
            holder.tv_system_look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that ClickUtil judges a fast double click is ignored. Nothing opens
                    // when the url is null or empty, since StringUtils.isEmpty covers both cases;
                    // the title argument is passed as an empty string and the last argument as
                    // false.
                    if (!ClickUtil.isFastDoubleClick()) {
                        if (!StringUtils.isEmpty(data.getUrl())) {
                            H5Activity.start(mContext, "", data.getUrl(), false);
                        }
                    }
                }
            });
        }
    }

    static class MessageHolder extends BaseRecyclerViewHolder {

        TextView tv_system_time;
        TextView tv_system_content;
        TextView tv_system_look;

        public MessageHolder(View itemView) {
            super(itemView);

            tv_system_time = itemView.findViewById(R.id.tv_system_time);
            tv_system_content = itemView.findViewById(R.id.tv_system_content);
            tv_system_look = itemView.findViewById(R.id.tv_system_look);
        }
    }
}
