// Stand-in for AndroidPicker's cn.qqtheme.framework.widget.WheelView (not served): the wheel of an OptionPicker,
// here a NumberPicker over string items, with the DividerConfig the callers build.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {
    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setItems(String[] items, int selectedIndex) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.length - 1));
        setDisplayedValues(items.length == 0 ? null : items);
        setValue(Math.max(0, Math.min(selectedIndex, items.length - 1)));
    }

    /** Divider styling; the NumberPicker draws its own dividers, so the settings are not applied. */
    public static class DividerConfig {
        public DividerConfig setColor(int color) {
            return this;
        }

        public DividerConfig setAlpha(int alpha) {
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            return this;
        }
    }
}
