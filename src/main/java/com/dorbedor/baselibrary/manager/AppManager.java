/*
 * Keeps a stack of activities that callers add and remove. On exit it finishes each activity still
 * on the stack, then calls ActivityUtils.finishAllActivities and kills its own process.
 */
package com.dorbedor.baselibrary.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.Stack;

public class AppManager {
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    private static class InstanceHolder {
        private static final AppManager instance = new AppManager();
    }

    public static AppManager ins() {
        return InstanceHolder.instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivityAndExit(Context context) {
        while (!activityStack.isEmpty()) {
            // Popping empties the stack as the loop goes, so the loop ends once every tracked
            // activity has been handled.
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        ActivityUtils.finishAllActivities();
        Process.killProcess(Process.myPid());
    }
}
