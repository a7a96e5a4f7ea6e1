/*
 * Robolectric tests of gift sending, guard buying, noble privileges and resource download against
 * the test server that AppRun.server() gives. Each test first builds its accounts straight in the
 * server's store, then logs in through the app, enters a room with enterRoom, opens the panel with
 * giftPanel and taps through it. AppRun.waitFor polls until the screen or the server reaches the
 * expected state. roomScreen holds the one open player screen from enterRoom until the @After hook
 * leaveRoom tears it down. Balances are checked both on screen and on the Account objects the
 * server changes, which the tests keep and read back.
 */
package com.brarivo.girlstribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentTabHost;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.brarivo.girlstribe.model.AnchorInfo;
import com.brarivo.girlstribe.ui.activity.AristocraticPrivilegeActivity;
import com.brarivo.girlstribe.ui.activity.PlayerActivity;
import com.brarivo.girlstribe.ui.activity.RechargeNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import standin.server.Account;
import standin.server.Room;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    /** An account on the stand-in server with this many 星钻, made before the app logs in with it. */
    static Account account(String phone, long goldCoin) throws Exception {
        // The account is made in the store before any login, and phone and password are set so
        // AppRun.login can use them. goldCoin is the balance the server reports and debits, so
        // tests can assert on this same object afterwards.
        Account a = AppRun.server().store.create("");
        AppRun.server().store.setPhone(a, phone);
        a.password = "pw123456";
        a.goldCoin = goldCoin;
        return a;
    }

    /** Logs in and opens a live room of a new anchor as a room list item does: chat room join, then the player. */
    static Activity enterRoom(Account me, Account anchor) throws Exception {
        // The room is opened on the server only after the login. The player is started from the
        // join callback, so if the join fails, no intent is started and the wait below gets
        // nothing.
        Activity main = AppRun.login(me.phone, me.password);
        Room room = AppRun.server().store.openRoom(anchor);
        AnchorInfo info = new AnchorInfo();
        info.setLiveId(room.liveId);
        RongIM.getInstance().joinExistChatRoom(room.room(), -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                PlayerActivity.start(main, info);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Robolectric records started activities without launching them, so the intent is read
        // from main's shadow and the player is built by hand.
        Intent intent = AppRun.waitFor(() -> shadowOf(main).getNextStartedActivity());
        // Kept in roomScreen so leaveRoom can destroy the screen after the test.
        roomScreen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        Activity player = roomScreen.get();
        // The gift icon appearing marks the player as ready for giftPanel.
        AppRun.waitFor(() -> player.findViewById(R.id.iv_live_gift));
        return player;
    }

    /**
     * Only one room screen is tracked: a second enterRoom in one test would replace it without
     * destroying the first.
     */
    private static ActivityController<PlayerActivity> roomScreen;

    /** Leaves the room, so that the next room's screen gets the room's IM messages. */
    @After
    public void leaveRoom() {
        // Null when a test never entered a room, as in noblePrivileges or
        // giftAndBadgeResourcesAreFetched.
        if (roomScreen != null) {
            roomScreen.get().finish();
            // finish alone does not run the lifecycle under Robolectric, so the controller drives
            // pause, stop and destroy. Without that, the old screen would stay registered for room
            // messages.
            roomScreen.pause().stop().destroy();
            roomScreen = null;
        }
    }

    /** Opens the gift panel of the room, once the gift list is stored. */
    static Dialog giftPanel(Activity player) throws Exception {
        // Waits for one stored gift image before opening, so the panel is not opened on an empty
        // gift list.
        AppRun.waitFor(() -> new File(Constant.DEFAULT_DOWNLOAD_DIR + "gifts/107/b_8.png").exists());
        player.findViewById(R.id.iv_live_gift).performClick();
        AppRun.waitFor(() -> Boolean.TRUE);
        // Assumes the panel is the newest dialog, so nothing else may open a dialog between the
        // click and this call.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a gift twice (tip, then send), as a user sends it. */
    static void send(Dialog panel, String name) throws Exception {
        // The cell is looked up again before the second tap rather than reused, so each tap goes
        // to whichever cell shows the name at that moment.
        named(panel.getWindow().getDecorView(), R.id.rl_item_gift_panel_root, R.id.tv_item_gift_panel_name, name).performClick();
        AppRun.waitFor(() -> Boolean.TRUE);
        named(panel.getWindow().getDecorView(), R.id.rl_item_gift_panel_root, R.id.tv_item_gift_panel_name, name).performClick();
        AppRun.waitFor(() -> Boolean.TRUE);
    }

    /** The shown view with id cellId whose text view nameId reads name. */
    static View named(View v, int cellId, int nameId, String name) {
        // Casts the nameId view to TextView, so every shown cell with cellId must hold such a
        // view, or the search throws.
        return AppRun.find(v, f -> f.getId() == cellId && f.isShown() && name.equals(((TextView) f.findViewById(nameId)).getText().toString()));
    }

    /** The shown text view that reads text, or null. */
    static View text(View v, String text) {
        // Requires isShown, so a view only matches while it is attached and visible.
        return AppRun.find(v, f -> f instanceof TextView && f.isShown() && text.equals(((TextView) f).getText().toString()));
    }

    /** The views added to the group from now on: effects that cross the screen and go are read from here. */
    static List<View> added(ViewGroup group) {
        List<View> views = new ArrayList<>();
        // Replaces any hierarchy listener the group had. Only additions are recorded, so effects
        // that are later removed stay in the list.
        group.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                views.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return views;
    }

    /** Runs the action and gives the toast it shows; utilcode's ToastUtils shows the text in a view of its own. */
    static String toastAfter(Runnable action) throws Exception {
        // Clears recorded toasts first, so an earlier toast is not taken for the one this action
        // shows.
        ShadowToast.reset();
        action.run();
        return AppRun.waitFor(AppRun::toast);
    }

    /** The screen the activity starts, also when started through utilcode's ActivityUtils (from the application). */
    static Activity started(Activity from) throws Exception {
        // Looks at three sources in turn: the activity, then the application, then the top
        // activity ActivityUtils reports. The first non-null intent wins, and each read consumes
        // that intent.
        Intent intent = AppRun.waitFor(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            i = i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null ? i : shadowOf(ActivityUtils.getTopActivity()).getNextStartedActivity();
        });
        // The class comes from the intent's component, so only explicit intents work here. setup
        // runs create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Opens an entry of the personal centre's grid (the main screen's last tab) and returns the screen it starts. */
    static Activity portal(Activity main, String name) throws Exception {
        // Tab 4 is the personal centre.
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(4).performClick();
        View cell = AppRun.waitFor(() -> text(main.getWindow().getDecorView(), name));
        View ripple = cell;
        // Climbs from the text up to the portal cell, which takes the click. If no ancestor has
        // that id, the climb ends in a cast failure at the window root.
        while (ripple.getId() != R.id.rv_cell_portal) {
            ripple = (View) ripple.getParent();
        }
        ripple.performClick();
        return started(main);
    }

    @Test
    public void sendGiftInRoom() throws Exception {
        // Starts with 1000. Sending one 玫瑰 is expected to leave 999 on the panel and on the
        // account, and to show 1 on the anchor's value.
        Account me = account("13914160001", 1000);
        Activity player = enterRoom(me, account("13914160002", 0));
        Dialog panel = giftPanel(player);
        // The second child of gift_content is watched from before the send, so the short-lived
        // effect view is recorded even if it is removed again.
        ViewGroup effects = (ViewGroup) ((ViewGroup) player.findViewById(R.id.gift_content)).getChildAt(1);
        List<View> shown = added(effects);
        send(panel, "玫瑰");
        // text() needs the view shown, so the effect must still be on screen at one of the polls.
        AppRun.waitFor(() -> shown.stream().anyMatch(v -> text(v, "玫瑰 x1") != null));
        AppRun.waitFor(() -> "1".equals(((TextView) player.findViewById(R.id.xb_value)).getText().toString()));
        assertEquals("999", ((TextView) panel.findViewById(R.id.tv_panel_money)).getText().toString());
        assertEquals(999, me.goldCoin);
    }

    @Test
    public void sendBigGiftOnceDownloaded() throws Exception {
        // With 2000 and 跑车 at 1314, the expected balance is 2000 - 1314 = 686.
        Account me = account("13914160003", 2000);
        Activity player = enterRoom(me, account("13914160004", 0));
        Dialog panel = giftPanel(player);
        // This gift's animation file must be stored first, or the send is refused with a toast, as
        // the last send test checks.
        AppRun.waitFor(() -> new File(Constant.DEFAULT_DOWNLOAD_DIR + "gifts/105/b_8.png").exists());
        send(panel, "跑车");
        AppRun.waitFor(() -> "1314".equals(((TextView) player.findViewById(R.id.xb_value)).getText().toString()));
        assertEquals(2000 - 1314, me.goldCoin);
    }

    @Test
    public void comboSendsAgain() throws Exception {
        Account me = account("13914160005", 1000);
        Activity player = enterRoom(me, account("13914160006", 0));
        Dialog panel = giftPanel(player);
        send(panel, "棒棒糖");
        AppRun.settle();
        // After one send, the combo button must be showing. One tap on it sends the gift again, so
        // two 棒棒糖 take the balance from 1000 to 980.
        View combo = panel.findViewById(R.id.ll_gift_combo);
        assertTrue(combo.isShown());
        combo.performClick();
        AppRun.waitFor(() -> me.goldCoin == 980);
        AppRun.waitFor(() -> "980".equals(((TextView) panel.findViewById(R.id.tv_panel_money)).getText().toString()));
    }

    @Test
    public void sendBackpackGift() throws Exception {
        // Zero balance, so the send can only succeed from the bag. The map under "bag" is the same
        // object the server reads and updates, letting the test read the count back.
        Account me = account("13914160007", 0);
        Map<Integer, Integer> bag = new HashMap<>();
        bag.put(102, 1);
        me.state.put("bag", bag);
        Activity player = enterRoom(me, account("13914160008", 0));
        Dialog panel = giftPanel(player);
        // The third tab lists backpack gifts, each with its count in tv_item_gift_panel_free.
        panel.findViewById(R.id.tv_panel_tab3).performClick();
        View lollipop = AppRun.waitFor(() -> named(panel.getWindow().getDecorView(), R.id.rl_item_gift_panel_root, R.id.tv_item_gift_panel_name, "棒棒糖"));
        assertEquals("1个", ((TextView) lollipop.findViewById(R.id.tv_item_gift_panel_free)).getText().toString());
        send(panel, "棒棒糖");
        // The empty view shows once the only bag item is used up.
        AppRun.waitFor(() -> panel.findViewById(R.id.tv_panel_empty).isShown());
        assertEquals(0, (int) bag.get(102));
        assertEquals(0, me.goldCoin);
    }

    @Test
    public void sendChecksBalanceBagCountAndDownload() throws Exception {
        // Three refused sends in one room. The balance and bag are checked at the end to be
        // unchanged.
        Account me = account("13914160009", 6000);
        Map<Integer, Integer> bag = new HashMap<>();
        bag.put(102, 5);
        me.state.put("bag", bag);
        Activity player = enterRoom(me, account("13914160010", 0));
        Dialog panel = giftPanel(player);
        View root = panel.getWindow().getDecorView();
        // a paid gift dearer than the balance
        panel.findViewById(R.id.tv_panel_tab2).performClick();
        // Waits until the paid tab has laid out 火箭 before sending it.
        AppRun.waitFor(() -> named(root, R.id.rl_item_gift_panel_root, R.id.tv_item_gift_panel_name, "火箭"));
        assertEquals("余额不足，请充值!", toastAfter(() -> {
            try {
                send(panel, "火箭");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // a big gift whose animation is not on the device yet
        panel.findViewById(R.id.tv_panel_tab1).performClick();
        AppRun.waitFor(() -> Boolean.TRUE);
        // Deleting the file makes the app treat 城堡 as not downloaded. assertTrue also proves it
        // had been stored.
        assertTrue(new File(Constant.DEFAULT_DOWNLOAD_DIR + "gifts/106/b_8.png").delete());
        assertEquals("礼物正在下载中,请稍后再试..", toastAfter(() -> {
            try {
                send(panel, "城堡");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // more of a backpack gift than the backpack holds
        panel.findViewById(R.id.tv_panel_tab3).performClick();
        // A single tap only selects the bag gift, so the count picker acts on it.
        AppRun.<View>waitFor(() -> named(root, R.id.rl_item_gift_panel_root, R.id.tv_item_gift_panel_name, "棒棒糖")).performClick();
        AppRun.waitFor(() -> Boolean.TRUE);
        panel.findViewById(R.id.tv_panel_picker).performClick();
        ViewGroup picker = panel.findViewById(R.id.rv_count_picker);
        ((View) AppRun.<View>waitFor(() -> text(picker, "30")).getParent()).performClick();
        assertEquals("30", ((TextView) panel.findViewById(R.id.tv_panel_picker)).getText().toString());
        // 30 are asked for while the bag holds 5, so the send button gives the shortage toast.
        assertEquals("背包里该礼物数量不足了!", toastAfter(() -> panel.findViewById(R.id.ll_panel_send).performClick()));
        assertEquals(6000, me.goldCoin);
        assertEquals(5, (int) bag.get(102));
    }

    /** Taps the follow icon of a followed anchor: the guard dialog, once its guard list has loaded. */
    static Dialog guardDialog(Activity player) throws Exception {
        player.findViewById(R.id.iv_live_in_follow).performClick();
        return AppRun.waitFor(() -> {
            // Returns null until the fragment's dialog is showing and guard_list has rows, so
            // callers tap the buy button only on a loaded list.
            DialogFragment f = (DialogFragment) ((FragmentActivity) player).getSupportFragmentManager().findFragmentByTag("BuyGuardDialog");
            return f != null && f.getDialog() != null && f.getDialog().isShowing()
                    && ((ViewGroup) f.getDialog().findViewById(R.id.guard_list)).getChildCount() > 0 ? f.getDialog() : null;
        });
    }

    @Test
    public void buyGuardForTheAnchor() throws Exception {
        // One guard is expected to cost 3000, so 5000 leaves 2000. That is too few for a second
        // guard, so the second buy should open the recharge screen.
        Account me = account("13914160011", 5000);
        Account anchor = account("13914160012", 0);
        // The follow is stored before entering, so the follow icon opens the guard dialog.
        me.follows.add(anchor.uid);
        Activity player = enterRoom(me, anchor);
        Dialog guard = guardDialog(player);
        assertEquals("开通成功", toastAfter(guard.findViewById(R.id.buy_guard_btn)::performClick));
        assertEquals(2000, me.goldCoin);
        assertTrue(anchor.guards.containsKey(me.uid));
        // too few 星钻 for a second one: the recharge screen
        guardDialog(player).findViewById(R.id.buy_guard_btn).performClick();
        Activity recharge = AppRun.next(player);
        assertTrue(recharge instanceof RechargeNewActivity);
    }

    @Test
    public void noblePrivileges() throws Exception {
        Account me = account("13914160013", 0);
        // 2500 experience at level 2 should read 2500/10000 on the level 2 page.
        me.vipExp = 2500;
        me.vipLevel = 2;
        Activity main = AppRun.login(me.phone, me.password);
        Activity privilege = portal(main, "优惠");
        assertTrue(privilege instanceof AristocraticPrivilegeActivity);
        assertTrue(privilege.findViewById(R.id.ll_2).isShown());
        assertEquals("2500/10000", ((TextView) privilege.findViewById(R.id.tv_experience_2)).getText().toString());
        // The right arrow moves from the level 2 page to level 3.
        privilege.findViewById(R.id.iv_privilege_right_2).performClick();
        assertTrue(privilege.findViewById(R.id.ll_3).isShown());
        assertFalse(privilege.findViewById(R.id.ll_2).isShown());
        // Advances the main looper clock by one second, so tasks posted with delays up to that run
        // before the top-up tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        privilege.findViewById(R.id.tv_privilege_topup_3).performClick();
        assertTrue(started(privilege) instanceof RechargeNewActivity);
    }

    @Test
    public void giftAndBadgeResourcesAreFetched() throws Exception {
        // Launches without a login. Each file must exist with a non-zero length, so an empty file
        // does not count as fetched.
        AppRun.launch();
        for (String file : new String[]{"gifts/101/s_4.png", "gifts/105/b_8.png", "gifts/201/b_8.png", "gifts/1/1.zip", "badge/1.png"}) {
            AppRun.waitFor(() -> new File(Constant.DEFAULT_DOWNLOAD_DIR + file).length() > 0);
        }
    }

    @Test
    public void firstRechargeCarNotice() throws Exception {
        Account me = account("13914160014", 0);
        Activity player = enterRoom(me, account("13914160015", 0));
        // The dialog shown before the push is kept, so only a newer dialog counts as the notice.
        Dialog before = ShadowDialog.getLatestDialog();
        com.google.gson.JsonObject push = AppRun.server().store.push(22, me);
        push.addProperty("gid", "128");
        AppRun.server().im.pushToUser(me.uid, push);
        // top_layout identifies the notice's layout.
        Dialog notice = AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != before ? ShadowDialog.getLatestDialog() : null);
        assertNotNull(notice.findViewById(R.id.top_layout));
    }
}
