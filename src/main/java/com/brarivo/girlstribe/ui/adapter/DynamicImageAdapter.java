/*
 * Shows an album as a grid of three-column cells: pictures show their image, videos show their
 * cover plus a preview marker. getItemCount rounds the count up to a multiple of three so the last
 * row is full. Cells bound with no data hide their image but keep their space.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.Album;
import com.brarivo.girlstribe.utils.ContextUtils;
import com.brarivo.girlstribe.utils.GlideUtils;

import java.util.List;

public class DynamicImageAdapter extends BaseRecyclerAdapter<DynamicImageAdapter.DynamicImageHolder, Album> {


    private Context mContext;

    public DynamicImageAdapter(Context context, List<Album> list) {
        super(list);

        mContext = context;
    }

    @Override
    public DynamicImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DynamicImageHolder(ContextUtils.inflate(mContext, R.layout.cell_dynamic_image, parent, false));
    }

    @Override
    public void onBindViewHolder(DynamicImageHolder holder, int position, Album data) {
        if (data == null) {
            // INVISIBLE keeps the image's space in the cell, while the preview marker is removed
            // with GONE.
            holder.iv_cell_img.setVisibility(View.INVISIBLE);
            holder.iv_images_preview.setVisibility(View.GONE);
        } else {
            // Type 2 is a picture loaded from its URL; type 3 is a video, shown by its cover with
            // the preview marker visible.
            if (data.getType() == 2) {
                // 图片
                holder.iv_cell_img.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(mContext, data.getUrl(), R.mipmap.ic_avatar_default, true, holder.iv_cell_img);
                holder.iv_images_preview.setVisibility(View.GONE);
            } else if (data.getType() == 3) {
                // 视频
                holder.iv_cell_img.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(mContext, data.getCover(), R.mipmap.ic_avatar_default, true, holder.iv_cell_img);
                holder.iv_images_preview.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public int getItemCount() {

        int itemCount = super.getItemCount();
        // Rounds up to a full row of three: 7 items give row 2 and a count of 9, while 6 stays 6
        // and 0 stays 0.
        if (itemCount % 3 != 0) {
            int row = itemCount / 3;
            itemCount = (row + 1) * 3;
        }
        return itemCount;
    }

    static class DynamicImageHolder extends BaseRecyclerViewHolder {
        ImageView iv_cell_img, iv_images_preview;

        public DynamicImageHolder(View itemView) {
            super(itemView);
            iv_cell_img = itemView.findViewById(R.id.iv_cell_img);
            iv_images_preview = itemView.findViewById(R.id.iv_images_preview);
        }
    }
}
