/*
 * Shows the media of one post as thumbnails, with a lock badge for locked items and a blurred
 * picture for masked ones, and reports a tap with the item and its position. An item with a cover
 * is given the second layout through getItemViewType, and its cover is loaded instead of its URL.
 * getItemCount looks at the first item: if it has a cover only that one row is shown, otherwise at
 * most nine rows.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.DynamicSquare;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.StringUtil;

import java.util.List;

public class DynamicDetailAdapter extends BaseRecyclerAdapter<DynamicDetailAdapter.DynamicIssueHolder, DynamicSquare.SquareMedia> {


    private DynamicDetailAdapter.OnItemClickListener listener;

    private Context mContext;

    public DynamicDetailAdapter(Context context, List<DynamicSquare.SquareMedia> list) {
        super(list);

        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DynamicIssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 (item has a cover) inflates item_dynamic_issue1 and type 0 inflates
        // item_dynamic_issue; these must stay in step with getItemViewType.
        return viewType == 0 ? new DynamicIssueHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_issue, parent, false))
                : new DynamicIssueHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_issue1, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        DynamicSquare.SquareMedia data = getDataList().get(position);
        // A null item counts as type 0.
        return (data != null && !StringUtils.isEmpty(data.getCover())) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(DynamicIssueHolder holder, int position, DynamicSquare.SquareMedia data) {
        if (data != null) {
            String url;
            // With no cover the media URL itself is shown; with a cover the cover picture is shown
            // instead.
            if (StringUtils.isEmpty(data.getCover())) {
                url = data.getUrl();
            } else {
                url = data.getCover();
            }
            LogUtils.e("isMask isLock " + data.isLock());
            LogUtils.e("isMask isMask " + data.isMask());
            // Masked items load through the blurring Glide helper, unmasked items through the
            // plain one.
            if (data.isMask()) {
                GlideUtils.loadImageWithMohuTrans(mContext, url, holder.iv_img);
            } else {
                GlideUtils.loadImage(mContext, url, holder.iv_img);
            }
            // The badge is shown only for locked items, and its selected state mirrors the mask
            // flag.
            if (data.isLock()) {
                holder.iv_lock.setVisibility(View.VISIBLE);
                holder.iv_lock.setSelected(data.isMask());
            } else {
                holder.iv_lock.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(v -> {
                if (!ClickUtil.isFastDoubleClick()) {
                    if (listener != null) {
                        // The position passed is the one captured when this row was bound.
                        listener.onItemClick(holder.itemView, data, position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Expects at least one item, with a non-null first item. If the first item has a cover the
        // count is 1, so a post with a cover and three entries shows one row; otherwise the count
        // is capped at nine, so twelve entries give nine and five give five.
        return !StringUtil.isEmpty(getDataList().get(0).getCover()) ? 1 : (super.getItemCount() > 9 ? 9 : super.getItemCount());

    }

    static class DynamicIssueHolder extends BaseRecyclerViewHolder {
        ImageView iv_img, iv_lock;
        VideoView vv_video;
        ImageView iv_play;

        public DynamicIssueHolder(View itemView) {
            super(itemView);

            iv_img = itemView.findViewById(R.id.iv_img);
            iv_lock = itemView.findViewById(R.id.iv_lock);
            vv_video = itemView.findViewById(R.id.vv_video);
            iv_play = itemView.findViewById(R.id.iv_play);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, DynamicSquare.SquareMedia data, int position);
    }
}
