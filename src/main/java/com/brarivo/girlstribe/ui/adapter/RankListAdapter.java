/*
 * Binds a list of RankListInfo entries into ranking rows, each showing a medal image for the first
 * three positions or a 1-based number after that, plus the avatar, nickname and a "魅力值:" value.
 * Each row has a button driven by the entry's follow flag: a followed entry gets the "私信" label,
 * which calls back to the host, and any other entry gets the "关注" label, which needs a login and
 * otherwise opens PhoneLoginActivity. A follow tap goes to Api_Live, and its success callback
 * flips the entry's flag and rewires the button. The adapter keeps its own reference to the list
 * for getItemCount, and updateData keeps that reference in step with the base class.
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

public class RankListAdapter extends BaseRecyclerAdapter<RankListAdapter.RankListItemHolder, RankListInfo> {
    /**
     * Simple runtime class name; follow passes it as the first argument of every Api_Live request.
     */
    private String TAG = getClass().getSimpleName();

    private Context mContext;
    /**
     * Mirror of the list handed to the base adapter; getItemCount reads only this field, so it has
     * to be replaced whenever the base data is, which updateData does.
     */
    private List<RankListInfo> datas;
    /**
     * Stays null until setOnItemClickListener runs; every click path checks for null, so avatar
     * and message taps do nothing before then.
     */
    private OnItemClickListener onItemClickListener;

    public RankListAdapter(Context mContext, List<RankListInfo> data) {
        super(data);
        this.mContext = mContext;
        this.datas = data;
    }

    /**
     * Assigns the local field before delegating so getItemCount and the base class count the same
     * list; a null list gives a count of 0.
     */
    @Override
    public void updateData(List<RankListInfo> datas) {
        this.datas = datas;
        super.updateData(datas);
    }

    @Override
    public RankListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_rank_list, null);
        return new RankListItemHolder(view);
    }


    /**
     * A recycled holder may still carry views from an earlier row, so the rank marker, button
     * label, button listener, avatar, name and value are all set again on each bind. A null entry
     * leaves the holder exactly as it was.
     */
    @Override
    public void onBindViewHolder(final RankListItemHolder holder, int position, final RankListInfo data) {
        if (data != null) {
            // Positions 0, 1 and 2 each hide the number and show their own medal drawable.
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
                // Java adds left to right, so position 3 gives 3 + 1 = 4 and then "4."; positions
                // are 0-based and the shown rank is 1-based.
                holder.tvNum.setText(position + 1 + ".");
            }

            // Both the label and the listener are replaced on each bind, so a recycled button
            // never keeps the previous entry's action.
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
                        // Taps that ClickUtil reports as a fast double click are dropped before
                        // the login check.
                        if (!ClickUtil.isFastDoubleClick()) {
                            if (UserManager.ins().isLogin()) {
                                follow(data,holder.tvMsg);
                            }else {
                                // Without a login no request is sent and the entry's flag stays as
                                // it is.
                                PhoneLoginActivity.start(mContext);
                            }
                        }
                    }
                });
            }
            // Hides the button on the logged-in user's own entry. The login uid is a String parsed
            // with Long.parseLong, which throws NumberFormatException if it is not numeric. With
            // nobody logged in, the button's visibility is left as the holder had it.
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

            // Loads the avatar through BitmapLoader, passing ic_avatar_default as the default
            // image.
            BitmapLoader.ins().loadImage(data.getAvatar(), R.mipmap.ic_avatar_default, holder.ivAvatar);
            holder.tvNickName.setText(data.getNickname());
            holder.tvCoin.setText("魅力值:" + data.getRankValue());
        }


    }

    /**
     * Sends the opposite of the entry's follow flag; the only caller is the "关注" branch, so the
     * request asks to follow. On errCode 0 the flag flips and the passed view is updated directly:
     * its selected state mirrors the flag, and a now-followed entry gets the "私信" label with a
     * listener that calls onPrivateSmg. Any other errCode leaves both model and view unchanged.
     */
    private void follow(final RankListInfo data,TextView view) {
        Api_Live.ins().follow(TAG, String.valueOf(data.getUid()), !data.isFollow(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String s, int errCode, String errMsg, int id, boolean isOnCache) {
                LogUtils.e("follow result : " + s);
                if (errCode == 0) {
                    data.setFollow(!data.isFollow());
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
        // Counts the local list, returning 0 when it is null.
        return datas != null ? datas.size() : 0;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Host callbacks: onItemClick fires on an avatar tap, and onPrivateSmg fires on a button tap
     * while the button shows "私信".
     */
    public interface OnItemClickListener {
        void onItemClick(RankListInfo data);

        void onPrivateSmg(RankListInfo data);
    }


    /**
     * Finds the row's six views once, when the holder is created; tvImg is the medal ImageView and
     * tvMsg is the button with id private_msg.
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
