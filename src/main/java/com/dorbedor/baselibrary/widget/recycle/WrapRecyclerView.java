/*
 * Keeps the caller's adapter in mAdapter. If header or footer lists are non-empty when setAdapter
 * runs, it hands the RecyclerView a WrapAdapter instead. Adding or clearing views re-runs
 * setAdapter when no wrapper exists yet, or refreshes the existing wrapper. The wrapper maps
 * positions to the inner adapter by subtracting the header count and gives each header and footer
 * its own view type. It forwards inner change notifications with shifted positions and widens
 * headers and footers to the full span of a GridLayoutManager.
 */
package com.dorbedor.baselibrary.widget.recycle;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header and footer views. Once any is added, the adapter given to setAdapter
 * is shown through a wrapping adapter that puts the headers before and the footers after its
 * items.
 */
public class WrapRecyclerView extends RecyclerView {

    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFootViews = new ArrayList<>();
    private Adapter mAdapter;
    private WrapAdapter mWrapAdapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        onWrappedViewsChanged();
    }

    public void removeHeaderView() {
        mHeaderViews.clear();
        onWrappedViewsChanged();
    }

    public void addFootView(View view) {
        mFootViews.add(view);
        onWrappedViewsChanged();
    }

    public void removeFootView() {
        mFootViews.clear();
        onWrappedViewsChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        if (adapter != null && (!mHeaderViews.isEmpty() || !mFootViews.isEmpty())) {
            mWrapAdapter = new WrapAdapter(adapter);
            super.setAdapter(mWrapAdapter);
        } else {
            mWrapAdapter = null;
            super.setAdapter(adapter);
        }
    }

    private void onWrappedViewsChanged() {
        // Views added before any adapter wait; setAdapter wraps once it is called.
        if (mAdapter == null) {
            return;
        }
        // With no wrapper yet, setAdapter builds one now that a view exists. An existing wrapper
        // reads the list sizes live, so a full refresh is enough. Clearing every view keeps the
        // wrapper, which then shows only the inner items.
        if (mWrapAdapter == null) {
            setAdapter(mAdapter);
        } else {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> implements WrapperAdapter {

        /**
         * Header types count up from MIN_VALUE and footer types from 65536 above it, so viewType -
         * TYPE_HEADER is the header index. Inner view types must stay outside both ranges, or
         * onCreateViewHolder takes them for fixed views.
         */
        private static final int TYPE_HEADER = Integer.MIN_VALUE;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 0x10000;

        private final Adapter mInner;
        /**
         * Inner notifications are sent on with positions shifted by the header count. Moves fall
         * back to a full refresh.
         */
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // For example, with 2 headers, an inner change at 0 for 3 items becomes a change
                // at 2 for 3 items.
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        WrapAdapter(Adapter inner) {
            mInner = inner;
        }

        @Override
        public Adapter getWrappedAdapter() {
            return mInner;
        }

        private boolean isHeader(int position) {
            return position < mHeaderViews.size();
        }

        private boolean isFooter(int position) {
            // For example, 2 headers and 5 inner items put the footers at position 7 and up.
            return position >= mHeaderViews.size() + mInner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + mInner.getItemCount() + mFootViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return TYPE_HEADER + position;
            }
            if (isFooter(position)) {
                // For example, with 2 headers and 5 items, position 8 gives TYPE_FOOTER + 1, the
                // second footer.
                return TYPE_FOOTER + position - mHeaderViews.size() - mInner.getItemCount();
            }
            return mInner.getItemViewType(position - mHeaderViews.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type already holds the header's index, so the holder wraps that exact view.
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
                return new FixedViewHolder(mHeaderViews.get(viewType - TYPE_HEADER));
            }
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFootViews.size()) {
                return new FixedViewHolder(mFootViews.get(viewType - TYPE_FOOTER));
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Headers and footers are fixed views, so there is nothing to bind for them.
            if (!isHeader(position) && !isFooter(position)) {
                mInner.onBindViewHolder(holder, position - mHeaderViews.size());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Only inner holders go back to the inner adapter; fixed holders never came from it.
            if (!(holder instanceof FixedViewHolder)) {
                mInner.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // The observer is registered only while the wrapper is attached and is removed on
            // detach, so inner changes reach the RecyclerView only during that time.
            mInner.registerAdapterDataObserver(mObserver);
            mInner.onAttachedToRecyclerView(recyclerView);
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) layoutManager;
                // The previous lookup is kept and called with inner positions for inner items.
                // Headers and footers take the whole row.
                final GridLayoutManager.SpanSizeLookup innerLookup = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (isHeader(position) || isFooter(position)) {
                            return grid.getSpanCount();
                        }
                        return innerLookup.getSpanSize(position - mHeaderViews.size());
                    }
                });
            }
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            mInner.unregisterAdapterDataObserver(mObserver);
            mInner.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /**
     * Marks holders of header and footer views, so onViewRecycled can tell them apart from inner
     * holders.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
