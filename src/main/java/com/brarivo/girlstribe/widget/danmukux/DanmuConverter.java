/*
 * Subclasses turn one danmu item of type M into a view and report one line's item height.
 */
package com.brarivo.girlstribe.widget.danmukux;

import android.view.View;

public abstract class DanmuConverter<M> {


    /**
     * 需要生成的弹幕view
     */
    public abstract View convert(M danmuEntity);

    /**
     * 弹幕项单行高度
     */
    public abstract int getSingleLineHeight();
}
