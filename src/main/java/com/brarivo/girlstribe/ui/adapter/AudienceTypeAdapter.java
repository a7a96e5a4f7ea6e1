/*
 * Shows a ranked audience list in which each row has a rank number, nickname, avatar with a guard
 * or VIP frame, and a follow button. A row's rank comes from its position in the data list. The
 * adapter keeps its own reference to that list, updateData refreshes it, and the item count is
 * read from it. Tapping the follow button sends a follow request through Api_Live; on success the
 * Audience is marked as followed and every row is refreshed. Avatar taps go to
 * OnItemClickListener.onItemClick.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.Audience;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.utils.BitmapLoader;

import java.util.List;

/**
 * 观众列表
 */
public class AudienceTypeAdapter extends BaseRecyclerAdapter<AudienceTypeAdapter.RankListItemHolder, Audience> {
    /**
     * Tag passed with follow requests; its value is this class's simple name.
     */
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * The same list handed to the base adapter; getItemCount reads its size, so it must be
     * replaced together with the base list, which updateData does.
     */
    private List<Audience> datas;
    private String tempType;

    public AudienceTypeAdapter(Context mContext, List<Audience> data, String type) {
        super(data);
        this.mContext = mContext;
        this.datas = data;
        this.tempType = type;
    }

    @Override
    public void updateData(List<Audience> datas) {
        // Storing the new list before calling the base keeps getItemCount in step with what the
        // base adapter binds.
        this.datas=datas;
        super.updateData(datas);
    }

    @Override
    public RankListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_audience, null);
        return new RankListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RankListItemHolder holder, int position, final Audience data) {
        if (data != null) {
            // The badge depends on the zero-based position: index 1 uses rank_two, index 2 uses
            // rank_three, and index 0 or any index from 3 on uses rank_one. The text shows
            // position + 1, so index 2 reads 3.
            if(position==1){
                holder.tvNum.setBackgroundResource(R.mipmap.rank_two);
            }else if(position==2){
                holder.tvNum.setBackgroundResource(R.mipmap.rank_three);
            }else{
                holder.tvNum.setBackgroundResource(R.mipmap.rank_one);
            }
            holder.tvNum.setText(String.valueOf(position + 1));
            // A followed row clears the click listener so that a recycled holder does not keep the
            // follow action of an earlier, unfollowed row.
            if(data.isFollow()){
                holder.tvMsg.setOnClickListener(null);
                holder.tvMsg.setText("已关注");
                holder.tvMsg.setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                holder.tvMsg.setText("关注");
                holder.tvMsg.setTextColor(mContext.getResources().getColor(R.color.follow_color));
                holder.tvMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The uid is sent as a decimal string. Only errCode 0 changes state: the
                        // Audience is marked as followed so later binds take the followed branch,
                        // and the text changes at once, before the full refresh.
                        Api_Live.ins().follow(TAG, data.getUid() + "", true, new StringResponseCallback() {
                            @Override
                            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                                LogUtils.e("follow result : " + result);
                                if(errCode==0){
                                    ToastUtils.showShort("关注成功");
                                    data.setFollow(true);
                                    holder.tvMsg.setText("已关注");
                                    holder.tvMsg.setTextColor(mContext.getResources().getColor(R.color.white));
                                    notifyDataSetChanged();
                                }
                                return false;
                            }
                        });
                    }
                });
            }

            // Clearing first means an audience with neither a guard type nor a VIP level, or with
            // values outside 1 to 3, shows no frame rather than one left over from a recycled row.
            holder.iv_audience_corner_mark.setImageResource(0);
            // A non-zero guard type decides the frame, and the VIP level is then not checked.
            if (data.getGuardType() != 0) {
                if (data.getGuardType() == 1) {
                    holder.iv_audience_corner_mark.setImageResource(R.mipmap.bg_avatar_earth);
                } else if (data.getGuardType() == 2) {
                    holder.iv_audience_corner_mark.setImageResource(R.mipmap.bg_avatar_spirit);
                } else if (data.getGuardType() == 3) {
                    holder.iv_audience_corner_mark.setImageResource(R.mipmap.bg_avatar_godtemple);
                }
            } else if (data.getVipLevel() != 0) {
                if (data.getVipLevel() == 1) {
                    holder.iv_audience_corner_mark.setImageResource(R.mipmap.bg_avatar_platinum);
                } else if (data.getVipLevel() == 2) {
                    holder.iv_audience_corner_mark.setImageResource(R.mipmap.bg_avatar_diamond);
                } else if (data.getVipLevel() == 3) {
                    holder.iv_audience_corner_mark.setImageResource(R.drawable.king_avatar_img);
                }
            }
            // Avatar taps report the whole Audience object, not just the uid.
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(data);
                    }
                }
            });
            // A null or empty avatar shows the default image.
            if (!TextUtils.isEmpty(data.getAvatar())) {
                BitmapLoader.ins().loadImage(data.getAvatar(), R.mipmap.ic_avatar_default, holder.ivAvatar);
            } else {
                holder.ivAvatar.setImageResource(R.mipmap.ic_avatar_default);
            }
            holder.tvNickName.setText(data.getNickname());
        }
    }

    @Override
    public int getItemCount() {
        // Counts from the local list and returns 0 when it is null.
        return datas != null ? datas.size() : 0;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callbacks for row actions; avatar taps in onBindViewHolder call onItemClick.
     */
    public interface OnItemClickListener {
        /**
         * 点击头像的回调
         *
         * @param userInfo 用户信息
         */
        void onItemClick(Audience userInfo);

        /**
         * 私聊的方法
         *
         * @param simpleUserInfo
         */
        void onPrivateSmg(Audience simpleUserInfo);
    }

    /**
     * Holder that caches the row's views; tvMsg is the view with id private_msg, which this
     * adapter uses as the follow button.
     */
    static class RankListItemHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView tvNum;
        TextView tvNickName;
        TextView tvCoin;
        TextView tvMsg;
        ImageView ivAvatar,iv_audience_corner_mark;
        LinearLayout ml_layout;

        public RankListItemHolder(View itemView) {
            super(itemView);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            tvNickName = (TextView) itemView.findViewById(R.id.tvNickName);
            tvCoin = (TextView) itemView.findViewById(R.id.tvCoin);
            tvMsg = (TextView) itemView.findViewById(R.id.private_msg);
            ivAvatar = (ImageView) itemView.findViewById(R.id.siv_card_avatar);
            ml_layout = (LinearLayout) itemView.findViewById(R.id.ml_layout);
            iv_audience_corner_mark = (ImageView) itemView.findViewById(R.id.iv_audience_corner_mark);


        }
    }
}
