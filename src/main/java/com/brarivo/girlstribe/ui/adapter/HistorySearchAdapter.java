/*
 * Lists searched users in a RecyclerView, binding each row's avatar, level-styled nickname and
 * hobby, and letting the follow icon toggle the follow state through Api_Live. Rows come from the
 * list given to the constructor, which both the base adapter and datas keep. Row taps go to the
 * listener set by setOnItemClickListener. Follow taps stay inside the adapter, which updates the
 * User object and the icon once the server replies with error code 0.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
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

public class HistorySearchAdapter extends BaseRecyclerAdapter<HistorySearchAdapter.HistorySearchViewHolder, User> {

    /**
     * Same list that is handed to the base adapter; getItemCount reads its size and returns 0 when
     * it is null.
     */
    private List<User> datas;
    /**
     * Passed as the request tag to Api_Live.follow.
     */
    private String TAG = getClass().getSimpleName();
    private Context mContext;

    public HistorySearchAdapter(Context mContext, List<User> data) {
        super(data);
        this.mContext = mContext;
        datas = data;
    }

    @Override
    public HistorySearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_result_item, null);
        return new HistorySearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistorySearchViewHolder holder, int position, User data) {
        // A row whose User is null is left as inflated, with no data and no click listeners.
        if (data != null) {
            GlideUtils.loadImage(mContext, data.getAvatar(), R.mipmap.ic_avatar_default, true, holder.ivAvatar_img);
            LogUtils.e("getUserDATA  " + data.toString());
            holder.tvNickName_txt.setText(UserManager.ins().getUserLevelSpan(data));
            holder.mark_txt.setText(data.getHobby());

            // The selected state mirrors the current follow flag, so a recycled row shows the
            // right state for its new user.
            holder.follow_img.setSelected(data.isFollow());
            holder.follow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow(data, holder.follow_img);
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
        return datas != null ? datas.size() : 0;
    }

    private void follow(User data, ImageView view) {
        // The wanted state is captured before the request, and the callback compares against it
        // instead of flipping the flag again. Example: two quick taps on an unfollowed user both
        // send follow=true. The first successful reply sets the flag and adds 1 to follows. The
        // second finds isFollow() already true and changes nothing.
        final boolean wantFollow = !data.isFollow();
        Api_Live.ins().follow(TAG, data.getUid(), wantFollow, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("follow result : " + result);
                if (errCode == 0 && data.isFollow() != wantFollow) {
                    data.setFollow(wantFollow);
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

    /**
     * Looks up the row's views once per inflated item so that each bind only sets values.
     */
    static class HistorySearchViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        ImageView ivAvatar_img;
        TextView tvNickName_txt, mark_txt;
        ImageView follow_img;

        public HistorySearchViewHolder(View itemView) {
            super(itemView);
            ivAvatar_img = itemView.findViewById(R.id.ivAvatar);
            tvNickName_txt = itemView.findViewById(R.id.tvNickName);
            mark_txt = itemView.findViewById(R.id.mark);
            follow_img = itemView.findViewById(R.id.follow);
        }
    }

    /**
     * item 点击事件
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(User data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
