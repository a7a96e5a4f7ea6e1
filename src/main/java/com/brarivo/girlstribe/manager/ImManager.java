/*
 * Stores incoming push messages in the local database and then forwards each one to registered
 * screen listeners. receive saves protocol 11 as a letter from the sender and protocol 10 as a
 * notice, while other protocols are only forwarded; listeners get the protocol and the raw JSON
 * text. Listeners are held in a map keyed by simple class name, and delivery is posted to a
 * handler bound to the looper of the thread that first creates the singleton.
 */
package com.brarivo.girlstribe.manager;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.brarivo.girlstribe.model.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImManager {

    private final String TAG = this.getClass().getSimpleName();
    private Map<String, OnMessageReceivedListener> mListeners;
    /**
     * Looper.myLooper() is read when the singleton is built, so listener callbacks run on that
     * thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    private ImManager() {
    }

    private static class InstanceHolder {
        private static ImManager instance = new ImManager();
    }

    public static ImManager ins() {
        return InstanceHolder.instance;
    }

    public void receive(final JSONObject msg) {
        LogUtils.e("receive msg : " + msg);

        if (msg.optInt("protocol") == 11) {
            Message message = new Gson().fromJson(msg.toString(), Message.class);
            int otherUid = msg.optInt("uid");
            // The local id comes from Message.localId with the sender's uid and letter id; sender
            // and other party are both the sender, and the owner is the logged-in user, who must
            // exist at this point.
            message.setId(Message.localId(otherUid, message.getLetterId()));
            message.setSendUid(otherUid);
            message.setOtherUid(otherUid);
            message.setOwnerUid(Long.parseLong(UserManager.ins().getLoginUser().getUid()));
            message.save();
        }else if (msg.optInt("protocol") == 10){
            Message message = new Gson().fromJson(msg.toString(), Message.class);
            // Notices take their letter id from noticeId and use other uid 0.
            message.setLetterId(msg.optInt("noticeId"));
            message.setType(msg.optInt("type"));
            message.setUrl(msg.optString("url"));
            message.setOtherUid(0L);
            message.save();
        }
        if (mListeners != null) {
            // Every registered listener is called whatever the protocol, including messages that
            // were not saved.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (String context : mListeners.keySet()) {
                        LogUtils.e("context : " + context.getClass().getSimpleName());
                        mListeners.get(context).onReceived(msg.optInt("protocol"), msg.toString());
                    }
                }
            });
        }
    }

    /**
     * Listeners are keyed by simple class name. The latest registration for a name replaces the
     * one before it.
     */
    public void setOnMessageReceivedListener(Class cls, OnMessageReceivedListener mListener) {
        if (mListeners == null) {
            mListeners = new HashMap<>();
        }
        LogUtils.e("cls : " + cls.getSimpleName());
        mListeners.put(cls.getSimpleName(), mListener);
    }

    public void removeMessageReceivedListener(Class cls) {
        if (mListeners == null) {
            // This only ensures the map exists; removal then deletes whatever listener the name
            // holds, whichever screen registered it.
            mListeners = new HashMap<>();
        }
        if (mListeners.containsKey(cls.getSimpleName())) {
            mListeners.remove(cls.getSimpleName());
        }
    }

    /** Removes the name's listener only while it is this one, not a newer screen's that replaced it. */
    public void removeMessageReceivedListener(Class cls, OnMessageReceivedListener mListener) {
        if (mListeners != null && mListeners.get(cls.getSimpleName()) == mListener) {
            mListeners.remove(cls.getSimpleName());
        }
    }

    public interface OnMessageReceivedListener {
        void onReceived(int protocol, String content);
    }
}
