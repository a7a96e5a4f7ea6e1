/*
 * Footer view contract: bottom margin access, show, hide and an integer state.
 */
package com.dorbedor.baselibrary.widget.refresh;

public interface IFooterListener {

    void setBottomMargin(int margin);

    int getBottomMargin();

    void show();

    void hide();

    void setState(int state);
}
