package com.brarivo.girlstribe;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.ui.activity.SplashActivity;
import com.dorbedor.basenet.net.NetworkInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import standin.server.Account;
import standin.server.StandInServer;

/**
 * Runs the app from its launcher against the stand-in server on this machine, as its host does:
 * the JVM's HTTP proxy points the app's config domain, the IM and the uploads at the server.
 */
public final class AppRun {

    private static StandInServer server;

    private AppRun() {
    }

    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /**
     * Starts the launcher logged out, with its permissions granted, and returns the screen it opens.
     */
    public static Activity launch() throws Exception {
        server();
        // what the screens of an earlier test still ask is answered while their user is logged in
        settle();
        UserManager.ins().saveUserInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next(splash);
    }

    /**
     * Starts the app and logs in with phone and password on its login screen, as a user does; the
     * account is made on the stand-in server first. Returns the main screen the login returns to.
     */
    public static Activity login(String phone, String password) throws Exception {
        Account account = server().store.byPhone(phone);
        if (account == null) {
            account = server.store.create("");
            server.store.setPhone(account, phone);
            account.password = password;
        }
        Activity main = launch();
        Activity login = next(main);
        ((EditText) login.findViewById(R.id.et_auth_number)).setText(phone);
        ((EditText) login.findViewById(R.id.et_auth_pas)).setText(password);
        login.findViewById(R.id.tv_auth_login).performClick();
        waitFor(() -> UserManager.ins().isLogin() && login.isFinishing());
        return main;
    }

    /** Waits for the screen that the given one starts, and brings it up. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The latest toast's text; utilcode's ToastUtils shows it in a view of its own. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** Waits for a toast with the text. */
    public static void toast(String text) throws Exception {
        waitFor(() -> text.equals(toast()));
    }

    /** The first text view under the root, itself included, that shows exactly the text. */
    public static TextView withText(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first view under the root, itself included, that passes the test, or null. */
    public static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until no request of the app is in flight, and handles the answers that came and what they ask next. */
    public static void settle() throws Exception {
        Field field = NetworkInterface.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(NetworkInterface.ins())).dispatcher();
        do {
            waitFor(() -> dispatcher.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (dispatcher.runningCallsCount() > 0);
    }

    /** Runs the main looper until the condition gives a value other than null or false. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }
}
