/*
 * Robolectric tests that drive the account screens as a user would: third-party, password and
 * SMS-code login, registration, password reset, phone binding, logout and forced logouts. Helpers
 * open each screen from the intent its parent started, type into fields, read SMS codes from the
 * store of AppRun.server(), and hand child results back by hand. Checks compare the server-side
 * Account objects with what UserManager holds. Each test uses its own phone number.
 */
package com.brarivo.girlstribe;

import static com.brarivo.girlstribe.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.ui.activity.AuthActivity;
import com.brarivo.girlstribe.ui.activity.BindMobileActivity;
import com.brarivo.girlstribe.ui.activity.BlackListActivity;
import com.brarivo.girlstribe.ui.activity.ForgetPasswordActivity;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.ui.activity.RegisterActivity;
import com.brarivo.girlstribe.ui.activity.SettingActivity;
import com.brarivo.girlstribe.ui.activity.SmsCodeLoginActivity;
import com.brarivo.girlstribe.ui.dialog.NewUserDialog;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.widget.RippleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import standin.server.Account;
import standin.server.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    // ---- helpers: the screens a user goes through

    /** Waits for the screen of this class that the activity starts (skipping others) and brings it up. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        // Taking the intent the parent started keeps the extras the parent put in, and setup()
        // then runs the new activity through create, start and resume.
        Intent intent = started(from, screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent started(Activity from, Class<?> screen) throws Exception {
        return AppRun.waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so intents for other screens
            // are consumed and dropped while waiting.
            Intent next = shadowOf(from).getNextStartedActivity();
            // Returning null keeps AppRun.waitFor polling, as each waitFor lambda in these tests
            // does until its state appears; the non-null value becomes waitFor's result.
            return next != null && next.getComponent().getClassName().equals(screen.getName()) ? next : null;
        });
    }

    /** Hands the result the child screen set back to the screen that started it. */
    private static void returnResult(Activity parent, Activity child) {
        // Robolectric does not deliver a finished child's result on its own; receiveResult matches
        // the child's starting intent to find the request code and calls the parent's
        // onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static Activity loginScreen() throws Exception {
        return open(AppRun.launch(), PhoneLoginActivity.class);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Asks for an SMS code on the screen and reads it from the stand-in server, the user's SMS inbox. */
    private static void enterSmsCode(Activity screen, String phone, String type) throws Exception {
        // The number goes in before the get-code tap, and the code is then polled from the server
        // store, keyed by phone and code type, until the request has reached it.
        type(screen, R.id.et_auth_number, phone);
        screen.findViewById(R.id.tv_auth_get_sms).performClick();
        type(screen, R.id.et_auth_sms, AppRun.waitFor(() -> AppRun.server().store.smsCode(phone, type)));
    }

    private static Account account(String phone, String password) throws Exception {
        Store store = AppRun.server().store;
        // The store keeps this Account object, so tests can set its password directly and later
        // see the server's changes to it, as the reset tests do.
        Account account = store.create("");
        store.setPhone(account, phone);
        account.password = password;
        return account;
    }

    private static Account me() throws Exception {
        // Looks up the account by the token the app holds, so it follows whichever account is
        // logged in.
        return AppRun.server().store.byToken(UserManager.ins().getToken());
    }

    /** Taps the row or button showing this text, as a user does. */
    private static void clickText(View root, String text) throws Exception {
        View view = AppRun.waitFor(() -> AppRun.withText(root, text));
        // Climbs from the text view to the nearest ancestor that is a RippleView or has a click
        // listener, since the labelled view itself need not be clickable.
        while (!(view instanceof RippleView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static Dialog tipDialog() throws Exception {
        // The latest dialog must be a TipDialog that is still showing; an older or dismissed one
        // keeps the wait going.
        return AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
    }

    private static Activity portalEntry(Activity main, String entry, Class<? extends Activity> screen) throws Exception {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        // The entry sits on the tab at index 4, tapped just above, and is clicked by its text.
        clickText(main.getWindow().getDecorView(), entry);
        return open(main, screen);
    }

    private static Activity thirdLogin(int button) throws Exception {
        Activity main = AppRun.launch();
        // The third-party button is on the login screen, but the main activity is returned because
        // later steps navigate from it.
        open(main, PhoneLoginActivity.class).findViewById(button).performClick();
        AppRun.waitFor(() -> UserManager.ins().isLogin());
        return main;
    }

    private static long newUserDialogs() {
        // Counts each NewUserDialog shown so far in this test, whether still showing or dismissed.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NewUserDialog).count();
    }

    // ---- the jobs

    @Test
    public void loginWithQq() throws Exception {
        thirdLogin(R.id.qq_btn);
        Account me = me();
        // QQ logins record "qq" as their source; the uid is compared as text, e.g. uid 42 against
        // "42".
        assertEquals("qq", UserManager.ins().getLoginSource());
        assertEquals(me.uid + "", UserManager.ins().getLoginUser().getUid());
        // The avatar must point at the server's file host; the message shows the actual URL when
        // the check fails.
        assertTrue(me.avatar, me.avatar.startsWith(AppRun.server().files.domainUrl()));
    }

    @Test
    public void loginWithWeChat() throws Exception {
        thirdLogin(R.id.wx_btn);
        Account me = me();
        // WeChat logins record "weixin" as their source.
        assertEquals("weixin", UserManager.ins().getLoginSource());
        assertEquals(me.uid + "", UserManager.ins().getLoginUser().getUid());
        assertTrue(me.avatar, me.avatar.startsWith(AppRun.server().files.domainUrl()));
    }

    @Test
    public void registerWithAnSmsCode() throws Exception {
        String phone = "13611100006";
        Activity login = loginScreen();
        login.findViewById(R.id.tv_auth_login_register).performClick();
        Activity register = open(login, RegisterActivity.class);
        enterSmsCode(register, phone, "1");
        type(register, R.id.et_auth_pas, "secret6");
        register.findViewById(R.id.tv_auth_bind).performClick();
        // Waits for both the login and the closing of the screen, so the result handed back below
        // is the one the screen set.
        AppRun.waitFor(() -> UserManager.ins().isLogin() && register.isFinishing());
        Account account = AppRun.server().store.byPhone(phone);
        assertEquals("secret6", account.password);
        assertEquals(account.uid + "", UserManager.ins().getLoginUser().getUid());
        returnResult(login, register);
        // After the result arrives, the login screen starts MainActivity.
        started(login, MainActivity.class);
    }

    @Test
    public void loginWithAnSmsCode() throws Exception {
        String phone = "13611100007";
        Activity login = loginScreen();
        // Tapping this layout opens SmsCodeLoginActivity, awaited below.
        login.findViewById(R.id.login_layout_loginx).performClick();
        Activity sms = open(login, SmsCodeLoginActivity.class);
        enterSmsCode(sms, phone, "4");
        sms.findViewById(R.id.tv_auth_bind).performClick();
        AppRun.waitFor(() -> UserManager.ins().isLogin() && sms.isFinishing());
        assertEquals(AppRun.server().store.byPhone(phone).uid + "", UserManager.ins().getLoginUser().getUid());
        returnResult(login, sms);
        started(login, MainActivity.class);
    }

    @Test
    public void resetAForgottenPasswordAndLogIn() throws Exception {
        String phone = "13611100008";
        // The account exists with the old password before the reset, so the reset changes this
        // same object.
        Account account = account(phone, "oldpass8");
        Activity login = loginScreen();
        login.findViewById(R.id.login_layout_forgot_password).performClick();
        Activity forget = open(login, ForgetPasswordActivity.class);
        enterSmsCode(forget, phone, "3");
        type(forget, R.id.et_auth_pas, "newpass8");
        forget.findViewById(R.id.tv_auth_bind).performClick();
        AppRun.waitFor(forget::isFinishing);
        // The reset alone, before any result reaches the login screen, has already changed the
        // password on the server.
        assertEquals("newpass8", account.password);
        returnResult(login, forget);
        // The login is awaited after the result is returned, and must be the reset account.
        AppRun.waitFor(() -> UserManager.ins().isLogin());
        assertEquals(account.uid + "", UserManager.ins().getLoginUser().getUid());
    }

    @Test
    public void bindAMobilePhone() throws Exception {
        String phone = "13611100009";
        // The account comes from a WeChat login and gets its phone number here.
        Activity main = thirdLogin(R.id.wx_btn);
        Activity auth = portalEntry(main, "实名认证", AuthActivity.class);
        auth.findViewById(R.id.rv_auth_bind).performClick();
        Activity bind = open(auth, BindMobileActivity.class);
        enterSmsCode(bind, phone, "2");
        bind.findViewById(R.id.tv_auth_bind).performClick();
        AppRun.waitFor(bind::isFinishing);
        // The server account carries the phone before the auth screen hears of it.
        assertEquals(phone, me().phone);
        returnResult(auth, bind);
        // After the result the auth screen shows the number and the bound status text.
        assertEquals(phone, ((TextView) auth.findViewById(R.id.phone_num)).getText().toString());
        assertEquals("已绑定", ((TextView) auth.findViewById(R.id.phone_bind)).getText().toString());
    }

    @Test
    public void logOut() throws Exception {
        Activity main = AppRun.login("13611100010", "secret10");
        Activity setting = portalEntry(main, "设置", SettingActivity.class);
        setting.findViewById(R.id.ripple_setting_logout).performClick();
        // Confirms in the TipDialog with the button whose text is R.string.logout_enter.
        clickText(tipDialog().getWindow().getDecorView(), setting.getString(R.string.logout_enter));
        assertFalse(UserManager.ins().isLogin());
        // Logging out leaves an empty token rather than null.
        assertEquals("", UserManager.ins().getToken());
        started(setting, PhoneLoginActivity.class);
    }

    @Test
    public void aLoginElsewhereKicksThisOneOut() throws Exception {
        Activity main = AppRun.login("13611100011", "secret11");
        Account me = me();
        // Waits until the server sees this uid on IM, so the second connection below replaces a
        // live one.
        AppRun.waitFor(() -> AppRun.server().im.online(me.uid));
        // the same account signs in on another device, whose IM connection takes over
        new URL(AppRun.server().baseUrl() + "/im/connect?token=" + me.ryToken).openStream().close();
        View dialog = tipDialog().getWindow().getDecorView();
        // The TipDialog must carry this exact message text.
        assertNotNull(AppRun.withText(dialog, "您的帐号已在其它地方登录"));
        // Tapping the dialog's button logs the app out and starts the login screen.
        clickText(dialog, "退出");
        assertFalse(UserManager.ins().isLogin());
        started(main, PhoneLoginActivity.class);
    }

    @Test
    public void aStaleSessionGetsTheCode2000Dialog() throws Exception {
        Activity main = AppRun.login("13611100012", "secret12");
        Activity setting = portalEntry(main, "设置", SettingActivity.class);
        // A fresh server-side login of the same account leaves the token the app holds stale, so
        // the next request the app makes is refused.
        AppRun.server().store.login(me());
        setting.findViewById(R.id.rv_setting_black).performClick();
        // Opening BlackListActivity makes that request, and the TipDialog appears over it.
        Activity black = open(setting, BlackListActivity.class);
        View dialog = tipDialog().getWindow().getDecorView();
        assertNotNull(AppRun.withText(dialog, "登录已失效，请重新登录"));
        clickText(dialog, "退出");
        assertFalse(UserManager.ins().isLogin());
        // The login screen is started from the blacklist screen, the one that got the refusal.
        started(black, PhoneLoginActivity.class);
    }

    @Test
    public void theWelcomeShowsOnTheFirstLoginOnly() throws Exception {
        AppRun.login("13611100013", "secret13");
        // The count after the first login, at least 1.
        long shown = AppRun.waitFor(() -> newUserDialogs() > 0 ? newUserDialogs() : null);
        AppRun.login("13611100013", "secret13");
        // A wait that holds at once, before the count is compared again.
        AppRun.waitFor(() -> true);
        // A second login of the same account adds no NewUserDialog.
        assertEquals(shown, newUserDialogs());
    }

    // ---- the checks and error paths they rest on

    @Test
    public void aMalformedPhoneIsRefusedBeforeAnythingIsSent() throws Exception {
        Activity login = loginScreen();
        // This eleven-digit number is refused by the app with the error_mobile_error toast, and no
        // one is logged in.
        type(login, R.id.et_auth_number, "12345678901");
        type(login, R.id.et_auth_pas, "secret");
        login.findViewById(R.id.tv_auth_login).performClick();
        AppRun.waitFor(() -> login.getString(R.string.error_mobile_error).equals(toast()));
        assertFalse(UserManager.ins().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void serverRefusalsShowItsMessageAndTheCodeCountdownWaitsForAcceptance() throws Exception {
        account("13611100014", "secret14");
        Activity login = loginScreen();
        type(login, R.id.et_auth_number, "13611100014");
        type(login, R.id.et_auth_pas, "wrong14");
        login.findViewById(R.id.tv_auth_login).performClick();
        // A wrong password shows the server's own refusal text as the toast.
        AppRun.waitFor(() -> "用户名或者密码错误".equals(toast()));
        assertFalse(UserManager.ins().isLogin());

        login.findViewById(R.id.tv_auth_login_register).performClick();
        Activity register = open(login, RegisterActivity.class);
        View codeButton = register.findViewById(R.id.tv_auth_get_sms);
        type(register, R.id.et_auth_number, "13611100014");
        codeButton.performClick();
        // Asking for a code for an already registered number is refused with a toast.
        AppRun.waitFor(() -> "手机号码已注册".equals(toast()));
        // The refused request leaves the button enabled, so no countdown started.
        assertTrue(codeButton.isEnabled());
        enterSmsCode(register, "13611100015", "1");
        // With a new number the server accepts the request, and the countdown disables the button.
        AppRun.waitFor(() -> !codeButton.isEnabled());
    }

    @Test
    public void aResetPasswordTheLoginRulesRefuseIsNotUsedToLogIn() throws Exception {
        String phone = "13611100016";
        Account account = account(phone, "oldpass16");
        Activity login = loginScreen();
        login.findViewById(R.id.login_layout_forgot_password).performClick();
        Activity forget = open(login, ForgetPasswordActivity.class);
        enterSmsCode(forget, phone, "3");
        // The reset screen and the server accept new_pass16, as the check on the account below
        // shows.
        type(forget, R.id.et_auth_pas, "new_pass16");
        forget.findViewById(R.id.tv_auth_bind).performClick();
        AppRun.waitFor(forget::isFinishing);
        assertEquals("new_pass16", account.password);
        returnResult(login, forget);
        // Back on the login screen this password gets the error_password toast instead of a login.
        AppRun.waitFor(() -> login.getString(R.string.error_password).equals(toast()));
        assertFalse(UserManager.ins().isLogin());
    }
}
