/*
 * Shows RankListInfo entries as ranking rows: a medal drawable at positions 0 to 2, a numbered
 * label from position 3 on, and the avatar, nickname and a "人气值:" value in each row. Each row's
 * button depends on the entry's follow flag: "私信" hands the entry to the host's onPrivateSmg, and
 * "关注" sends a follow request via Api_Live for a logged-in user or opens PhoneLoginActivity
 * otherwise. Binding stores the row's entry on the button under the private_msg key. The follow
 * callback changes the button only while that stored entry is still the one it followed.
 * updateData keeps the local list reference that getItemCount reads in step with the base class.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.RankListInfo;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.utils.BitmapLoader;
import com.brarivo.girlstribe.utils.ClickUtil;

import java.util.List;

public class RankListRenqiAdapter extends BaseRecyclerAdapter<RankListRenqiAdapter.RankListItemHolder, RankListInfo> {

    private Context mContext;
    /**
     * Second reference to the adapter's list, read by getItemCount; updateData replaces it along
     * with the base data.
     */
    private List<RankListInfo> datas;
    /**
     * Sent as the first argument of each follow request to Api_Live.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Set by setOnItemClickListener and null before that; each callback site checks it, so an
     * unset listener silently ignores avatar and message taps.
     */
    private RankListRenqiAdapter.OnItemClickListener onItemClickListener;

    public RankListRenqiAdapter(Context mContext, List<RankListInfo> data) {
        super(data);
        this.mContext = mContext;
        this.datas = data;
    }

    /**
     * Updating the field first keeps getItemCount in line with the base adapter's list; a null
     * list counts as 0.
     */
    @Override
    public void updateData(List<RankListInfo> datas) {
        this.datas = datas;
        super.updateData(datas);
    }

    @Override
    public RankListRenqiAdapter.RankListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_rank_rq_list, null);
        return new RankListRenqiAdapter.RankListItemHolder(view);
    }


    /**
     * Binding rewrites every view in the holder, because a recycled holder keeps whatever the
     * previous entry put there. For a null entry nothing is rebound.
     */
    @Override
    public void onBindViewHolder(final RankListRenqiAdapter.RankListItemHolder holder, int position, final RankListInfo data) {
        if (data != null) {
            // Each of positions 0, 1 and 2 hides the number view and shows its own medal drawable.
            if (position < 3) {
                if (position == 0) {
                    holder.tvNum.setVisibility(View.GONE);
                    holder.tvImg.setVisibility(View.VISIBLE);
                    holder.tvImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rank_list_one));
                } else if (position == 1) {
                    holder.tvNum.setVisibility(View.GONE);
                    holder.tvImg.setVisibility(View.VISIBLE);
                    holder.tvImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rank_list_two));
                } else if (position == 2) {
                    holder.tvNum.setVisibility(View.GONE);
                    holder.tvImg.setVisibility(View.VISIBLE);
                    holder.tvImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rank_list_three));
                }
            } else {
                holder.tvImg.setVisibility(View.GONE);
                holder.tvNum.setVisibility(View.VISIBLE);
                // Evaluated left to right: position 9 becomes 9 + 1 = 10 and then "10.", turning
                // the 0-based position into a 1-based rank.
                holder.tvNum.setText(position + 1 + ".");
            }

            // Keys the entry under private_msg so the button's plain tag slot stays free; follow
            // reads it back with the same key to tell whether the row has been rebound.
            holder.tvMsg.setTag(R.id.private_msg, data);
            // Both the text and the listener are replaced on each bind, so the button never keeps
            // an earlier entry's action.
            if (data.isFollow()) {
                holder.tvMsg.setText("私信");
                holder.tvMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onPrivateSmg(data);
                        }
                    }
                });
            } else {
                holder.tvMsg.setText("关注");
                holder.tvMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap that ClickUtil treats as a fast double click is ignored before
                        // login is checked.
                        if (!ClickUtil.isFastDoubleClick()) {
                            if (UserManager.ins().isLogin()) {
                                follow(data, holder.tvMsg);
                            } else {
                                PhoneLoginActivity.start(mContext);
                            }
                        }
                    }
                });
            }

            // Hides the button on the logged-in user's own entry. The login uid String goes
            // through Long.parseLong, which throws NumberFormatException if it is not numeric.
            // Logged out, the visibility is left as the recycled holder had it.
            if (UserManager.ins().isLogin()) {
                if (data.getUid() == Long.parseLong(UserManager.ins().getLoginUser().getUid())) {
                    holder.tvMsg.setVisibility(View.GONE);
                } else {
                    holder.tvMsg.setVisibility(View.VISIBLE);
                }
            }


            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(data);
                    }
                }
            });

            // BitmapLoader loads the avatar, with ic_avatar_default passed as the default image.
            BitmapLoader.ins().loadImage(data.getAvatar(), R.mipmap.ic_avatar_default, holder.ivAvatar);
            holder.tvNickName.setText(data.getNickname());
            holder.tvCoin.setText("人气值:" + data.getRankValue());
        }


    }

    /**
     * Asks for the inverse of the current follow state. Only an errCode of 0 flips the flag, and a
     * new follow turns the button, if it still shows this entry, into a message action.
     */
    private void follow(final RankListInfo data, TextView view) {
        Api_Live.ins().follow(TAG, String.valueOf(data.getUid()), !data.isFollow(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String s, int errCode, String errMsg, int id, boolean isOnCache) {
                LogUtils.e("follow result : " + s);
                if (errCode == 0) {
                    data.setFollow(!data.isFollow());
                    // The model flag has already flipped, so a later bind of this entry shows the
                    // new state even when this view has moved on to another row. The identity
                    // check lets only this exact instance pass.
                    if (view.getTag(R.id.private_msg) != data) {
                        return false;
                    }
                    view.setSelected(data.isFollow());
                    if (data.isFollow()) {
                        view.setText("私信");
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onPrivateSmg(data);
                                }
                            }
                        });
                    }
                }
                return false;
            }
        });
    }


    @Override
    public int getItemCount() {
        // Count comes from the local list, 0 when it is null.
        return datas != null ? datas.size() : 0;
    }


    public void setOnItemClickListener(RankListRenqiAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Host hooks: onItemClick on an avatar tap, and onPrivateSmg on a button tap while the label
     * reads "私信".
     */
    public interface OnItemClickListener {
        void onItemClick(RankListInfo data);

        void onPrivateSmg(RankListInfo data);
    }


    /**
     * Resolves the six row views once per holder; tvImg is the medal ImageView and tvMsg is the
     * private_msg button.
     */
    static class RankListItemHolder extends BaseRecyclerViewHolder {
        TextView tvNum;
        ImageView tvImg;
        TextView tvNickName;
        TextView tvCoin;
        TextView tvMsg;
        ImageView ivAvatar;

        public RankListItemHolder(View itemView) {
            super(itemView);
            this.tvNum = itemView.findViewById(R.id.tvNum);
            this.tvImg = itemView.findViewById(R.id.tvImg);
            this.tvNickName = itemView.findViewById(R.id.tvNickName);
            this.tvCoin = itemView.findViewById(R.id.tvCoin);
            this.tvMsg = itemView.findViewById(R.id.private_msg);
            this.ivAvatar = itemView.findViewById(R.id.ivAvatar);
        }
    }
}
