/*
 * Lists User entries as rows with avatar, a level-decorated nickname built by UserManager, the
 * hobby text and a follow icon. The icon's selected state mirrors the user's fans flag. Tapping
 * the icon reports onUserDelete, and tapping elsewhere on the row reports onItemClick, both
 * through an optional listener. The row count comes from the list reference kept at construction.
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

public class SharePersonAdapter extends BaseRecyclerAdapter<SharePersonAdapter.FanSupportHolder, User> {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private int type;
    private List<User> datas;
    /**
     * May be null. Both click handlers check it at click time, so rows bound before a listener is
     * set still report once one is.
     */
    private OnItemClickListener onItemClickListener;

    public SharePersonAdapter(Context context, List<User> mDataList) {
        super(mDataList);
        mContext = context;
        datas=mDataList;
    }



    @Override
    public FanSupportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false keeps the item's XML layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_share_person, parent, false);
        return new FanSupportHolder(view);
    }

    @Override
    public void onBindViewHolder(FanSupportHolder holder, int position, final User data) {
        if (data == null) {
            return;
        }
        // A null or empty avatar URL sets the default image directly and skips the loader.
        if (!TextUtils.isEmpty(data.getAvatar())) {

            BitmapLoader.ins().loadImage(data.getAvatar(), R.mipmap.ic_avatar_default, holder.supportIcon);
        } else {
            holder.supportIcon.setImageResource(R.mipmap.ic_avatar_default);
        }
        holder. supportName.setText(UserManager.ins().getUserLevelSpan(data));
        holder.mark.setText(data.getHobby());
        // Set on every bind so a recycled row reflects the current user's fans flag rather than
        // the previous one.
        holder.addFollow.setSelected(data.isFans());
        // The icon handles its own clicks, so a tap on it reaches onUserDelete and does not
        // trigger the row's onItemClick.
        holder.addFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(onItemClickListener!=null)
                {
                    onItemClickListener.onUserDelete(data);
                }

            }
        });



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null)
                {
                    onItemClickListener.onItemClick(data);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return datas != null ? datas.size() : 0;
    }



    static class FanSupportHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        ImageView supportIcon,addFollow;
        TextView  supportName,mark;
        public FanSupportHolder(View itemView) {
            super(itemView);
            supportIcon = itemView.findViewById(R.id.ivAvatar);
            supportName = itemView.findViewById(R.id.tvNickName);
            mark = itemView.findViewById(R.id.mark);
            addFollow = itemView.findViewById(R.id.follow);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(User user);

        void onUserDelete(User user);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
