/*
 * Lists the rewards on a post and shows each rewarder's avatar, nickname and coin amount from
 * SquareAdmire items.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.SquareAdmire;
import com.brarivo.girlstribe.utils.BitmapLoader;

import java.util.List;

/**
 * 动态打赏列表
 */
public class DynamicAdmireAdapter extends BaseRecyclerAdapter<DynamicAdmireAdapter.ViewHolder, SquareAdmire> {
    private Context mContext;

    public DynamicAdmireAdapter(Context context, List<SquareAdmire> mDataList) {
        super(mDataList);
        this.mContext = context;
    }

    /**
     * Views are created in the base adapter's createViewHolder hook, which receives an inflater.
     * This override ignores that inflater and inflates from the stored context, taking the
     * parent's layout params without attaching the view.
     */
    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_admire, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, SquareAdmire data) {
        // A null item leaves the recycled row showing whatever it last held.
        if (data != null) {
            // The avatar is loaded through BitmapLoader with the default avatar as placeholder.
            BitmapLoader.ins().loadImage(data.getAvatar(), R.mipmap.ic_avatar_default, holder.iv_admire_avatar);
            holder.tv_admire_nickname.setText(data.getNickname());
            holder.tv_admire_coin.setText(data.getGoldCoin());
        }
    }

    /**
     * Caches the avatar, nickname and coin views, found once per inflated row.
     */
    static class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        ImageView iv_admire_avatar;
        TextView tv_admire_nickname, tv_admire_coin;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_admire_avatar = (ImageView) itemView.findViewById(R.id.iv_admire_avatar);
            tv_admire_nickname = (TextView) itemView.findViewById(R.id.tv_admire_nickname);
            tv_admire_coin = (TextView) itemView.findViewById(R.id.tv_admire_coin);
        }
    }
}
