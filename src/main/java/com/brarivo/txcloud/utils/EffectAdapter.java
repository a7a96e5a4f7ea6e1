/*
 * Shows effect names in a RecyclerView. NAMES and PATHS are parallel arrays indexed by the same
 * position, so they must stay the same length. selectPos marks the highlighted row. A click
 * updates it, rebinds every row and calls TxItem with the path and position.
 */
package com.brarivo.txcloud.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Motion effects of the beauty panel. The only entry is "无", whose empty template path removes
 * the effect. A tap marks the item and reports its template path and position.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {

    private static final String[] NAMES = {"无"};
    private static final String[] PATHS = {""};

    private final Context mContext;
    private TxClickListener mListener;
    private int selectPos;

    public EffectAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemTx(TxClickListener listener) {
        mListener = listener;
    }

    public void setSelectPos(int pos) {
        // Only stores the position. The highlight changes on the next bind, so callers need to
        // notify the adapter to see it.
        selectPos = pos;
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
        view.setText(NAMES[position]);
        view.setTextColor(position == selectPos ? Color.parseColor("#FF4E8A") : Color.WHITE);
        view.setOnClickListener(v -> {
            // Taken at click time rather than from the bound position. NO_POSITION means the row
            // is being removed or is not laid out yet.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            selectPos = pos;
            notifyDataSetChanged();
            if (mListener != null) {
                // The path comes from PATHS at the same index as the tapped name.
                mListener.TxItem(PATHS[pos], pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return NAMES.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }

    public interface TxClickListener {
        void TxItem(String path, int pos);
    }
}
