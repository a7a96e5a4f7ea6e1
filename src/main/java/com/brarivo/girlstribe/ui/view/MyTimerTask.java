/*
 * Scrolls a LoopView toward a target item in fixed steps, one step per timer tick. The first run
 * works out the distance in pixels. Each later run moves totalScrollY by up to 10 pixels and posts
 * a redraw. Once less than one pixel is left, it cancels the timer and posts the scroll-finished
 * message.
 */
package com.brarivo.girlstribe.ui.view;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
    float distance;
    float velocity;
    final LoopView loopView;
    final int targetIndex;
    final Timer timer;

    MyTimerTask(LoopView loopview, int targetIndex, Timer timer) {
        loopView = loopview;
        this.targetIndex = targetIndex;
        this.timer = timer;
        // This starting value marks the distance as not yet computed, so run() can tell its first
        // call from later ones.
        distance = 2.147484E+09F;
        velocity = 0.0F;
    }

    @Override
    public final void run() {
        // First run: compute the remaining scroll distance and its direction
        if (distance == 2.147484E+09F) {
            // For target 5, current item 2, lineSpacing 2 and itemHeight 20, distance is 3*2*20 =
            // 120. Velocity is negative, so each step is -10 and the distance shrinks by 10 per
            // tick.
            distance = (targetIndex - LoopView.getSelectItem(loopView))
                    * loopView.lineSpacing * loopView.itemHeight;
            if (targetIndex > LoopView.getSelectItem(loopView)) {
                velocity = -1000.0F;
            } else {
                velocity = 1000.0F;
            }
        }
        if (Math.abs(distance) < 1) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            int step = (int) (velocity * 10.0F / 1000.0F);
            int moveStep = step;
            // The last step is clipped to what is left so the scroll lands exactly: with 4 left
            // and a step of -10, moveStep becomes -4 and distance reaches 0.
            if (Math.abs(distance) < Math.abs(step)) {
                moveStep = (int) -distance;
            }
            LoopView loopview = loopView;
            loopview.totalScrollY -= moveStep;
            distance += moveStep;
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
