/*
 * Static helpers show, hide or toggle the soft keyboard through the InputMethodManager obtained
 * from the application context returned by Utils.getApp(), and guess whether the keyboard is open
 * by comparing the visible window frame with the decor view height. No state is shared between
 * calls. For example, with a decor height of 1920 the threshold is 1280, so a visible bottom of
 * 1000 reads as showing.
 */
package com.brarivo.girlstribe.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.blankj.utilcode.util.Utils;

/**
 * 软键盘管理类
 */
public class SoftKeyboardUtil {

    /**
     * 打开软键盘
     */
    public static void showSoftKeyboard(View view) {
        // A null view is ignored, so callers need not check before asking for the keyboard.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED asks for the keyboard even when the view has not been tapped.
            inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }

    }

    /**
     * 隐藏软键盘
     * @param view
     */
    public static void hideSoftKeyboard(View view) {
        // Hiding works from the view's window token, so any view attached to the same window will
        // do.
        if (view != null) {
            ((InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 切换键盘显示与否状态
     */
    public static void toogleSoftKeyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        // No view is needed here; the toggle acts on the current input state rather than on a
        // given field.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 判断键盘是否显示
     */
    public static boolean isSoftShowing(Activity context) {
        //获取当前屏幕的大小
        int screenHeight = context.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）
        //选取screenHeight*2/3进行判断
        return screenHeight * 2 / 3 > rect.bottom;
    }
}
