/*
 * Lets subclasses supply the real item count and page views, while the pager sees a huge count so
 * swiping keeps going past the last page. Pages are added by instantiateRealItem and removed here
 * as plain Views.
 */
package com.brarivo.girlstribe.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brarivo.girlstribe.widget.CarouselViewPager;

/**
 * Endless pager over getRealDataCount() pages: every position maps onto page position % count.
 */
public abstract class CarouselPagerAdapter<V extends CarouselViewPager> extends PagerAdapter {

    protected V mViewPager;

    public CarouselPagerAdapter(V viewPager) {
        mViewPager = viewPager;
    }

    public abstract int getRealDataCount();

    public abstract Object instantiateRealItem(ViewGroup container, int position);

    @Override
    public int getCount() {
        // Zero real items gives zero pages, which also keeps instantiateItem from taking a
        // remainder by zero.
        return getRealDataCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example with 3 items: position 7 builds page 1.
        return instantiateRealItem(container, position % getRealDataCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateRealItem must return the View it added to the container.
        return view == object;
    }
}
