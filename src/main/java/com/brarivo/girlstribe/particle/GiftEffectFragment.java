/*
 * Drives received gifts through a single on-screen slot: addGift2Show queues a gift, showNext
 * builds a row for the first gift that can be resolved and slides it in, and the handler later
 * runs mShowNext, which removes the row and calls showNext again, so the chain continues until the
 * queue empties. mShowing doubles as the busy flag, and mLayer stays null until onCreateView, so
 * gifts queued earlier wait and are shown once the view exists. preDestory stops the chain.
 */
package com.brarivo.girlstribe.particle;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.GiftBean;
import com.brarivo.girlstribe.model.ReceiveGiftBean;
import com.brarivo.girlstribe.utils.BitmapLoader;

import java.util.LinkedList;

/**
 * Gift effect layer of the live room. Received gifts queue up and are shown one at a time, as the
 * gift's cover and "name x count" sliding in, for SHOW_MILLIS each; the given Handler times them.
 */
public class GiftEffectFragment extends AndroidFragmentApplication {

    private static final long SHOW_MILLIS = 2000;

    private Activity mActivity;
    private final Handler mHandler;
    private final LinkedList<ReceiveGiftBean> mQueue = new LinkedList<>();
    private FrameLayout mLayer;
    private View mShowing;

    private final Runnable mShowNext = new Runnable() {
        @Override
        public void run() {
            if (mLayer != null && mShowing != null) {
                mLayer.removeView(mShowing);
            }
            mShowing = null;
            showNext();
        }
    };

    /**
     * The no-argument form has no Activity, so onCreateView falls back to getActivity(), and it
     * times steps on the main thread.
     */
    public GiftEffectFragment() {
        this(null, new Handler(Looper.getMainLooper()));
    }

    public GiftEffectFragment(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity == null) {
            mActivity = getActivity();
        }
        mLayer = new FrameLayout(mActivity);
        showNext();
        return mLayer;
    }

    public void addGift2Show(ReceiveGiftBean giftBean) {
        if (giftBean == null) {
            return;
        }
        mQueue.add(giftBean);
        if (mShowing == null) {
            showNext();
        }
    }

    private void showNext() {
        // Returns when the view is not built yet or a row is still on screen; the pending
        // mShowNext will call back here.
        if (mLayer == null || mShowing != null) {
            return;
        }
        ReceiveGiftBean bean = mQueue.poll();
        // Skips queued gifts whose gid is empty or not in the stored gift list, so an unknown gift
        // never blocks the queue.
        while (bean != null && bean.getGift() == null) {
            bean = mQueue.poll();
        }
        if (bean == null) {
            return;
        }
        GiftBean gift = bean.getGift();
        float density = mActivity.getResources().getDisplayMetrics().density;

        LinearLayout row = new LinearLayout(mActivity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView cover = new ImageView(mActivity);
        // 48 dp square cover, e.g. 144 px at density 3.
        int size = (int) (48 * density);
        row.addView(cover, new LinearLayout.LayoutParams(size, size));
        BitmapLoader.ins().loadImage(gift.getCover(), R.mipmap.ic_avatar_default, cover);
        TextView text = new TextView(mActivity);
        text.setText(gift.getGname() + " x" + bean.getCount());
        text.setTextColor(Color.parseColor("#FFE226"));
        text.setTextSize(16);
        row.addView(text);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        lp.leftMargin = (int) (10 * density);
        mLayer.addView(row, lp);
        mShowing = row;
        // Starts half a screen to the left, e.g. -540 px on a 1080 px wide screen, and slides to
        // its place in 300 ms.
        row.setTranslationX(-mActivity.getResources().getDisplayMetrics().widthPixels / 2f);
        row.animate().translationX(0).setDuration(300).start();
        // One Runnable instance is reused for every step, which is what lets preDestory cancel it
        // with removeCallbacks.
        mHandler.postDelayed(mShowNext, SHOW_MILLIS);
    }

    /**
     * Drops the queue and the pending step; called before the room is torn down.
     */
    public void preDestory() {
        mQueue.clear();
        mHandler.removeCallbacks(mShowNext);
        if (mLayer != null) {
            mLayer.removeAllViews();
        }
        mShowing = null;
    }
}
