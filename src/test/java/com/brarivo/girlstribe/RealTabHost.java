package com.brarivo.girlstribe;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Takes the place of Robolectric's legacy TabHost shadows, which keep tab indicators off the
 * TabWidget, so the framework's own TabHost runs as on a device (MainActivity's tab clicks).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
