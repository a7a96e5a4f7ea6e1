/*
 * Shows the media chosen for a new post, lets the user toggle a lock on each item, and plays a
 * video in place. Items without a cover are pictures: a tap on one goes to the listener with its
 * position. An item with a cover is a video: its cover is loaded through the picker library's
 * ImageLoader, and a tap plays it in the row's VideoView. The lock toggle writes straight back
 * into the item, so the caller's list carries the user's choices. As in getItemCount, a first item
 * with a cover limits the list to one row, otherwise to nine.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jay.daguerre.internal.ConfigParams;
import com.jay.daguerre.provider.ImageLoader;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.model.DynamicSquare;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.StringUtil;

import java.util.List;

public class DynamicIssueAdapter extends BaseRecyclerAdapter<DynamicIssueAdapter.DynamicIssueHolder, DynamicSquare.SquareMedia> {


    private DynamicIssueAdapter.OnItemClickListener listener;

    private Context mContext;

    public DynamicIssueAdapter(Context context, List<DynamicSquare.SquareMedia> list) {
        super(list);

        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DynamicIssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 (item has a cover) uses item_dynamic_issue1 and type 0 uses
        // item_dynamic_issue, matching getItemViewType.
        return viewType == 0 ? new DynamicIssueHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_issue, parent, false))
                : new DynamicIssueHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_issue1, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        DynamicSquare.SquareMedia data = getDataList().get(position);
        return (data != null && !StringUtils.isEmpty(data.getCover())) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(DynamicIssueHolder holder, int position, DynamicSquare.SquareMedia data) {
        if (data == null) {
            // A null item only hides the lock badge.
            holder.iv_lock.setVisibility(View.GONE);
        } else {
            holder.iv_lock.setVisibility(View.VISIBLE);
            // The badge's selected state reflects the item's current lock flag.
            holder.iv_lock.setSelected(data.isLock());

            if (StringUtils.isEmpty(data.getCover())) {
                // Paths starting with /storage are decoded directly into a bitmap with ImageUtils;
                // any other URL goes through Glide with the plus icon as its fallback image.
                if (data.getUrl().startsWith("/storage")) {
                    holder.iv_img.setImageBitmap(ImageUtils.getBitmap(data.getUrl()));
                } else {
                    GlideUtils.loadImage(mContext, data.getUrl(), R.mipmap.mine_btn_plus,true,holder.iv_img);
                }

                // This check must run after the badge was made visible above, because it hides the
                // badge for these entries again.
                if (data.getUrl().contains(Rt.getString(R.string.glide_plus_icon_string))) {
                    holder.iv_lock.setVisibility(View.GONE);
                }
            } else {
                // The ImageLoader comes from the picker library's ConfigParams singleton; when it
                // is null, no cover is drawn.
                ImageLoader imageLoader = ConfigParams.getInstance().getImageLoader();
                if (imageLoader != null) {
                    imageLoader.loadImage(mContext, holder.iv_img, data.getCover(), false, true);
                }
                // The video listeners are attached at bind time, so a later tap only needs to set
                // the URI.
                setUpVideo(holder, data);

            }

            holder.iv_lock.setOnClickListener(v -> {
                if (!ClickUtil.isFastDoubleClick()) {
                    // Flips the badge and copies the new state into the item, so the choice
                    // survives rebinding and is visible to whoever holds the list.
                    holder.iv_lock.setSelected(!holder.iv_lock.isSelected());

                    data.setLock(holder.iv_lock.isSelected());
                }
            });
            holder.itemView.setOnClickListener(v -> {
                if (!ClickUtil.isFastDoubleClick()) {
                    if (StringUtils.isEmpty(data.getCover())) {
                        if (listener != null) {
                            listener.onItemClick(holder.itemView, position);
                        }
                    } else {
                        // A tap while the video is already playing does nothing. Otherwise the
                        // cover is hidden, the video view is shown and the URI is set, and the
                        // prepared listener from setUpVideo starts playback.
                        if (!holder.vv_video.isPlaying()) {
                            Uri uri = Uri.parse(data.getUrl());
                            holder.vv_video.setVisibility(View.VISIBLE);
                            holder.iv_img.setVisibility(View.GONE);
                            holder.vv_video.setVideoURI(uri);
                        }
                    }
                }
            });
        }
    }

    /**
     * Wires the VideoView lifecycle: it starts once prepared, and the row goes back to the cover
     * image on completion or on error.
     */
    private void setUpVideo(DynamicIssueHolder holder, DynamicSquare.SquareMedia data) {
        holder.vv_video.setOnPreparedListener(mp -> holder.vv_video.start());// 视频加载好的时候

        holder.vv_video.setOnCompletionListener(mp -> stopPlaybackVideo(holder));// 视频停止的时候

        holder.vv_video.setOnErrorListener((mp, what, extra) -> {
            stopPlaybackVideo(holder);
            // Returning true marks the error as handled, so VideoView does not show its default
            // error dialog.
            return true;
        });

    }

    /**
     * Stops playback and swaps the cover image back in; any exception is only printed.
     */
    private void stopPlaybackVideo(DynamicIssueHolder holder) {
        try {

            holder.vv_video.stopPlayback();

            holder.vv_video.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Expects a non-empty list with a non-null first item. A cover on that item gives a count
        // of 1; otherwise the count is capped at nine, so twelve picked items show nine.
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
        void onItemClick(View itemView, int position);
    }
}
