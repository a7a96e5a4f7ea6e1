/*
 * Robolectric tests of the message tab, private letters and system notices. Other accounts send
 * letters through the server's live/letter endpoint, and notices and letters are also pushed over
 * AppRun.server().im. Each test logs in, usually through messageTab, then finds rows by text with
 * row and withText and checks both the screen and the local Message table queried with Select and
 * Condition. The static helpers are package-visible, so other tests in the package can use them.
 */
package com.brarivo.girlstribe;

import static com.brarivo.girlstribe.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivo.girlstribe.model.Message;
import com.brarivo.girlstribe.ui.activity.H5Activity;
import com.brarivo.girlstribe.ui.activity.LetterActivity;
import com.brarivo.girlstribe.ui.activity.SystemBroadcastActivity;
import com.google.gson.JsonObject;
import com.orm.query.Condition;
import com.orm.query.Select;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;

import standin.server.Account;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** Another account sends a private letter through the server, as its own app would. */
    static String letter(Account from, Account to, String content) throws Exception {
        // Same token rule as LiveViewerTest.call: an account with no token is logged in by the
        // store first.
        String token = from.token.isEmpty() ? AppRun.server().store.login(from) : from.token;
        URL url = new URL(AppRun.server().baseUrl() + "/live/letter?token=" + token + "&destUid=" + to.uid
                + "&content=" + URLEncoder.encode(content, "UTF-8"));
        try (InputStream in = ((HttpURLConnection) url.openConnection(Proxy.NO_PROXY)).getInputStream()) {
            // The "\A" delimiter makes Scanner return the whole response as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static Account account(String name) throws Exception {
        // An account with an empty phone and the given nickname, used only as a sender or anchor.
        Account a = AppRun.server().store.create("");
        a.nickname = name;
        return a;
    }

    static View withText(View v, String text) {
        // Prefix match, so a name that begins with text (a longer nickname, say) also matches.
        return AppRun.find(v, f -> f instanceof TextView && ((TextView) f).getText().toString().startsWith(text));
    }

    /** The row of the list (the view whose parent is the list) holding the text. */
    static View row(View list, String text) throws Exception {
        // Climbs from the matching text view until its parent is the list itself, giving the whole
        // row.
        View v = AppRun.waitFor(() -> withText(list, text));
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    static Activity messageTab(String phone) throws Exception {
        // These tests use "pw" followed by the phone as the password.
        Activity main = AppRun.login(phone, "pw" + phone);
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
        AppRun.waitFor(() -> main.findViewById(R.id.rv_message));
        return main;
    }

    @Test
    public void conversationListShowsTheLettersFromTheServer() throws Exception {
        Account me = AppRun.server().store.create("");
        AppRun.server().store.setPhone(me, "13911180001");
        me.password = "pw13911180001";
        // The letter is sent before login, so it is already on the server when the list first
        // loads.
        letter(account("小美"), me, "你好呀");
        Activity main = messageTab("13911180001");
        View list = main.findViewById(R.id.rv_message);
        // The system row comes first, which shows the list has loaded.
        AppRun.waitFor(() -> withText(list, "系统消息"));
        View row = row(list, "小美");
        assertNotNull(withText(row, "你好呀"));
        // One unread letter gives a badge of "1".
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_contact_tips)).getText().toString());
    }

    @Test
    public void privateLetterChat() throws Exception {
        Account me = AppRun.server().store.create("");
        AppRun.server().store.setPhone(me, "13911180002");
        me.password = "pw13911180002";
        Account other = account("阿强");
        letter(other, me, "在吗");
        Activity main = messageTab("13911180002");
        row(main.findViewById(R.id.rv_message), "阿强").performClick();
        Activity chat = AppRun.next(main);
        assertTrue(chat instanceof LetterActivity);
        EditText input = chat.findViewById(R.id.et_input_message);
        input.setText("   ");
        chat.findViewById(R.id.tv_live_in_send).performClick();
        input.setText("在的");
        chat.findViewById(R.id.tv_live_in_send).performClick();
        // A sent message clears the input, which marks the send as done.
        AppRun.waitFor(() -> input.getText().length() == 0);
        assertEquals(1, Select.from(Message.class).where(Condition.prop("content").eq("在的")).count());
        assertEquals(0, Select.from(Message.class).where(Condition.prop("content").eq("   ")).count());
        // The block is added on the store object directly, with no request, so the next send is
        // refused.
        me.rejects.add(other.uid);
        input.setText("再见");
        chat.findViewById(R.id.tv_live_in_send).performClick();
        toast("拉黑用户无法私信");
    }

    @Test
    public void privateLettersInsideALiveRoom() throws Exception {
        Account me = AppRun.server().store.create("");
        AppRun.server().store.setPhone(me, "13911180007");
        me.password = "pw13911180007";
        Account anchor = account("主播小雪");
        // The anchor's room is opened in the store, so it shows on the home list.
        AppRun.server().store.openRoom(anchor);
        Account friend = account("小美眉");
        letter(friend, me, "来直播间吗");
        Activity main = AppRun.login("13911180007", "pw13911180007");
        row(main.findViewById(R.id.rv_home), "主播小雪").findViewById(R.id.iv_cell_anchor_cover).performClick();
        Activity room = AppRun.next(main);
        AppRun.<View>waitFor(() -> room.findViewById(R.id.iv_live_other)).performClick();
        // The latest dialog is the toolbar just opened; its message button opens the contacts
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_msg).performClick();
        Dialog contacts = AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_message) != null ? ShadowDialog.getLatestDialog() : null);
        row(contacts.findViewById(R.id.rv_message), "小美眉").performClick();
        Dialog chat = AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_input_message) != null ? ShadowDialog.getLatestDialog() : null);
        EditText input = chat.findViewById(R.id.et_input_message);
        input.setText("来了");
        chat.findViewById(R.id.tv_live_in_send).performClick();
        AppRun.waitFor(() -> input.getText().length() == 0);
        assertEquals(1, Select.from(Message.class).where(Condition.prop("content").eq("来了")).count());
        // A letter sent after the chat is open must appear in that dialog without reopening it.
        letter(friend, me, "等你好久了");
        AppRun.waitFor(() -> withText(chat.getWindow().getDecorView(), "等你好久了"));
    }

    @Test
    public void systemNotices() throws Exception {
        // The account is only logged in by phone here, with no account set up first.
        Activity main = messageTab("13911180003");
        View header = AppRun.waitFor(() -> withText(main.findViewById(R.id.rv_message), "系统消息"));
        // Waits until a Message row with other_uid 0 is stored, the rows this test treats as
        // system notices.
        AppRun.waitFor(() -> Select.from(Message.class).where(Condition.prop("other_uid").eq(0)).count() > 0);
        ((View) header.getParent()).performClick();
        Activity notices = AppRun.next(main);
        assertTrue(notices instanceof SystemBroadcastActivity);
        AppRun.waitFor(() -> withText(notices.findViewById(R.id.wrv_system_message), "欢迎来到人鱼部落，文明直播，健康娱乐。"));
    }

    @Test
    public void realTimeLetterAddsARowAndTheUnreadBadge() throws Exception {
        Activity main = messageTab("13911180004");
        Account me = AppRun.server().store.byPhone("13911180004");
        View list = main.findViewById(R.id.rv_message);
        // Waits until the IM server has this user online, so the letter arrives by push and not on
        // a list reload.
        AppRun.waitFor(() -> AppRun.server().im.online(me.uid));
        letter(account("小兰"), me, "刚刚开播");
        View row = row(list, "小兰");
        assertNotNull(withText(row, "刚刚开播"));
        // Resuming the screen refreshes the tab icon, which is then compared by resource id.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ImageView icon = ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).findViewById(R.id.iv_tab_icon);
        assertEquals(R.mipmap.message_un_notice, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lettersWhoseUidAndLetterIdDigitsRunTogetherAreBothKept() throws Exception {
        messageTab("13911180008");
        Account me = AppRun.server().store.byPhone("13911180008");
        AppRun.waitFor(() -> AppRun.server().im.online(me.uid));
        // The pairs 12/345 and 123/45 both run together as "12345", yet each must be stored, and
        // the first exactly once.
        for (String[] l : new String[][]{{"12", "345", "甲"}, {"123", "45", "乙"}}) {
            JsonObject letter = AppRun.server().store.push(11, null);
            letter.addProperty("uid", Integer.parseInt(l[0]));
            letter.addProperty("letterId", Integer.parseInt(l[1]));
            letter.addProperty("content", l[2]);
            AppRun.server().im.pushToUser(me.uid, letter);
            // Each letter is waited for before the next push, so both go through the same path one
            // at a time.
            AppRun.waitFor(() -> Select.from(Message.class).where(Condition.prop("content").eq(l[2])).count() > 0);
        }
        assertEquals(1, Select.from(Message.class).where(Condition.prop("content").eq("甲")).count());
    }

    @Test
    public void pushedNoticeWithALinkOpensItsPage() throws Exception {
        Activity main = messageTab("13911180005");
        Account me = AppRun.server().store.byPhone("13911180005");
        AppRun.waitFor(() -> AppRun.server().im.online(me.uid));
        JsonObject notice = AppRun.server().store.push(10, null);
        notice.addProperty("noticeId", 900);
        notice.addProperty("content", "周末活动开始了");
        notice.addProperty("type", 1);
        notice.addProperty("url", AppRun.server().baseUrl() + "/h5/welfare/index.html");
        AppRun.server().im.pushToUser(me.uid, notice);
        // The notice's noticeId, 900, is looked for in the letter_id column.
        AppRun.waitFor(() -> Select.from(Message.class).where(Condition.prop("letter_id").eq(900)).count() > 0);
        ((View) withText(main.findViewById(R.id.rv_message), "系统消息").getParent()).performClick();
        Activity notices = AppRun.next(main);
        View look = row(notices.findViewById(R.id.wrv_system_message), "周末活动开始了").findViewById(R.id.tv_system_look);
        // the screen drops a tap that follows another one (on any screen) too closely
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        look.performClick();
        Activity page = AppRun.next(notices);
        assertTrue(page instanceof H5Activity);
        // The link opens H5Activity with the pushed url as its extra.
        assertEquals(AppRun.server().baseUrl() + "/h5/welfare/index.html", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void openingTheChatClearsTheUnreadBadge() throws Exception {
        Account me = AppRun.server().store.create("");
        AppRun.server().store.setPhone(me, "13911180006");
        me.password = "pw13911180006";
        letter(account("小芳"), me, "晚上好");
        Activity main = messageTab("13911180006");
        View row = row(main.findViewById(R.id.rv_message), "小芳");
        // The badge must be visible before the tap, so its later change proves the effect.
        AppRun.waitFor(() -> row.findViewById(R.id.tv_contact_tips).getVisibility() == View.VISIBLE);
        row.performClick();
        AppRun.next(main);
        // Resuming main refreshes the tab icon after the chat was opened.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ImageView icon = ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).findViewById(R.id.iv_tab_icon);
        // The icon is back to the drawable with no unread mark.
        assertEquals(R.mipmap.message_un_press, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
