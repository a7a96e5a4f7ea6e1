/*
 * Binds AnchorInfo items into grid cells showing cover, nickname, location, audience count and
 * badges for live state, weekly star, PK, ranking and up to four tags. Each bind explicitly shows
 * or hides every badge, so a recycled cell keeps no state from an earlier anchor. The hasHj flag,
 * set by the caller, changes the badge given to the first cell. A boolean in the "UserSetting"
 * preferences decides whether location text is shown raw or as a distance. Cell taps go to the
 * listener and also store the tapped live id in shared preferences.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.AnchorInfo;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.StringUtils;

import java.util.List;

/**
 * 直播首页主播Adapter
 */
public class HomeAnchor1Adapter extends BaseRecyclerAdapter<HomeAnchor1Adapter.HomeAnchorHolder, AnchorInfo> {

    private Context mContext;
    /**
     * When true, the ranking badge is shown on every live anchor regardless of xlRank, and
     * position 0 gets the new_hj drawable instead of ranking text; it affects only cells bound
     * after it is set.
     */
    private boolean hasHj = false;

    public HomeAnchor1Adapter(Context context, List<AnchorInfo> mDataList) {
        super(mDataList);
        mContext = context;
    }

    public void setHasHj(boolean hasHj) {
        this.hasHj = hasHj;
    }

    @Override
    public HomeAnchorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeAnchorHolder(LayoutInflater.from(mContext).inflate(R.layout.cell_home_anchor, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeAnchorHolder holder, int position, AnchorInfo data) {
        if (data != null) {
            // A non-zero live id marks the anchor as live; only then are the live indicator and
            // audience count shown.
            if (data.getLiveId() != 0) {
                holder.liveingLayout.setVisibility(View.VISIBLE);
                holder.tv_cell_anchor_num.setVisibility(View.VISIBLE);
                holder.tv_cell_anchor_num.setText("" + data.getNum());
            } else {
                holder.liveingLayout.setVisibility(View.GONE);
                holder.tv_cell_anchor_num.setVisibility(View.GONE);
            }


            if (data.isWeekStar()) {
                holder.week_mark.setVisibility(View.VISIBLE);

            } else {
                holder.week_mark.setVisibility(View.GONE);

            }
            // The ranking badge needs a live anchor plus either a non-negative xlRank or hasHj.
            // Example: liveId 12 with xlRank -1 hides it when hasHj is false and shows it when
            // hasHj is true.
            if (data.getLiveId() != 0 && (data.getXlRank() >= 0 || hasHj)) {
                holder.hj_bg.setVisibility(View.VISIBLE);
                // With hasHj set, position 0 gets the special drawable and fixed label. Every
                // other position, and every position when hasHj is false, shows the prefix plus
                // getXlRankTrue().
                if (hasHj) {
                    if (position == 0) {
                        holder.hj_bg.setBackgroundResource(R.drawable.new_hj);
                        holder.hj_bg.setText("火箭");
                    } else {
                        holder.hj_bg.setBackgroundResource(R.drawable.new_hot);
                        holder.hj_bg.setText("星" + data.getXlRankTrue());
                    }
                } else {
                    holder.hj_bg.setBackgroundResource(R.drawable.new_hot);
                    holder.hj_bg.setText("星" + data.getXlRankTrue());
                }

            } else {
                holder.hj_bg.setVisibility(View.GONE);
            }


            GlideUtils.loadRoundedCornersImage(mContext, data.getAvatar(), R.mipmap.ic_bg_default, holder.iv_cell_anchor_cover);
            holder.tv_cell_anchor_nickname.setText(data.getNickname());

            // With the location setting off, loc is shown unchanged. With it on, a numeric loc is
            // shown as an upper-bound distance in metres, such as "≤ 350 m" when the extracted
            // integer is 350. Non-numeric text falls back to the raw value.
            if (!SPUtils.getInstance("UserSetting").getBoolean("isOpenLocation")) {
                holder.tv_cell_anchor_address.setText(data.getLoc());
            } else {
                if (StringUtils.isNumeric(data.getLoc())) {
                    holder.tv_cell_anchor_address.setText("≤ " + StringUtils.getIntegerFromStr(data.getLoc()) + " m");
                } else {
                    holder.tv_cell_anchor_address.setText(data.getLoc());
                }
            }
            if (data.isPking()) {
                holder.iv_ispk.setVisibility(View.VISIBLE);
            } else {
                holder.iv_ispk.setVisibility(View.GONE);
            }
            // All four tags are hidden first and only the listed ones are shown again, which
            // clears tags left from a recycled cell.
            holder.live_item_tag1.setVisibility(View.GONE);
            holder.live_item_tag2.setVisibility(View.GONE);
            holder.live_item_tag3.setVisibility(View.GONE);
            holder.live_item_tag4.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(data.getTags())) {
                LogUtils.e("data.getTags() : " + data.getTags());
                // Tags are comma separated and matched by substring, and the lowest digit wins.
                // "1,3" shows tag1 and tag3. A single tag "12" shows only tag1, because the
                // else-if chain stops at the first match.
                String[] tags = data.getTags().split(",");
                for (int i = 0; i < tags.length; i++) {
                    if (tags[i].contains("1")) {
                        holder.live_item_tag1.setVisibility(View.VISIBLE);
                    } else if (tags[i].contains("2")) {
                        holder.live_item_tag2.setVisibility(View.VISIBLE);
                    } else if (tags[i].contains("3")) {
                        holder.live_item_tag3.setVisibility(View.VISIBLE);
                    } else if (tags[i].contains("4")) {
                        holder.live_item_tag4.setVisibility(View.VISIBLE);
                    }
                }
            }


            // The live id is saved only when a listener is set and the anchor is live. It is
            // written after the listener runs, as a string under player_id in the player_liveId
            // preferences.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(data);
                    if (data.getLiveId() != 0) {
                        LogUtils.e("直播间IDBBB" + data.getLiveId());
                        SPUtils.getInstance("player_liveId").put("player_id", data.getLiveId() + "");
                    }
                }
            });
        }
    }

    static class HomeAnchorHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView tv_cell_anchor_nickname, hj_bg, tv_cell_anchor_address, tv_cell_anchor_num, live_item_tag1, live_item_tag2, live_item_tag3, live_item_tag4;
        ImageView iv_cell_anchor_cover, iv_ispk;
        RelativeLayout is_hj_layout, week_mark, liveingLayout;

        public HomeAnchorHolder(View itemView) {
            super(itemView);
            iv_cell_anchor_cover = itemView.findViewById(R.id.iv_cell_anchor_cover);
            tv_cell_anchor_nickname = itemView.findViewById(R.id.tv_cell_anchor_nickname);
            liveingLayout = itemView.findViewById(R.id.liveing_layout);
            is_hj_layout = itemView.findViewById(R.id.is_hj_layout);
            hj_bg = itemView.findViewById(R.id.hj_bg);
            tv_cell_anchor_address = itemView.findViewById(R.id.tv_cell_anchor_address);
            tv_cell_anchor_num = itemView.findViewById(R.id.tv_cell_anchor_num);
            week_mark = itemView.findViewById(R.id.week_layout);
            live_item_tag1 = itemView.findViewById(R.id.live_item_tag1);
            live_item_tag2 = itemView.findViewById(R.id.live_item_tag2);
            live_item_tag3 = itemView.findViewById(R.id.live_item_tag3);
            live_item_tag4 = itemView.findViewById(R.id.live_item_tag4);
            iv_ispk = itemView.findViewById(R.id.iv_ispk);
        }
    }

    /**
     * item 点击事件
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(AnchorInfo data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
