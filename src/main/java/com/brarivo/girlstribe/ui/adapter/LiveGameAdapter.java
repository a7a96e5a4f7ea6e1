/*
 * Shows games in sections. Header rows show the section title of a GameDataBean, and item rows
 * load the logo of the wrapped GameData into the live_game image. Taps on that image are
 * registered as child clicks, so whatever listener the caller sets on the adapter handles them.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.GameData;
import com.brarivo.girlstribe.model.GameDataBean;
import com.brarivo.girlstribe.utils.GlideUtils;

import java.util.List;

public class LiveGameAdapter extends BaseSectionQuickAdapter<GameDataBean, BaseViewHolder> {

    /**
     * This constructor takes the header layout first, but the superclass expects the item layout
     * first, so the two ids are swapped when passed on.
     */
    public LiveGameAdapter(int sectionHeadResId, int layoutResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder holder, GameDataBean dataBean) {
        holder.setText(R.id.tv_categoryname, dataBean.getTitle());
    }

    @Override
    protected void convert(BaseViewHolder holder, GameDataBean item) {
        GameData pkData = item.t;
        GlideUtils.loadImage(mContext, pkData.getLogoUrl(), (ImageView) holder.getView(R.id.live_game));
        // Marks the logo view for the adapter's child-click callback instead of attaching a
        // listener here.
        holder.addOnClickListener(R.id.live_game);
    }

    @Override
    public void setNewData(@Nullable List<GameDataBean> data) {
        super.setNewData(data);
    }

}
