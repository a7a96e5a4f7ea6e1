/*
 * Pages through a post's media one item per row, showing an image or video cover and an index such
 * as "3/10". Masked items also show a lock panel and an admire panel. Binding resets the row's
 * player and image, chooses the picture to load, and wires the three admire tiers, play, back and
 * the admire send. The chosen amount is kept in goldCoin on the adapter, which all rows share.
 * setCurrentItem writes it, and the admire button reads it when reporting through
 * OnAdmireItemClickListener.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.jungle.mediaplayer.base.VideoInfo;
import com.jungle.mediaplayer.widgets.JungleMediaPlayer;
import com.jungle.mediaplayer.widgets.SimpleJungleMediaPlayerListener;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.DynamicSquare;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.GlideUtils;

import java.util.List;

public class PreviewDynamicAdapter extends BaseRecyclerAdapter<PreviewDynamicAdapter.ViewHolder, DynamicSquare.SquareMedia> {

    /**
     * This is the amount passed to onAdmired; setCurrentItem sets it to 1000, 10000 or 50000 for
     * tiers 1 to 3.
     */
    private int goldCoin = 1000;
    private Context mContext;
    private OnAdmireItemClickListener listener;

    public void setOnAdmireItemClickListener(OnAdmireItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnAdmireItemClickListener {
        void onAdmired(int coin);
    }

    public PreviewDynamicAdapter(Context context, List<DynamicSquare.SquareMedia> datas) {
        super(datas);
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_preview, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position, final DynamicSquare.SquareMedia data) {
        if (data == null) {
            return;
        }
        // Shows the one-based position over the list size, so position 2 of 10 items gives "3/10".
        holder.tv_preview_index.setText((position + 1) + "/" + getDataList().size());
        String url;
        // The cover is shown when present; otherwise the media URL itself is loaded as the
        // picture.
        if (StringUtils.isEmpty(data.getCover())){
            url = data.getUrl();
        }else{
            url = data.getCover();
        }

        // A recycled holder may still be playing the previous item's video, so it is stopped and
        // the player hidden before the picture is shown.
        if (holder.jmp_video.isPlaying()) {
            holder.jmp_video.stop();
        }
        holder.jmp_video.setVisibility(View.GONE);
        holder.mImageView.setVisibility(View.VISIBLE);

        // Masked media loads through GlideUtils.loadImageWithMohuTrans with 200 instead of the
        // plain loader.
        if (data.isMask()){
            GlideUtils.loadImageWithMohuTrans(mContext, url, 200, holder.mImageView);
        } else {
            GlideUtils.loadImage(mContext, url, holder.mImageView);
        }

        // A non-empty cover marks the item as playable; masked items never get the play button or
        // a player listener.
        if (!StringUtils.isEmpty(data.getCover()) && !data.isMask()){//显示播放按钮
            holder.iv_play.setVisibility(View.VISIBLE);
            setUpVideo(holder,data);
        }else {
            holder.iv_play.setVisibility(View.GONE);
        }

        holder.ll_preview_lock.setVisibility(data.isMask() ? View.VISIBLE : View.GONE);
        holder.ll_preview_admire.setVisibility(data.isMask() ? View.VISIBLE : View.GONE);

        // Every bind resets this row's choice to tier 2; the admire tap reads the tier back from
        // the row.
        setCurrentItem(holder, 2);
        // Tier taps only change the row's selection and goldCoin; nothing is sent until
        // tv_preview_admire is tapped.
        holder.tv_preview_admire_1.setOnClickListener(v -> {
            if (!ClickUtil.isFastDoubleClick())
                setCurrentItem(holder, 1);
        });
        holder.tv_preview_admire_2.setOnClickListener(v -> {
            if (!ClickUtil.isFastDoubleClick())
                setCurrentItem(holder, 2);
        });
        holder.tv_preview_admire_3.setOnClickListener(v -> {
            if (!ClickUtil.isFastDoubleClick())
                setCurrentItem(holder, 3);
        });
        // Sends the amount of the tier selected on this row. The nested ifs fire only when the
        // click is not a fast repeat and a listener is set.
        holder.tv_preview_admire.setOnClickListener(v -> {
            if (!ClickUtil.isFastDoubleClick())
                if (listener != null) {
                    setCurrentItem(holder, holder.tv_preview_admire_1.isSelected() ? 1
                            : holder.tv_preview_admire_3.isSelected() ? 3 : 2);
                    listener.onAdmired(goldCoin);
                }
        });

        // Tapping play swaps the picture for the player and starts the item's URL; a tap while it
        // is already playing does nothing.
        holder.iv_play.setOnClickListener(v -> {
            if (!ClickUtil.isFastDoubleClick()){
                if (!holder.jmp_video.isPlaying()){
                    holder.jmp_video.setVisibility(View.VISIBLE);
                    holder.mImageView.setVisibility(View.GONE);
                    holder.iv_play.setVisibility(View.GONE);
                    holder.jmp_video.playMedia(new VideoInfo(data.getUrl()));
                }
            }
        });
        // The context is cast to Activity, so the adapter must be built with an Activity context
        // for back to work.
        holder.iv_back.setOnClickListener(v -> {
            if (!ClickUtil.isFastDoubleClick())
                ((Activity)mContext).onBackPressed();
        });
    }

    /**
     * 支持视频播放
     */
    private void setUpVideo(final ViewHolder holder,final DynamicSquare.SquareMedia data) {
        // A new listener is given to the row's player each time a playable item binds, so it
        // captures that bind's holder and data.
        SimpleJungleMediaPlayerListener listener = new SimpleJungleMediaPlayerListener() {
            @Override
            public void onTitleBackClicked() {

                // The title back button only leaves fullscreen; outside fullscreen it does
                // nothing.
                if (holder.jmp_video.isFullscreen()) {
                    holder.jmp_video.switchFullScreen(false);
                }

            }

            @Override
            public void onPlayComplete() {
                super.onPlayComplete();
                // Playback of the same URL restarts when it ends, so the video loops.
                holder.jmp_video.playMedia(new VideoInfo(data.getUrl()));
            }
        };
        holder.jmp_video.setPlayerListener(listener);
    }

    /**
     * For i from 1 to 3, exactly one of the three tier views is marked selected; any other i
     * clears all three and leaves goldCoin unchanged.
     */
    private void setCurrentItem(ViewHolder holder, int i) {
        holder.tv_preview_admire_1.setSelected(i == 1);
        holder.tv_preview_admire_2.setSelected(i == 2);
        holder.tv_preview_admire_3.setSelected(i == 3);

        if (i == 1) {
            goldCoin = 1000;
        } else if (i == 2) {
            goldCoin = 10000;
        } else if (i == 3) {
            goldCoin = 50000;
        }
    }

    static class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        ImageView iv_back;
        TextView tv_preview_index;
        ImageView mImageView;
        LinearLayout ll_preview_lock;
        LinearLayout ll_preview_admire;
        TextView tv_preview_admire;
        TextView tv_preview_admire_1;
        TextView tv_preview_admire_2;
        TextView tv_preview_admire_3;

        JungleMediaPlayer jmp_video;
        ImageView iv_play;

        ViewHolder(View itemView) {
            super(itemView);
            iv_back = (ImageView) itemView.findViewById(R.id.iv_back);
            tv_preview_index = (TextView) itemView.findViewById(R.id.tv_preview_index);
            mImageView = (ImageView) itemView.findViewById(R.id.image);
            ll_preview_lock = (LinearLayout) itemView.findViewById(R.id.ll_preview_lock);
            ll_preview_admire = (LinearLayout) itemView.findViewById(R.id.ll_preview_admire);
            tv_preview_admire = (TextView) itemView.findViewById(R.id.tv_preview_admire);
            tv_preview_admire_1 = (TextView) itemView.findViewById(R.id.tv_preview_admire_1);
            tv_preview_admire_2 = (TextView) itemView.findViewById(R.id.tv_preview_admire_2);
            tv_preview_admire_3 = (TextView) itemView.findViewById(R.id.tv_preview_admire_3);

            jmp_video = (JungleMediaPlayer) itemView.findViewById(R.id.jmp_video);
            iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
        }
    }
}
