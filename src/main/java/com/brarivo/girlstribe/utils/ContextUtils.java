/*
 * Inflates a layout through LayoutInflater; with attachToRoot true and a parent given, the view
 * joins parent and parent is returned.
 */
package com.brarivo.girlstribe.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ContextUtils {

    public static View inflate(Context context, int layoutId, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot);
    }
}
