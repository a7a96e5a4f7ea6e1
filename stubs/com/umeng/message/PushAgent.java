// Stand-in for Umeng push's com.umeng.message.PushAgent (not served; a push service): keeps the push enabled state
// and the exclusive alias of each alias type, and answers each call with success on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> aliases = new HashMap<>();
    private boolean enabled = true;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void addExclusiveAlias(final String alias, final String aliasType, final UTrack.ICallBack callBack) {
        synchronized (aliases) {
            aliases.put(aliasType, alias);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onMessage(true, "alias " + aliasType + " set to " + alias);
            }
        });
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    private void setEnabled(boolean enabled, final IUmengCallback callback) {
        this.enabled = enabled;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }
}
