/*
 * Process-wide event bus keyed by int. Listeners register under a key, and sendEvent delivers the
 * key, two ints and an object to each listener of that key on the main thread. Calls from other
 * threads are posted through a main-looper Handler. Registration and lookup are synchronized on
 * the single instance, and each key's list is a CopyOnWriteArrayList.
 */
package com.dorbedor.baselibrary.event;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {
    private final SparseArray<List<EventListener>> listeners = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventManager() {
    }

    private static class InstanceHolder {
        private static final EventManager instance = new EventManager();
    }

    public static EventManager ins() {
        return InstanceHolder.instance;
    }

    public synchronized void registListener(int key, EventListener listener) {
        List<EventListener> list = listeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(key, list);
        }
        // Registering the same listener twice under one key adds it only once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(int key, EventListener listener) {
        List<EventListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void sendEvent(final int key, final int a1, final int a2, final Object obj) {
        // On the main thread, delivery happens synchronously before sendEvent returns. From other
        // threads it happens later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(key, a1, a2, obj);
        } else {
            mainHandler.post(() -> dispatch(key, a1, a2, obj));
        }
    }

    private void dispatch(int key, int a1, int a2, Object obj) {
        List<EventListener> list;
        synchronized (this) {
            // Only the lookup holds the lock. Iterating the copy-on-write list needs no lock and
            // sees the listeners present when the loop starts.
            list = listeners.get(key);
        }
        if (list == null) {
            return;
        }
        for (EventListener listener : list) {
            // A listener that also implements EventPresetListener gets preExecute just before
            // handleMessage.
            if (listener instanceof EventPresetListener) {
                ((EventPresetListener) listener).preExecute();
            }
            listener.handleMessage(key, a1, a2, obj);
        }
    }
}
