/*
 * Robolectric tests of the ranking hub and its detail lists, the task centre (sign-in, daily
 * tasks, rewards), the level pages, name badges, and the recharge call from a web page. gift()
 * writes a gift log straight into the server store, so a fresh anchor and giver top today's lists
 * before the screens load. page() waits for a fragment of a given type to have a view. Screens are
 * opened through MoneyTest's portal and tap. The local text(View, int) hides the imported
 * MoneyTest.text, so Activity lookups are written MoneyTest.text explicitly.
 */
package com.brarivo.girlstribe;

import static com.brarivo.girlstribe.MoneyTest.portal;
import static com.brarivo.girlstribe.MoneyTest.row;
import static com.brarivo.girlstribe.MoneyTest.tap;
import static com.brarivo.girlstribe.MoneyTest.text;
import static com.brarivo.girlstribe.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.ui.activity.H5Activity;
import com.brarivo.girlstribe.ui.activity.RankDetailActivity;
import com.brarivo.girlstribe.ui.activity.RankDetailOtherActivity;
import com.brarivo.girlstribe.ui.activity.RankFyListActivity;
import com.brarivo.girlstribe.ui.activity.RechargeNewActivity;
import com.brarivo.girlstribe.ui.activity.TaskActivity;
import com.brarivo.girlstribe.ui.fragment.CfDayRankFragment;
import com.brarivo.girlstribe.ui.fragment.DayRankFragment;
import com.brarivo.girlstribe.ui.fragment.HjRankFragment;
import com.brarivo.girlstribe.ui.fragment.AnchorLevelFragment;
import com.brarivo.girlstribe.ui.fragment.UserLevelFragment;
import com.dorbedor.baselibrary.view.APIJSInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

import standin.server.Account;

@RunWith(RobolectricTestRunner.class)
public class RankTaskTest {

    /** An anchor that received a gift from a new giver just now, worth more than any before, so both head today's lists. */
    private static Account[] gift(int gid) throws Exception {
        // Both accounts are new, so they do not appear in any earlier log.
        Account anchor = AppRun.server().store.create("");
        Account giver = AppRun.server().store.create("");
        JsonObject log = new JsonObject();
        log.addProperty("from", giver.uid);
        log.addProperty("to", anchor.uid);
        log.addProperty("gid", gid);
        log.addProperty("count", 1);
        // The cost is the current time in milliseconds times 1000. It grows with the clock, so a
        // later call never costs less than an earlier one. About 1.7e12 × 1000 still fits easily
        // in a long.
        log.addProperty("cost", System.currentTimeMillis() * 1000);
        log.addProperty("kind", "gift");
        // Stamped with the current time so the gift counts toward today's lists.
        log.addProperty("time", System.currentTimeMillis());
        AppRun.server().store.giftLog.add(log);
        // Index 0 is the anchor, used for anchor lists; index 1 is the giver, used for the wealth
        // list.
        return new Account[]{anchor, giver};
    }

    private static Activity rankHub(String phone) throws Exception {
        Activity main = AppRun.login(phone, "secret1");
        // Called before the rank button is tapped right after login, as MoneyTest does before such
        // clicks.
        MoneyTest.pastDoubleTap();
        return tap(main, R.id.iv_rank);
    }

    /**
     * Returns the view of the first attached fragment of this type. Until one exists and has
     * created its view, the lambda gives null and waitFor keeps polling.
     */
    private static View page(Activity a, Class<? extends Fragment> type) throws Exception {
        return AppRun.waitFor(() -> {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) return f.getView();
            }
            return null;
        });
    }

    /**
     * Because this method is declared in the class, it hides the statically imported
     * MoneyTest.text. Unqualified text(...) calls can only take a View, and Activity lookups must
     * name MoneyTest.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity a) throws Exception {
        // Waits for a plain started activity, not one started for a result.
        return AppRun.waitFor(() -> shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rankingHubShowsTheTopAnchor() throws Exception {
        Account top = gift(101)[0];
        Activity hub = rankHub("13921000001");
        assertTrue(hub instanceof RankFyListActivity);
        View day = page(hub, DayRankFragment.class);
        AppRun.waitFor(() -> top.nickname.equals(text(day, R.id.tv_nickname_top1)));
        day.findViewById(R.id.civ_avatar_top1).performClick();
        Intent detail = started(hub);
        assertEquals(AnchorDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The uid travels as a String extra, hence the top.uid + "" in the compare.
        assertEquals(top.uid + "", detail.getStringExtra("anchorUid"));
    }

    @Test
    public void rocketRankingDetailList() throws Exception {
        Account top = gift(107)[0];
        Activity hub = rankHub("13921000002");
        View hj = page(hub, HjRankFragment.class);
        AppRun.waitFor(() -> top.nickname.equals(text(hj, R.id.tv_nickname_top1)));
        // dis_all opens the full rocket list in its own activity, titled "火箭榜".
        hj.findViewById(R.id.dis_all).performClick();
        Activity detail = AppRun.next(hub);
        assertTrue(detail instanceof RankDetailActivity);
        assertEquals("火箭榜", MoneyTest.text(detail, R.id.top_title));
        AppRun.waitFor(() -> top.nickname.equals(MoneyTest.text(detail, R.id.tv_nickname_top1)));
        RecyclerView list = detail.findViewById(R.id.wrv_rank_item);
        // The top account's row is read at position 1 of the detail list.
        View first = row(list, 1);
        assertEquals(top.nickname, ((TextView) first.findViewById(R.id.tvNickName)).getText().toString());
        MoneyTest.pastDoubleTap();
        first.findViewById(R.id.ivAvatar).performClick();
        assertEquals(top.uid + "", started(detail).getStringExtra("anchorUid"));
        detail.findViewById(R.id.rule_layouts).performClick();
        Activity rule = AppRun.next(detail);
        assertEquals("火箭榜规则", MoneyTest.text(rule, R.id.ui_h5_title));
        // The rule page is the platform agreement base with the rocket-list rule path, loaded into
        // the page's WebView.
        assertEquals(UserManager.ins().getplatformAgreement() + "/rule/rocketList_rule.html",
                shadowOf((WebView) rule.findViewById(R.id.ui_h5_web)).getLastLoadedUrl());
    }

    @Test
    public void wealthRankingDetail() throws Exception {
        // The wealth list ranks givers, so the expected top entry is the gift's sender, not its
        // receiver.
        Account giver = gift(106)[1];
        Activity hub = rankHub("13921000003");
        View cf = page(hub, CfDayRankFragment.class);
        AppRun.waitFor(() -> giver.nickname.equals(text(cf, R.id.tv_nickname_top1)));
        cf.findViewById(R.id.dis_all).performClick();
        Activity detail = AppRun.next(hub);
        assertTrue(detail instanceof RankDetailOtherActivity);
        assertEquals("财富榜", MoneyTest.text(detail, R.id.top_title));
        AppRun.waitFor(() -> giver.nickname.equals(MoneyTest.text(detail, R.id.tv_nickname_top1)));
    }

    @Test
    public void dailySignIn() throws Exception {
        Activity task = portal("13921000004", "任务中心", a -> { });
        assertTrue(task instanceof TaskActivity);
        RecyclerView cells = task.findViewById(R.id.wrv_sign);
        // Cell 0 is labelled "今日".
        View today = row(cells, 0);
        assertEquals("今日", ((TextView) today.findViewById(R.id.tv_sign_day)).getText().toString());
        MoneyTest.pastDoubleTap();
        today.performClick();
        toast("签到成功");
        // Signing in shows a dialog that names the reward. The server count and the day counter
        // both become 1.
        assertTrue(MoneyTest.dialogText().contains("获得普通弹幕x1"));
        AppRun.waitFor(() -> "1".equals(MoneyTest.text(task, R.id.tv_sign_days)));
        Account me = AppRun.server().store.byPhone("13921000004");
        assertEquals(1, me.signInNum);
        for (int day = 0; day < 7; day++) { // the G and C days alone show a gift image
            boolean gift = day == 3 || day == 6;
            assertEquals(gift, row(cells, day).findViewById(R.id.tv_sign_reward_gift).getVisibility() == View.VISIBLE);
        }
        // Dismisses the reward dialog so that, after the second click, any new dialog would show
        // up as the latest one.
        ShadowDialog.getLatestDialog().dismiss();
        MoneyTest.pastDoubleTap();
        row(cells, 0).performClick();
        // The sleep and the extra waitFor give any late reply time to arrive, so the missing
        // dialog and the unchanged count of 1 mean the second sign-in was refused.
        Thread.sleep(500);
        AppRun.waitFor(() -> true);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, me.signInNum);
    }

    @Test
    public void signingInFromAnotherDaysCellShowsTodaysReward() throws Exception {
        Activity task = portal("13921000020", "任务中心", a -> { });
        MoneyTest.pastDoubleTap();
        // Clicking the cell for another day still signs in today and shows today's reward.
        row(task.findViewById(R.id.wrv_sign), 2).performClick();
        toast("签到成功");
        assertTrue(MoneyTest.dialogText().contains("获得普通弹幕x1"));
    }

    private static String today() {
        // Calendar.MONTH counts from zero, hence the + 1. Month and day are not zero-padded, so
        // March 7 is written as the year, then "-3-7". The result must match the server's
        // "task:chat:" and "prize:chat:" state keys.
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void dailyTasksLeadToTheirPlaces() throws Exception {
        Activity task = portal("13921000005", "任务中心", a -> { });
        RecyclerView list = task.findViewById(R.id.wrv_task);
        // Row 4 is the recharge task, and its button leads to the recharge screen. Row 0's button
        // starts MainActivity.
        View recharge = row(list, 4);
        assertEquals("充值1次", ((TextView) recharge.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals("去充值", ((TextView) recharge.findViewById(R.id.private_msg)).getText().toString());
        recharge.findViewById(R.id.private_msg).performClick();
        assertTrue(AppRun.next(task) instanceof RechargeNewActivity);
        row(list, 0).findViewById(R.id.private_msg).performClick();
        assertEquals(MainActivity.class.getName(), started(task).getComponent().getClassName());
    }

    @Test
    public void claimATaskReward() throws Exception {
        // The third argument changes the Account before the screen opens. Here it marks today's
        // chat task as done, so row 0 offers "领取奖励".
        Activity task = portal("13921000006", "任务中心", a -> a.state.put("task:chat:" + today(), 1));
        RecyclerView list = task.findViewById(R.id.wrv_task);
        AppRun.waitFor(() -> "领取奖励".equals(((TextView) row(list, 0).findViewById(R.id.private_msg)).getText().toString()));
        row(list, 0).findViewById(R.id.private_msg).performClick();
        toast("恭喜您此任务完成");
        AppRun.waitFor(() -> "已完成".equals(((TextView) row(list, 0).findViewById(R.id.private_msg)).getText().toString()));
        // Claiming writes a today-stamped "prize:chat:" key on the server, and the row changes to
        // "已完成".
        assertTrue(AppRun.server().store.byPhone("13921000006").state.containsKey("prize:chat:" + today()));
    }

    @Test
    public void luckyTurntableOpensItsPage() throws Exception {
        Activity task = portal("13921000007", "任务中心", a -> { });
        Activity h5 = tap(task, R.id.show_luck);
        assertTrue(h5 instanceof H5Activity);
        // The turntable page URL carries the session token as a query parameter.
        assertEquals(UserManager.ins().getplatformAgreement() + "/zhuanpan/index.html?token=" + UserManager.ins().getToken(),
                shadowOf((WebView) h5.findViewById(R.id.ui_h5_web)).getLastLoadedUrl());
    }

    @Test
    public void myLevels() throws Exception {
        // Sets both experience totals before the level screen loads. The user page shows 250 of
        // 400, and 400 - 250 = 150 to go. The anchor page needs 6400, and 6400 - 5678 = 722.
        Activity level = portal("13921000008", "等级头衔", a -> {
            a.userExp = 250;
            a.anchorExp = 5678;
        });
        View user = page(level, UserLevelFragment.class);
        assertEquals("250", text(user, R.id.tv_level_current));
        assertEquals("400", text(user, R.id.tv_level_next));
        assertEquals("距离升级还差150经验", text(user, R.id.tv_level_distance));
        View anchor = page(level, AnchorLevelFragment.class);
        assertEquals("6400", text(anchor, R.id.tv_level_next));
        assertEquals("距离升级还差722经验", text(anchor, R.id.tv_level_distance));
        RecyclerView table = user.findViewById(R.id.cv_level_level);
        // The level table must have at least one row.
        assertTrue(table.getAdapter().getItemCount() > 0);
    }

    @Test
    public void badgeNextToTheName() throws Exception {
        Account anchor = gift(101)[0];
        // Gives the anchor badge "2" and waits until the badge image has been downloaded under
        // DEFAULT_DOWNLOAD_DIR before reading the detail name.
        anchor.badges.add("2");
        Activity hub = rankHub("13921000009");
        AppRun.waitFor(() -> new File(Constant.DEFAULT_DOWNLOAD_DIR + "badge/2.png").length() > 0);
        View day = page(hub, DayRankFragment.class);
        AppRun.waitFor(() -> anchor.nickname.equals(text(day, R.id.tv_nickname_top1)));
        day.findViewById(R.id.civ_avatar_top1).performClick();
        Activity detail = AppRun.next(hub);
        Spanned name = AppRun.waitFor(() -> {
            CharSequence t = ((TextView) detail.findViewById(R.id.tv_detail_nickname)).getText();
            // && binds tighter than ?:, so the name is returned only when it both starts with the
            // nickname and is a Spanned. Otherwise the null keeps waitFor polling.
            return t.toString().startsWith(anchor.nickname) && t instanceof Spanned ? (Spanned) t : null;
        });
        // The nickname must carry exactly three ReplacementSpans.
        assertEquals(3, name.getSpans(0, name.length(), ReplacementSpan.class).length);
    }

    @Test
    public void pageRechargeCallOpensRecharge() throws Exception {
        Activity main = AppRun.login("13921000010", "secret1");
        H5Activity.start(main, "", UserManager.ins().getplatformAgreement() + "/shareget/index.html", false);
        Activity h5 = AppRun.next(main);
        // Gets the object the page registered under JS_FUNCTION_NAME, the same one page scripts
        // would call.
        APIJSInterface js = (APIJSInterface) shadowOf((WebView) h5.findViewById(R.id.ui_h5_web)).getJavascriptInterface(APIJSInterface.JS_FUNCTION_NAME);
        // Calls androidRecharge from a separate thread, not the main thread. join() makes sure the
        // call has returned before the test waits for the recharge screen.
        Thread page = new Thread(() -> js.androidRecharge(1, ""));
        page.start();
        page.join();
        assertTrue(AppRun.next(h5) instanceof RechargeNewActivity);
    }
}
