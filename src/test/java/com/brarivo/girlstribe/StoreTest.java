/*
 * Robolectric tests of the in-app store and the my-props screen, run against accounts from
 * GiftTest.account whose goldCoin and state map change as purchases are handled. Each test logs
 * in, opens a screen through a GiftTest.portal entry and taps rows found by their label text. buy,
 * then confirm, walk the option dialog and the confirmation dialog in that order. Outcomes are
 * checked on the Account and, after waiting, on UserManager's logged-in user.
 */
package com.brarivo.girlstribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.ui.activity.MyPropActivity;
import com.brarivo.girlstribe.ui.activity.StoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.Account;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Fails the test unless the portal entry labelled 个人商城 leads to StoreActivity.
     */
    static Activity store(Account me) throws Exception {
        Activity store = GiftTest.portal(AppRun.login(me.phone, me.password), "个人商城");
        assertTrue(store instanceof StoreActivity);
        return store;
    }

    /** The row of a grid (the view whose parent is the RecyclerView) that shows the name. */
    static View item(Activity screen, String name) throws Exception {
        // Climbs from the TextView showing the name until the parent is the RecyclerView, so a
        // label nested inside a row's layout still yields the whole clickable row.
        View v = AppRun.waitFor(() -> GiftTest.text(screen.getWindow().getDecorView(), name));
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the item, picks the option and confirms; gives the confirmation's question. */
    static String buy(Activity store, String name, int option) throws Exception {
        item(store, name).performClick();
        Dialog dialog = AppRun.waitFor(ShadowDialog::getLatestDialog);
        dialog.findViewById(option).performClick();
        dialog.findViewById(R.id.tv_store_buy).performClick();
        // The supplier yields null while the latest dialog is still the option dialog, so only a
        // newly shown confirmation dialog is taken.
        Dialog confirm = AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != dialog ? ShadowDialog.getLatestDialog() : null);
        return title(confirm);
    }

    static String title(Dialog d) {
        // The question text is the first child of the first child of the content frame in these
        // dialogs; another dialog layout would break the casts.
        return ((TextView) ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    static String confirm(Activity store) throws Exception {
        // Takes the latest dialog, so it must follow buy directly; it returns the toast that
        // appears after the 确定 button is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        return GiftTest.toastAfter(() -> GiftTest.text(confirm.getWindow().getDecorView(), "确定").performClick());
    }

    @Test
    public void buyCarForDays() throws Exception {
        Account me = GiftTest.account("13916160001", 1000);
        Activity store = store(me);
        // For the car, option rl_item_2 is 30 days for 810, so 1000 − 810 = 190 remain and car id
        // 201 is added to the cars map.
        assertEquals("确认花费810星钻购买30天单车吗？", buy(store, "单车", R.id.rl_item_2));
        assertEquals("购买成功", confirm(store));
        assertEquals(190, me.goldCoin);
        // The client's copy of the balance may lag the Account's, so the test waits for it rather
        // than asserting at once.
        AppRun.waitFor(() -> UserManager.ins().getLoginUser().getGoldCoin() == 190);
        assertTrue(((Map<?, ?>) me.state.get("cars")).containsKey(201));
    }

    @Test
    public void buyChatPropsByCount() throws Exception {
        Account me = GiftTest.account("13916160002", 1000);
        Activity store = store(me);
        // Chat props are sold by count: here rl_item_2 is 5 for 500, leaving 1000 − 500 = 500, and
        // prop id 1 maps to 5.
        assertEquals("确认花费500星钻购买5个普通弹幕吗？", buy(store, "普通弹幕", R.id.rl_item_2));
        assertEquals("购买成功", confirm(store));
        assertEquals(500, me.goldCoin);
        AppRun.waitFor(() -> UserManager.ins().getLoginUser().getGoldCoin() == 500);
        assertEquals(5, ((Map<?, ?>) me.state.get("chatProps")).get(1));
    }

    @Test
    public void buyWithTooFewCoinsSendsNothing() throws Exception {
        Account me = GiftTest.account("13916160003", 1000);
        Activity store = store(me);
        // 2500 is more than the 1000 held, so the toast reports the shortfall, the balance stays
        // 1000 and no chatProps map is created.
        assertEquals("确认花费2500星钻购买5个炫彩弹幕吗？", buy(store, "炫彩弹幕", R.id.rl_item_2));
        assertEquals("余额不足，请先充值！", confirm(store));
        assertEquals(1000, me.goldCoin);
        assertFalse(me.state.containsKey("chatProps"));
    }

    @Test
    public void previewItems() throws Exception {
        Account me = GiftTest.account("13916160004", 0);
        Activity store = store(me);
        List<View> shown = GiftTest.added((ViewGroup) store.findViewById(R.id.dkv_live_in));
        item(store, "普通弹幕").findViewById(R.id.tv_prop_preview).performClick();
        AppRun.waitFor(() -> shown.stream().anyMatch(v -> containing(v, "这是一条普通弹幕弹幕")));
    }

    /**
     * Depth-first search for any TextView whose text contains part; it stops at the first match
     * and gives false when nothing matches.
     */
    static boolean containing(View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (containing(((ViewGroup) v).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void guardCarsAreNotSold() throws Exception {
        Account me = GiftTest.account("13916160005", 5000);
        Activity store = store(me);
        // Guard cars have no buy options: the tap shows a notice that back does not dismiss, and
        // the 5000 balance is untouched.
        item(store, "守护座驾").performClick();
        Dialog notice = AppRun.waitFor(ShadowDialog::getLatestDialog);
        assertEquals("开通大地守护后即可免费获得该座驾，仅在所开通的直播间有效", title(notice));
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        assertEquals(5000, me.goldCoin);
    }

    @Test
    public void myPropsChooseTheShownCar() throws Exception {
        Account me = GiftTest.account("13916160006", 0);
        // Both cars expire 86400000 ms (one day) after now, so both count as owned; 201 starts as
        // the shown car.
        Map<Integer, Long> cars = new HashMap<>();
        cars.put(201, System.currentTimeMillis() + 86400000L);
        cars.put(202, System.currentTimeMillis() + 86400000L);
        me.state.put("cars", cars);
        me.state.put("showCar", 201);
        Map<Integer, Integer> chatProps = new HashMap<>();
        chatProps.put(1, 3);
        me.state.put("chatProps", chatProps);
        Activity props = GiftTest.portal(AppRun.login(me.phone, me.password), "我的道具");
        assertTrue(props instanceof MyPropActivity);
        assertEquals("3个", ((TextView) item(props, "普通弹幕").findViewById(R.id.tv_prop_rest)).getText().toString());
        item(props, "跑车座驾").performClick();
        // Tapping the other owned car makes 202 the shown car in the account state; the row's seat
        // icon turns selected once the client catches up.
        AppRun.waitFor(() -> Integer.valueOf(202).equals(me.state.get("showCar")));
        AppRun.waitFor(() -> item(props, "跑车座驾").findViewById(R.id.rl_seat_icon).isSelected());
        View shown = item(props, "跑车座驾");
        // Tapping the only shown car again must not turn it off; a toast asks that at least one
        // car stay enabled.
        assertEquals("请至少启用一个座驾", GiftTest.toastAfter(shown::performClick));
    }
}
