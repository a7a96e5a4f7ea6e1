/*
 * Binds a chat thread of Message rows into item_letter views. Each row shows a date header only
 * when its day differs from the row above it. It then shows either the left bubble (messages from
 * someone else) or the right bubble (the logged-in user's own messages). The sender check parses
 * the login user's uid as a long on every bind, so a logged-in user must exist while the list is
 * shown. Row taps go to the listener given to setOnItemClickListener, and taps on the left avatar
 * open the detail screen for the message's other uid.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.Message;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.utils.BitmapLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LetterAdapter extends BaseRecyclerAdapter<LetterAdapter.LetterHolder, Message> {
    private Context mContext;

    public LetterAdapter(Context context, List<Message> mDataList) {
        super(mDataList);
        this.mContext = context;
    }

    @Override
    public LetterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LetterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_letter, parent, false));
    }

    @Override
    public void onBindViewHolder(LetterHolder holder, int position, Message data) {
        if (data != null) {
            // The first row has no predecessor to compare with, so its header is always shown.
            if (position != 0) {
                // Reads the previous row from the shared data list and formats both timestamps to
                // yy-MM-dd. The header hides only when the two strings are equal. For example, a
                // message at 23:59 and the next at 00:01 on the following day give different
                // strings, so the second row shows its header.
                Message lastData = getDataList().get(position - 1);
                String lastTime = TimeUtils.millis2String(lastData.getTimestamp(),new SimpleDateFormat("yy-MM-dd"));
                String currentTime = TimeUtils.millis2String(data.getTimestamp(),new SimpleDateFormat("yy-MM-dd"));
                if (lastTime.equals(currentTime)) {
                    holder.ll_letter_time.setVisibility(View.GONE);
                } else {
                    holder.ll_letter_time.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ll_letter_time.setVisibility(View.VISIBLE);
            }

            // Messages from today show "今天 " plus the hour and minute, for example "今天 14:05".
            // Older messages show only the yy-MM-dd date, with no time.
            Date data_date = new Date(data.getTimestamp());
            if (TimeUtils.isToday(data_date)) {
                holder.tv_letter_time.setText("今天 " + TimeUtils.date2String(data_date, new SimpleDateFormat("HH:mm")));
            }else{
                holder.tv_letter_time.setText(TimeUtils.date2String(data_date,new SimpleDateFormat("yy-MM-dd")));
            }
            LogUtils.e("onBindViewHolder : " + (data.getOtherUid() == Long.parseLong(UserManager.ins().getLoginUser().getUid())));
            // Both blocks have their visibility set on every bind because holders are recycled.
            // Without this, a row could keep the bubble side of whatever row used the holder
            // before.
            if (data.getSendUid() != Long.parseLong(UserManager.ins().getLoginUser().getUid())) {
                holder.rl_letter_sender.setVisibility(View.VISIBLE);
                holder.rl_letter_receiver.setVisibility(View.GONE);
                // An other uid of 0 gets the fixed system-message icon instead of a loaded avatar.
                // The avatar click handler below ignores that same uid.
                if (data.getOtherUid() != 0){
                    BitmapLoader.ins().loadImage(data.getAvatar(), R.mipmap.ic_avatar_default, holder.siv_letter_sender_avatar);
                }else{
                    holder.siv_letter_sender_avatar.setImageResource(R.mipmap.ic_menu_system_msg);
                }
                holder.tv_letter_sender_msg.setText(data.getContent());
            } else {
                holder.rl_letter_sender.setVisibility(View.GONE);
                holder.rl_letter_receiver.setVisibility(View.VISIBLE);
                // The right bubble shows the login user's own avatar, not the avatar stored on the
                // message.
                BitmapLoader.ins().loadImage(UserManager.ins().getLoginUser().getAvatar(), R.mipmap.ic_avatar_default, holder.siv_letter_receiver_avatar);
                holder.tv_letter_receiver_msg.setText(data.getContent());
            }
            // The listener is reset on each bind, so a recycled avatar view always acts on the
            // message currently bound to it.
            holder.siv_letter_sender_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getOtherUid() != 0){
                        AnchorDetailActivity.start(mContext,String.valueOf(data.getOtherUid()));
                    }
                }
            });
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
     * Looks up the child views once per inflated item so that binding does not repeat
     * findViewById.
     */
    static class LetterHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        LinearLayout ll_letter_time;
        TextView tv_letter_time;
        RelativeLayout rl_letter_sender;
        RelativeLayout rl_letter_receiver;
        ImageView siv_letter_sender_avatar;
        ImageView siv_letter_receiver_avatar;
        TextView tv_letter_sender_msg;
        TextView tv_letter_receiver_msg;

        public LetterHolder(View itemView) {
            super(itemView);
            ll_letter_time = (LinearLayout) itemView.findViewById(R.id.ll_letter_time);
            tv_letter_time = (TextView) itemView.findViewById(R.id.tv_letter_time);
            rl_letter_sender = (RelativeLayout) itemView.findViewById(R.id.rl_letter_sender);
            rl_letter_receiver = (RelativeLayout) itemView.findViewById(R.id.rl_letter_receiver);
            siv_letter_sender_avatar = (ImageView) itemView.findViewById(R.id.siv_letter_sender_avatar);
            siv_letter_receiver_avatar = (ImageView) itemView.findViewById(R.id.siv_letter_receiver_avatar);
            tv_letter_sender_msg = (TextView) itemView.findViewById(R.id.tv_letter_sender_msg);
            tv_letter_receiver_msg = (TextView) itemView.findViewById(R.id.tv_letter_receiver_msg);
        }
    }

    /**
     * Null until setOnItemClickListener is called, and may be set back to null.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(Message data);
    }
}
