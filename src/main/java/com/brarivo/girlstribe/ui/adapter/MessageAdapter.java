/*
 * Lists conversations from Message rows in item_contact views: avatar, nickname, content, and the
 * time as yyyy.MM.dd HH:mm. Each row also shows a badge whose number comes from a database count
 * made during the bind for that row's other uid. The count and the sender filter both use the
 * login user's uid, so a logged-in user must exist while the list is shown. Avatar taps open the
 * detail screen for the other uid, and row taps go to the listener given to
 * setOnItemClickListener.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.Message;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.utils.BitmapLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseRecyclerAdapter<MessageAdapter.MessageHolder, Message> {
    private Context mContext;

    public MessageAdapter(Context context, List<Message> mDataList) {
        super(mDataList);
        this.mContext = context;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position, Message data) {
        if (data != null) {
            LogUtils.e("avatar : " + data.getAvatar());
            BitmapLoader.ins().loadImage(data.getAvatar(), R.mipmap.ic_avatar_default, holder.siv_contact_avatar);
            holder.tv_contact_nickname.setText(data.getNickname());
            holder.tv_contact_message.setText(data.getContent());
            LogUtils.e("data.getTimestamp() : " + data.getTimestamp());
            Date date = new Date(data.getTimestamp());
            LogUtils.e("date : " + date);
            holder.tv_contact_time.setText(TimeUtils.date2String(date, new SimpleDateFormat("yyyy.MM.dd HH:mm")));
            // Counts stored messages that meet all four conditions: owned by the login user, in
            // this row's conversation (same other uid), not sent by the login user, and with
            // is_read equal to "1". The query runs again on every bind, so scrolling repeats it
            // for each row shown.
            final long sum = Select.from(Message.class).where(Condition.prop("owner_uid").eq(UserManager.ins().getLoginUser().getUid())).
                    where(Condition.prop("other_uid").eq(data.getOtherUid())).where(Condition.prop("send_uid").notEq(UserManager.ins().getLoginUser().getUid())).
                    where(Condition.prop("is_read").eq("1")).count();
            LogUtils.e("sum : " + sum);
            // Caps the badge text. A count of 150 shows "99+", 5 shows "5", and 0 shows "0",
            // although that badge is hidden below.
            if (sum > 99) {
                holder.tv_contact_tips.setText("99+");
            } else {
                holder.tv_contact_tips.setText(sum + "");
            }
            holder.siv_contact_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnchorDetailActivity.start(mContext, String.valueOf(data.getOtherUid()));
                }
            });
            // Visibility is set on every bind so a recycled holder does not keep a badge from
            // another row.
            holder.tv_contact_tips.setVisibility((sum <= 0) ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps are dropped until a listener has been set.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(data);
                    }
                }
            });
        }
    }

    /**
     * Caches the five child views of item_contact once per inflated item.
     */
    static class MessageHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        ImageView siv_contact_avatar;
        TextView tv_contact_nickname;
        TextView tv_contact_message;
        TextView tv_contact_time;
        TextView tv_contact_tips;

        public MessageHolder(View itemView) {
            super(itemView);
            siv_contact_avatar = (ImageView) itemView.findViewById(R.id.siv_contact_avatar);
            tv_contact_nickname = (TextView) itemView.findViewById(R.id.tv_contact_nickname);
            tv_contact_message = (TextView) itemView.findViewById(R.id.tv_contact_message);
            tv_contact_time = (TextView) itemView.findViewById(R.id.tv_contact_time);
            tv_contact_tips = (TextView) itemView.findViewById(R.id.tv_contact_tips);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(Message data);
    }
}
