// Stand-in for libGDX's com.badlogic.gdx.backends.android.AndroidFragmentApplication (gdx-backend-android; its
// native OpenGL engine cannot run on the JVM): a plain support Fragment, with no engine, that takes its Callbacks
// from the parent fragment or the activity and asks them to exit on the main thread.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class AndroidFragmentApplication extends Fragment {
    public interface Callbacks {
        void exit();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callbacks callbacks;

    @Override
    public void onAttach(Context context) {
        if (getParentFragment() instanceof Callbacks) {
            callbacks = (Callbacks) getParentFragment();
        } else if (context instanceof Callbacks) {
            callbacks = (Callbacks) context;
        } else if (getActivity() instanceof Callbacks) {
            callbacks = (Callbacks) getActivity();
        } else {
            throw new RuntimeException("Missing AndroidFragmentApplication.Callbacks. Please implement AndroidFragmentApplication.Callbacks on the parent activity, fragment or target fragment.");
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    public void exit() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) callbacks.exit();
            }
        });
    }
}
