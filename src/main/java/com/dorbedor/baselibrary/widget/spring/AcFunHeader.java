/*
 * Supplies a FrameLayout at least 80dp tall, optionally holding one centred image. It keeps that
 * view so both height queries can report its measured height. The animation callbacks do nothing.
 */
package com.dorbedor.baselibrary.widget.spring;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Spring header or footer showing one image (resource id, 0 for none) centred in the uncovered
 * area.
 */
public class AcFunHeader implements SpringView.DragHander {

    private final Context mContext;
    private final int mImageRes;
    private View mView;

    public AcFunHeader(Context context, int imageRes) {
        mContext = context;
        mImageRes = imageRes;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        FrameLayout layout = new FrameLayout(mContext);
        // 80dp in pixels, e.g. 240px at density 3.0. The image's own size can make the layout
        // taller than this.
        layout.setMinimumHeight((int) (80 * mContext.getResources().getDisplayMetrics().density));
        if (mImageRes != 0) {
            ImageView image = new ImageView(mContext);
            image.setImageResource(mImageRes);
            layout.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Kept for the height queries. They read mView, so they need getView to have been called
        // first, and they report 0 before the first measure.
        mView = layout;
        return layout;
    }

    @Override
    public int getDragLimitHeight(View rootView) {
        return mView.getMeasuredHeight();
    }

    @Override
    public int getDragSpringHeight(View rootView) {
        return mView.getMeasuredHeight();
    }

    @Override
    public void onStartAnim() {
    }

    @Override
    public void onFinishAnim() {
    }
}
