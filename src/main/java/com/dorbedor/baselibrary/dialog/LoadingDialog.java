/*
 * Builds its whole view in code: a centred vertical layout on a rounded, translucent black
 * background, holding a spinner and a message TextView. The TextView stays hidden until setContent
 * gives it text.
 */
package com.dorbedor.baselibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog: a spinner with an optional message below it.
 */
public class LoadingDialog extends Dialog {

    private final TextView mContentView;

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 8));
        layout.setBackground(background);
        layout.addView(new ProgressBar(context));
        mContentView = new TextView(context);
        mContentView.setTextColor(Color.WHITE);
        // Half the 16 dp padding goes above the text to set it apart from the spinner.
        mContentView.setPadding(0, padding / 2, 0, 0);
        mContentView.setVisibility(View.GONE);
        layout.addView(mContentView);
        setContentView(layout);
        // The window's own background is made transparent, so only the rounded layout background
        // shows.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setContent(String content) {
        mContentView.setText(content);
        // Null or empty text hides the message and leaves the spinner on its own. Any other text
        // shows below it.
        mContentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    private static int dp(Context context, float dp) {
        // Converts dp to pixels with the display density and truncates the result; for example, 16
        // dp at density 2.0 gives 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
