/*
 * Fills a ranking list with RankListInfo rows: rows at positions 0 to 2 get a medal drawable,
 * later rows get a numbered label, and each row shows the avatar, nickname and a "财富值:" value.
 * Each row's button works from the entry's follow flag: "私信" forwards to the host's onPrivateSmg,
 * and "关注" sends a follow request through Api_Live when logged in or opens PhoneLoginActivity
 * otherwise. Binding tags the button with its current entry. The asynchronous follow callback
 * restyles the button only while that tag still matches, so a row rebound during the request is
 * left alone. getItemCount reads a local list reference that updateData keeps in step with the
 * base class.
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

public class RankListFuhaoAdapter extends BaseRecyclerAdapter<RankListFuhaoAdapter.RankListItemHolder, RankListInfo> {

    private Context mContext;
    /**
     * Local copy of the adapter's list reference; getItemCount depends on it, so it must change
     * whenever the base data changes.
     */
    private List<RankListInfo> datas;

    /**
     * Passed as the first argument of every follow request.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Null until setOnItemClickListener is called; each listener call is null-checked, so an unset
     * listener makes avatar and message taps no-ops.
     */
    private RankListFuhaoAdapter.OnItemClickListener onItemClickListener;

    public RankListFuhaoAdapter(Context mContext, List<RankListInfo> data) {
        super(data);
        this.mContext = mContext;
        this.datas = data;
    }

    /**
     * The field is set first so getItemCount matches the list the base adapter now holds; null
     * yields a count of 0.
     */
    @Override
    public void updateData(List<RankListInfo> datas) {
        this.datas = datas;
        super.updateData(datas);
    }

    @Override
    public RankListFuhaoAdapter.RankListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_rank_fuhao_list, null);
        return new RankListFuhaoAdapter.RankListItemHolder(view);
    }


    /**
     * Every view the holder owns is set again here, because a recycled holder still shows the last
     * entry bound to it. Nothing is changed when the entry is null.
     */
    @Override
    public void onBindViewHolder(final RankListFuhaoAdapter.RankListItemHolder holder, int position, final RankListInfo data) {
        if (data != null) {
            // Only the three values 0, 1 and 2 reach the inner checks, each with its own medal
            // drawable.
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
                // String concatenation runs left to right, so for position 5 the int sum 6 is
                // formed first and the label reads "6.".
                holder.tvNum.setText(position + 1 + ".");
            }

            // Tags the button with the entry it now shows, replacing the tag of whatever entry
            // this holder showed before; the follow callback compares against this tag.
            holder.tvMsg.setTag(data);
            // Label and listener are both rewritten on each bind so the button's action always
            // matches this entry's flag.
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
                        // ClickUtil's fast-double-click check comes before the login check, so a
                        // rapid second tap neither sends a request nor opens the login screen.
                        if (!ClickUtil.isFastDoubleClick()) {
                            if (UserManager.ins().isLogin()) {
                                follow(data,holder.tvMsg);
                            }else {
                                PhoneLoginActivity.start(mContext);
                            }
                        }
                    }
                });
            }

            // The user's own entry has no button. The stored uid is parsed with Long.parseLong,
            // which throws NumberFormatException for a non-numeric string. When logged out,
            // visibility is not touched and keeps its recycled value.
            if (UserManager.ins().isLogin()){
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

            // Avatar image comes through BitmapLoader, with ic_avatar_default passed as the
            // default image.
            BitmapLoader.ins().loadImage(data.getAvatar(), R.mipmap.ic_avatar_default, holder.ivAvatar);
            holder.tvNickName.setText(data.getNickname());
            holder.tvCoin.setText("财富值:" + data.getRankValue());
        }


    }

    /**
     * Sends the inverse of the current follow flag. The local flag is flipped only when errCode is
     * 0. After a successful follow, the button, if it still shows this entry, switches to opening a
     * private message.
     */
    private void follow(final RankListInfo data,TextView view) {
        Api_Live.ins().follow(TAG, String.valueOf(data.getUid()), !data.isFollow(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String s, int errCode, String errMsg, int id, boolean isOnCache) {
                LogUtils.e("follow result : " + s);
                if (errCode == 0) {
                    data.setFollow(!data.isFollow());
                    // The flag is flipped before this check, so the model stays correct even after
                    // the row is recycled, and the next bind draws the new state from it. The
                    // check uses object identity, so only this exact entry instance counts as a
                    // match.
                    if (view.getTag() != data) {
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
        // Reads the local list rather than the base class's, with 0 for null.
        return datas != null ? datas.size() : 0;
    }


    public void setOnItemClickListener(RankListFuhaoAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * The host implements this: onItemClick for an avatar tap, onPrivateSmg for a tap on the
     * button while it shows "私信".
     */
    public interface OnItemClickListener {
        void onItemClick(RankListInfo data);

        void onPrivateSmg(RankListInfo data);
    }


    /**
     * Looks up the six row views once per holder; tvImg holds the medal image and tvMsg is the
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
