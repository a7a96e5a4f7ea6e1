/*
 * Groups callback interfaces as nested members. EffectFlinger declares no methods.
 * OnBeautyChangedListener takes a style position from BeautyAdapter clicks and float degrees for
 * separate adjustments.
 */
package com.brarivo.txcloud.utils;

/**
 * Callback types of the beauty and effect panels.
 */
public interface EffectListener {

    interface EffectFlinger {
    }

    interface OnBeautyChangedListener {
        void onBeautyChanged(int pos);

        void onBeautyDegreeChanged(float degree);

        void onBeautySmoothDegreeChanged(float degree);

        void onBeautySaturateDegreeChanged(float degree);

        void onBeautyBrightenDegreeChanged(float degree);

        void onBigEyeDegreeChanged(float degree);

        void onThinFaceDegreeChanged(float degree);
    }
}
