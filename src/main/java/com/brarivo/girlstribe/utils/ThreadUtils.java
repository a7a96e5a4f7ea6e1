package com.brarivo.girlstribe.utils;

import java.util.concurrent.TimeUnit;

/**
 * Repeating background tasks, run on utilcode's cached thread pool.
 */
public class ThreadUtils {

    public static <T> void executeByCachedAtFixRate(SimpleTask<T> task, long period, TimeUnit unit) {
        com.blankj.utilcode.util.ThreadUtils.executeByCachedAtFixRate(task, period, unit);
    }

    public static void cancel(SimpleTask task) {
        com.blankj.utilcode.util.ThreadUtils.cancel(task);
    }

    /**
     * A task whose result nobody needs: only doInBackground is to be written.
     */
    public abstract static class SimpleTask<T> extends com.blankj.utilcode.util.ThreadUtils.SimpleTask<T> {
        @Override
        public void onSuccess(T result) {
        }
    }
}
