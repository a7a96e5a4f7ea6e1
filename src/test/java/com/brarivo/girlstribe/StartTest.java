/*
 * Robolectric tests of start-up and phone login, driven through AppRun. A cold launch must reach
 * MainActivity with ServerAddressManager aimed at AppRun's server and a non-empty HTTP server key,
 * then step on to PhoneLoginActivity. A login must leave the phone login source and the uid that
 * the server's store holds for that phone.
 */
package com.brarivo.girlstribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.server.net.ServerAddressManager;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void coldStartOpensMainWithTheLoginGate() throws Exception {
        Activity main = AppRun.launch();
        assertTrue(main instanceof MainActivity);
        assertEquals(AppRun.server().baseUrl(), ServerAddressManager.getHttpServerDomain());
        assertTrue(UserManager.ins().getHttpServerKey().length() > 0);
        Activity login = AppRun.next(main);
        assertTrue(login instanceof PhoneLoginActivity);
    }

    @Test
    public void loginWithPhoneAndPassword() throws Exception {
        Activity main = AppRun.login("13800000001", "secret1");
        assertTrue(main instanceof MainActivity);
        assertEquals("phone", UserManager.ins().getLoginSource());
        // Appending an empty string turns the store's uid into a String, so that equals can match
        // it against getUid.
        assertEquals(AppRun.server().store.byPhone("13800000001").uid + "", UserManager.ins().getLoginUser().getUid());
    }
}
