/*
 * Robolectric tests for the app's money screens: recharge, payment through Alipay and WeChat, the
 * verification centre with bank-card, Alipay and ID binding, earnings, withdrawal, coin-to-diamond
 * exchange and their histories. Most tests seed an account on the in-process server through
 * portal's setup callback, reach a screen from the personal-centre grid, then drive views directly
 * and check toasts, view texts and the server's stored account. The small helpers find
 * RecyclerView rows, read texts and collect dialog text; AppRun supplies login, waiting and
 * activity hand-off. The server, the static main field and ClickUtil's last-tap time outlive each
 * test, so a test that changes shared server data restores it.
 */
package com.brarivo.girlstribe;

import static com.brarivo.girlstribe.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.brarivo.girlstribe.helper.PreferenceHelper;
import com.brarivo.girlstribe.utils.ClickUtil;

import com.brarivo.girlstribe.ui.activity.AlIdentyAuthActivity;
import com.brarivo.girlstribe.ui.activity.BankIdentyAuthActivity;
import com.brarivo.girlstribe.ui.activity.BankOKAuthActivity;
import com.brarivo.girlstribe.ui.activity.NameAuthDetailActivity;
import com.brarivo.girlstribe.ui.activity.RechargeNewActivity;
import com.brarivo.girlstribe.ui.activity.UserInfoDetailActivity;
import com.brarivo.girlstribe.ui.activity.WithDrawHistoryActivity;
import com.brarivo.girlstribe.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.server.Account;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * Static rather than local so the lambdas in portal can read the activity after it is
     * reassigned; it holds the latest logged-in main screen.
     */
    static Activity main;

    /** A screen a test opened last may still be loading: its answers land before the next test. */
    @After
    public void settle() throws Exception {
        AppRun.settle();
    }

    /** Logs in, lets the caller set the account on the server, opens the personal-centre tab and taps the grid entry so named. */
    static Activity portal(String phone, String entry, java.util.function.Consumer<Account> setup) throws Exception {
        main = AppRun.login(phone, "secret1");
        // The setup callback edits the server's stored account after login and before the tab
        // opens, so the portal screen loads the seeded values.
        setup.accept(AppRun.server().store.byPhone(phone));
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        RecyclerView grid = AppRun.waitFor(() -> (RecyclerView) main.findViewById(R.id.rv_portal));
        // Waits until the header shows this account's uid, so the grid belongs to the new login
        // and not to an earlier test's screen.
        AppRun.waitFor(() -> ("ID:" + AppRun.server().store.byPhone(phone).uid).equals(text(main, R.id.tv_portal_id)));
        // Scans grid positions upward until a cell's name matches entry; row waits for each
        // position to bind, so the loop only ends when a match is clicked.
        for (int i = 0; ; i++) {
            View cell = row(grid, i);
            if (entry.equals(((TextView) cell.findViewById(R.id.tv_cell_portal_name)).getText().toString())) {
                cell.findViewById(R.id.rv_cell_portal).performClick();
                return AppRun.next(main);
            }
        }
    }

    /**
     * Returns the bound item view at a position, waiting until it exists.
     */
    static View row(RecyclerView list, int position) throws Exception {
        return AppRun.waitFor(() -> {
            // Without a window the list never lays out, so each attempt measures it and lays it
            // out at 1080 by 4000 pixels; this makes the adapter bind holders for the visible
            // positions.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // A null tells waitFor to try again, since the holder appears only after the adapter
            // has data and has bound that position.
            return holder == null ? null : holder.itemView;
        });
    }

    static void clickRow(RecyclerView list, int position, int viewId) throws Exception {
        row(list, position).findViewById(viewId).performClick();
    }

    /**
     * Returns null when the view is absent from the layout; a view that is present must be a
     * TextView, or the cast throws.
     */
    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Lets the clock pass the app's 500 ms double-tap guard (ClickUtil keeps its last tap across tests). */
    static void pastDoubleTap() {
        // Records a tap now, so the 600 ms advance puts the next tap past the guard whatever time
        // an earlier test left behind.
        ClickUtil.isFastDoubleClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
    }

    /**
     * Clicks the view and returns the activity that AppRun.next reports as started from a.
     */
    static Activity tap(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return AppRun.next(a);
    }

    /** The texts of the latest dialog's views, joined. */
    static String dialogText() throws Exception {
        // Waits until the most recent dialog exists and is showing; a dismissed latest dialog
        // keeps the wait going.
        Dialog d = AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /**
     * Walks the view tree depth-first, appending each visible TextView's text followed by '|'.
     * Only the view's own visibility is checked, not its parents'.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /**
     * Stores a bank entry under the binding type key: the tests use "0" for a bank card and "1"
     * for an Alipay account. Any earlier entry of that type is replaced.
     */
    static void bind(Account a, String type, String cardNo) {
        JsonObject bank = new JsonObject();
        bank.addProperty("trueName", "王五");
        bank.addProperty("cardNo", cardNo);
        a.banks.put(type, bank);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void dailyFirstRechargePromptOpensRecharge() throws Exception {
        // Without the stored last-login value, this login is expected to show the recharge prompt
        // dialog.
        PreferenceHelper.ins().remove(PreferenceHelper.KEY_LAST_LOGIN);
        Activity main = AppRun.login("13920000001", "secret1");
        Dialog prompt = null;
        // Keeps the last shown dialog that holds the recharge button; if none has it, prompt stays
        // null and the test fails on the next line.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.rechage) != null) prompt = d;
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.rechage).performClick();
        assertTrue(AppRun.next(main) instanceof RechargeNewActivity);
    }

    @Test
    public void rechargeWithAlipayIsNotPaid() throws Exception {
        Activity pay = portal("13920000002", "充值", a -> { });
        Account me = AppRun.server().store.byPhone("13920000002");
        long coins = me.goldCoin;
        // Paying before choosing an amount must only toast a request to pick one.
        pay.findViewById(R.id.recharge_pay).performClick();
        toast("请选择支付金额");
        clickRow(pay.findViewById(R.id.pay_list), 0, R.id.pay_layout);
        pay.findViewById(R.id.recharge_pay).performClick();
        toast("支付失败，请重新支付或者选择其他支付方式");
        // Failed payment leaves both the server's gold coins and the balance shown on screen
        // unchanged.
        assertEquals(coins, me.goldCoin);
        assertEquals(coins + "", text(pay, R.id.tv_item_prop_status));
    }

    @Test
    public void rechargeWithWeixinIsNotPaid() throws Exception {
        Activity pay = portal("13920000003", "充值", a -> { });
        // After other_layout is tapped, the Alipay tick is visible and the WeChat tick hidden; the
        // WeChat option is then chosen.
        pay.findViewById(R.id.other_layout).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.al_ok_choice).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.wx_ok_choice).getVisibility());
        pay.findViewById(R.id.wx_pay_layout).performClick();
        clickRow(pay.findViewById(R.id.pay_list), 1, R.id.pay_layout);
        // The second WeChat product puts its price, 30 yuan, into the pay button.
        assertEquals("30元  确认支付", text(pay, R.id.recharge_pay));
        pay.findViewById(R.id.recharge_pay).performClick();
        // With no WeChat package installed, paying only toasts that WeChat is missing or too old.
        toast("没有安装微信,或版本太低");
    }

    @Test
    public void switchingToAShorterListDropsTheChosenAmount() throws Exception {
        // Removes the third WeChat product from the server's shared data so the WeChat list has
        // fewer rows than the default list.
        JsonArray weixin = AppRun.server().data.obj("products").getAsJsonArray("weixinList");
        JsonElement last = weixin.remove(2);
        try {
            Activity pay = portal("13920000031", "充值", a -> { });
            // Picks position 2 in the default list, a row the shortened WeChat list lacks, then
            // switches to WeChat.
            clickRow(pay.findViewById(R.id.pay_list), 2, R.id.pay_layout);
            pay.findViewById(R.id.other_layout).performClick();
            pay.findViewById(R.id.wx_pay_layout).performClick();
            // The button falls back to its plain label and paying asks for an amount again,
            // showing the choice was dropped.
            assertEquals("立即充值", text(pay, R.id.recharge_pay));
            pay.findViewById(R.id.recharge_pay).performClick();
            toast("请选择支付金额");
        } finally {
            // Puts the product back in finally, so later tests see it even if an assertion here
            // fails.
            weixin.add(last);
        }
    }

    @Test
    public void weixinAnswersACancelAsPayCancelled() throws Exception {
        // WeChat installed, with its signature, pay support and pay screen, as its SDK checks
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // The signature is read by reflection from the SDK's own static field, so the SDK's
        // signature check on the fake package passes.
        wx.signatures = new Signature[]{new Signature(ReflectionHelpers.<String>getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // Metadata advertising a pay-capable SDK version and a pay entry class, the two values the
        // SDK reads before it starts WeChat.
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.PAY_SUPPORTED_SDK_INT);
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        Activity pay = portal("13920000030", "充值", a -> { });
        pay.findViewById(R.id.other_layout).performClick();
        pay.findViewById(R.id.wx_pay_layout).performClick();
        clickRow(pay.findViewById(R.id.pay_list), 1, R.id.pay_layout);
        pay.findViewById(R.id.recharge_pay).performClick();
        // Waits until the app has started an activity; the test only checks that it targets the
        // WeChat package.
        Intent asked = AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("com.tencent.mm", asked.getComponent().getPackageName());

        // WeChat's part: the user cancels, and WeChat calls the pay entry screen back
        PayResp cancel = new PayResp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle answer = new Bundle();
        // Serialises the cancelled response into the extras the entry screen parses.
        cancel.toBundle(answer);
        Intent back = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, Build.SDK_INT, "com.tencent.mm"));
        // The entry screen handles the response during setup and finishes at once.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, back).setup().get().isFinishing());
        toast("支付取消");
    }

    @Test
    public void verificationCentreShowsEachBinding() throws Exception {
        Activity auth = portal("13920000004", "实名认证", a -> {
            // An auth value of 1 is shown as under review, and tapping the identity row then only
            // toasts that status.
            a.auth = 1;
            bind(a, "0", "6222000011112222");
        });
        // A bound card shows its number in place of the bank label and a bound marker; Alipay,
        // left unbound, shows as not bound.
        AppRun.waitFor(() -> "6222000011112222".equals(text(auth, R.id.bank_bind_2)));
        assertEquals("已绑定", text(auth, R.id.bank_bind));
        AppRun.waitFor(() -> "未绑定".equals(text(auth, R.id.al_bind)));
        assertEquals("审核中", text(auth, R.id.auth_name));
        assertEquals("13920000004", text(auth, R.id.phone_num));
        auth.findViewById(R.id.rv_auth_identity).performClick();
        toast("审核中");
    }

    @Test
    public void verificationRowsNeedABoundPhone() throws Exception {
        // An empty phone marks the phone unbound, and tapping a binding row shows a dialog asking
        // to verify the phone first.
        Activity auth = portal("13920000005", "实名认证", a -> a.phone = "");
        assertEquals("未绑定", text(auth, R.id.phone_bind));
        auth.findViewById(R.id.bank_layout).performClick();
        assertTrue(dialogText().contains("您还未认证过手机号，请先认证手机"));
    }

    @Test
    public void bindABankCard() throws Exception {
        Activity auth = portal("13920000006", "实名认证", a -> { });
        AppRun.waitFor(() -> "银行卡".equals(text(auth, R.id.bank_bind_2)));
        Activity form = tap(auth, R.id.bank_layout);
        assertTrue(form instanceof BankIdentyAuthActivity);
        // Validation runs in order: the name is checked first, then card length; the 8-digit
        // number is rejected as shorter than 16.
        form.findViewById(R.id.tv_auth2_next).performClick();
        assertTrue(dialogText().contains("请输入真实姓名"));
        type(form, R.id.et_auth2_name, "王五");
        type(form, R.id.et_auth2_card, "62220000");
        form.findViewById(R.id.tv_auth2_next).performClick();
        assertTrue(dialogText().contains("银行卡号至少16位，请正确输入银行卡号"));
        // Dismissed so the next dialogText call cannot find this dialog again.
        ShadowDialog.getLatestDialog().dismiss();
        type(form, R.id.et_auth2_card, "6222000011112222");
        type(form, R.id.et_auth2_bank, "中国银行");
        // the place by its picker: the first province (its one city bears its name), then 确定
        form.findViewById(R.id.et_auth2_local).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming the picker without scrolling keeps its first entries.
        AppRun.withText(picker.getContentView(), "确定").performClick();
        assertEquals("北京市", text(form, R.id.et_auth2_local));
        type(form, R.id.et_auth2_bank_name, "南山支行");
        // Submitting stores the card under type "0" with the bank name and city typed in, then
        // closes the form.
        form.findViewById(R.id.tv_auth2_next).performClick();
        toast("提交成功");
        assertTrue(form.isFinishing());
        JsonObject bank = AppRun.server().store.byPhone("13920000006").banks.get("0");
        assertEquals("6222000011112222", bank.get("cardNo").getAsString());
        assertEquals("中国银行", bank.get("bankName").getAsString());
        assertEquals("北京市", bank.get("bankCity").getAsString());
    }

    @Test
    public void bindAnAlipayAccount() throws Exception {
        Activity auth = portal("13920000007", "实名认证", a -> { });
        AppRun.waitFor(() -> "支付宝".equals(text(auth, R.id.al_bind_2)));
        Activity form = tap(auth, R.id.al_layout);
        assertTrue(form instanceof AlIdentyAuthActivity);
        type(form, R.id.et_auth2_name, "王五");
        form.findViewById(R.id.tv_auth2_next).performClick();
        // With only a name typed, the form rejects the empty account with this dialog before
        // anything is sent.
        assertTrue(dialogText().contains("请正确输入银行卡号"));
        type(form, R.id.et_auth2_card, "wangwu@example.com");
        form.findViewById(R.id.tv_auth2_next).performClick();
        toast("提交成功");
        // The Alipay account is stored as cardNo under binding type "1".
        assertEquals("wangwu@example.com", AppRun.server().store.byPhone("13920000007").banks.get("1").get("cardNo").getAsString());
    }

    @Test
    public void viewTheBoundBankCardAndRebind() throws Exception {
        Activity auth = portal("13920000008", "实名认证", a -> bind(a, "0", "6222000011113333"));
        AppRun.waitFor(() -> "6222000011113333".equals(text(auth, R.id.bank_bind_2)));
        // With a card bound, the bank row opens the bound-card screen instead of the form; its
        // rebind button leads to the form.
        Activity ok = tap(auth, R.id.bank_layout);
        assertTrue(ok instanceof BankOKAuthActivity);
        AppRun.waitFor(() -> "6222000011113333".equals(text(ok, R.id.tv_reason_banknum)));
        assertEquals("王五", text(ok, R.id.tv_reason_name));
        assertEquals("13920000008", text(ok, R.id.tv_user_id));
        assertTrue(tap(ok, R.id.btn_unverified) instanceof BankIdentyAuthActivity);
    }

    @Test
    public void myEarnings() throws Exception {
        // 300000 coins display as a withdrawable 3000, a ratio of 100 coins per unit of money.
        Activity profit = portal("13920000009", "我的收益", a -> a.anchorCoin = 300000);
        AppRun.waitFor(() -> "300000".equals(text(profit, R.id.tv_item_prop_status)));
        assertEquals("3000", text(profit, R.id.withdraw_monty));
        assertEquals("3000", text(profit, R.id.with_get_money));
    }

    @Test
    public void withdrawToABankCard() throws Exception {
        Activity profit = portal("13920000010", "我的收益", a -> {
            a.anchorCoin = 300000;
            bind(a, "0", "6222000011114444");
        });
        AppRun.waitFor(() -> "3000".equals(text(profit, R.id.withdraw_monty)));
        Activity draw = tap(profit, R.id.with_draw_money_btn);
        assertEquals("6222000011114444", text(draw, R.id.bank_num));
        draw.findViewById(R.id.with_draw_money_btn).performClick();
        toast("请输入兑换金额");
        type(draw, R.id.bank_money, "5000");
        // Typing 5000, above the 3000 available, swaps the daily-limit text for an over-balance
        // warning.
        assertEquals("输入金额已超过可兑换余额", text(draw, R.id.day_money));
        // The all-money button fills in the whole available 3000.
        draw.findViewById(R.id.all_money).performClick();
        assertEquals("3000", text(draw, R.id.bank_money));
        type(draw, R.id.bank_money, "100");
        draw.findViewById(R.id.with_draw_money_btn).performClick();
        toast("兑换申请提交成功");
        // Withdrawing 100 removes 100 × 100 = 10000 coins, leaving 290000, and the earnings screen
        // refreshes to 2900.
        assertEquals(290000, AppRun.server().store.byPhone("13920000010").anchorCoin);
        AppRun.waitFor(() -> "2900".equals(text(profit, R.id.withdraw_monty)));
    }

    @Test
    public void withdrawToAlipay() throws Exception {
        Activity profit = portal("13920000011", "我的收益", a -> {
            a.anchorCoin = 300000;
            bind(a, "1", "wangwu@example.com");
        });
        AppRun.waitFor(() -> "3000".equals(text(profit, R.id.withdraw_monty)));
        // Choosing Alipay makes the withdrawal screen show the type "1" account, and the stored
        // withdrawal records that type.
        profit.findViewById(R.id.al_pay).performClick();
        Activity draw = tap(profit, R.id.with_draw_money_btn);
        assertEquals("wangwu@example.com", text(draw, R.id.bank_num));
        type(draw, R.id.bank_money, "50");
        draw.findViewById(R.id.with_draw_money_btn).performClick();
        toast("兑换申请提交成功");
        assertEquals("1", AppRun.server().store.byPhone("13920000011").withdraws.get(0).get("type").getAsString());
    }

    @Test
    public void withdrawWithNothingBoundOpensBinding() throws Exception {
        Activity profit = portal("13920000012", "我的收益", a -> a.anchorCoin = 300000);
        AppRun.waitFor(() -> "3000".equals(text(profit, R.id.withdraw_monty)));
        // With no binding at all, the withdraw button opens the bank-card form instead.
        assertTrue(tap(profit, R.id.with_draw_money_btn) instanceof BankIdentyAuthActivity);
    }

    @Test
    public void withdrawalHistory() throws Exception {
        Activity profit = portal("13920000013", "我的收益", a -> {
            JsonObject w = new JsonObject();
            w.addProperty("cash", 12);
            w.addProperty("anchorCoin", "1200");
            // The creation time is stored as a millisecond string, the form the history list
            // reads.
            w.addProperty("gmtCreate", String.valueOf(System.currentTimeMillis()));
            w.addProperty("status", "1");
            w.addProperty("type", "0");
            a.withdraws.add(w);
        });
        Activity history = tap(profit, R.id.draw_history);
        assertTrue(history instanceof WithDrawHistoryActivity);
        RecyclerView list = history.findViewById(R.id.rv_home);
        View row = row(list, 0);
        assertEquals("12元", ((TextView) row.findViewById(R.id.tvCoin)).getText().toString());
        // A cash value of 12 shows as "12元", and status "1" shows as already paid.
        assertEquals("已发", ((TextView) row.findViewById(R.id.isOk)).getText().toString());
    }

    @Test
    public void exchangeStarCoinsForDiamonds() throws Exception {
        Activity profit = portal("13920000015", "我的收益", a -> a.anchorCoin = 300000);
        AppRun.waitFor(() -> "300000".equals(text(profit, R.id.tv_item_prop_status)));
        Activity exchange = tap(profit, R.id.intent_xz);
        // The exchange screen starts with the whole 300000 coin balance filled in.
        assertEquals("300000", text(exchange, R.id.money_value));
        type(exchange, R.id.money_value, "5000");
        // Typing 5000 updates the cost line; confirming then takes exactly 5000 coins, leaving
        // 295000, and the earnings screen shows the new balance.
        assertEquals("消耗星币：5000", text(exchange, R.id.xh_xb));
        exchange.findViewById(R.id.tv_finish_back).performClick();
        toast("兑换成功");
        Account me = AppRun.server().store.byPhone("13920000015");
        assertEquals(295000, me.anchorCoin);
        AppRun.waitFor(() -> "295000".equals(text(profit, R.id.tv_item_prop_status)));
    }

    @Test
    public void exchangeHistory() throws Exception {
        Activity profit = portal("13920000016", "我的收益", a -> {
            a.anchorCoin = 1000;
            JsonObject e = new JsonObject();
            e.addProperty("xb", "3000");
            e.addProperty("xz", "3000");
            e.addProperty("gmtCreate", String.valueOf(System.currentTimeMillis()));
            a.exchanges.add(e);
        });
        AppRun.waitFor(() -> "1000".equals(text(profit, R.id.tv_item_prop_status)));
        // Each tap returns the activity it started, so this goes from earnings to exchange to
        // exchange history.
        Activity history = tap(tap(profit, R.id.intent_xz), R.id.draw_history);
        View row = row(history.findViewById(R.id.rv_home), 0);
        assertEquals("3000", ((TextView) row.findViewById(R.id.tvCoin)).getText().toString());
        // The history row shows the xz value as the amount and the xb value as coins spent.
        assertEquals("消耗星币3000", ((TextView) row.findViewById(R.id.tvNickName)).getText().toString());
    }

    /** Taps an ID-photo slot, picks "本地", the gallery's only photo and its crop, and lets the upload finish. */
    private static void pickPhoto(Activity form, int slot) throws Exception {
        form.findViewById(slot).performClick();
        // The photo-source dialog's local option opens the gallery activity.
        dialogButton("本地").performClick();
        Activity gallery = AppRun.next(form);
        // The gallery's first content child is taken as its list; tapping row 0 picks the only
        // photo.
        row((RecyclerView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0), 0).performClick();
        Intent crop = shadowOf(gallery).getNextStartedActivity();
        // Answers the crop request as UCrop would, returning the one gallery file as the cropped
        // output.
        shadowOf(gallery).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(new File(DynamicTest.MediaStoreProvider.files.get(0)[0]))));
        // Runs 100 rounds of waitFor and a 10 ms sleep, at least one second, so the upload started
        // by the crop result can finish.
        for (int i = 0; i < 100; i++) {
            AppRun.waitFor(() -> true);
            Thread.sleep(10);
        }
    }

    private static View dialogButton(String label) throws Exception {
        // Called only to wait for a dialog to be showing before its button is searched.
        dialogText();
        return AppRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    @Test
    public void realNameAuthentication() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 60 by 40 PNG that becomes the gallery's only image.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DynamicTest.MediaStoreProvider.files.clear();
        DynamicTest.MediaStoreProvider.files.add(new String[]{photo.getAbsolutePath(), "image/png"});
        // Registers the media provider under "media" with that single file, and mounts external
        // storage for the gallery.
        Robolectric.setupContentProvider(DynamicTest.MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity auth = portal("13920000014", "实名认证", a -> { });
        // the profile editor, opened (its profile loaded) and closed before, leaves the gallery's pick to this form
        org.robolectric.android.controller.ActivityController<UserInfoDetailActivity> editor = Robolectric.buildActivity(UserInfoDetailActivity.class).setup();
        AppRun.settle();
        editor.destroy();
        String avatar = AppRun.server().store.byPhone("13920000014").avatar;
        assertEquals("未认证", text(auth, R.id.auth_name));
        auth.findViewById(R.id.rv_auth_identity).performClick();
        Intent started = AppRun.waitFor(() -> shadowOf(auth).getNextStartedActivity());
        // The verification screen's started intent is not launched by Robolectric, so the form is
        // built from it here.
        Activity form = Robolectric.buildActivity(NameAuthDetailActivity.class, started).setup().get();
        type(form, R.id.et_auth_name, "王五");
        type(form, R.id.et_auth_identity, "11010119900101123X");
        form.findViewById(R.id.tv_auth_commit).performClick();
        // Submitting with the name and ID number but no photos asks for the front ID photo first.
        toast("请上传身份证正面照");
        pickPhoto(form, R.id.iv_auth_identity_positive);
        pickPhoto(form, R.id.iv_auth_identity_negative);
        pickPhoto(form, R.id.iv_auth_identity_handler);
        form.findViewById(R.id.tv_auth_commit).performClick();
        AppRun.waitFor(form::isFinishing);
        Account me = AppRun.server().store.byPhone("13920000014");
        assertEquals("11010119900101123X", me.authInfo.get("idno").getAsString());
        // The third photo, the hand-held one, is stored under a name ending with the uid and
        // "_auth_card_2".
        assertTrue(me.authInfo.get("idcard3").getAsString().endsWith(me.uid + "_auth_card_2"));
        // The avatar is unchanged, so the photos picked here went to the form and not to the
        // profile editor.
        assertEquals(avatar, me.avatar);
        // Passes the form's result back by hand so the verification screen reloads and shows the
        // identity as under review.
        shadowOf(auth).receiveResult(started, shadowOf(form).getResultCode(), null);
        assertEquals("审核中", text(auth, R.id.auth_name));
    }
}
