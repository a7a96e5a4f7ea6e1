package com.brarivo.girlstribe;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.orm.SugarContext;
import com.brarivo.girlstribe.manager.ImManager;
import com.brarivo.girlstribe.model.CustomizeMessage;

import io.rong.imkit.RongIM;

/**
 * Sets up what the screens read before any of them starts: utilcode, Sugar, the IM client and
 * ImManager, whose Handler binds to the main thread of this first call.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        SugarContext.init(this);
        RongIM.registerMessageType(CustomizeMessage.class);
        ImManager.ins();
    }
}
