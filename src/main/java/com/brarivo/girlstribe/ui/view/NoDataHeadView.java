/*
 * Adds its centered gray label and hides itself in onFinishInflate, so a view inflated from XML
 * starts GONE. setNoData only makes it visible, and no shown code hides it again. Created with
 * new, it has no label and stays visible.
 */
package com.brarivo.girlstribe.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List header reading "暂无数据"; it stays hidden until setNoData() shows it.
 */
public class NoDataHeadView extends LinearLayout {

    public NoDataHeadView(Context context) {
        this(context, null);
    }

    public NoDataHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 40dp above and below gives the empty state its height, e.g. 120 px at density 3.0.
        int pad = (int) (40 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(getContext());
        text.setText("暂无数据");
        text.setTextColor(Color.parseColor("#999999"));
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, pad, 0, pad);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The view is hidden only here, at inflation time.
        setVisibility(GONE);
    }

    public void setNoData() {
        setVisibility(VISIBLE);
    }
}
