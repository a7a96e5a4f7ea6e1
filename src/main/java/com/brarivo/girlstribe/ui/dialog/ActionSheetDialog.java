/*
 * Builds a full-width action sheet in code and pins it to the bottom of the screen. builder() must
 * run first: it creates the dialog, the scrollable item holder and the cancel row. addSheetItem
 * only queues items, and show() turns the queue into rows each time before showing the dialog. All
 * rows, cancel included, share newRow's white 48dp style over a gray backdrop.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing one row per added item, plus a cancel row. A row reports its 1-based
 * position to its listener and closes the sheet.
 */
public class ActionSheetDialog {

    private final Context context;
    /**
     * Created in builder(). show() and the row listeners use it, so calling them before builder()
     * fails on null.
     */
    private Dialog dialog;
    /**
     * Scrollable holder for the item rows. The cancel row sits outside it, so cancel stays visible
     * when many items scroll.
     */
    private LinearLayout content;
    private final List<SheetItem> sheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));

        ScrollView scroll = new ScrollView(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        root.addView(scroll);

        TextView cancel = newRow("取消", Color.BLACK, density);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = (int) (8 * density);
        // Cancel only dismisses the sheet; no item listener is called.
        cancel.setOnClickListener(v -> dialog.dismiss());
        root.addView(cancel);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // The transparent window background removes the default dialog frame, so the rows reach
        // the screen edges.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is set after setContentView so the window fills the screen width instead of
        // wrapping its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog addSheetItem(SheetItem item) {
        sheetItems.add(item);
        return this;
    }

    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        // Rows are rebuilt from scratch on every show. Calling show twice does not duplicate them,
        // and items added between shows appear.
        content.removeAllViews();
        for (int i = 0; i < sheetItems.size(); i++) {
            final SheetItem item = sheetItems.get(i);
            // Listeners get a 1-based index: the first item added reports 1, the third reports 3.
            final int which = i + 1;
            TextView row = newRow(item.name, Color.parseColor(item.color.color), density);
            ((LinearLayout.LayoutParams) row.getLayoutParams()).bottomMargin = 1;
            row.setOnClickListener(v -> {
                // A null listener is allowed; the row still closes the sheet.
                if (item.listener != null) {
                    item.listener.onClick(which);
                }
                dialog.dismiss();
            });
            content.addView(row);
        }
        dialog.show();
    }

    private TextView newRow(String text, int color, float density) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        // The height is 48dp in pixels, e.g. 144 px at density 3.0.
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        return row;
    }

    /**
     * This is an inner, non-static class, so instances are created through an ActionSheetDialog
     * instance.
     */
    public class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        public SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        /**
         * This hex string is parsed with Color.parseColor in show().
         */
        SkyBlue("#1E90FF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }
}
