/*
 * Shows contributor avatars from a list of RankListInfo as ring-framed circles, each loaded
 * through GlideUtils with the default avatar as placeholder.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.RankListInfo;
import com.brarivo.girlstribe.utils.GlideUtils;

import java.util.List;

/**
 * 贡献值列表
 */
public class DetailGxAdapter extends BaseRecyclerAdapter<DetailGxAdapter.DetailGxHolder, RankListInfo> {
    private Context mContext;

    public DetailGxAdapter(Context context, List<RankListInfo> mDataList) {
        super(mDataList);
        this.mContext = context;
    }


    @Override
    public DetailGxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the layout params come from the
        // parent and the RecyclerView attaches the row itself.
        return new DetailGxHolder(LayoutInflater.from(mContext).inflate(R.layout.item_detail_gx, parent, false));
    }

    @Override
    public void onBindViewHolder(DetailGxHolder holder, int position, RankListInfo data) {
        // A null item skips loading and leaves the holder's image unchanged.
        if (data != null) {
            GlideUtils.loadRingCircleImage(mContext, data.getAvatar(), R.mipmap.ic_avatar_default, holder.siv_gx_avatar);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at three and does not follow the list's size.
        return 3;
    }

    /**
     * Holds the single avatar view of a contributor row.
     */
    static class DetailGxHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        ImageView siv_gx_avatar;

        public DetailGxHolder(View itemView) {
            super(itemView);
            siv_gx_avatar = (ImageView) itemView.findViewById(R.id.siv_gx_avatar);
        }
    }
}
