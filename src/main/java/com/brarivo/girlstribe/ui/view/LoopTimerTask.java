/*
 * Timer task that animates a fling on a LoopView one step per run, changing its scroll offset and
 * messaging its handler after each step.
 */
package com.brarivo.girlstribe.ui.view;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {

    float velocity;
    final float initialVelocity;
    final Timer timer;
    final LoopView loopView;

    LoopTimerTask(LoopView loopview, float f, Timer timer) {
        loopView = loopview;
        initialVelocity = f;
        this.timer = timer;
        // This marker value means no speed has been set yet; the first run replaces it.
        velocity = 2.147484E+009F;
    }

    @Override
    public final void run() {
        if (velocity == 2.147484E+009F) {
            // The starting speed is clamped to ±2000, so a fling of -3500 starts at -2000.
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0.0F) {
                    velocity = 2000F;
                } else {
                    velocity = -2000F;
                }
            } else {
                velocity = initialVelocity;
            }
        }
        // At a speed of 20 or below the fling ends: the timer is cancelled and message 2000 goes
        // to the view's handler.
        if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // The offset moves by a hundredth of the speed, so at 2000 it drops by 20 on each run.
        int i = (int) (((float) 10 * velocity) / 1000F);
        LoopView loopview = loopView;
        loopview.totalScrollY = loopview.totalScrollY - i;
        // Without looping, reaching either end pins the offset at that end and sets the speed to
        // 40 or -40.
        if (!loopView.isLoop) {
            if (loopView.totalScrollY <= (int) ((float) (-loopView.positon) * (loopView.lineSpacingMultiplier * loopView.textHeight))) {
                velocity = 40F;
                loopView.totalScrollY = (int) ((float) (-loopView.positon) * (loopView.lineSpacingMultiplier * loopView.textHeight));
            } else if (loopView.totalScrollY >= (int) (((float) (loopView.arrayList.size() - 1) - loopView.positon) * (loopView.lineSpacingMultiplier * loopView.textHeight))) {
                loopView.totalScrollY = (int) (((float) (loopView.arrayList.size() - 1) - loopView.positon) * (loopView.lineSpacingMultiplier * loopView.textHeight));
                velocity = -40F;
            }
        }
        // Each run slows the speed by 20 toward zero.
        if (velocity < 0.0F) {
            velocity += 20F;
        } else {
            velocity -= 20F;
        }
        loopView.handler.sendEmptyMessage(1000);
    }
}
