/*
 * Lists fixed text entries in a RecyclerView and tracks one checked position in checkPos, which is
 * public and starts at 0. Binding colours the checked entry pink and the rest white. A click
 * updates checkPos, rebinds all rows and passes the new position to onBeautyChanged, the only
 * OnBeautyChangedListener callback this adapter calls.
 */
package com.brarivo.txcloud.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Beauty styles of the beauty panel. Position 0 turns beauty off; position n is style n - 1. A tap
 * marks the item (checkPos) and reports its position.
 */
public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.Holder> {

    private static final String[] STYLES = {"无", "光滑", "自然", "朦胧"};

    private final Context mContext;
    private EffectListener.OnBeautyChangedListener mListener;
    /**
     * The highlighted row. Code that writes it directly has to call a notify method to redraw the
     * rows.
     */
    public int checkPos;

    public BeautyAdapter(Context context) {
        mContext = context;
    }

    public void setOnBeautyChangedListener(EffectListener.OnBeautyChangedListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(mContext);
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(STYLES[position]);
        view.setTextColor(position == checkPos ? Color.parseColor("#FF4E8A") : Color.WHITE);
        view.setOnClickListener(v -> {
            // Reads the position at click time, since the bound position may have shifted.
            // NO_POSITION means the row is leaving the list.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            checkPos = pos;
            // Rebinding every row clears the old highlight as well as drawing the new one.
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onBeautyChanged(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return STYLES.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
