/*
 * Robolectric tests for the anchor side of live streaming: opening the pre-live screen, the checks
 * before going live, pre-live settings, PK invitations, ending a broadcast, a forced close, a room
 * left open, and the records screen. Accounts and rooms are set up directly in the store of
 * AppRun.server(), and a second anchor or a manager acts through call(), plain HTTP requests
 * carrying that account's token. Results are checked on both sides: the server's Room objects and
 * the app's views, dialogs and showing preferences.
 */
package com.brarivo.girlstribe;

import static com.brarivo.girlstribe.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.brarivo.girlstribe.ui.activity.AnchorActivity;
import com.brarivo.girlstribe.ui.activity.LiveAnchorFinishActivity;
import com.brarivo.girlstribe.ui.activity.LiveNewRecordActivity;
import com.brarivo.girlstribe.ui.activity.MyProfitActivity;
import com.brarivo.girlstribe.utils.ClickUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import standin.server.Account;
import standin.server.Room;

@RunWith(RobolectricTestRunner.class)
public class AnchorTest {

    /** ClickUtil keeps its last click time across the tests of this JVM while each test's clock starts anew. */
    @Before
    public void forgetEarlierTests() throws Exception {
        // The field is static, so the reflective write takes a null target.
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** An account on the stand-in server whose real-name auth is approved. */
    private static Account anchor(String phone) throws Exception {
        Account a = AppRun.server().store.create("");
        AppRun.server().store.setPhone(a, phone);
        // The password follows a fixed pattern so openAnchor can log in with it.
        a.password = "pw" + phone;
        // substring(7) of an eleven-digit phone is its last four digits, e.g. 13915000107 gives
        // 0107.
        a.nickname = "主播" + phone.substring(7);
        a.auth = 2;
        return a;
    }

    /** Logs the anchor in and opens the going-live screen from the centre tab. */
    private static AnchorActivity openAnchor(String phone) throws Exception {
        anchor(phone);
        Activity main = AppRun.login(phone, "pw" + phone);
        // Permissions are granted after login and before the centre tab opens AnchorActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        // The next started screen must be AnchorActivity; the cast fails otherwise.
        return (AnchorActivity) AppRun.next(main);
    }

    /** Goes live from the pre-live screen, through the share. */
    private static AnchorActivity goLive(String phone) throws Exception {
        AnchorActivity anchor = openAnchor(phone);
        anchor.findViewById(R.id.tv_open_live).performClick();
        // findFragmentByTag returns null until the live fragment is added, which keeps the wait
        // going.
        AppRun.waitFor(() -> anchor.getSupportFragmentManager().findFragmentByTag("LiveInFragment"));
        return anchor;
    }

    private static Room room(String phone) throws Exception {
        // Null when the anchor has no live room, as after stopping.
        return AppRun.server().store.liveRoomOf(AppRun.server().store.byPhone(phone).uid);
    }

    /** Another anchor, live and taking PK invitations. */
    private static Room otherAnchorLive(String phone) throws Exception {
        // Opens the room on the server only; no app screen is involved.
        Room room = AppRun.server().store.openRoom(anchor(phone));
        room.pkAccept = true;
        return room;
    }

    /** A request to the stand-in server as the given account (another device). */
    private static String call(Account who, String pathAndQuery) throws Exception {
        // Reuses the account's token, or logs in on the server when it has none.
        String token = who.token.isEmpty() ? AppRun.server().store.login(who) : who.token;
        // The token is appended with &, so pathAndQuery must already hold a query, e.g.
        // live/kickLive?liveId=7 becomes /live/kickLive?liveId=7&token=...
        URL url = new URL(AppRun.server().baseUrl() + "/" + pathAndQuery + "&token=" + token);
        // NO_PROXY sends the request straight to the server, bypassing any system proxy.
        try (InputStream in = ((HttpURLConnection) url.openConnection(Proxy.NO_PROXY)).getInputStream()) {
            // The \A delimiter makes the whole body a single token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Clicks the view showing exactly this text in the dialog shown last. */
    private static void clickInDialog(String text) throws Exception {
        AppRun.waitFor(() -> AppRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)).performClick();
    }

    /** Waits for the dialog counting the seconds an invitation has waited. */
    private static Dialog waitDialog() throws Exception {
        return AppRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Dialogs without a btn_quit2 view, or whose text lacks the waited prefix, give null
            // and keep the wait going.
            TextView waited = d.findViewById(R.id.btn_quit2);
            return waited != null && text(waited).startsWith("已等待") ? d : null;
        });
    }

    @Test
    public void startLiveBroadcast() throws Exception {
        goLive("13915000001");
        Room room = room("13915000001");
        assertNotNull(room);
        // The app stores the live id in the showing preferences, matching the server's room.
        assertEquals(String.valueOf(room.liveId), SPUtils.getInstance("showing").getString("liveId"));
    }

    @Test
    public void goingLiveNeedsRealNameAuthTheMicrophoneAndAShare() throws Exception {
        AnchorActivity anchor = openAnchor("13915000003");
        Account me = AppRun.server().store.byPhone("13915000003");
        // Lowering auth to 1 makes the next tap refused with the expected toast.
        me.auth = 1;
        anchor.findViewById(R.id.tv_open_live).performClick();
        toast("主播需实名认证才可开播");

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Under Robolectric SystemClock.sleep advances the app's clock, so the next tap comes 600
        // ms later.
        SystemClock.sleep(600);
        anchor.findViewById(R.id.tv_open_live).performClick();
        toast("未开启麦克风权限不允许开播");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        me.auth = 2;
        // Tapping the chosen share target again leaves none.
        anchor.findViewById(R.id.iv_open_circle).performClick();
        SystemClock.sleep(600);
        anchor.findViewById(R.id.tv_open_live).performClick();
        toast("请先分享后再开播");
        // None of the three refused taps opened a room on the server.
        assertNull(room("13915000003"));
    }

    @Test
    public void preLiveSettings() throws Exception {
        AnchorActivity anchor = openAnchor("13915000004");
        anchor.findViewById(R.id.dvd_btn).performClick();
        toast("切换至标清");
        anchor.findViewById(R.id.iv_jingxiang).performClick();
        assertEquals("镜像关闭，观众看到的画面和你相反", text(anchor.findViewById(R.id.hd_dvd_mark)));
        anchor.findViewById(R.id.tv_open_location).performClick();
        assertEquals("未开启", text(anchor.findViewById(R.id.tv_open_location)));

        anchor.findViewById(R.id.iv_beautiful).performClick();
        View mopi = dialogView(R.id.mSeekBarMopi);
        // ACTION_DOWN at x 0, y 1 on the mSeekBarMopi bar moves it to its start, and the
        // activity's mMopi reads 0.
        mopi.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1, 0));
        assertEquals(0f, anchor.mMopi, 0f);

        RecyclerView filters = (RecyclerView) dialogView(R.id.rv_beauty1);
        // The pusher is read by reflection so its filter can be checked after each row tap.
        Object pusher = ReflectionHelpers.getField(anchor, "mLivePusher");
        // Row 2 of the filter list sets index 2 and gives the pusher the filter_2 bitmap, compared
        // pixel by pixel with sameAs.
        MoneyTest.row(filters, 2).performClick();
        assertEquals(2, anchor.mLvjingIndex);
        assertTrue(BitmapFactory.decodeResource(anchor.getResources(), R.drawable.filter_2)
                .sameAs(ReflectionHelpers.getField(pusher, "filter")));
        MoneyTest.row(filters, 0).performClick();
        // Row 0 clears the pusher's filter.
        assertNull(ReflectionHelpers.getField(pusher, "filter"));
    }

    @Test
    public void anchorSeesStarCoinsAndOpensEarnings() throws Exception {
        AnchorActivity anchor = goLive("13915000005");
        // For an anchor the xz layout is hidden and the xb layout shown and clickable.
        assertEquals(View.GONE, anchor.findViewById(R.id.xz_layout).getVisibility());
        View xb = anchor.findViewById(R.id.xb_layout);
        assertEquals(View.VISIBLE, xb.getVisibility());
        xb.performClick();
        assertTrue(AppRun.next(anchor) instanceof MyProfitActivity);
    }

    @Test
    public void pkSwitchTurnsInvitationsOff() throws Exception {
        AnchorActivity anchor = goLive("13915000006");
        Room room = room("13915000006");
        // A room opened from the app starts with invitations accepted.
        assertTrue(room.pkAccept);
        anchor.findViewById(R.id.iv_live_pk).performClick();
        Dialog pkSwitch = ShadowDialog.getLatestDialog();
        assertEquals("接受邀请：开", text(dialogView(R.id.tv_describe)));
        dialogView(R.id.ll_pkswitch).performClick();
        assertEquals("接受邀请：关", text(dialogView(R.id.tv_describe)));
        // The switch is sent to the server, which the wait confirms on the Room.
        AppRun.waitFor(() -> !room.pkAccept);
        // With invitations off the PK icon opens no list.
        dialogView(R.id.ic_pkswitch).performClick();
        assertTrue(pkSwitch.isShowing());
        // The same pkSwitch dialog is still the latest, so the tap opened nothing.
        assertTrue(ShadowDialog.getLatestDialog() == pkSwitch);
    }

    /** Goes live, invites the other anchor from the PK list, and the other anchor agrees. */
    private static AnchorActivity pkWith(String phone, String otherPhone) throws Exception {
        AnchorActivity anchor = goLive(phone);
        // The other anchor is live and accepting before the list is opened, so it appears in it.
        Room other = otherAnchorLive(otherPhone);
        anchor.findViewById(R.id.iv_live_pk).performClick();
        dialogView(R.id.ic_pkswitch).performClick();
        // Finds the other anchor's nickname in the list; the avatar beside it, in the same parent,
        // sends the invitation.
        View name = AppRun.waitFor(() -> AppRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), other.anchor.nickname));
        ((View) name.getParent()).findViewById(R.id.iv_userhead).performClick();
        Dialog wait = waitDialog();
        // The other anchor agrees from its own side, naming the inviter by uid.
        call(other.anchor, "pk/sendPkRsp?isAgree=1&anchorId=" + AppRun.server().store.byPhone(phone).uid);
        // The wait dialog closes and the PK progress bar appears once the agreement reaches the
        // app.
        AppRun.waitFor(() -> !wait.isShowing());
        AppRun.waitFor(() -> anchor.findViewById(R.id.layout_pkprogressbar).getVisibility() == View.VISIBLE);
        return anchor;
    }

    @Test
    public void inviteAnAnchorToPk() throws Exception {
        AnchorActivity anchor = pkWith("13915000007", "13915000107");
        assertNotNull(room("13915000007").pk);
        // The countdown starts at PK 300.
        assertEquals("PK 300", text(anchor.findViewById(R.id.tv_pkcountdown)));
    }

    @Test
    public void answerAnIncomingInvitation() throws Exception {
        AnchorActivity anchor = goLive("13915000020");
        // The anchor's own room is set to accept before the other anchor sends its request.
        room("13915000020").pkAccept = true;
        Room other = otherAnchorLive("13915000120");
        call(other.anchor, "pk/sendPkReq?anchorId=" + AppRun.server().store.byPhone("13915000020").uid);
        // The incoming invitation shows a dialog whose accept button is clicked by its text.
        clickInDialog("接受");
        AppRun.waitFor(() -> anchor.findViewById(R.id.layout_pkprogressbar).getVisibility() == View.VISIBLE);
        assertNotNull(room("13915000020").pk);
    }

    @Test
    public void aRandomPkNobodyAnswersEndsAfterAMinute() throws Exception {
        AnchorActivity anchor = goLive("13915000012");
        // Every other anchor's live room gets an end time of now before one more room is opened.
        for (Room r : AppRun.server().store.rooms.values()) {
            if (r.live() && r.anchor.uid != AppRun.server().store.byPhone("13915000012").uid) {
                r.endMs = System.currentTimeMillis();
            }
        }
        otherAnchorLive("13915000112");
        anchor.findViewById(R.id.iv_live_pk).performClick();
        dialogView(R.id.ic_pkswitch).performClick();
        dialogView(R.id.radom_pk).performClick();
        Dialog wait = waitDialog();
        // Advances the main looper 61 seconds, past the one-minute wait, with no answer from the
        // other anchor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(wait.isShowing());
        Dialog noAnswer = ShadowDialog.getLatestDialog();
        // A different dialog now shows in place of the wait dialog.
        assertTrue(noAnswer != wait && noAnswer.isShowing());
    }

    @Test
    public void endPkEarly() throws Exception {
        AnchorActivity anchor = pkWith("13915000008", "13915000108");
        anchor.findViewById(R.id.iv_live_pk).performClick();
        // During a PK the PK icon offers a quit button; confirming it ends the PK.
        dialogView(R.id.btn_pkquit_sure).performClick();
        AppRun.waitFor(() -> anchor.findViewById(R.id.layout_pkprogressbar).getVisibility() == View.GONE);
        assertNull(room("13915000008").pk);
        // With the PK over, the sy layout is visible.
        assertEquals(View.VISIBLE, anchor.findViewById(R.id.sy_layout).getVisibility());
    }

    @Test
    public void stopBroadcastShowsTheSummary() throws Exception {
        AnchorActivity anchor = goLive("13915000002");
        // Closing needs confirmation in a dialog, clicked by its button text.
        anchor.findViewById(R.id.iv_live_close).performClick();
        clickInDialog("结束直播");
        Activity finish = AppRun.next(anchor);
        assertTrue(finish instanceof LiveAnchorFinishActivity);
        assertEquals("直播已结束", text(finish.findViewById(R.id.tv_finish_tip)));
        assertNull(room("13915000002"));
        // Stopping removes the live id from the showing preferences and the room from the server.
        assertFalse(SPUtils.getInstance("showing").contains("liveId"));
        finish.findViewById(R.id.tv_open_beauty).performClick();
        // The finish screen's tv_open_beauty button leads to MainActivity.
        assertTrue(AppRun.next(finish) instanceof MainActivity);
    }

    @Test
    public void aManagerClosingTheRoomEndsTheBroadcast() throws Exception {
        AnchorActivity anchor = goLive("13915000009");
        Account manager = AppRun.server().store.create("");
        // An account with manage 1 closes the room by its live id from the server side.
        manager.manage = 1;
        call(manager, "live/kickLive?liveId=" + room("13915000009").liveId);
        Activity finish = AppRun.next(anchor);
        // The finish screen then shows the forced-close text.
        assertEquals("您已被官方强制关播", text(finish.findViewById(R.id.tv_finish_tip)));
    }

    @Test
    public void aRoomLeftOpenByACrashIsClosedAtTheNextStart() throws Exception {
        goLive("13915000011");
        Room room = room("13915000011");
        // A new launch without stopping the broadcast, as after a crash, while the live id is
        // still in the showing preferences.
        AppRun.launch();
        AppRun.waitFor(() -> !room.live());
        // The room ends marked as kicked, and the stored live id is removed.
        assertTrue(room.kicked);
        assertFalse(SPUtils.getInstance("showing").contains("liveId"));
    }

    @Test
    public void liveRecords() throws Exception {
        Room past = AppRun.server().store.openRoom(anchor("13915000010"));
        // 90 * 60000 ms is 90 minutes, e.g. a start of 0 gives an end of 5400000.
        past.endMs = past.startMs + 90 * 60000L;
        past.ptxb = 300;
        Activity main = AppRun.login("13915000010", "pw13915000010");
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(4).performClick();
        View grid = AppRun.waitFor(() -> main.findViewById(R.id.rv_portal));
        View cell = AppRun.waitFor(() -> AppRun.withText(grid, "消费记录"));
        // Climbs from the text view to the grid's direct child, the whole cell.
        while (cell.getParent() != grid) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.rv_cell_portal).performClick();
        Activity records = AppRun.next(main);
        assertTrue(records instanceof LiveNewRecordActivity);
        // The week money shows the room's ptxb of 300; the text is polled until it has loaded.
        AppRun.waitFor(() -> "300".equals(text(records.findViewById(R.id.tv_week_money))));
        assertEquals("1", text(records.findViewById(R.id.tv_focus_num)));
        // One session and its 90 minutes show in these two views.
        assertEquals("90", text(records.findViewById(R.id.fans_num_tv)));
    }
}
