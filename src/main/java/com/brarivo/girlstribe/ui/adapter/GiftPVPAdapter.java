/*
 * Shows a fixed list of prebuilt views as pager pages. Each view is added to the container when
 * the pager asks for it and removed on destroy, so the page object is the view itself.
 * notifyItemClick reaches each page's list through the adapter stored in the view's tag, so a
 * selection made on one page repaints the lists on all pages.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the gift panel. Each page view carries its RecyclerView adapter as its tag.
 */
public class GiftPVPAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * The list is kept as given, not copied. getCount and the positions follow its current
     * contents, so changing it needs notifyDataSetChanged on this pager.
     */
    private final List<View> mViews;

    public GiftPVPAdapter(Context context, List<View> views) {
        mContext = context;
        mViews = views;
    }

    /**
     * Redraws the items of every page against the current selection.
     */
    public void notifyItemClick() {
        for (View view : mViews) {
            // Pages whose tag is null or is not a RecyclerView.Adapter are skipped rather than
            // cast.
            if (view.getTag() instanceof RecyclerView.Adapter) {
                ((RecyclerView.Adapter) view.getTag()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity test works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
