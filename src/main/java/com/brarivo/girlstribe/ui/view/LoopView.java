/*
 * Draws a list as a wheel and highlights the item between the two center lines. Drags add to
 * totalScrollY, clamped unless isLoop. A fling hands the scroll to a timer task, and a release
 * without a fling rounds the offset to a whole item and posts message 3000. getSelectItem turns
 * positon plus the offset into an index, and onItemSelected stores it and notifies the
 * LoopListener. setArrayList and setPosition cancel any fling and reset the offset.
 */
package com.brarivo.girlstribe.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Wheel picker. totalScrollY is the scroll offset in pixels from the item at positon; one item is
 * lineSpacingMultiplier * textHeight (= lineSpacing * itemHeight) pixels tall. LoopTimerTask flings
 * it, MessageHandler redraws it and snaps it to an item when a scroll ends.
 */
public class LoopView extends View {

    /**
     * The number of rows visible at once; onMeasure makes the view five item heights tall.
     */
    private static final int VISIBLE_ITEMS = 5;

    int totalScrollY;
    Handler handler;
    int positon;
    int textHeight;
    float lineSpacingMultiplier = 2.0F;
    List<String> arrayList = new ArrayList<>();
    boolean isLoop;
    float lineSpacing = 1.0F;
    int itemHeight;

    private int selectedItem;
    private LoopListener loopListener;
    private Timer timer;
    private boolean flung;
    private final GestureDetector gestureDetector;
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint();

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        paintOuter.setColor(Color.parseColor("#AFAFAF"));
        paintOuter.setTextSize(16 * scaled);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setColor(Color.parseColor("#313131"));
        paintCenter.setTextSize(17 * scaled);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintLine.setColor(Color.parseColor("#D5D5D5"));
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        // Measured with the larger 17sp paint, so the 16sp outer text fits too. Example: ascent
        // -40, descent 10 gives textHeight 50 and itemHeight 100.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        itemHeight = (int) (lineSpacingMultiplier * textHeight);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching stops a running fling, so the finger takes over at the current offset.
                cancelTimer();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so dragging upward adds to the
                // offset and moves toward later items.
                totalScrollY += (int) distanceY;
                if (!isLoop) {
                    // Example: positon 2, 10 items, itemHeight 100 clamps the offset to -200..700,
                    // which keeps items 0 through 9 reachable at the center.
                    int min = -positon * itemHeight;
                    int max = (arrayList.size() - 1 - positon) * itemHeight;
                    totalScrollY = Math.max(min, Math.min(max, totalScrollY));
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Marks the gesture so onTouchEvent skips its own snap and the timer task finishes
                // the scroll.
                flung = true;
                cancelTimer();
                timer = new Timer();
                // The task starts at once and repeats every 20 ms, and it receives the Timer that
                // runs it.
                timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0L, 20L);
                return true;
            }
        });
    }

    public void setListener(LoopListener listener) {
        loopListener = listener;
    }

    public void setArrayList(List<String> list) {
        cancelTimer();
        // A null list becomes an empty one, which onDraw skips and getSelectItem maps to 0. A
        // non-null list is kept as passed.
        arrayList = list == null ? new ArrayList<String>() : list;
        positon = 0;
        totalScrollY = 0;
        selectedItem = 0;
        invalidate();
    }

    public void setPosition(int position) {
        cancelTimer();
        // Resetting the offset to 0 puts the given item at the center. The position is not
        // bounds-checked and the listener is not called.
        positon = position;
        totalScrollY = 0;
        selectedItem = position;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    static int getSelectItem(LoopView loopView) {
        int size = loopView.arrayList.size();
        if (size == 0) {
            return 0;
        }
        // Example: positon 2, totalScrollY 260, itemHeight 100 gives 2 + round(2.6) = 5. A looping
        // wheel wraps, so -1 among 10 items becomes 9; otherwise the index is clamped to
        // 0..size-1.
        int index = loopView.positon + Math.round(loopView.totalScrollY / (float) loopView.itemHeight);
        if (loopView.isLoop) {
            return ((index % size) + size) % size;
        }
        return Math.max(0, Math.min(size - 1, index));
    }

    static void onScrollFinished(LoopView loopView) {
        // Rounds the offset to a whole number of items, e.g. 260 becomes 300 with itemHeight 100,
        // so an item sits exactly at the center.
        loopView.totalScrollY = Math.round(loopView.totalScrollY / (float) loopView.itemHeight) * loopView.itemHeight;
        loopView.invalidate();
        loopView.handler.sendEmptyMessage(3000);
    }

    void onItemSelected() {
        selectedItem = getSelectItem(this);
        if (loopListener != null) {
            loopListener.onItemSelect(selectedItem);
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Reset on each new gesture, so an earlier fling does not suppress this gesture's
            // snap.
            flung = false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // ACTION_CANCEL snaps too, so a gesture taken over by a parent view does not leave the
        // wheel between items.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung) {
            onScrollFinished(this);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height is always five items, whatever the spec asks.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = arrayList.size();
        if (size == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paintLine);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paintLine);

        // floor splits the offset into whole items plus a remainder that stays in 0..itemHeight-1.
        // Example: -30 with itemHeight 100 gives offsetItems -1 and change 70.
        int offsetItems = (int) Math.floor(totalScrollY / (float) itemHeight);
        int change = totalScrollY - offsetItems * itemHeight;
        // 5/2+1 = 3 rows on each side, one more than fits, so rows sliding in at the edges are
        // drawn during a scroll.
        int half = VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        // Shifts the baseline so each string is vertically centered on its row's y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = -half; i <= half; i++) {
            int index = positon + offsetItems + i;
            if (isLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            // Row i=0 is drawn at centerY - change, so rows move up as the offset grows.
            float y = centerY + i * itemHeight - change;
            // Only the row within half an item of the center gets the darker, larger paint.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2f ? paintCenter : paintOuter;
            canvas.drawText(arrayList.get(index), centerX, y + baselineShift, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the fling timer so it does not keep running after the view leaves the window.
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
