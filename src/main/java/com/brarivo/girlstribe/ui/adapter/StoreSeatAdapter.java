/*
 * Renders a store list of GiftBean items and passes taps back to a single registered
 * OnItemClickListener. Each row shows an icon, a name, a price line and a preview button.
 * onCreateViewHolder inflates item_store_seat, and StoreSeatHolder looks up the child views once.
 * onBindViewHolder then fills those views from the GiftBean at each position. The listener is read
 * when a click happens, not at bind time, so setOnItemClickListener can be called before or after
 * rows are bound.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.GiftBean;
import com.brarivo.girlstribe.utils.GlideUtils;

import java.util.List;

public class StoreSeatAdapter extends BaseRecyclerAdapter<StoreSeatAdapter.StoreSeatHolder, GiftBean> {
    /**
     * Used both to inflate rows and to hand to GlideUtils when a remote icon is loaded.
     */
    private Context mContext;

    private OnItemClickListener onItemClickListener;


    public StoreSeatAdapter(Context context, List<GiftBean> datas) {
        super(datas);
        mContext = context;
    }

    @Override
    public StoreSeatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreSeatHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_store_seat, parent, false));
    }

    @Override
    public void onBindViewHolder(StoreSeatHolder holder, int position, GiftBean data) {
        // A null item leaves the holder showing whatever it was last bound to, including its old
        // click handlers.
        if (data != null) {
            // Gids 1, 3, 4 and 5 use bundled mipmap icons; any other gid falls through to loading
            // the item's cover into the same ImageView.
            switch (data.getGid()) {
                case 1:
                    //普通
                    holder.iv_seat_icon.setImageResource(R.mipmap.dm_putong);
                    break;
                case 3:
                    //小喇叭    3
                    holder.iv_seat_icon.setImageResource(R.mipmap.dm_laba);
                    break;
                case 4:
                    holder.iv_seat_icon.setImageResource(R.mipmap.dm_xuancai);
                    break;
                case 5:
                    holder.iv_seat_icon.setImageResource(R.mipmap.dm_donghua);
                    break;
                default:
                    GlideUtils.loadImage(mContext, data.getCover(), true, holder.iv_seat_icon);
                    break;

            }
            // getCarType is compared as a string, so a null value would throw here. "-1" gives a
            // per-use price, "0" gives a seven-day price, and any other value replaces the price
            // with the item name followed by 专属.
            if (data.getCarType().equals("-1")) {
                //一般礼物
                holder.tv_seat_truePrice.setText(data.getGoldCoin() + "星钻/次");
            } else if (data.getCarType().equals("0")) {
                // The seven-day price is seven times the per-unit coin value, so a goldCoin of 30
                // shows 210星钻/7天.
                holder.tv_seat_truePrice.setText(data.getGoldCoin() * 7 + "星钻/7天");
            } else {
                holder.tv_seat_truePrice.setText(data.getGname() + "专属");
            }
            holder.tv_seat_name.setText(data.getGname());

            // Both lambdas capture this row's data, so rebinding a recycled holder replaces the
            // handlers with ones for the new item.
            holder.tv_prop_preview.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onPreviewListener(data);
                }
            });

            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onBuySeatListener(data);
                }
            });
        }
    }

    static class StoreSeatHolder extends BaseRecyclerViewHolder {

        ImageView iv_seat_icon;
        LinearLayout ll_seat_price;
        TextView tv_seat_name;
        TextView tv_seat_truePrice;
        TextView tv_prop_preview;


        public StoreSeatHolder(View itemView) {
            super(itemView);
            ll_seat_price = itemView.findViewById(R.id.ll_seat_price);
            iv_seat_icon = itemView.findViewById(R.id.iv_seat_icon);
            tv_seat_name = itemView.findViewById(R.id.tv_seat_name);
            tv_seat_truePrice = itemView.findViewById(R.id.tv_seat_truePrice);
            tv_prop_preview = itemView.findViewById(R.id.tv_prop_preview);
        }
    }

    /**
     * Buy fires on a tap anywhere on the row, while preview fires only on the preview text view.
     */
    public interface OnItemClickListener {
        void onBuySeatListener(GiftBean giftBean);

        void onPreviewListener(GiftBean giftBean);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
