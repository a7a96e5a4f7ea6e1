/*
 * Shows two LoopView wheels in a popup under a cancel/confirm bar. One setPicker overload hides
 * the second wheel and clears options2. The other keeps options2 and reloads the second wheel
 * whenever the first reports a new selection. setSelectOptions restores a saved pair. Confirm
 * reads each wheel's selectedItem, sends 0 for the second wheel in single mode and always sends 0
 * as the third value.
 */
package com.brarivo.girlstribe.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup with one wheel, or two linked wheels where the second lists the sub-items of the
 * first's selection. "确定" reports the selected indexes and closes it.
 */
public class CharacterPickerWindow extends PopupWindow {

    private final LoopView loop1;
    private final LoopView loop2;
    /**
     * Sub-lists for the second wheel, indexed by the first wheel's selection; null marks
     * single-wheel mode.
     */
    private List<List<String>> options2;
    private OnOptionsSelectListener listener;

    public CharacterPickerWindow(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (15 * density);

        loop1 = new LoopView(context);
        loop2 = new LoopView(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dismiss());
        View space = new View(context);
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setTextColor(Color.parseColor("#FF4E8A"));
        submit.setPadding(pad, pad, pad, pad);
        submit.setOnClickListener(v -> {
            if (listener != null) {
                // selectedItem changes only through setArrayList, setPosition and onItemSelected,
                // not on every scroll step.
                listener.onOptionsSelect(loop1.getSelectedItem(), options2 == null ? 0 : loop2.getSelectedItem(), 0);
            }
            dismiss();
        });
        bar.addView(cancel);
        // The zero-width weighted spacer pushes confirm to the right end of the bar.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        // Both wheels have weight 1 and split the width evenly. With the second one GONE, the
        // first takes the whole row.
        wheels.addView(loop1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(loop2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together let an outside tap or the back key close the
        // popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setPicker(List<String> options) {
        options2 = null;
        loop1.setArrayList(options);
        // Clears any link left from a two-wheel setup, so changes on the first wheel stop
        // reloading the second.
        loop1.setListener(null);
        loop2.setVisibility(View.GONE);
    }

    public void setPicker(ArrayList<String> options1, final List<List<String>> options2) {
        this.options2 = options2;
        loop1.setArrayList(options1);
        loop2.setVisibility(View.VISIBLE);
        // The second wheel starts on the first sub-list, matching the first wheel's reset to index
        // 0. An empty options2 leaves the second wheel empty.
        loop2.setArrayList(options2.isEmpty() ? null : options2.get(0));
        // options2 needs an entry for every index of options1, or get throws when that item is
        // selected.
        loop1.setListener(index -> loop2.setArrayList(options2.get(index)));
    }

    public void setSelectOptions(int option1, int option2) {
        // setPosition does not call the listener, so the second wheel is reloaded here by hand.
        loop1.setPosition(option1);
        // If option1 is past the end of options2, the second wheel is left as it was.
        if (options2 != null && option1 < options2.size()) {
            loop2.setArrayList(options2.get(option1));
            loop2.setPosition(option2);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public interface OnOptionsSelectListener {
        /**
         * This window always passes 0 for options3.
         */
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
