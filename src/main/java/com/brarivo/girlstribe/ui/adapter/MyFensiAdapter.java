/*
 * Shows a list of users in item_my_fensi rows with a follow button. The avatar is drawn as a ring
 * circle through GlideUtils, and the button's selected state follows isFollow. Tapping the button
 * sends a follow or unfollow request, whichever is the opposite of the user's current state. When
 * the request succeeds, the callback updates that User object, the button, and the follows count
 * itself, and shows a toast. Row taps go to the listener given to setOnItemClickListener.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.utils.GlideUtils;

import java.util.List;

public class MyFensiAdapter extends BaseRecyclerAdapter<MyFensiAdapter.FanSupportHolder,User> {

    private Context mContext;
    private String TAG = getClass().getSimpleName();
    private int type;
    private List<User> datas;

    public MyFensiAdapter(Context context, List<User> datas) {
        super(datas);
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public FanSupportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_fensi, parent, false);
        return new FanSupportHolder(view);
    }

    @Override
    public void onBindViewHolder(FanSupportHolder holder, int position, User data) {
        if (data != null) {
            if (!TextUtils.isEmpty(data.getAvatar())) {
                // A null or empty avatar skips Glide and sets the default image directly.
                GlideUtils.loadRingCircleImage(mContext, data.getAvatar(),
                        R.mipmap.ic_avatar_default, holder.supportIcon);
            } else {
                holder.supportIcon.setImageResource(R.mipmap.ic_avatar_default);
            }
            holder.supportName.setText(UserManager.ins().getUserLevelSpan(data));
            holder.mark.setText(data.getHobby());
            // Selected state is set on every bind so a recycled button does not keep another
            // user's state.
            holder.addFollow.setSelected(data.isFollow());
            holder.addFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the button that is on screen at tap time, so the request callback can
                    // update that same view.
                    follow(data,holder.addFollow);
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

    /**
     * The direction is fixed when the tap happens: a user already followed gets an unfollow
     * request, and any other user gets a follow request. TAG is sent as the request tag.
     */
    private void follow(final User data, final ImageView view) {
        final boolean wantFollow = !data.isFollow();
        Api_Live.ins().follow(TAG, data.getUid(), wantFollow, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("follow result : " + result);
                // The state only changes when the request reports no error and the user's state
                // still differs from what was asked. If two taps send the same follow request, the
                // first success sets isFollow to true. The second response then sees that the
                // state already matches and leaves the count alone.
                if (errCode == 0 && data.isFollow() != wantFollow) {
                    // Sets isFollow as asked and moves the follows count by one in the matching
                    // direction. For example, 10 becomes 11 on follow, or 9 on unfollow.
                    data.setFollow(wantFollow);
                    // The button is updated only after the server accepts the change, not at tap
                    // time.
                    view.setSelected(data.isFollow());
                    if (data.isFollow()) {
                        data.setFollows(data.getFollows() + 1);
                        ToastUtils.showShort("成功关注：" + data.getNickname());
                    } else {
                        data.setFollows(data.getFollows() - 1);
                        ToastUtils.showShort("取消关注：" + data.getNickname());
                    }
                }
                return false;
            }
        });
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

    /**
     * Null until setOnItemClickListener is called. Row taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(User data);
    }
}
