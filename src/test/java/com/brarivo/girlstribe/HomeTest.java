/*
 * Robolectric tests of the home screen: its tabbed anchor lists, the banner, search, share and
 * wealth tree entries, and what logged-out users may do. Each test first seeds the server's store,
 * where live makes an anchor with an open room and account makes a user with password pw1, then
 * launches or logs in through AppRun. list, cell and banner switch the home ViewPager to a tab and
 * poll, scrolling the grid with scrollFor between polls, until the wanted view is laid out.
 * started only checks which screen was requested, without building it. click resets ClickUtil's
 * static last-tap time so quick taps are not dropped.
 */
package com.brarivo.girlstribe;

import static com.brarivo.girlstribe.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.ui.activity.H5Activity;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.ui.activity.PlayerActivity;
import com.brarivo.girlstribe.ui.activity.SearchActivity;
import com.brarivo.girlstribe.ui.adapter.TabAdapter;
import com.brarivo.girlstribe.ui.view.HomeHeadView;
import com.brarivo.girlstribe.utils.ClickUtil;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Account;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void hotListOpensALiveRoomAndRefreshesWhenItCloses() throws Exception {
        Account anchor = live("热门主播");
        Activity main = AppRun.login("13812000001", "pw1");
        // Tab 1 is the hot list. up climbs from the nickname text to the cell's cover image, which
        // takes the click.
        click(up(cell(main, 1, anchor.nickname), R.id.iv_cell_anchor_cover));
        Intent player = started(main, PlayerActivity.class);
        // Hands main the result code 257 as if the player returned it; the test expects that code
        // to bring the closed-room toast.
        shadowOf(main).receiveResult(player, 257, null);
        AppRun.waitFor(() -> "主播直播间已关闭！".equals(toast()));
    }

    @Test
    public void followListShowsOnlyFollowedAnchors() throws Exception {
        Account followed = live("关注主播");
        Account other = live("别的主播");
        // The follow is stored on the server before the login, so the follow tab loads with it.
        account("13812000002").follows.add(followed.uid);
        Activity main = AppRun.login("13812000002", "pw1");
        // Waiting for the followed anchor first ensures the list has loaded before names reads it.
        cell(main, 0, followed.nickname);
        assertFalse(names(list(main, 0)).contains(other.nickname));
    }

    @Test
    public void recommendListOpensALiveRoom() throws Exception {
        Account anchor = live("推荐主播");
        Activity main = AppRun.login("13812000003", "pw1");
        // The recommend tab's cell is clicked as a whole row, not on its cover.
        click(row(cell(main, 2, anchor.nickname)));
        started(main, PlayerActivity.class);
    }

    @Test
    public void nearbyListShowsLiveRooms() throws Exception {
        Account anchor = live("附近主播");
        Activity main = AppRun.login("13812000004", "pw1");
        cell(main, 3, anchor.nickname);
    }

    @Test
    public void bannerOpensItsPageWithTheUid() throws Exception {
        live("横幅主播");
        Activity main = AppRun.login("13812000005", "pw1");
        ConvenientBanner<?> banner = banner(main);
        assertTrue(banner.getParent() instanceof HomeHeadView);
        banner.getViewPager().getChildAt(0).performClick();
        Intent h5 = started(main, H5Activity.class);
        // Expected URL: the server's base URL, the welfare path, then puid set to the logged-in
        // user's uid.
        assertEquals(AppRun.server().baseUrl() + "/h5/welfare/index.html?puid=" + UserManager.ins().getLoginUser().getUid(),
                h5.getStringExtra("url"));
    }

    @Test
    public void searchFindsAUserAndOpensTheAnchorPage() throws Exception {
        // Made without a phone, so it is only findable by nickname. The uid suffix keeps the name
        // apart from earlier tests' users.
        Account anchor = AppRun.server().store.create("");
        anchor.nickname = "搜一搜" + anchor.uid;
        Activity main = AppRun.login("13812000006", "pw1");
        click(main.findViewById(R.id.iv_search));
        Activity search = AppRun.next(main);
        assertTrue(search instanceof SearchActivity);
        EditText et = search.findViewById(R.id.etSearch);
        // Spaces around the keyword check that the search trims it.
        et.setText("  " + anchor.nickname + " ");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View row = AppRun.waitFor(() -> find(search.findViewById(R.id.flContainer), anchor.nickname));
        row(row).findViewById(R.id.follow).performClick();
        AppRun.waitFor(() -> ("成功关注：" + anchor.nickname).equals(toast()));
        // The follow must reach the server's record of the searching user, not only the toast.
        assertTrue(AppRun.server().store.byPhone("13812000006").follows.contains(anchor.uid));
        row(row).performClick();
        started(search, AnchorDetailActivity.class);
    }

    @Test
    public void shareFromHomeReportsTheResult() throws Exception {
        Activity main = AppRun.login("13812000007", "pw1");
        main.findViewById(R.id.btn_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        // The share dialog shows UserManager's percent followed by a percent sign.
        assertEquals(UserManager.ins().getPercent() + "%", ((TextView) content.findViewById(R.id.share_money)).getText().toString());
        content.findViewById(R.id.btn_share_wx).performClick();
        AppRun.waitFor(() -> " 分享成功".equals(toast()));
    }

    @Test
    public void shareWhileLoggedOutOpensTheLogin() throws Exception {
        Activity main = AppRun.launch();
        // Launching logged out already starts the login screen, as the logged-out test checks, so
        // that intent is dropped before the share tap.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btn_share).performClick();
        started(main, PhoneLoginActivity.class);
    }

    @Test
    public void wealthTreeOpensItsPage() throws Exception {
        // Turns on the server flag that shows the tree icon. finally turns it off so later tests
        // see it unset.
        AppRun.server().data.root.addProperty("tree", true);
        try {
            Activity main = AppRun.login("13812000008", "pw1");
            View tree = main.findViewById(R.id.iv_tree);
            assertEquals(View.VISIBLE, tree.getVisibility());
            tree.performClick();
            Intent h5 = started(main, H5Activity.class);
            assertEquals(UserManager.ins().getplatformAgreement() + "/wealthTree/index.html?token=" + UserManager.ins().getToken(),
                    h5.getStringExtra("url"));
        } finally {
            AppRun.server().data.root.addProperty("tree", false);
        }
    }

    // ---- the rules the jobs rest on

    @Test
    public void loggedOutTheFollowTabBouncesBackAndCellsAndBannersNeedALogin() throws Exception {
        Account anchor = live("游客看的主播");
        Activity main = AppRun.launch();
        // A logged-out launch starts the login screen first.
        started(main, PhoneLoginActivity.class);
        ViewPager pager = main.findViewById(R.id.viewpager_);
        pager.setCurrentItem(0);
        // Selecting the follow tab (0) while logged out bounces the pager back to the hot tab (1).
        assertEquals(1, pager.getCurrentItem());
        banner(main).getViewPager().getChildAt(0).performClick();
        // A banner tap starts nothing while logged out, but a cell tap starts the login.
        assertNull(shadowOf(main).getNextStartedActivity());
        click(up(cell(main, 1, anchor.nickname), R.id.iv_cell_anchor_cover));
        started(main, PhoneLoginActivity.class);
    }

    @Test
    public void theUsersOwnRoomIsLeftOutOfTheList() throws Exception {
        Account me = account("13812000009");
        // The user has an open room of their own, which must not be listed to them.
        AppRun.server().store.openRoom(me);
        Account other = live("另一个主播");
        Activity main = AppRun.login("13812000009", "pw1");
        // The recommend tab loads once shown, after the login; the hot list was loaded at launch, logged out.
        cell(main, 2, other.nickname);
        assertFalse(names(list(main, 2)).contains(me.nickname));
    }

    @Test
    public void aViewerKickedFromTheRoomGetsTheAnchorPage() throws Exception {
        Account anchor = live("踢人主播");
        Account me = account("13812000010");
        // The kick is recorded before the login, so entering the room is refused and the anchor
        // page opens with the kick toast.
        AppRun.server().im.kickFromRoom(AppRun.server().store.liveRoomOf(anchor.uid).room(), me.uid);
        Activity main = AppRun.login("13812000010", "pw1");
        click(up(cell(main, 1, anchor.nickname), R.id.iv_cell_anchor_cover));
        started(main, AnchorDetailActivity.class);
        assertEquals("已被踢出并禁止加入聊天室", toast());
    }

    @Test
    public void searchIgnoresABlankKeywordClearsAndShowsTheEmptyPage() throws Exception {
        Activity main = AppRun.login("13812000011", "pw1");
        click(main.findViewById(R.id.iv_search));
        Activity search = AppRun.next(main);
        EditText et = search.findViewById(R.id.etSearch);
        et.setText("   ");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After a blank keyword, no result fragment must be added to the container.
        AppRun.waitFor(() -> true);
        assertNull(((SearchActivity) search).getSupportFragmentManager().findFragmentById(R.id.flContainer));
        // ibDelete must empty the field before the next search.
        search.findViewById(R.id.ibDelete).performClick();
        assertEquals("", et.getText().toString());
        et.setText("没有这个人");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword that matches nobody shows the empty page with its text.
        View empty = AppRun.waitFor(() -> search.findViewById(R.id.searchEmpty));
        AppRun.waitFor(() -> empty.isShown() && search.findViewById(R.id.empty_txt).isShown());
        assertEquals("没有找到相关用户", ((TextView) search.findViewById(R.id.empty_txt)).getText().toString());
    }

    static Account live(String name) throws Exception {
        Account anchor = AppRun.server().store.create("");
        // The uid suffix gives each anchor a nickname no earlier test used.
        anchor.nickname = name + anchor.uid;
        AppRun.server().store.openRoom(anchor);
        return anchor;
    }

    static Account account(String phone) throws Exception {
        Account a = AppRun.server().store.create("");
        AppRun.server().store.setPhone(a, phone);
        a.password = "pw1";
        return a;
    }

    static Intent started(Activity from, Class<?> screen) throws Exception {
        // Takes the next started intent, which consumes it, and asserts its target class.
        Intent intent = AppRun.waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The grid of a home tab, once the tab is shown. */
    static RecyclerView list(Activity main, int page) throws Exception {
        ViewPager pager = main.findViewById(R.id.viewpager_);
        pager.setCurrentItem(page);
        // getItem must return the fragment the pager shows, or its view stays null and the wait
        // never succeeds.
        Fragment tab = ((TabAdapter) pager.getAdapter()).getItem(page);
        return AppRun.waitFor(() -> tab.getView() == null ? null : tab.getView().findViewById(R.id.rv_home));
    }

    /** The cell of the anchor in a home tab, scrolling the grid until it is laid out. */
    static View cell(Activity main, int page, String nickname) throws Exception {
        RecyclerView rv = list(main, page);
        // Each poll either returns the cell or scrolls once, so a cell below the fold is reached
        // over several polls.
        return AppRun.waitFor(() -> scrollFor(rv, find(rv, nickname)));
    }

    /** The banner of the hot list's header, scrolling the grid until it is laid out. */
    static ConvenientBanner<?> banner(Activity main) throws Exception {
        RecyclerView rv = list(main, 1);
        // The banner only counts once its pager has pages, so callers can click page 0.
        return (ConvenientBanner<?>) AppRun.waitFor(() -> scrollFor(rv, AppRun.find(rv, v -> v instanceof ConvenientBanner && v.isShown()
                && ((ConvenientBanner<?>) v).getViewPager().getChildCount() > 0)));
    }

    /** Gives back what was found; with nothing found, scrolls the grid on a step, or back to the top at its end. */
    static <T> T scrollFor(RecyclerView rv, T found) {
        if (found == null) {
            // Steps of half a screen. At the end it jumps back to the top, so a view above the
            // current position is found on a later pass.
            if (rv.canScrollVertically(1)) rv.scrollBy(0, rv.getHeight() / 2);
            else rv.scrollToPosition(0);
        }
        return found;
    }

    /** The nicknames of all cells in a grid, from top to bottom. */
    static Set<String> names(RecyclerView rv) {
        // The half-screen steps overlap, so the same cell is read more than once. The
        // LinkedHashSet drops repeats and keeps the top-to-bottom order.
        Set<String> names = new LinkedHashSet<>();
        rv.scrollToPosition(0);
        // Runs the main looper so the grid is laid out at the top before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        boolean more;
        do {
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView name = rv.getChildAt(i).findViewById(R.id.tv_cell_anchor_nickname);
                if (name != null) names.add(name.getText().toString());
            }
            // more is read before scrolling, so the last screenful is read once and the loop then
            // stops.
            more = rv.canScrollVertically(1);
            rv.scrollBy(0, rv.getHeight() / 2);
        } while (more);
        return names;
    }

    /**
     * Clicks a view whose listener ignores a tap within 500 ms of the last one. ClickUtil keeps that time across
     * tests while the host's clock starts again with each test, so the last tap is forgotten first.
     */
    static void click(View v) throws Exception {
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so null stands for the instance. Zero makes the next tap count as
        // the first.
        last.setLong(null, 0);
        v.performClick();
    }

    /** The list row that holds the view. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The view of the given id in the nearest ancestor that holds one. */
    static View up(View v, int id) {
        while (v.findViewById(id) == null) v = (View) v.getParent();
        // Finds the nearest ancestor holding the id, then returns that view.
        return v.findViewById(id);
    }

    /** The first view in the tree whose text holds the given text. */
    static View find(View v, String text) {
        // Matches by contains and ignores visibility, unlike GiftTest's text, so a partial
        // nickname or an off-screen view can match.
        return AppRun.find(v, f -> f instanceof TextView && ((TextView) f).getText().toString().contains(text));
    }
}
