/*
 * Shows a list of users in item_my_black rows: avatar, a name text with level styling from
 * UserManager, the hobby text, and a button. The button's selected state follows isFans. Tapping
 * the button calls onUserDelete and tapping the row calls onItemClick, both on the listener set
 * through setOnItemClickListener. The adapter itself never removes a user or changes any data. The
 * list passed in is given to the base adapter and also kept here to size the list.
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
import com.brarivo.girlstribe.utils.BitmapLoader;

import java.util.List;

public class MyBlackAdapter extends BaseRecyclerAdapter<MyBlackAdapter.FanSupportHolder, User> {

    private Context mContext;
    private String TAG = getClass().getSimpleName();
    private int type;
    private List<User> datas;

    public MyBlackAdapter(Context context, List<User> datas) {
        super(datas);
        this.mContext = context;
        // Holds the same list reference the base adapter got, so changes the caller makes to that
        // list show up in the item count.
        this.datas = datas;
    }

    @Override
    public FanSupportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_black, parent, false);
        return new FanSupportHolder(view);
    }

    @Override
    public void onBindViewHolder(FanSupportHolder holder, int position, User data) {
        if (data != null) {
            // A null or empty avatar skips the loader and sets the default image directly.
            if (!TextUtils.isEmpty(data.getAvatar())) {
                BitmapLoader.ins().loadImage(data.getAvatar(),
                        R.mipmap.ic_avatar_default, holder.supportIcon);
            } else {
                holder.supportIcon.setImageResource(R.mipmap.ic_avatar_default);
            }
            holder.supportName.setText(UserManager.ins().getUserLevelSpan(data));
            holder.mark.setText(data.getHobby());
            // Selected state is set on every bind so a recycled button does not keep the state of
            // another user.
            holder.addFollow.setSelected(data.isFans());
            holder.addFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Only reports the tap; removing the user from the list and notifying the
                        // adapter is up to the listener.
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
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return datas != null ? datas.size() : 0;
    }

    static class FanSupportHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        ImageView supportIcon;
        TextView supportName;
        TextView mark;
        ImageView addFollow;

        public FanSupportHolder(View itemView) {
            super(itemView);
            supportIcon = (ImageView) itemView.findViewById(R.id.ivAvatar);
            supportName = (TextView) itemView.findViewById(R.id.tvNickName);
            mark = (TextView) itemView.findViewById(R.id.mark);
            addFollow = (ImageView) itemView.findViewById(R.id.follow);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Two callbacks: one for the button in a row, one for a tap anywhere else on the row.
     */
    public interface OnItemClickListener {
        void onUserDelete(User data);

        void onItemClick(User data);
    }
}
