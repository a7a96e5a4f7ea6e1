/*
 * Shows the feed of posts, hands all per-post drawing to DynamicSquareHolder.refresh, and reports
 * a tapped row's post to a listener. The listener field is read when the tap happens, so it can be
 * set after the adapter is attached. Unlike the other adapters, taps here pass through no
 * double-click filter.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.DynamicSquare;
import com.brarivo.girlstribe.utils.ContextUtils;

import java.util.List;

public class DynamicSquareAdapter extends BaseRecyclerAdapter<DynamicSquareHolder, DynamicSquare> {
    private Context mContext;
    private DynamicSquareAdapter.OnItemClickListener onItemClickListener;


    public DynamicSquareAdapter(Context context, List<DynamicSquare> list) {
        super(list);

        mContext = context;
    }


    @Override
    public DynamicSquareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DynamicSquareHolder(ContextUtils.inflate(mContext, R.layout.cell_dynamic_square, parent, false));
    }

    @Override
    public void onBindViewHolder(DynamicSquareHolder holder, int position, DynamicSquare dynamicSquare) {
        // The click handler is set before the null check, so a row with a null post still reports
        // a tap, with null as the argument.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(dynamicSquare);
            }
        });
        if (dynamicSquare != null) {
            // refresh is given the adapter's context along with the post.
            holder.refresh(dynamicSquare, mContext);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(DynamicSquare dynamicSquare);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


}
