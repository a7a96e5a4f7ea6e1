/*
 * Page transformer that shrinks and fades ViewPager pages as they leave the centre.
 */
package com.brarivo.girlstribe.widget;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class GalleryTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {

        // Clamping to ±1 keeps far pages at scale 0.8.
        if(position < -1)
            position = -1;
        else if(position > 1)
            position = 1;

        // Position 0 gives 1.0 and position 0.5 gives 0.9.
        float tempScale = 1 - Math.abs(position)*0.2f;
        //缩放并设置透明度
        page.setScaleX(tempScale);
        page.setScaleY(tempScale);
        page.setAlpha(tempScale);
        if(Build.VERSION.SDK_INT < 19){
            page.getParent().requestLayout();
        }
    }
}
