// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI (not served; shares and signs in through the QQ/WeChat
// apps): the platforms count as installed, and getPlatformInfo signs in with an identity for the chosen platform made
// from this device (openid and unionid from the device id, a name from the device model, a gender, an avatar image
// file and a fresh access token), answered on the main thread; deleteOauth drops that sign-in.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<SHARE_MEDIA, String> accessTokens = new HashMap<>();

    private UMShareAPI(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI(context);
        return instance;
    }

    /**
     * Always true in this stub, whereas the Umeng SDK checks whether the platform's client app is
     * installed.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /**
     * Empty in this stub, whereas in the Umeng SDK this passes the platform app's authorization
     * result back to the waiting listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The Umeng SDK authorizes through the platform's app and returns that account's profile, but
     * this stub builds the profile in signIn from this device, so the openid depends only on the
     * platform and the device id.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data;
                try {
                    data = signIn(platform);
                } catch (IOException e) {
                    listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, e);
                    return;
                }
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
            }
        });
    }

    /**
     * Only forgets the locally made token, whereas the Umeng SDK removes the stored authorization
     * for the platform.
     */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        synchronized (accessTokens) {
            accessTokens.remove(platform);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    private Map<String, String> signIn(SHARE_MEDIA platform) throws IOException {
        String device = deviceId();
        String openid = md5(platform.name() + ":" + device);
        String unionid = md5("union:" + platform.name() + ":" + device);
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (accessTokens) {
            accessTokens.put(platform, token);
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", platform == SHARE_MEDIA.QQ ? openid : unionid);
        data.put("openid", openid);
        data.put("unionid", unionid);
        data.put("name", Build.MODEL + "_" + openid.substring(0, 4));
        data.put("gender", Character.digit(openid.charAt(0), 16) % 2 == 0 ? "男" : "女");
        data.put("iconurl", "file://" + avatarFile(openid).getAbsolutePath());
        data.put("accessToken", token);
        data.put("expiration", String.valueOf(System.currentTimeMillis() + 90L * 24 * 3600 * 1000));
        return data;
    }

    private String deviceId() {
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) return id;
        SharedPreferences prefs = appContext.getSharedPreferences("umeng_socialize_device", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** A square image in a colour taken from the openid, written once to the cache directory. */
    private File avatarFile(String openid) throws IOException {
        File file = new File(appContext.getCacheDir(), "umeng_avatar_" + openid + ".png");
        if (file.exists()) return file;
        Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(Integer.parseInt(openid.substring(0, 2), 16),
                Integer.parseInt(openid.substring(2, 4), 16), Integer.parseInt(openid.substring(4, 6), 16)));
        new Canvas(bitmap).drawRect(0, 0, 128, 128, paint);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
