/*
 * Fills a fixed page of ten gift cells for a gift panel. A cell whose GiftBean is null has all its
 * children hidden. Other cells show the gift's name, its price or owned count, and up to three
 * tags. The cell whose gift id and type match GiftSendManager's current choice is marked selected
 * and plays the animation cached in GiftManager. All other cells load a static cover through
 * BitmapLoader and store the loaded bitmap in GiftManager's cover cache. Taps go to a single
 * OnItemClickListener with the position and the gift.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.GiftManager;
import com.brarivo.girlstribe.manager.GiftSendManager;
import com.brarivo.girlstribe.model.GiftBean;
import com.brarivo.girlstribe.utils.BitmapLoader;
import com.brarivo.girlstribe.utils.TransferUtils;

import java.util.List;

public class GiftAdapter extends BaseRecyclerAdapter<GiftAdapter.GiftHolder, GiftBean> {

    private Context mContext;
    private OnItemClickListener listener;


    public GiftAdapter(Context context, List<GiftBean> mDataList) {
        super(mDataList);
        mContext = context;

        // mDataList must not be null, because its size is read here.
        LogUtils.e("mDataList " + mDataList.size());
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftHolder(LayoutInflater.from(mContext).inflate(R.layout.item_item_gift_panel, parent, false));
    }

    @Override
    public void onBindViewHolder(final GiftHolder holder, final int position, final GiftBean data) {
        // A null gift keeps its space in the grid but makes every child invisible. The else branch
        // has to make them visible again because the holder may have been hidden on an earlier
        // bind.
        if (data == null) {
            for (int i = 0; i < holder.rl_item_gift_panel_root.getChildCount(); i++) {
                holder.rl_item_gift_panel_root.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        } else {
            for (int i = 0; i < holder.rl_item_gift_panel_root.getChildCount(); i++) {
                holder.rl_item_gift_panel_root.getChildAt(i).setVisibility(View.VISIBLE);
            }

            // A cell is selected only when both the gift id and the gift-or-package type match
            // GiftSendManager, so a shop gift and a package gift with the same id stay distinct.
            if (data.getGid() == GiftSendManager.ins().getGid() && GiftSendManager.ins().getGiftType() == data.getGiftOrPackage()) {
                holder.rl_item_gift_panel_root.setSelected(true);

                // The cached drawable is cast to AnimationDrawable, so the cache must hold that
                // type for this id. A null from the cache leaves the view empty, and the null
                // check below skips start().
                holder.iv_item_gift_panel_gift.setImageDrawable(GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid())));
                final AnimationDrawable drawable = (AnimationDrawable) holder.iv_item_gift_panel_gift.getDrawable();
                // start() is posted to the view's message queue, so it runs after the current bind
                // has returned.
                holder.iv_item_gift_panel_gift.post(new Runnable() {
                    @Override
                    public void run() {
                        if (drawable != null) {
                            drawable.start();
                        }
                    }
                });
            } else {
                holder.rl_item_gift_panel_root.setSelected(false);
                // The image is cleared first so a recycled cell does not keep showing another
                // gift's animation while the cover loads.
                holder.iv_item_gift_panel_gift.setImageResource(0);

                Log.e("image", data.getCover());

                // Loads the cover with a placeholder icon. Only a completed load is acted on: the
                // bitmap is stored in GiftManager under the gift id as a string. Start, failure
                // and cancel are ignored.
                BitmapLoader.ins().loadImage(data.getCover(), R.mipmap.icon_pop_pork_00001, holder.iv_item_gift_panel_gift, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        GiftManager.ins().addCoverCache(String.valueOf(data.getGid()), bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
            holder.tv_item_gift_panel_name.setText(data.getGname());

            // All three tags are hidden first, so a recycled cell shows only the tags of the gift
            // now bound.
            holder.tv_item_tag1.setVisibility(View.GONE);
            holder.tv_item_tag2.setVisibility(View.GONE);
            holder.tv_item_tag3.setVisibility(View.GONE);

            // Tags is a comma-separated list, and an empty string or the single value "0" shows
            // none. A leading "0" is skipped, and the next three values fill the tag views in
            // order; any further values are ignored. For example, "0,3,5" gives start 1, so tag1
            // shows getTag("3"), tag2 shows getTag("5") and tag3 stays hidden.
            if (!StringUtils.isEmpty(data.getTags()) && !data.getTags().equals("0")) {
                LogUtils.e("data.getTags() : " + data.getTags());
                String[] tags = data.getTags().split(",");
                int start = 0;
                if (tags[0].equals("0")) {
                    start = 1;
                }

                for (int i = start; i < tags.length; i++) {
                    if (i == start) {
                        holder.tv_item_tag1.setVisibility(View.VISIBLE);
                        holder.tv_item_tag1.setText(TransferUtils.getTag(tags[i]));
                    } else if (i == start + 1) {
                        holder.tv_item_tag2.setVisibility(View.VISIBLE);
                        holder.tv_item_tag2.setText(TransferUtils.getTag(tags[i]));
                    } else if (i == start + 2) {
                        holder.tv_item_tag3.setVisibility(View.VISIBLE);
                        holder.tv_item_tag3.setText(TransferUtils.getTag(tags[i]));
                    }
                }
            }


            // A gift with isPackageGift 0 shows its gold-coin price. A package gift hides the
            // price and shows the owned count instead.
            if (data.getIsPackageGift() == 0) {
                holder.tv_item_gift_panel_value.setText("" + data.getGoldCoin());
            } else {
                holder.tv_item_gift_panel_value.setVisibility(View.GONE);
                holder.tv_item_gift_panel_free.setVisibility(View.VISIBLE);
                holder.tv_item_gift_panel_free.setText(data.getGiftCount() + "个");
            }


            // position and data are captured at bind time, and the click is dropped when no
            // listener is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(GiftAdapter.this, holder.itemView, position, data);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always reports ten cells, whatever the size of the data list; a cell bound with a null
        // gift is hidden by the first branch of onBindViewHolder.
        return 10;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(GiftAdapter adapter, View itemView, int position, GiftBean data);
    }

    /**
     * Holds the views of one gift cell, looked up once when the holder is created.
     */
    public static class GiftHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        RelativeLayout rl_item_gift_panel_root;
        ImageView iv_item_gift_panel_gift;
        TextView tv_item_gift_panel_name;
        TextView tv_item_gift_panel_value;
        TextView tv_item_gift_panel_free;
        //标签
        TextView tv_item_tag1, tv_item_tag2, tv_item_tag3;

        public GiftHolder(View itemView) {
            super(itemView);
            rl_item_gift_panel_root = (RelativeLayout) itemView.findViewById(R.id.rl_item_gift_panel_root);
            iv_item_gift_panel_gift = (ImageView) itemView.findViewById(R.id.iv_item_gift_panel_gift);
            tv_item_gift_panel_name = (TextView) itemView.findViewById(R.id.tv_item_gift_panel_name);
            tv_item_gift_panel_value = (TextView) itemView.findViewById(R.id.tv_item_gift_panel_value);
            tv_item_gift_panel_free = (TextView) itemView.findViewById(R.id.tv_item_gift_panel_free);
            tv_item_tag1 = (TextView) itemView.findViewById(R.id.tv_item_tag1);
            tv_item_tag2 = (TextView) itemView.findViewById(R.id.tv_item_tag2);
            tv_item_tag3 = (TextView) itemView.findViewById(R.id.tv_item_tag3);
        }
    }

}
