/*
 * Robolectric tests that drive the app's live-room screens as a viewer, while other accounts act
 * through HTTP calls to the server from AppRun.server(). Most tests go through enter: it ends
 * every room still live, starts a fresh one, logs in, taps the home list cover, and keeps the
 * player's "LiveInFragment" view in live. Screens a test starts are built by open and recorded in
 * opened, and closeScreens tears them down after each test. Server-side effects such as
 * room.audience, room.muted, follows and goldCoin are read straight from the shared store objects.
 * Taps go through click, which advances the main looper so the app's double-tap guard lets each
 * one through.
 */
package com.brarivo.girlstribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.brarivo.girlstribe.ui.activity.AudienceTypeListActivity;
import com.brarivo.girlstribe.ui.activity.LiveFinishActivity;
import com.brarivo.girlstribe.ui.activity.OpenLiveNoticeActivity;
import com.brarivo.girlstribe.ui.activity.PlayerActivity;
import com.brarivo.girlstribe.ui.activity.RankFyListActivity;
import com.brarivo.girlstribe.ui.activity.RankMlListActivity;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import standin.server.Account;
import standin.server.Room;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LiveViewerTest {

    /**
     * The account logged in by enter, looked up by phone after login.
     */
    private Account me;
    private Account anchor;
    /**
     * Set by enter when still null; tests that need a room ready before login assign it first and
     * enter reuses it.
     */
    private Room room;
    private PlayerActivity player;
    private View live;
    /**
     * Controllers in creation order; closeScreens walks it backwards, and tests that leave a room
     * remove index 0, the first player.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Closes the screens a test opened, so their IM listeners go with them. */
    @After
    public void closeScreens() {
        // Newest first, so a screen closes before the one that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        // Runs whatever the destroy calls posted, so it does not spill into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen that the given one starts, and brings it up. */
    private Activity open(Activity from) throws Exception {
        // Takes the next intent that from has started, as returned by AppRun.waitFor.
        Intent intent = AppRun.waitFor(() -> shadowOf(from).getNextStartedActivity());
        // The class comes from the intent's component name, so whichever screen the app chose is
        // built with that same intent; setup carries it through create, start and resume.
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        opened.add(c);
        return (Activity) c.get();
    }

    /** The app's double-tap guard keeps its last tap time across tests, while the clock restarts. */
    @Before
    public void resetTapGuard() throws Exception {
        // A renamed field makes getDeclaredField throw NoSuchFieldException, which fails every
        // test here before it runs.
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** An API call as another device makes it, with that account's token. */
    private static String call(Account a, String path, String query) throws Exception {
        StandInServer s = AppRun.server();
        // An empty token means the account has not logged in, so the store logs it in; otherwise
        // the saved token is reused.
        String token = a.token.isEmpty() ? s.store.login(a) : a.token;
        // The query is appended after "&" only when non-empty, e.g. call(a, "pk/finishPk", "")
        // requests baseUrl/pk/finishPk?token=T.
        URL url = new URL(s.baseUrl() + "/" + path + "?token=" + token + (query.isEmpty() ? "" : "&" + query));
        // Proxy.NO_PROXY sends the request straight to the local server whatever the JVM's proxy
        // settings are.
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes Scanner return the whole body as one token; an empty body
            // would throw NoSuchElementException.
            return sc.useDelimiter("\\A").next();
        }
    }

    /** The only room live: earlier tests' rooms are ended first. */
    private static Room onlyRoom() throws Exception {
        for (Room r : AppRun.server().store.rooms.values()) {
            // Only rooms whose live() is true get a new endMs; rooms already ended keep theirs.
            r.endMs = r.live() ? System.currentTimeMillis() : r.endMs;
        }
        return goLive();
    }

    /** A new account goes live from its own device. */
    private static Room goLive() throws Exception {
        Account a = AppRun.server().store.create("");
        // auth is set on the store object before the start request, so the server sees it when
        // handling liveStart.
        a.auth = 2;
        // The request uses the new account's own token; pk=true and the URL-encoded city go in the
        // query.
        call(a, "live/liveStart", "pk=true&city=" + URLEncoder.encode("上海", "UTF-8"));
        // The room is read back from the store by uid, not parsed from the response.
        return AppRun.server().store.liveRoomOf(a.uid);
    }

    /** Another account goes live; the user logs in and opens its room from the home list. */
    private PlayerActivity enter(String phone) throws Exception {
        if (room == null) {
            room = onlyRoom();
        }
        anchor = room.anchor;
        // Every enter caller shares one password; only the phone differs, which gives each test
        // its own account.
        Activity main = AppRun.login(phone, "secret1");
        me = AppRun.server().store.byPhone(phone);
        // find matches shown views only, so this waits until the home list has rendered a cover.
        click(AppRun.waitFor(() -> find(main.getWindow().getDecorView(), R.id.iv_cell_anchor_cover)));
        player = (PlayerActivity) open(main);
        // findFragmentByTag returns null until the player has added the fragment, and getView is
        // null until its view exists; either way the supplier yields null and waiting goes on.
        live = AppRun.waitFor(() -> player.getSupportFragmentManager().findFragmentByTag("LiveInFragment") == null ? null
                : player.getSupportFragmentManager().findFragmentByTag("LiveInFragment").getView());
        // Lets work the fragment posted during setup run before the test taps anything.
        idle(100);
        // Robolectric's activity keeps its own current focus instead of asking its window.
        shadowOf(player).setCurrentFocus(player.getWindow().getDecorView().findFocus());
        return player;
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a view as a user does (past the app's fast-double-click guard). */
    private static void click(View v) {
        // 600 ms of looper time pass before each tap; that gap is what gets the tap past the app's
        // double-click guard.
        idle(600);
        v.performClick();
        // Runs what the tap posted, such as a dialog show or an activity start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, int id) {
        // Views with the id that are hidden are skipped, so the first visible one wins.
        return AppRun.find(v, f -> f.getId() == id && f.isShown());
    }

    /**
     * Depth-first, each TextView's text followed by '|': a group holding "a" and "b" gives "a|b|";
     * callers only use contains on it.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static Dialog dialog() throws Exception {
        // A dialog that was dismissed does not count, so waiting goes on until a new one is
        // showing.
        return AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
    }

    /** The text of a toast shown (utilcode's ToastUtils shows it in its own view). */
    private static String toast(String expected) throws Exception {
        // Returns expected itself once found, so assertEquals(x, toast(x)) passes only when the
        // text was actually shown.
        return AppRun.waitFor(() -> {
            for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                // The first test ignores t and checks the plain text of the latest toast, but it
                // is only reached when at least one toast was shown; the second searches any
                // toast's custom view.
                if (expected.equals(ShadowToast.getTextOfLatestToast()) || t.getView() != null && texts(t.getView()).contains(expected)) {
                    return expected;
                }
            }
            return null;
        });
    }

    private void push(JsonObject body) throws Exception {
        // Sent over the IM connection to this user's uid, as the server would push it.
        AppRun.server().im.pushToUser(me.uid, body);
    }

    @Test
    public void watchLiveRoom() throws Exception {
        enter("13913000001");
        // Three views of one entry: the server's audience, the anchor's name on screen, and the
        // liveId saved as a string in the "enterRoom" preferences.
        assertTrue(room.audience.contains(me.uid));
        assertEquals(anchor.nickname, ((TextView) live.findViewById(R.id.tv_live_in_name)).getText().toString());
        assertEquals(String.valueOf(room.liveId), SPUtils.getInstance("enterRoom").getString("liveId"));
    }

    @Test
    public void roomClosedBeforeEntering() throws Exception {
        room = onlyRoom();
        Activity main = AppRun.login("13913000029", "secret1");
        View cover = AppRun.waitFor(() -> find(main.getWindow().getDecorView(), R.id.iv_cell_anchor_cover));
        // The room is stopped after its cover has rendered but before the tap, so the app opens a
        // room the server has already closed.
        call(room.anchor, "live/liveStop", "liveId=" + room.liveId);
        click(cover);
        Activity closed = open(main);
        // The screen opened for the closed room finishes itself; the toast is then expected.
        AppRun.waitFor(closed::isFinishing);
        assertEquals("该房间已关闭", toast("该房间已关闭"));
    }

    @Test
    public void leaveLiveRoom() throws Exception {
        enter("13913000002");
        click(player.findViewById(R.id.iv_live_close));
        AppRun.waitFor(() -> player.isFinishing());
        assertFalse(room.audience.contains(me.uid));
    }

    @Test
    public void networkDropOffersToReconnect() throws Exception {
        enter("13913000004");
        // The event code is fed straight into the player's onPlayEvent callback with an empty
        // Bundle; the dialog it leads to is checked by its text.
        player.onPlayEvent(-2301, new Bundle());
        Dialog tip = dialog();
        assertNotNull(AppRun.withText(tip.getWindow().getDecorView(), "亲，您的网络可能有延迟哦！"));
        // Confirming the dialog leaves the room, both on screen and in the server's audience.
        click(AppRun.withText(tip.getWindow().getDecorView(), "确定"));
        AppRun.waitFor(() -> player.isFinishing());
        assertFalse(room.audience.contains(me.uid));
    }

    @Test
    public void roomClosedShowsTheEndScreen() throws Exception {
        enter("13913000005");
        // The anchor stops from its own device; the viewer learns it only through the server.
        call(anchor, "live/liveStop", "liveId=" + room.liveId);
        assertEquals("主播关闭直播间", toast("主播关闭直播间"));
        Activity finish = open(player);
        assertTrue(finish instanceof LiveFinishActivity);
        click(finish.findViewById(R.id.tv_finish_back));
        // Back from the end screen leads to MainActivity.
        assertTrue(open(finish) instanceof MainActivity);
    }

    @Test
    public void kickedViewerSeesTheEndScreen() throws Exception {
        enter("13913000006");
        call(anchor, "live/banUser", "liveId=" + room.liveId + "&uid=" + me.uid);
        Activity finish = open(player);
        assertTrue(finish instanceof LiveFinishActivity);
        // The end screen tells a kick apart from a normal close by the isKicked extra.
        assertTrue(((LiveFinishActivity) finish).getIntent().getBooleanExtra("isKicked", false));
        TextView tip = finish.findViewById(R.id.tv_kick_tip);
        assertTrue(tip.isShown());
        assertEquals("你已被踢出直播间", tip.getText().toString());
    }

    @Test
    public void sendChatMessage() throws Exception {
        enter("13913000007");
        click(live.findViewById(R.id.iv_live_chat));
        Dialog input = dialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("  大家好 ");
        click(input.findViewById(R.id.tv_live_in_send));
        View list = live.findViewById(R.id.lv_chat_list);
        AppRun.waitFor(() -> texts(list).contains("大家好"));
    }

    @Test
    public void chatChecksLengthAndMute() throws Exception {
        enter("13913000008");
        click(live.findViewById(R.id.iv_live_chat));
        Dialog input = dialog();
        EditText field = input.findViewById(R.id.et_input_message);
        // 61 'a' characters, one over the 60 named in the expected toast.
        field.setText(new String(new char[61]).replace('\0', 'a'));
        click(input.findViewById(R.id.tv_live_in_send));
        assertEquals("聊天不能超过60个字", toast("聊天不能超过60个字"));
        call(anchor, "live/blackChat", "liveId=" + room.liveId + "&uid=" + me.uid + "&isBlack=true");
        // Waits for the server to record the mute before retrying, then idles so the app can
        // receive it.
        AppRun.waitFor(() -> room.muted.contains(me.uid));
        idle(500);
        // The same input dialog is reused for the second send.
        field.setText("hello");
        click(input.findViewById(R.id.tv_live_in_send));
        assertEquals("你被主播禁言了，请申请解禁后再发言", toast("你被主播禁言了，请申请解禁后再发言"));
    }

    @Test
    public void sendPaidDanmu() throws Exception {
        enter("13913000009");
        click(live.findViewById(R.id.iv_live_chat));
        Dialog input = dialog();
        // tv_pt_msg switches the send mode before the text is typed.
        click(input.findViewById(R.id.tv_pt_msg));
        ((EditText) input.findViewById(R.id.et_input_message)).setText("弹幕来了");
        click(input.findViewById(R.id.tv_live_in_send));
        // The balance these tests see as 1000 drops by 100 to 900 for one paid send.
        AppRun.waitFor(() -> me.goldCoin == 900);
    }

    @Test
    public void hornNeedsEnoughGoldCoin() throws Exception {
        enter("13913000010");
        click(live.findViewById(R.id.iv_live_chat));
        Dialog input = dialog();
        click(input.findViewById(R.id.tv_lb_msg));
        ((EditText) input.findViewById(R.id.et_input_message)).setText("喇叭");
        click(input.findViewById(R.id.tv_live_in_send));
        assertEquals("账户余额不足，请充值", toast("账户余额不足，请充值"));
        // A failed send leaves the balance at its starting 1000.
        assertEquals(1000, me.goldCoin);
    }

    private Dialog anchorCard() throws Exception {
        click(live.findViewById(R.id.cv_live_in_avatar));
        return AppRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog holding tv_card_report counts, so a dialog already open (such as the
            // chat input) is not taken for the card.
            return d != null && d.isShowing() && d.findViewById(R.id.tv_card_report) != null ? d : null;
        });
    }

    @Test
    public void mentionTheAnchor() throws Exception {
        enter("13913000011");
        // The card's follow button opens the chat input prefilled with "@" and the anchor's
        // nickname.
        click(anchorCard().findViewById(R.id.ll_card_follow));
        Dialog input = dialog();
        assertEquals("@" + anchor.nickname, ((EditText) input.findViewById(R.id.et_input_message)).getText().toString());
    }

    @Test
    public void followTheAnchor() throws Exception {
        enter("13913000012");
        click(live.findViewById(R.id.iv_live_in_follow));
        AppRun.waitFor(() -> me.follows.contains(anchor.uid));
    }

    @Test
    public void anchorCardFollowAndBlock() throws Exception {
        enter("13913000013");
        Dialog card = anchorCard();
        assertTrue(texts(card.getWindow().getDecorView()).contains(anchor.nickname));
        TextView follow = card.findViewById(R.id.iv_live_in_follow);
        click(follow);
        AppRun.waitFor(() -> "已关注".equals(follow.getText().toString()));
        // The anchor is new for this test, so this follow makes the fan count "1".
        assertEquals("1", ((TextView) card.findViewById(R.id.fans_num_tv)).getText().toString());
        click(card.findViewById(R.id.ll_card_black));
        assertEquals("操作成功", toast("操作成功"));
        assertTrue(me.rejects.contains(anchor.uid));
    }

    /** Turns the room's screen to landscape, which recreates it with its open dialogs. */
    private void rotate() {
        // A copy of the current configuration with only the orientation changed.
        android.content.res.Configuration landscape = new android.content.res.Configuration(player.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // The last controller in opened is the player in the tests that call this;
        // configurationChange recreates it.
        opened.get(opened.size() - 1).configurationChange(landscape);
    }

    @Test
    public void theAnchorCardStaysThroughARotation() throws Exception {
        enter("13913000041");
        anchorCard();
        rotate();
        // After recreation, a dialog is showing again and still shows the anchor's nickname.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(anchor.nickname));
    }

    @Test
    public void reportTheAnchor() throws Exception {
        enter("13913000014");
        click(anchorCard().findViewById(R.id.tv_card_report));
        Dialog sheet = dialog();
        // The last cause is read from the resources, so the test follows changes to the array.
        String[] causes = player.getResources().getStringArray(R.array.report_causes);
        click(AppRun.withText(sheet.getWindow().getDecorView(), causes[causes.length - 1]));
        assertEquals("举报成功", toast("举报成功"));
    }

    private Dialog viewerCard(Account viewer) throws Exception {
        View strip = live.findViewById(R.id.rv_live_in_guardAudience);
        // Waits until the audience strip has any child and taps the first one.
        View avatar = AppRun.waitFor(() -> ((ViewGroup) strip).getChildCount() > 0 ? ((ViewGroup) strip).getChildAt(0) : null);
        click(avatar);
        return AppRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_card_report) != null ? d : null;
        });
    }

    /** Another account enters the room, ranked above the user in its audience. */
    private Account otherViewer() throws Exception {
        Account other = AppRun.server().store.create("");
        // userExp is raised before joining, so the server already ranks this account by it when
        // the user enters.
        other.userExp = 100;
        call(other, "live/interRoom", "liveId=" + room.liveId);
        return other;
    }

    @Test
    public void viewerCardBlock() throws Exception {
        // The room and the other viewer exist before login, so enter reuses this room.
        room = onlyRoom();
        Account other = otherViewer();
        enter("13913000015");
        Dialog card = viewerCard(other);
        assertTrue(texts(card.getWindow().getDecorView()).contains(other.nickname));
        click(card.findViewById(R.id.ll_card_black));
        assertEquals("操作成功", toast("操作成功"));
        assertTrue(me.rejects.contains(other.uid));
    }

    @Test
    public void theViewerCardStaysThroughARotation() throws Exception {
        room = onlyRoom();
        Account other = otherViewer();
        enter("13913000042");
        viewerCard(other);
        rotate();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(other.nickname));
    }

    @Test
    public void managerMutesAndKicksAViewer() throws Exception {
        Account m = AppRun.server().store.create("");
        // A phone and password are set so AppRun.login can log in as this account; manage=1 is set
        // before login.
        AppRun.server().store.setPhone(m, "13913000016");
        m.password = "secret1";
        m.manage = 1;
        room = onlyRoom();
        Account other = otherViewer();
        enter("13913000016");
        Dialog card = viewerCard(other);
        click(card.findViewById(R.id.tv_card_report));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu items are triggered through the shadow's listener by item id, without showing
        // the popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        assertEquals("禁言成功", toast("禁言成功"));
        assertTrue(room.muted.contains(other.uid));
        // The same listener, kept from the mute, handles the kick.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
        assertEquals("踢出成功", toast("踢出成功"));
        assertFalse(room.audience.contains(other.uid));
    }

    @Test
    public void roomAudience() throws Exception {
        enter("13913000017");
        Account other = otherViewer();
        // Tapping the audience count opens the audience list screen.
        click(live.findViewById(R.id.ml_value));
        Activity list = open(player);
        assertTrue(list instanceof AudienceTypeListActivity);
        AppRun.waitFor(() -> texts(list.getWindow().getDecorView()).contains(other.nickname));
        click(followButton(list, other.nickname));
        assertEquals("关注成功", toast("关注成功"));
        assertTrue(me.follows.contains(other.uid));
        // Gives the list time to rebind before the button is looked up again, since the row may
        // have been redrawn.
        idle(100);
        TextView follow = followButton(list, other.nickname);
        assertEquals("已关注", follow.getText().toString());
        // A followed row loses its click listener, so it cannot be followed twice.
        assertFalse(follow.hasOnClickListeners());
    }

    /** The follow button on the audience row that shows the nickname. */
    private static TextView followButton(Activity list, String nickname) {
        // Exact text match on the nickname, then the walk climbs parents until an ancestor holds
        // the private_msg button.
        View row = AppRun.find(list.getWindow().getDecorView(), v -> v instanceof TextView && nickname.equals(((TextView) v).getText().toString()));
        while (row.findViewById(R.id.private_msg) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.private_msg);
    }

    @Test
    public void contributionRankings() throws Exception {
        enter("13913000018");
        click(live.findViewById(R.id.xz_layout));
        Activity ranks = open(player);
        assertTrue(ranks instanceof RankMlListActivity);
    }

    @Test
    public void shareTheRoom() throws Exception {
        enter("13913000019");
        click(live.findViewById(R.id.iv_live_share));
        click(dialog().findViewById(R.id.btn_share_wx));
        assertEquals(" 分享成功", toast(" 分享成功"));
    }

    @Test
    public void toolbarOpensRankings() throws Exception {
        enter("13913000020");
        click(live.findViewById(R.id.iv_live_other));
        click(dialog().findViewById(R.id.dialog_btn_rank));
        assertTrue(open(player) instanceof RankFyListActivity);
    }

    @Test
    public void viewerEnteringShowsInTheAudienceStrip() throws Exception {
        enter("13913000021");
        TextView count = live.findViewById(R.id.ml_value);
        // Waits for a non-empty count to use as the base.
        String before = AppRun.waitFor(() -> count.getText().length() > 0 ? count.getText().toString() : null);
        otherViewer();
        AppRun.waitFor(() -> !before.equals(count.getText().toString()));
        // Exactly one more, e.g. "3" becomes "4".
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(count.getText().toString()));
    }

    @Test
    public void staminaSubsidy() throws Exception {
        enter("13913000022");
        // The store builds a push body of that type addressed to this user, then subsidy is added.
        JsonObject p = AppRun.server().store.push(27, me);
        p.addProperty("subsidy", 88);
        push(p);
        AppRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog is found by the value it shows, "88", not just by its presence.
            return d != null && d.findViewById(R.id.btn_quit2) != null
                    && "88".equals(((TextView) d.findViewById(R.id.btn_quit2)).getText().toString());
        });
    }

    @Test
    public void openRoomFromPushNotice() throws Exception {
        enter("13913000023");
        Room other = goLive();
        // The notice screen is built directly, with the new room's liveId as a string extra.
        Intent intent = new Intent(player, OpenLiveNoticeActivity.class).putExtra("liveId", String.valueOf(other.liveId));
        ActivityController<OpenLiveNoticeActivity> c = Robolectric.buildActivity(OpenLiveNoticeActivity.class, intent).setup();
        opened.add(c);
        Activity notice = c.get();
        Activity next = open(notice);
        assertTrue(next instanceof PlayerActivity);
        AppRun.waitFor(() -> other.audience.contains(me.uid));
        // Index 0 is the first player from enter; it is destroyed only after the new room is open.
        opened.remove(0).pause().stop().destroy();
        View list = AppRun.waitFor(() -> next.findViewById(R.id.lv_chat_list));
        call(other.anchor, "live/liveChat", "liveId=" + other.liveId + "&msg=" + URLEncoder.encode("通知进来的", "UTF-8"));
        // Chat from the new room's anchor must reach the new screen.
        AppRun.waitFor(() -> texts(list).contains("通知进来的"));
    }

    /** The room's anchor and another one agree on a PK, from their own devices. */
    private Room startPk() throws Exception {
        Room other = goLive();
        // The request goes out from the room's anchor and the answer, isAgree=1, from the other
        // anchor, each with its own token.
        call(anchor, "pk/sendPkReq", "anchorId=" + other.anchor.uid);
        call(other.anchor, "pk/sendPkRsp", "anchorId=" + anchor.uid + "&isAgree=1");
        return other;
    }

    @Test
    public void watchAPk() throws Exception {
        enter("13913000024");
        startPk();
        View bar = player.findViewById(R.id.layout_pkprogressbar);
        AppRun.waitFor(bar::isShown);
        // The countdown starts at "PK 300" once the bar shows.
        assertEquals("PK 300", ((TextView) player.findViewById(R.id.tv_pkcountdown)).getText().toString());
        call(anchor, "pk/finishPk", "");
        // After finishPk the sy_layout view shows, and then the bar hides.
        AppRun.waitFor(() -> player.findViewById(R.id.sy_layout).isShown());
        AppRun.waitFor(() -> !bar.isShown());
    }

    @Test
    public void jumpToThePkOpponentsRoom() throws Exception {
        enter("13913000025");
        Room other = startPk();
        AppRun.waitFor(() -> player.findViewById(R.id.layout_pkprogressbar).isShown());
        idle(500);
        // An event code fed straight into onPlayEvent, after the PK bar shows, makes the jump
        // button appear.
        player.onPlayEvent(2009, new Bundle());
        View jump = live.findViewById(R.id.intent_live);
        AppRun.waitFor(jump::isShown);
        click(jump);
        Activity next = open(player);
        // The new player is started for the opponent's liveId.
        assertEquals(String.valueOf(other.liveId), next.getIntent().getStringExtra("liveId"));
        AppRun.waitFor(() -> other.audience.contains(me.uid));
        // as on a device, the old room is destroyed after the new one is created
        opened.remove(0).pause().stop().destroy();
        View list = AppRun.waitFor(() -> next.findViewById(R.id.lv_chat_list));
        call(anchor, "live/liveChat", "liveId=" + room.liveId + "&msg=" + URLEncoder.encode("还在这边", "UTF-8"));
        call(other.anchor, "live/liveChat", "liveId=" + other.liveId + "&msg=" + URLEncoder.encode("欢迎过来", "UTF-8"));
        AppRun.waitFor(() -> texts(list).contains("欢迎过来"));
        // Both chats are sent, the second is waited for, then the first must be absent: the old
        // room no longer feeds the new screen.
        assertFalse(texts(list).contains("还在这边"));
    }

    @Test
    public void pkProphecy() throws Exception {
        enter("13913000026");
        startPk();
        View icon = live.findViewById(R.id.iv_pkyuyanjia);
        AppRun.waitFor(icon::isShown);
        idle(500);
        click(icon);
        Dialog d = dialog();
        // Submitting before choosing an anchor only gives a toast.
        click(d.findViewById(R.id.btn_yuyan));
        assertEquals("请选择主播", toast("请选择主播"));
        click(d.findViewById(R.id.rb_secondanchor));
        click(d.findViewById(R.id.rb_num100));
        click(d.findViewById(R.id.btn_yuyan));
        assertEquals("投注成功", toast("投注成功"));
        // Picking rb_num100 takes the balance from 1000 to 900, and the button becomes the
        // follow-up bet label.
        assertEquals(900, me.goldCoin);
        assertEquals("加注", ((TextView) d.findViewById(R.id.btn_yuyan)).getText().toString());
    }

    @Test
    public void playAnInRoomGame() throws Exception {
        enter("13913000027");
        click(live.findViewById(R.id.iv_live_game));
        Dialog d = dialog();
        View game = AppRun.waitFor(() -> find(d.getWindow().getDecorView(), R.id.live_game));
        click(game);
        View web = live.findViewById(R.id.gwv_live_content);
        assertTrue(web.isShown());
        String url = shadowOf((android.webkit.WebView) web).getLastLoadedUrl();
        // The URL is the assert message; it must start with the server base and end with
        // "&&liveId=" and the room id.
        assertTrue(url, url.startsWith(AppRun.server().baseUrl()) && url.endsWith("&&liveId=" + room.liveId));
    }

    @Test
    public void roomBannerOpensRankings() throws Exception {
        enter("13913000028");
        View rank = AppRun.waitFor(() -> find(live, R.id.tv_rock_rank));
        click(rank);
        Activity detail = open(player);
        // Compared by class name.
        assertEquals("com.brarivo.girlstribe.ui.activity.RankDetailActivity", detail.getClass().getName());
    }
}
