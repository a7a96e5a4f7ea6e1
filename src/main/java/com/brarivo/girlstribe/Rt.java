/*
 * Static helpers that read app resources through Utils.getApp() and manage the RongIM connection.
 * initIM connects with the logged-in user's token or a default token and registers
 * MyReceiveMessageListener in both cases. Only when logged in does it add a status listener that
 * posts SHOW_LOGIN_AGAIN on being kicked off by another client, and hand a failed connect to
 * AgainConnect. AgainConnect retries on a main-thread handler with a growing delay tracked in
 * sRetryCount, and disconnectIM cancels any pending retry, resets the count and logs out. Incoming
 * custom messages are parsed as JSON: subsidy messages raise an event, and every parsed message
 * goes to ImManager.
 */
package com.brarivo.girlstribe;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.dorbedor.baselibrary.event.EventManager;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.constant.MessageProtocol;
import com.brarivo.girlstribe.manager.ImManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.CustomizeMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Rt {
    public static String getString(int id) {
        return Utils.getApp().getString(id);
    }

    public static int getColor(int id) {
        return Utils.getApp().getResources().getColor(id);
    }

    public static TypedArray getTypedArray(int resId) {
        // The returned TypedArray holds framework resources, so the caller must call recycle() on
        // it when done.
        return Utils.getApp().getResources().obtainTypedArray(resId);
    }

    /**
     * 连接融云IM，已登录用用户token，未登录用默认token
     */
    public static void initIM() {
        // The login state picks the token, and only the logged-in path gets the kicked-offline
        // listener and automatic retry.
        if (UserManager.ins().isLogin()) {
            LogUtils.e("initIM :登录状态");
            RongIMClient.connect(UserManager.ins().getRYToken(), new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    LogUtils.e("RongIMClient token错误");
                }

                @Override
                public void onSuccess(String s) {
                    LogUtils.e("RongIMClient RT 融云连接成功");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.e("RongIMClient  Rt   融云服务链接失败即将启动重连");
                    // A failed logged-in connect starts the backoff chain in AgainConnect; the
                    // default-token branch below never retries.
                    AgainConnect();
                }
            });
            // Registered as soon as connect is called, not from onSuccess, because connect reports
            // its result asynchronously.
            RongIMClient.setOnReceiveMessageListener(new MyReceiveMessageListener());
            //监听账号在其他地方是否登录
            RongIMClient.setConnectionStatusListener(connectionStatus -> {

                // Every other connection status is ignored here.
                if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    LogUtils.e("RongIMClient 在其他地方登录");
                    EventManager.ins().sendEvent(EventTag.SHOW_LOGIN_AGAIN, 0, 0, null);
                }
            });
        } else {
            LogUtils.e("initIM :登录状态");
            RongIMClient.connect(UserManager.ins().getDefaultRYToken(), new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    LogUtils.e("RongIMClient token错误");
                }

                @Override
                public void onSuccess(String s) {
                    LogUtils.e("AAARongIMClient 融云连接成功");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.e("RongIMClient 融云连接失败");
                }
            });
            RongIMClient.setOnReceiveMessageListener(new MyReceiveMessageListener());
        }
    }

    /**
     * Retries run on the main looper, and because sRetryRunnable is one shared instance,
     * removeCallbacks can cancel a queued retry.
     */
    private static final Handler sRetryHandler = new Handler(Looper.getMainLooper());
    private static final Runnable sRetryRunnable = Rt::AgainConnect;
    /**
     * Counts consecutive failed retries since the last success or disconnect, and sets the next
     * delay.
     */
    private static int sRetryCount;

    /**
     * Always uses the logged-in user's token and schedules itself again from onError with a
     * growing delay, until connect succeeds or reports a bad token.
     */
    public static void AgainConnect() {
        RongIMClient.connect(UserManager.ins().getRYToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // No retry is scheduled here, so a bad token ends the retry chain.
                LogUtils.e("RongIMClient token错误");
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.e("RongIMClient  Rt 融云连接成功");
                // Resetting lets the next failure start again at the shortest delay.
                sRetryCount = 0;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.e("RongIMClient 融云连接失败");
                // Clears any queued retry first, so at most one retry is pending.
                sRetryHandler.removeCallbacks(sRetryRunnable);
                // Delay doubles from 2 s: count 0 gives 2000 ms, 1 gives 4000, 4 gives 32000, and
                // 5 or more gives 2000<<5=64000, capped to 60000. Capping the shift at 5 keeps the
                // value small.
                long delay = Math.min(2000L << Math.min(sRetryCount, 5), 60000L);
                sRetryCount++;
                sRetryHandler.postDelayed(sRetryRunnable, delay);
            }
        });

    }

    public static void disconnectIM() {
        // Without this, a queued AgainConnect could reconnect after logout.
        sRetryHandler.removeCallbacks(sRetryRunnable);
        sRetryCount = 0;
        RongIMClient.getInstance().logout();
    }


    /**
     * True only if the current pid is listed with a process name equal to the package name,
     * meaning the code runs in the app's main process.
     */
    private static boolean checkMainProcess() {
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processIfs = am.getRunningAppProcesses();
        String mainProcessName = Utils.getApp().getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processIfs) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static int getScreenWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * Routes incoming RongIM messages: only CustomizeMessage content is parsed, and other message
     * types pass through untouched.
     */
    public static class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int i) {
            if (message.getContent() instanceof CustomizeMessage) {
                try {
                    JSONObject jsonObject = new JSONObject(((CustomizeMessage) message.getContent()).getContent());
                    if (jsonObject != null) {
                        LogUtils.e("jsonObject : " + jsonObject.toString());
                        // optInt returns 0 when "protocol" is absent, which matches no
                        // MessageProtocol constant. The subsidy amount is sent as a Long payload
                        // and defaults to 0.
                        if (jsonObject.optInt("protocol") == MessageProtocol.PROTOCOL_LIVE_SUBSIDY) {
                            EventManager.ins().sendEvent(EventTag.SHOW_SUBSIDY_DIALOG, 0, 0, jsonObject.optLong("subsidy"));
                        }
                        // Every parsed message reaches ImManager, subsidy messages included.
                        ImManager.ins().receive(jsonObject);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the message is dropped.
                    e.printStackTrace();
                }
            }
            return false;
        }

    }
}
