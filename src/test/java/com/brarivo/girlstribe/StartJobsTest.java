/*
 * Robolectric tests of what the main screen does at launch and around it. Covered are tabs that
 * need a login, the tab chosen before login opening after it, offered and forced updates, a
 * maintenance push, exiting with two back presses, and the start-up call that stores server
 * domains and keys. updateOffered() changes the server's version data for a single launch and puts
 * it back in a finally block. clickText() clicks a text's nearest clickable ancestor, and
 * started() reads the next started activity's class.
 */
package com.brarivo.girlstribe;

import static com.brarivo.girlstribe.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.TabWidget;

import com.brarivo.girlstribe.helper.CommonDialog;
import com.brarivo.girlstribe.helper.NoCommonDialog;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.GiftBean;
import com.brarivo.girlstribe.server.net.ServerAddressManager;
import com.brarivo.girlstribe.ui.activity.MaintainActivity;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.ui.fragment.HomeFragment;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.server.Account;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The text usually sits in a child view of a clickable layout, so the loop climbs parents
     * until one has click listeners. The text must have such an ancestor.
     */
    private static void clickText(View root, String text) {
        View view = AppRun.withText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static String started(Activity main) throws Exception {
        return AppRun.waitFor(() -> shadowOf(main).getNextStartedActivity()).getComponent().getClassName();
    }

    @Test
    public void homeTabOpensForEveryoneTheOthersAskForLogin() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRun.launch();
        // A launch without a login starts the login screen right away.
        assertEquals(PhoneLoginActivity.class.getName(), started(main));
        FragmentTabHost tabHost = main.findViewById(android.R.id.tabhost);
        TabWidget tabs = tabHost.getTabWidget();
        // Each tab from 1 to 4 starts the login screen again and leaves tab 0 selected.
        for (int i = 1; i <= 4; i++) {
            tabs.getChildTabViewAt(i).performClick();
            assertEquals(PhoneLoginActivity.class.getName(), started(main));
            assertEquals(0, tabHost.getCurrentTab());
        }
        tabs.getChildTabViewAt(0).performClick();
        // Lets pending work run, so the null check below shows that tab 0 started nothing.
        AppRun.waitFor(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()) instanceof HomeFragment);
    }

    @Test
    public void theTabWantedBeforeTheLoginOpensAfterIt() throws Exception {
        // The account is created on the server before launch so the login below can succeed.
        Account account = AppRun.server().store.create("");
        AppRun.server().store.setPhone(account, "13622200001");
        account.password = "secret1";
        FragmentActivity main = (FragmentActivity) AppRun.launch();
        assertEquals(PhoneLoginActivity.class.getName(), started(main));
        FragmentTabHost tabHost = main.findViewById(android.R.id.tabhost);
        tabHost.getTabWidget().getChildTabViewAt(4).performClick();
        Activity login = AppRun.next(main);
        ((EditText) login.findViewById(R.id.et_auth_number)).setText("13622200001");
        ((EditText) login.findViewById(R.id.et_auth_pas)).setText("secret1");
        login.findViewById(R.id.tv_auth_login).performClick();
        AppRun.waitFor(() -> UserManager.ins().isLogin() && login.isFinishing());
        // Resuming main after the login finishes makes it open tab 4, the one clicked before
        // logging in.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(4, tabHost.getCurrentTab());
    }

    /** Launches with the server offering this version, then puts the server's version data back. */
    private static Dialog updateOffered(String number, String isUpdate, Class<? extends Dialog> kind) throws Exception {
        JsonObject version = AppRun.server().data.obj("version");
        // A deep copy keeps the original values, because the two fields are overwritten in place
        // on the server's object.
        JsonObject saved = version.deepCopy();
        version.addProperty("version", number);
        version.addProperty("isUpdate", isUpdate);
        try {
            AppRun.launch();
            // Returns the latest dialog once it is of the requested class. An update dialog of
            // another kind keeps the wait going.
            return AppRun.waitFor(() -> kind.isInstance(ShadowDialog.getLatestDialog()) ? ShadowDialog.getLatestDialog() : null);
        } finally {
            // Puts the saved values back even if the wait fails, so later launches see the
            // server's normal version.
            version.add("version", saved.get("version"));
            version.add("isUpdate", saved.get("isUpdate"));
        }
    }

    @Test
    public void aNewerServerVersionOffersTheUpdate() throws Exception {
        // isUpdate "0" shows the optional NoCommonDialog, while "1" shows the forced CommonDialog.
        Dialog offer = updateOffered("9.9.9", "0", NoCommonDialog.class);
        assertTrue(offer.isShowing());
        // the login screen the main screen opened is dropped: Robolectric hands the latest start first
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickText(offer.getWindow().getDecorView(), "立即更新");
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download != offer && download.isShowing());
        assertNotNull(AppRun.withText(download.getWindow().getDecorView(), "应用更新下载中，请稍后..."));
        // The install request is the package-archive MIME type started from the application.
        Intent install = AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", install.getType());
        AppRun.waitFor(() -> {
            // Each poll moves the main looper 200 ms so the progress updates run, until the label
            // reads "100.0% (0.00M/0.00M)".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return AppRun.withText(download.getWindow().getDecorView(), "100.0% (0.00M/0.00M)");
        });
        AppRun.waitFor(() -> !download.isShowing());
    }

    @Test
    public void aForcedUpdateCannotBeWavedAway() throws Exception {
        Dialog forced = updateOffered("3.1.0", "1", CommonDialog.class);
        // Back on the forced dialog must leave it showing.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    /** Takes the forced update with its package served or not, and waits for its download dialog to close. */
    private static void forcedDownloadCloses(boolean served) throws Exception {
        Dialog forced = updateOffered("3.1.0", "1", CommonDialog.class);
        if (!served) {
            ((java.util.Map<?, ?>) ReflectionHelpers.getField(AppRun.server().files, "uploads")).remove("girlstribe.apk");
        }
        clickText(forced.getWindow().getDecorView(), "立即更新");
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download != forced && download.isShowing());
        // Both the finished and the failed download must close the download dialog while the
        // looper is moved forward.
        AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !download.isShowing();
        });
    }

    @Test
    public void aForcedUpdateClosesItsDownloadWhenItEndsOrFails() throws Exception {
        // Runs the served case, then the unserved one, in a single test. Each call makes a fresh
        // launch with the version data restored in between.
        forcedDownloadCloses(true);
        forcedDownloadCloses(false);
    }

    @Test
    public void aMaintenanceNoticeOpensTheMaintenanceScreen() throws Exception {
        Activity main = AppRun.launch();
        assertEquals(PhoneLoginActivity.class.getName(), started(main));
        JsonObject notice = new JsonObject();
        notice.addProperty("protocol", 1);
        notice.addProperty("maintain", true);
        int[] tick = {0};
        Intent intent = AppRun.waitFor(() -> {
            // The notice is pushed again on every 50th poll (ticks 0, 50, 100 and so on), so a
            // push sent before the IM connection is up is followed by another.
            if (tick[0]++ % 50 == 0) {
                AppRun.server().im.pushToAll(notice);
            }
            return shadowOf(main).getNextStartedActivity();
        });
        assertEquals(MaintainActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the maintenance screen from the intent it was started with.
        Activity maintain = Robolectric.buildActivity(MaintainActivity.class, intent).setup().get();
        // Moves the clock an hour forward so this back press cannot pair with an earlier one. It
        // only shows the app_exit toast and the screen stays open.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        maintain.onBackPressed();
        AppRun.waitFor(() -> maintain.getString(R.string.app_exit).equals(toast()));
        assertFalse(maintain.isFinishing());
    }

    @Test
    public void backTwiceOnMainExits() throws Exception {
        Activity main = AppRun.launch();
        // The hour's jump makes the first back press count as the first of a pair.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        main.onBackPressed();
        AppRun.waitFor(() -> main.getString(R.string.app_exit).equals(toast()));
        assertFalse(main.isFinishing());
        // The second press right after it finishes the screen and kills the process.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theBootstrapStoresDomainsAndKeyBeforeTheFirstSignedCall() throws Exception {
        StandInServer server = AppRun.server();
        // Clears both domains, the signing key and the gift cache. Each value checked after launch
        // must then come from the start-up call and not from earlier tests.
        ServerAddressManager.updateDomain("");
        ServerAddressManager.updateImageDomain("");
        UserManager.ins().saveHttpServerKey("");
        GiftBean.deleteAll(GiftBean.class);
        AppRun.launch();
        assertEquals(server.baseUrl(), ServerAddressManager.getHttpServerDomain());
        assertEquals(server.files.domainUrl(), ServerAddressManager.getImageServerDomain());
        assertEquals(server.data.str("signKey"), UserManager.ins().getHttpServerKey());
        // The guest token is also taken from the server's bootstrap data.
        assertEquals(server.data.str("guestRyToken"), UserManager.ins().getDefaultRYToken());
        // the signed config/propList sent right after the bootstrap is accepted and fills the gift cache
        AppRun.waitFor(() -> GiftBean.count(GiftBean.class) > 0);
    }
}
