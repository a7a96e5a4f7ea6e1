/*
 * Image view whose measured height is 0.55 of the width spec size, giving a 20:11 banner whatever
 * the image.
 */
package com.brarivo.girlstribe.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class BannerImageView extends AppCompatImageView{

    public BannerImageView(Context context) {
        this(context, null);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //使用图片宽：高为 20：11
        int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.55);
        // A width of 1000 gives a height of 550, and the width's measure mode is reused for the
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(widthMeasureSpec)));
    }
}
