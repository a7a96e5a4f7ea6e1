/*
 * Robolectric tests of the personal-centre tab. Each test logs in under its own phone number
 * through portal(), which opens the fifth tab and returns the matching server Account. The tests
 * then click views and check both the screen and that Account. Many tests change the Account
 * directly, such as its follows or signature, before moving to the screen that shows it, so the
 * app must fetch it again. The helpers grid and tap open the next activity. takePhoto, cropped and
 * photo act as the camera and the crop screen by writing small PNG files and feeding results back
 * to the host.
 */
package com.brarivo.girlstribe;

import static com.brarivo.girlstribe.AppRun.toast;
import static com.brarivo.girlstribe.MessageTest.row;
import static com.brarivo.girlstribe.MessageTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.SPUtils;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.server.response.PortalItemResponse;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.ui.activity.H5Activity;
import com.brarivo.girlstribe.ui.activity.KeFuActivity;
import com.brarivo.girlstribe.ui.adapter.PortalAdapter;
import com.brarivo.girlstribe.widget.CustomSwitch;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.Account;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /**
     * Activity returned by the login; portal() sets it, so grid() and every test that reads main
     * must call portal() first.
     */
    private Activity main;

    /**
     * Logs in with the password "pw" plus the phone number and clicks tab 4. It then waits until
     * the ID line reads "ID:" plus this account's uid, which shows the portal loaded this user and
     * not an earlier one.
     */
    private Account portal(String phone) throws Exception {
        main = AppRun.login(phone, "pw" + phone);
        Account me = AppRun.server().store.byPhone(phone);
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(4).performClick();
        // The null check covers polls that run before the tab's fragment has inflated its views.
        AppRun.waitFor(() -> {
            TextView id = main.findViewById(R.id.tv_portal_id);
            return id != null && ("ID:" + me.uid).equals(id.getText().toString());
        });
        return me;
    }

    /** Taps the cell of the portal grid with this name and brings up the screen it starts. */
    private Activity grid(String name) throws Exception {
        // row() finds the grid entry whose text matches name, and the click goes to the
        // rv_cell_portal view inside it. AppRun.next(main) then yields the activity that click
        // started.
        row(main.findViewById(R.id.rv_portal), name).findViewById(R.id.rv_cell_portal).performClick();
        return AppRun.next(main);
    }

    /**
     * Clicks the view with this id on from and returns the activity started from it, so calls can
     * chain, as in tap(grid("设置"), R.id.rv_setting_black).
     */
    private static Activity tap(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return AppRun.next(from);
    }

    /**
     * Picks "拍照" in the picture dialog the screen shows, acts as the camera writing a photo, and
     * returns the crop request that follows.
     */
    private static Intent takePhoto(Activity host) throws Exception {
        // FileProvider keeps the roots of the first test's files directory for the whole JVM.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Clearing the static map makes FileProvider rebuild its roots from this test's context on
        // the next lookup. Without this, the camera file's path would not match the roots kept
        // from an earlier test.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The caller must already have clicked the view that opens the picture dialog, because
        // this picks from the latest dialog.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Searches the external cache directory when there is one and the internal cache directory
        // otherwise. The click on "拍照" must have created at least one camera_ file there, or
        // newest stays null and writing to it fails.
        File dir = host.getExternalCacheDir() != null ? host.getExternalCacheDir() : host.getCacheDir();
        File newest = null;
        for (File f : dir.listFiles((d, name) -> name.startsWith("camera_"))) {
            // Keeps the name that sorts last as a string.
            if (newest == null || f.getName().compareTo(newest.getName()) > 0) {
                newest = f;
            }
        }
        photo(newest);
        // The result carries no data, so the app can only get the picture from the file written
        // just above.
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop request is the next activity started for a result. Callers either answer it
        // through cropped() or cancel it with receiveResult.
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** Acts as the crop screen: writes the cropped picture and hands it back. */
    private static void cropped(Activity host, Intent crop) throws Exception {
        // getPath() is used as a file path, so this expects a file: URI.
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        photo(new File(output.getPath()));
        // The output URI goes back under UCrop.EXTRA_OUTPUT_URI, which is where UCrop.getOutput
        // reads a crop result.
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    /**
     * Writes an 8x8 PNG; the quality of 100 is ignored for PNG. try-with-resources closes the
     * stream, so the file is complete before any result is delivered.
     */
    private static void photo(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Creates another account through MessageTest.account. Tests later find its rows by this name,
     * for example "小粉".
     */
    private static Account other(String name) throws Exception {
        return MessageTest.account(name);
    }

    @Test
    public void personalCentreShowsMeAndTheGrid() throws Exception {
        // The follow and fan are added after the portal has loaded, so the counts only change once
        // the tab is left and opened again.
        Account me = portal("13911190001");
        me.follows.add(other("关注一").uid);
        other("粉丝一").follows.add(me.uid);
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(0).performClick();
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(4).performClick();
        // Waits for the fan count, which shows the reload finished; the follow count is then read
        // without waiting.
        AppRun.waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.tv_portal_num_fans)).getText().toString()));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_portal_num_focus)).getText().toString());
        List<Integer> ids = new ArrayList<>();
        for (PortalItemResponse.PortalItemBean item : ((PortalAdapter) ((RecyclerView) main.findViewById(R.id.rv_portal)).getAdapter()).getDataList()) {
            ids.add(item.getId());
        }
        // The grid must hold exactly these item ids in this order; 8 and 11 are not among them.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 9, 10, 12), ids);
    }

    @Test
    public void copyMyId() throws Exception {
        Account me = portal("13911190002");
        main.findViewById(R.id.tv_copy_id).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the bare uid, without the "ID:" prefix shown on screen.
        assertEquals(String.valueOf(me.uid), clip.getText().toString());
        toast("复制成功");
    }

    @Test
    public void copyingTheIdAfterLoggingOutDoesNothing() throws Exception {
        portal("13911190020");
        // Logs out from the settings screen opened from the grid. The confirm dialog's button is
        // found by the logout_enter string.
        Activity settings = grid("设置");
        settings.findViewById(R.id.ripple_setting_logout).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.logout_enter)).performClick();
        // main is still alive after the logout, so its copy button can be clicked. With no
        // logged-in user, no clip must be set.
        main.findViewById(R.id.tv_copy_id).performClick();
        assertFalse(((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void myProfileFromTheAvatar() throws Exception {
        Account me = portal("13911190003");
        // The signature is changed on the server before the profile opens, so the detail screen
        // must show the fresh value.
        me.signature = "爱唱歌";
        Activity detail = tap(main, R.id.rl_portal_avatar);
        assertTrue(detail instanceof AnchorDetailActivity);
        AppRun.waitFor(() -> ("ID:" + me.uid).equals(((TextView) detail.findViewById(R.id.tv_detail_id)).getText().toString()));
        assertEquals("签名: 爱唱歌", ((TextView) detail.findViewById(R.id.tv_detail_signature)).getText().toString());
        // On the user's own profile the detail container is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_detail_container).getVisibility());
    }

    @Test
    public void followBackFromMyFansAndFromTheirProfile() throws Exception {
        Account me = portal("13911190004");
        Account fan = other("小粉");
        // The fan follows me before the fans list opens, so the list shows 小粉 with a follow
        // button.
        fan.follows.add(me.uid);
        Activity fans = tap(main, R.id.fs_layout);
        View fanRow = row(fans.findViewById(R.id.rv_home), "小粉");
        fanRow.findViewById(R.id.follow).performClick();
        toast("成功关注：小粉");
        assertTrue(me.follows.contains(fan.uid));
        fanRow.performClick();
        Activity detail = AppRun.next(fans);
        AppRun.settle();
        // The label text includes its leading space. settle() lets the detail screen's load finish
        // before the first read.
        assertEquals(" 已关注", ((TextView) detail.findViewById(R.id.tv_detail_follow)).getText().toString());
        detail.findViewById(R.id.ll_detail_follow).performClick();
        // Clicking the follow area again unfollows. The label changes to " 关注" and the uid leaves
        // me.follows.
        AppRun.waitFor(() -> " 关注".equals(((TextView) detail.findViewById(R.id.tv_detail_follow)).getText().toString()));
        assertFalse(me.follows.contains(fan.uid));
    }

    @Test
    public void myFollowListAndUnfollow() throws Exception {
        Account me = portal("13911190005");
        Account star = other("大明星");
        me.follows.add(star.uid);
        Activity follows = tap(main, R.id.follow_layout);
        // In the follow list the same follow button unfollows, and the toast names the account.
        row(follows.findViewById(R.id.rv_home), "大明星").findViewById(R.id.follow).performClick();
        toast("取消关注：大明星");
        assertFalse(me.follows.contains(star.uid));
    }

    @Test
    public void editNickname() throws Exception {
        Account me = portal("13911190006");
        Activity info = tap(main, R.id.tv_portal_edit);
        Activity editor = tap(info, R.id.txt_nicheng);
        EditText name = editor.findViewById(R.id.ret_anchor_desc);
        // An empty name is refused with a toast and nothing is saved, so the editor stays open for
        // the second try.
        name.setText("");
        editor.findViewById(R.id.save_btn).performClick();
        toast("请输入昵称");
        name.setText("新名字");
        editor.findViewById(R.id.save_btn).performClick();
        // Waits for both the editor closing and the cached login user holding the new name. The
        // assert after it checks that the server got the name too.
        AppRun.waitFor(() -> editor.isFinishing() && "新名字".equals(UserManager.ins().getLoginUser().getNickname()));
        assertEquals("新名字", me.nickname);
    }

    @Test
    public void editSignatureAndHobby() throws Exception {
        Account me = portal("13911190010");
        Activity info = tap(main, R.id.tv_portal_edit);
        // The signature and hobby editors reuse the same text view id, ret_anchor_desc. info stays
        // open under each editor, so tap(info, …) works again for the hobby.
        Activity mark = tap(info, R.id.txt_qianming);
        ((EditText) mark.findViewById(R.id.ret_anchor_desc)).setText("每天开心");
        mark.findViewById(R.id.save_btn).performClick();
        AppRun.waitFor(() -> "每天开心".equals(UserManager.ins().getLoginUser().getSignature()));
        assertEquals("每天开心", me.signature);
        Activity hobby = tap(info, R.id.txt_aihao);
        ((EditText) hobby.findViewById(R.id.ret_anchor_desc)).setText("唱歌");
        hobby.findViewById(R.id.save_btn).performClick();
        AppRun.waitFor(() -> "唱歌".equals(UserManager.ins().getLoginUser().getHobby()));
        assertEquals("唱歌", me.hobby);
    }

    @Test
    public void editSexAndConstellation() throws Exception {
        Account me = portal("13911190011");
        Activity info = tap(main, R.id.tv_portal_edit);
        info.findViewById(R.id.ripple_gender).performClick();
        // The gender choice appears in a PopupWindow rather than a dialog, so it is read from the
        // application shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.ripple_woman).performClick();
        // Choosing ripple_woman stores sex 2, both in the cached login user and on the server.
        AppRun.waitFor(() -> UserManager.ins().getLoginUser().getSex() == 2);
        assertEquals(2, me.sex);
        info.findViewById(R.id.txt_xingzuo).performClick();
        // Confirming without moving the picker stores 处女座.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppRun.waitFor(() -> "处女座".equals(UserManager.ins().getLoginUser().getConstellation()));
        assertEquals("处女座", me.constellation);
    }

    @Test
    public void editAvatarWithTheCameraAndCrop() throws Exception {
        // Marks external storage as mounted before the avatar flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Account me = portal("13911190012");
        Activity info = tap(main, R.id.tv_portal_edit);
        info.findViewById(R.id.ripple_avatar).performClick();
        // The first attempt cancels the crop, which must only show a toast. The avatar click is
        // then repeated for a second, successful attempt.
        shadowOf(info).receiveResult(takePhoto(info), Activity.RESULT_CANCELED, null);
        toast("裁剪被取消");
        info.findViewById(R.id.ripple_avatar).performClick();
        // Taken after the cancelled attempt, so the wait below can only pass once the cropped
        // picture has been uploaded.
        String before = me.avatar;
        cropped(info, takePhoto(info));
        AppRun.waitFor(() -> !before.equals(UserManager.ins().getLoginUser().getAvatar()));
        // The new avatar is a URL on the server's file domain, and the assert message shows the
        // actual value if it fails.
        assertTrue(me.avatar, me.avatar.startsWith(AppRun.server().files.domainUrl()));
    }

    @Test
    public void settingsSwitchesAndCache() throws Exception {
        portal("13911190007");
        Activity settings = grid("设置");
        settings.findViewById(R.id.cs_setting_location).performClick();
        // Turning the switch on stores isOpenLocation=true in the "UserSetting" preferences.
        assertTrue(SPUtils.getInstance("UserSetting").getBoolean("isOpenLocation"));
        settings.findViewById(R.id.push_btn).performClick();
        // One click gives the "推送关闭" toast, so push starts out on for a new login.
        toast("推送关闭");
        settings.findViewById(R.id.rv_setting_clear).performClick();
        // After clearing, the cache size reads "0(MB)".
        assertEquals("0(MB)", ((TextView) settings.findViewById(R.id.tv_cache)).getText().toString());
    }

    @Test
    public void blackListRemove() throws Exception {
        Account me = portal("13911190013");
        Account bad = other("坏人");
        // The account is put on the block list on the server before the list screen opens, so the
        // screen shows it.
        me.rejects.add(bad.uid);
        Activity black = tap(grid("设置"), R.id.rv_setting_black);
        // In the block list, the row's follow button removes the entry.
        row(black.findViewById(R.id.rv_home), "坏人").findViewById(R.id.follow).performClick();
        toast("将坏人移除黑名单");
        assertFalse(me.rejects.contains(bad.uid));
    }

    @Test
    public void feedbackWithAPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Account me = portal("13911190014");
        Activity feedback = tap(grid("设置"), R.id.rv_setting_feedback);
        feedback.findViewById(R.id.iv_auth_identity_handler1).performClick();
        cropped(feedback, takePhoto(feedback));
        // The screen keeps its picked picture in the private field identity1. It is read by
        // reflection, and the wait returns once the field is non-null.
        Field picture = feedback.getClass().getDeclaredField("identity1");
        picture.setAccessible(true);
        AppRun.waitFor(() -> picture.get(feedback));
        EditText text = feedback.findViewById(R.id.ret_anchor_desc);
        // Text made only of spaces is refused like empty text, so the check runs on trimmed
        // content.
        text.setText("  ");
        feedback.findViewById(R.id.tv_auth_commit).performClick();
        toast("请输入反馈意见内容");
        text.setText("希望多些主播");
        feedback.findViewById(R.id.tv_auth_commit).performClick();
        toast("意见反馈成功");
        // The newest entry in the store's feedback list is the one just sent. It must carry the
        // uid, the text, and a picture URL on the file domain under "des1".
        JsonObject sent = AppRun.server().store.feedbacks.get(AppRun.server().store.feedbacks.size() - 1);
        assertEquals(me.uid, sent.get("uid").getAsLong());
        assertEquals("希望多些主播", sent.get("content").getAsString());
        assertTrue(sent.get("des1").getAsString().startsWith(AppRun.server().files.domainUrl()));
    }

    @Test
    public void aboutUsAndCustomService() throws Exception {
        portal("13911190008");
        Activity about = tap(grid("设置"), R.id.rv_setting_about);
        // The about screen's version label is compared as a whole string.
        assertEquals("版本号3.0.7", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
        Activity kefu = tap(about, R.id.kefu);
        assertTrue(kefu instanceof KeFuActivity);
        // The customer-service entry copies its contact text to the clipboard.
        kefu.findViewById(R.id.kefu1).performClick();
        ClipboardManager clip = (ClipboardManager) kefu.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QQ:800100200", clip.getText().toString());
        about.findViewById(R.id.xieyi).performClick();
        Activity h5 = AppRun.next(about);
        // The agreement link opens a page whose "url" extra is the server base URL plus the
        // agreement path.
        assertEquals(AppRun.server().baseUrl() + "/h5/rule/agreement.html", h5.getIntent().getStringExtra("url"));
    }

    @Test
    public void inviteFriendsOpensTheSharePage() throws Exception {
        Account me = portal("13911190009");
        Activity h5 = grid("分享推广");
        assertTrue(h5 instanceof H5Activity);
        // The share page URL carries the user's uid as the puid query parameter.
        assertEquals(AppRun.server().baseUrl() + "/h5/shareget/index.html?puid=" + me.uid, h5.getIntent().getStringExtra("url"));
    }

    @Test
    public void editorsTrimTextOverTheirLimits() throws Exception {
        portal("13911190015");
        Activity info = tap(main, R.id.tv_portal_edit);
        Activity name = tap(info, R.id.txt_nicheng);
        EditText nickname = name.findViewById(R.id.ret_anchor_desc);
        // Fills the nickname with ten characters and places the cursor at the end. Inserting an
        // eleventh shows the limit toast and puts the text back to the same ten.
        nickname.setText("一二三四五六七八九十");
        nickname.setSelection(10);
        nickname.getText().insert(10, "多");
        toast("昵称不能超过10个字符");
        assertEquals("一二三四五六七八九十", nickname.getText().toString());
        Activity mark = tap(info, R.id.txt_qianming);
        EditText signature = mark.findViewById(R.id.ret_anchor_desc);
        signature.setText("九个字的签名哦哦哦");
        // The counter shows characters left out of 30. The signature has nine characters, so 30 -
        // 9 = 21 gives "21/30".
        assertEquals("21/30", ((TextView) mark.findViewById(R.id.composite_number)).getText().toString());
    }

    @Test
    public void locationNeedsThePermission() throws Exception {
        portal("13911190016");
        // The permission is denied before settings opens, so the switch click meets the denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity settings = grid("设置");
        settings.findViewById(R.id.cs_setting_location).performClick();
        toast("请先在系统里给此APP授权！");
        // The switch must stay unchecked after the refusal toast.
        assertFalse(((CustomSwitch) settings.findViewById(R.id.cs_setting_location)).getChecked());
    }
}
