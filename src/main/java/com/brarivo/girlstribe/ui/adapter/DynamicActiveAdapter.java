/*
 * Lists interactions on the user's posts (replies, likes and rewards). Each row shows the actor's
 * avatar, bold nickname, elapsed time, a snapshot of the post and a message for the interaction
 * type. Tapping a row opens DynamicDetailActivity for that post, and fast repeated taps are
 * ignored.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.SquareExchange;
import com.brarivo.girlstribe.ui.activity.DynamicDetailActivity;
import com.brarivo.girlstribe.utils.BitmapLoader;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.TransferUtils;

import java.util.List;

/**
 * 动态兑换打赏点赞
 */
public class DynamicActiveAdapter extends BaseRecyclerAdapter<DynamicActiveAdapter.ViewHolder, SquareExchange> {
    private Context mContext;

    public DynamicActiveAdapter(Context context, List<SquareExchange> mDataList) {
        super(mDataList);
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_exchange, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, SquareExchange data) {
        if (data != null) {
            GlideUtils.loadRingCircleImage(mContext, data.getAvatar(), R.mipmap.ic_avatar_default, holder.iv_exchange_avatar);
            // Elapsed time is now minus the item's timestamp in milliseconds, turned into text by
            // TransferUtils.getTimePoor.
            holder.tv_exchange_time.setText(TransferUtils.getTimePoor(System.currentTimeMillis() - data.getTimestamp()));
            // Square type 1 shows the snapshot as text. Any other type treats the snapshot as an
            // image address loaded by BitmapLoader. Each branch hides the other view, so recycled
            // rows switch cleanly.
            if (data.getSquareType() == 1) {
                holder.iv_exchange_icon.setVisibility(View.GONE);
                holder.tv_exchange_txt.setVisibility(View.VISIBLE);
                holder.tv_exchange_txt.setText(data.getSquareSnapShot());
            } else {
                holder.tv_exchange_txt.setVisibility(View.GONE);
                holder.iv_exchange_icon.setVisibility(View.VISIBLE);
                BitmapLoader.ins().loadImage(data.getSquareSnapShot(), R.mipmap.ic_avatar_default, holder.iv_exchange_icon);
            }
            //昵称高亮
            SpanUtils nameSpan = new SpanUtils();
            // The nickname is built as a span so that it can be bold while the reply suffix stays
            // plain.
            nameSpan.append(data.getNickname()).setBold();
            // Exchange types 1 and 2 are replies: the nickname gains a suffix and the reply text
            // is shown. Type 0 is a like, and type 3 is a reward whose text includes the coin
            // amount, so type 3 with 50 coins reads 打赏了你的动态50星钻.
            if (data.getExchangeType() == 1 || data.getExchangeType() == 2) {
                nameSpan.append("  回复你：");
                holder.tv_exchange_content.setText(data.getExchangeContent());
            } else if (data.getExchangeType() == 0) {
                holder.tv_exchange_content.setText("赞了你的动态");
            } else if (data.getExchangeType() == 3) {
                holder.tv_exchange_content.setText("打赏了你的动态" + data.getGoldCoin() + "星钻");
            }
            holder.tv_exchange_nickname.setText(nameSpan.create());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen opens only when ClickUtil.isFastDoubleClick returns false,
                    // and it receives the post id and the uid on the item.
                    if (!ClickUtil.isFastDoubleClick()) {
                        DynamicDetailActivity.start(mContext, data.getSquareId(), data.getUid());
                    }
                }
            });
        }
    }

    /**
     * Public holder that caches the avatar, time, nickname, content, text snapshot and image
     * snapshot views.
     */
    public static class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        ImageView iv_exchange_avatar;
        TextView tv_exchange_time, tv_exchange_nickname, tv_exchange_content, tv_exchange_txt;
        ImageView iv_exchange_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_exchange_avatar = (ImageView) itemView.findViewById(R.id.iv_exchange_avatar);
            tv_exchange_time = (TextView) itemView.findViewById(R.id.tv_exchange_time);
            tv_exchange_nickname = (TextView) itemView.findViewById(R.id.tv_exchange_nickname);
            tv_exchange_content = (TextView) itemView.findViewById(R.id.tv_exchange_content);
            iv_exchange_icon = (ImageView) itemView.findViewById(R.id.iv_exchange_icon);
            tv_exchange_txt = (TextView) itemView.findViewById(R.id.tv_exchange_txt);
        }
    }
}
