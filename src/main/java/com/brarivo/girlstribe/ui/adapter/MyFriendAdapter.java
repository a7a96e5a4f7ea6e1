/*
 * Shows a list of users as rows with an avatar, a level-styled name, a hobby line and a follow
 * icon, and reports taps through OnItemClickListener. FanSupportHolder looks up the four views
 * once per inflated item_my_friend row. onBindViewHolder then fills them from each User and
 * attaches new click handlers. The constructor's list goes to the base class and is also kept here
 * for getItemCount.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.utils.GlideUtils;

import java.util.List;

public class MyFriendAdapter extends BaseRecyclerAdapter<MyFriendAdapter.FanSupportHolder, User> {


    private String TAG = getClass().getSimpleName();
    private Context mContext;
    /**
     * This is the same list instance handed to super; because getItemCount reads it, a null list
     * gives zero rows instead of failing.
     */
    private List<User> datas;
    private int type;

    public MyFriendAdapter(Context context, List<User> data) {
        super(data);
        this.mContext = context;
        this.datas = data;
    }

    @Override
    public FanSupportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_friend, parent, false);
        FanSupportHolder holder = new FanSupportHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FanSupportHolder holder, int position, final User data) {
        // A null item returns before any view is written or any click handler is attached.
        if (data == null) {
            return;
        }
        // A null or empty avatar URL shows the default avatar directly; otherwise Glide loads a
        // ringed circular image, using the same default as placeholder.
        if (!TextUtils.isEmpty(data.getAvatar())) {
            GlideUtils.loadRingCircleImage(mContext, data.getAvatar(), R.mipmap.ic_avatar_default, holder.supportIcon);
        } else {
            holder.supportIcon.setImageResource(R.mipmap.ic_avatar_default);
        }
        holder.supportName.setText(UserManager.ins().getUserLevelSpan(data));
        holder.mark.setText(data.getHobby());
        // The follow icon's selected state mirrors isFans, so its drawable can change with that
        // flag.
        holder.addFollow.setSelected(data.isFans());
        // Handlers are set on every bind so a recycled holder reports the User it shows now. A tap
        // on the follow icon reports a delete request, and a tap on the whole row reports an item
        // click.
        holder.addFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onUserDelete(data);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(data);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This stays null until setOnItemClickListener is called, and taps before then do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(User data);

        void onUserDelete(User data);
    }


    static class FanSupportHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        ImageView supportIcon;
        TextView supportName;
        ImageView addFollow;
        TextView mark;

        public FanSupportHolder(View itemView) {
            super(itemView);
            supportIcon = (ImageView) itemView.findViewById(R.id.ivAvatar);
            supportName = (TextView) itemView.findViewById(R.id.tvNickName);
            mark = (TextView) itemView.findViewById(R.id.mark);
            addFollow = (ImageView) itemView.findViewById(R.id.follow);
        }
    }

}
