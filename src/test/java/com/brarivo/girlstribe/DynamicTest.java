package com.brarivo.girlstribe;

import static com.brarivo.girlstribe.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.brarivo.girlstribe.ui.activity.DynamicActiveActivity;
import com.brarivo.girlstribe.ui.activity.DynamicDetailActivity;
import com.brarivo.girlstribe.ui.activity.PreviewDynamicActivity;
import com.brarivo.girlstribe.ui.fragment.DynamicFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jay.daguerre.Daguerre;
import com.jay.daguerre.internal.DaguerreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.server.Account;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicTest {

    /** The device's media store as the pickers read it: {path, mime type} rows, of the mime types asked for if any. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static and shared by every test that registers the provider, so those tests clear it
         * before adding their files with mediaFile().
         */
        static final List<String[]> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The projection, selection and sort order are ignored; each row carries the file path
            // under "_data" and its mime type.
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "mime_type"});
            for (String[] f : files) {
                // With no selection args every file is returned. Otherwise a file is kept only
                // when its mime type equals one of the args; for args {"video/mp4"}, a
                // "image/jpeg" row is left out.
                if (args == null || Arrays.asList(args).contains(f[1])) {
                    c.addRow(f);
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A signed square/* call to the stand-in server as another account (not the app's, whose token it would replace). */
    private static JsonObject call(Account as, String path, JsonObject params) throws Exception {
        // The account's token comes from the server's store login, so it never touches the token
        // the logged-in app holds.
        StandInServer s = AppRun.server();
        // The token is added before sorting and signing, so it is part of the signed values.
        params.addProperty("token", s.store.login(as));
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        // The sign is md5 of the server's signKey followed by every parameter value in key order.
        // For {content:"a", token:"t", type:"1"} the signed string is signKey + "a" + "t" + "1".
        StringBuilder sb = new StringBuilder(s.data.str("signKey"));
        for (String k : keys) {
            sb.append(params.get(k).getAsString());
        }
        params.addProperty("sign", StandInServer.md5(sb.toString()));
        // NO_PROXY connects straight to the server, bypassing the JVM-wide http.proxyHost that
        // AppRun sets for the app.
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + "/" + path).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(params.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Reads until read() returns -1 at end of stream; a zero return also stops, which only
            // an empty buffer could produce.
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
        }
        JsonObject r = JsonParser.parseString(new String(b.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        // A non-zero code fails the test with the whole response as the message, so callers only
        // ever receive successful answers.
        assertEquals(r.toString(), 0, r.get("code").getAsInt());
        return r;
    }

    /**
     * Returns the existing account for the phone, or makes one named "用户" plus the phone's last
     * four digits with password "pw". For "13917000001", substring(7) gives "0001", so the
     * nickname is "用户0001", which the assertions below expect.
     */
    private static Account account(String phone) throws Exception {
        Account a = AppRun.server().store.byPhone(phone);
        if (a == null) {
            a = AppRun.server().store.create("");
            AppRun.server().store.setPhone(a, phone);
            a.nickname = "用户" + phone.substring(7);
            a.password = "pw";
        }
        return a;
    }

    /** Publishes a post as the account; media given as urls are images, locked when lock is set. Returns its squareId. */
    private static String publish(Account as, String content, boolean lock, String... images) throws Exception {
        JsonObject p = new JsonObject();
        // Type 1 marks a text-only post and type 2 a post with images; the keys img1, lock1, img2,
        // lock2 and so on are numbered from 1.
        p.addProperty("type", images.length == 0 ? 1 : 2);
        p.addProperty("content", content);
        for (int i = 0; i < images.length; i++) {
            p.addProperty("img" + (i + 1), images[i]);
            p.addProperty("lock" + (i + 1), lock ? 1 : 0);
        }
        call(as, "square/issue", p);
        // The id is read back as the author's newest feed entry, which assumes no other post was
        // published in between.
        return newest(as).get("squareId").getAsString();
    }

    private static JsonObject newest(Account viewer) throws Exception {
        JsonObject p = new JsonObject();
        // Asks for the first page (index "0") of feed type "1"; the first list entry is taken as
        // the newest.
        p.addProperty("index", "0");
        p.addProperty("type", "1");
        return call(viewer, "square/list", p).getAsJsonObject("data").getAsJsonArray("squareList").get(0).getAsJsonObject();
    }

    private static JsonObject detail(Account viewer, String squareId) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("squareId", squareId);
        return call(viewer, "square/detail", p).getAsJsonObject("data");
    }

    private static int tests;

    /**
     * Each login advances the clock by one day more than the last, keeping it ahead of any tap
     * time stored by an earlier test as long as no test runs a day of simulated time.
     */
    private static Activity login(String phone) throws Exception {
        // The app's tap guard keeps its last tap time across tests, on a clock that starts anew in each.
        ShadowSystemClock.advanceBy(Duration.ofDays(++tests));
        return AppRun.login(account(phone).phone, "pw");
    }

    private static DynamicFragment dynamicTab(Activity main) throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // Only a DynamicFragment whose view exists counts, so the returned fragment can be
        // searched for its views at once.
        return AppRun.waitFor(() -> (DynamicFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof DynamicFragment && f.getView() != null).findFirst().orElse(null));
    }

    /** The row at position of a list, once it is laid out. */
    private static View row(RecyclerView rv, int position) throws Exception {
        // Each attempt measures and lays out the list itself, so rows can be bound even when it
        // has no window or size. A zero width falls back to 1080, and the 4000-pixel height leaves
        // room for several rows.
        return AppRun.waitFor(() -> {
            int w = rv.getWidth() > 0 ? rv.getWidth() : 1080;
            rv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, w, rv.getMeasuredHeight());
            // waitFor retries until the holder for that adapter position exists, such as after the
            // adapter's data arrives.
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
            return vh == null ? null : vh.itemView;
        });
    }

    /** The first feed row, after the feed has loaded. */
    private static View feedRow(DynamicFragment f) throws Exception {
        RecyclerView rv = f.getView().findViewById(R.id.rv_home);
        // An empty feed has no row 0, so the first row is taken only once the adapter reports
        // items.
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return row(rv, 0);
    }

    /** A tap, apart in time from the one before (the app drops quick repeats). */
    private static void click(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // performClick returns false when no click listener is set, so the assertion also checks
        // the view is actually clickable.
        assertTrue(v.performClick());
    }

    /**
     * Sends a down and an up 50 ms apart at the child's center to the list itself, for cells the
     * app handles through the list's touch events rather than a click listener.
     */
    private static void tap(RecyclerView rv, View child) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The child's left and top are relative to the list, which matches the coordinates the
        // list's dispatchTouchEvent expects.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View dialogText(String text) throws Exception {
        return AppRun.waitFor(() -> {
            // Only the latest dialog is searched, and only while it is showing; otherwise waitFor
            // keeps idling.
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing() ? null : AppRun.withText(d.getWindow().getDecorView(), text);
        });
    }

    /**
     * The screen the activity starts, laid out before the server answers it (the stand-in serves one
     * request at a time under its own lock), as with a remote server: the detail screen makes its
     * comment page on its first layout and fills it from its first answer.
     */
    private static Activity open(Activity from) throws Exception {
        Intent intent = AppRun.waitFor(() -> shadowOf(from).getNextStartedActivity());
        // Building under the server's lock keeps it from answering any request the new screen
        // sends until setup and the 100 ms idle below have run.
        synchronized (AppRun.server()) {
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Runs the main looper for 100 ms of simulated time so the first layout happens before
            // the lock is released.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return a;
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the publish screen from the dynamic tab. */
    private static Activity publishScreen(Activity main) throws Exception {
        DynamicFragment f = dynamicTab(main);
        // ripple_send on the dynamic tab starts the publish screen, which next() then builds.
        click(f.getView().findViewById(R.id.ripple_send));
        return AppRun.next(main);
    }

    /** Picks media on the publish screen: taps "+", ticks the picker's first count files and answers. */
    private static ShadowActivity.IntentForResult pick(Activity publish, int count) throws Exception {
        RecyclerView grid = publish.findViewById(R.id.rv_issue_imgs);
        // The grid's last cell is the "+" cell that opens the picker; a tap is used because the
        // cell is reached through the list's touch handling.
        tap(grid, row(grid, grid.getAdapter().getItemCount() - 1));
        ShadowActivity.IntentForResult started = AppRun.waitFor(() -> shadowOf(publish).getNextStartedActivityForResult());
        Activity picker = Robolectric.buildActivity(DaguerreActivity.class, started.intent).setup().get();
        // The picker's list is child 0 of the first view under its content; child 1 of that view
        // is the button that confirms the choice.
        RecyclerView rv = (RecyclerView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < count; i++) {
            click(row(rv, i));
        }
        // The picker may finish by itself, such as when a single video is chosen; only otherwise
        // is the confirm button clicked.
        if (!picker.isFinishing()) {
            click(((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1));
        }
        // Robolectric does not route results between screens built separately, so the picker's
        // result is delivered to the publish screen by hand with the original intent.
        shadowOf(publish).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return started;
    }

    private static String mediaFile(String name, String mime) throws Exception {
        // The external storage must report as mounted before getExternalFilesDir returns a usable
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (mime.startsWith("image/")) {
                // Images are real 60 by 40 JPEGs, so they can be decoded; other types only get a
                // few text bytes, and the video's cover comes from ShadowMediaMetadataRetriever
                // instead.
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write("not really an mp4".getBytes(StandardCharsets.UTF_8));
            }
        }
        MediaStoreProvider.files.add(new String[]{f.getAbsolutePath(), mime});
        return f.getAbsolutePath();
    }

    /** The detail screen of the first feed post. */
    private static Activity detailOfFirst(Activity main) throws Exception {
        // Opening the detail goes through open(), so the screen is laid out before the server
        // answers it.
        click(feedRow(dynamicTab(main)));
        Activity detail = open(main);
        AppRun.waitFor(() -> text(detail, R.id.tv_detail_nickname).length() > 0);
        // The detail is requested twice on opening; the later answer must not land after a tap.
        AppRun.settle();
        return detail;
    }

    private static RecyclerView comments(Activity detail) {
        // The comment list belongs to the detail screen's first support fragment, not to the
        // activity's own layout.
        return ((FragmentActivity) detail).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_dynamic_list);
    }

    @Test
    public void browseTheFeed() throws Exception {
        publish(account("13917000001"), "第一条动态", false);
        DynamicFragment f = dynamicTab(login("13917000101"));
        View row = feedRow(f);
        // The row shows the post that account 13917000001 published, with its nickname "用户0001".
        assertEquals("第一条动态", ((TextView) row.findViewById(R.id.tv_dynamic_desc)).getText().toString());
        assertEquals("用户0001", ((TextView) row.findViewById(R.id.tv_dynamic_nickname)).getText().toString());
    }

    @Test
    public void publishATextPost() throws Exception {
        Account me = account("13917000102");
        Activity main = login(me.phone);
        Activity publish = publishScreen(main);
        // The first tap with empty content must be rejected with a toast before any request is
        // made.
        click(publish.findViewById(R.id.ripple_dynamic_issue));
        toast("内容不能为空");
        ((EditText) publish.findViewById(R.id.et_issue_content)).setText("今天天气不错");
        click(publish.findViewById(R.id.ripple_dynamic_issue));
        toast("发布成功");
        assertTrue(publish.isFinishing());
        // The post is read back as an unrelated account to check it appears in the public feed.
        assertEquals("今天天气不错", newest(account("13917000001")).get("content").getAsString());
    }

    @Test
    public void publishAPostWithImages() throws Exception {
        // Registers the provider under the "media" authority, which the picker queries.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.files.clear();
        mediaFile("a.jpg", "image/jpeg");
        mediaFile("b.jpg", "image/jpeg");
        Activity publish = publishScreen(login("13917000103"));
        ((EditText) publish.findViewById(R.id.et_issue_content)).setText("两张图");
        pick(publish, 2);
        // Two picked images plus the "+" cell give 3 grid items.
        assertEquals(3, ((RecyclerView) publish.findViewById(R.id.rv_issue_imgs)).getAdapter().getItemCount());
        click(publish.findViewById(R.id.ripple_dynamic_issue));
        toast("发布成功");
        JsonObject post = newest(account("13917000001"));
        assertEquals(2, post.get("type").getAsInt());
        JsonArray media = post.getAsJsonArray("mediaList");
        assertEquals(2, media.size());
        // The server names uploaded images by their position, so the second image's url carries
        // "_publish_image_2".
        assertTrue(media.get(1).getAsJsonObject().get("url").getAsString().contains("_publish_image_2"));
    }

    @Test
    public void publishAVideoPost() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.files.clear();
        String video = mediaFile("v.mp4", "video/mp4");
        // Gives the retriever a frame at time 1 for this path, from which the app makes the
        // video's cover.
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        Activity publish = publishScreen(login("13917000104"));
        ((EditText) publish.findViewById(R.id.et_issue_content)).setText("一段视频");
        pick(publish, 1);
        click(publish.findViewById(R.id.ripple_dynamic_issue));
        toast("发布成功");
        JsonObject post = newest(account("13917000001"));
        // A post with a video is stored as type 3, with the video and its cover uploaded
        // separately.
        assertEquals(3, post.get("type").getAsInt());
        JsonObject m = post.getAsJsonArray("mediaList").get(0).getAsJsonObject();
        assertTrue(m.get("url").getAsString().endsWith("_publish_video"));
        assertTrue(m.get("cover").getAsString().endsWith("_publish_cover"));
    }

    @Test
    public void viewAPostsDetail() throws Exception {
        publish(account("13917000002"), "详情内容", false, AppRun.server().baseUrl() + "/art/avatar/1.png", AppRun.server().baseUrl() + "/art/avatar/2.png");
        Activity detail = detailOfFirst(login("13917000105"));
        assertTrue(detail instanceof DynamicDetailActivity);
        assertEquals("用户0002", text(detail, R.id.tv_detail_nickname));
        assertEquals("详情内容", text(detail, R.id.tv_detail_content));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_detail_photo)).getAdapter().getItemCount());
        // A new post has no comments, so the count reads "(0)".
        assertEquals("(0)", text(detail, R.id.tv_detail_comment_count));
    }

    @Test
    public void commentOnAPostAndReply() throws Exception {
        Account author = account("13917000003");
        String id = publish(author, "求评论", false);
        // The author comments first through the server, so after the app's own comment the count
        // is "(2)".
        JsonObject first = new JsonObject();
        first.addProperty("squareId", id);
        first.addProperty("type", 1);
        first.addProperty("content", "沙发");
        call(author, "square/ping", first);
        Activity detail = detailOfFirst(login("13917000106"));
        EditText input = detail.findViewById(R.id.et_commend_content);
        input.setText("好看");
        click(detail.findViewById(R.id.tv_commend_send));
        AppRun.waitFor(() -> "(2)".equals(text(detail, R.id.tv_detail_comment_count)));
        // Tapping comment row 1 opens an action dialog; the reply hint then names "用户0003", the
        // author's nickname.
        click(row(comments(detail), 1));
        click(dialogText("回复"));
        assertEquals("回复用户0003: ", input.getHint().toString());
        input.setText("谢谢");
        click(detail.findViewById(R.id.tv_commend_send));
        AppRun.waitFor(() -> "(3)".equals(text(detail, R.id.tv_detail_comment_count)));
        // The reply is the third comment at index 2, and its byUid names the author being replied
        // to.
        JsonObject reply = detail(author, id).getAsJsonArray("pingList").get(2).getAsJsonObject();
        assertEquals("谢谢", reply.get("exchangeContent").getAsString());
        assertEquals(String.valueOf(author.uid), reply.get("byUid").getAsString());
    }

    @Test
    public void deleteAComment() throws Exception {
        Account author = account("13917000004");
        String id = publish(author, "删评论", false);
        Activity detail = detailOfFirst(login("13917000107"));
        ((EditText) detail.findViewById(R.id.et_commend_content)).setText("说错了");
        click(detail.findViewById(R.id.tv_commend_send));
        RecyclerView list = comments(detail);
        // The app's own comment is the only one on this post, so it is row 0.
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 1);
        click(row(list, 0));
        click(dialogText("删除"));
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, detail(author, id).getAsJsonArray("pingList").size());
    }

    @Test
    public void praiseAPost() throws Exception {
        String id = publish(account("13917000005"), "点个赞", false);
        View row = feedRow(dynamicTab(login("13917000108")));
        TextView praise = row.findViewById(R.id.tvb_praise);
        click(praise);
        // The praise text shows the count, which goes from empty to "1" once the server accepts
        // it.
        AppRun.waitFor(() -> "1".equals(praise.getText().toString()));
        assertEquals(1, detail(account("13917000005"), id).getAsJsonArray("zanList").size());
    }

    @Test
    public void rewardAPostUnlockingItsMedia() throws Exception {
        String id = publish(account("13917000006"), "锁住的图", true, AppRun.server().baseUrl() + "/art/avatar/l.png");
        Account me = account("13917000109");
        // Balances are set on the server's account object directly; the assertions read the same
        // object after the reward.
        me.goldCoin = 20000;
        Activity detail = detailOfFirst(login(me.phone));
        View cell = row(detail.findViewById(R.id.rv_detail_photo), 0);
        // A selected lock icon marks locked media; it must be cleared once the reward unlocks the
        // post.
        assertTrue(cell.findViewById(R.id.iv_lock).isSelected());
        click(detail.findViewById(R.id.ll_detail_admire));
        // Choosing tier 2 before confirming costs 10000 here, taking the balance from 20000 to
        // 10000.
        click(detail.findViewById(R.id.tv_preview_admire_2));
        click(detail.findViewById(R.id.tv_preview_admire));
        AppRun.waitFor(() -> "(1)".equals(text(detail, R.id.tv_detail_admire_count)));
        assertFalse(row(detail.findViewById(R.id.rv_detail_photo), 0).findViewById(R.id.iv_lock).isSelected());
        assertEquals(10000, me.goldCoin);
        assertFalse(detail(me, id).getAsJsonObject("squareInfo").get("mask").getAsBoolean());
    }

    @Test
    public void previewMediaFullScreenAndRewardThere() throws Exception {
        // Both images are locked so the preview page offers a reward panel.
        publish(account("13917000007"), "预览", true, AppRun.server().baseUrl() + "/art/avatar/p1.png", AppRun.server().baseUrl() + "/art/avatar/p2.png");
        Account me = account("13917000110");
        me.goldCoin = 5000;
        Activity main = login(me.phone);
        View row = feedRow(dynamicTab(main));
        // Clicking media cell 1 of the feed row opens the preview at the second image, shown as
        // "2/2".
        click(row((RecyclerView) row.findViewById(R.id.rv_dynamic_circle), 1));
        Activity preview = open(main);
        assertTrue(preview instanceof PreviewDynamicActivity);
        View page = row(preview.findViewById(R.id.recycler_view), 1);
        assertEquals("2/2", ((TextView) page.findViewById(R.id.tv_preview_index)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_preview_admire).getVisibility());
        click(page.findViewById(R.id.tv_preview_admire_1));
        // the first page is shown, and bound, before this one is back: the tier chosen here still counts
        RecyclerView pages = preview.findViewById(R.id.recycler_view);
        // Scrolling to page 0 and back binds page 0 again and re-shows page 1; the same view must
        // return with tier 1 still selected.
        pages.scrollToPosition(0);
        assertEquals("1/2", ((TextView) row(pages, 0).findViewById(R.id.tv_preview_index)).getText().toString());
        pages.scrollToPosition(1);
        assertTrue(row(pages, 1) == page && page.findViewById(R.id.tv_preview_admire_1).isSelected());
        click(page.findViewById(R.id.tv_preview_admire));
        // The reward panel of page 1 is hidden once the reward succeeds; tier 1 takes the balance
        // from 5000 to 4000.
        AppRun.waitFor(() -> row(pages, 1).findViewById(R.id.ll_preview_admire).getVisibility() == View.GONE);
        assertEquals(4000, me.goldCoin);
        preview.onBackPressed();
        // Going back returns result code 1012 with a goldCoin extra of 1000, equal to the amount
        // the balance went down by.
        assertEquals(1012, shadowOf(preview).getResultCode());
        assertEquals(1000, shadowOf(preview).getResultIntent().getIntExtra("goldCoin", 0));
    }

    @Test
    public void rewardATextPost() throws Exception {
        publish(account("13917000016"), "只有文字", false);
        Account me = account("13917000121");
        me.goldCoin = 20000;
        Activity detail = detailOfFirst(login(me.phone));
        click(detail.findViewById(R.id.ll_detail_admire));
        click(detail.findViewById(R.id.tv_preview_admire));
        AppRun.waitFor(() -> "(1)".equals(text(detail, R.id.tv_detail_admire_count)));
        // With no tier chosen the reward costs 1000, from 20000 to 19000; the test below relies on
        // this amount exceeding a balance of 500.
        assertEquals(19000, me.goldCoin);
    }

    @Test
    public void deleteAPost() throws Exception {
        Account me = account("13917000111");
        String id = publish(me, "要删掉的", false);
        View row = feedRow(dynamicTab(login(me.phone)));
        // The delete control shows on the logged-in account's own post.
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_msg).getVisibility());
        click(row.findViewById(R.id.delete_msg));
        // The confirm dialog's button carries the app's action_ok string.
        click(dialogText(RuntimeEnvironment.getApplication().getString(R.string.action_ok)));
        toast("动态已删除");
        // After deletion the newest feed entry is some other post.
        assertFalse(newest(account("13917000001")).get("squareId").getAsString().equals(id));
    }

    @Test
    public void followAPostsAuthor() throws Exception {
        Account author = account("13917000008");
        publish(author, "关注我", false);
        Account me = account("13917000112");
        View row = feedRow(dynamicTab(login(me.phone)));
        TextView follow = row.findViewById(R.id.tv_follow);
        assertEquals("关注", follow.getText().toString());
        click(follow);
        // Waits on the server's record of follows rather than on the button's text.
        AppRun.waitFor(() -> me.follows.contains(author.uid));
    }

    @Test
    public void shareAPost() throws Exception {
        publish(account("13917000009"), "分享我", false);
        Activity main = login("13917000113");
        click(feedRow(dynamicTab(main)).findViewById(R.id.share_layout));
        click(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_share_wx)));
        // The expected toast text starts with a space, exactly as the app shows it.
        toast(" 分享成功");
    }

    @Test
    public void reportAPost() throws Exception {
        publish(account("13917000010"), "举报我", false);
        View row = feedRow(dynamicTab(login("13917000114")));
        // Tapping the publish time view opens the report choices.
        click(row.findViewById(R.id.tv_dynamic_publish_time));
        click(dialogText("广告骚扰"));
        toast("举报成功");
    }

    @Test
    public void interactionNotices() throws Exception {
        Account me = account("13917000115");
        String id = publish(me, "有人赞吗", false);
        JsonObject zan = new JsonObject();
        zan.addProperty("squareId", id);
        // Another account praises the post before the author logs in, so a notice is waiting.
        call(account("13917000011"), "square/zan", zan);
        Activity main = login(me.phone);
        DynamicFragment f = dynamicTab(main);
        feedRow(f);
        // The notice icon's resource shows that unread notices exist.
        assertEquals(R.mipmap.notice, shadowOf(f.getView().findViewById(R.id.msg).getBackground()).getCreatedFromResId());
        click(f.getView().findViewById(R.id.ripple_bind_back));
        Activity notices = AppRun.next(main);
        assertTrue(notices instanceof DynamicActiveActivity);
        RecyclerView list = notices.findViewById(R.id.rv_active_list);
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View item = row(list, 0);
        assertEquals("赞了你的动态", ((TextView) item.findViewById(R.id.tv_exchange_content)).getText().toString());
        click(item);
        // Tapping a notice starts the detail screen of the post it concerns, with that post's
        // squareId.
        Intent next = shadowOf(notices).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("squareId"));
    }

    @Test
    public void theDetailOfADeletedPostClosesAndTheFeedDropsIt() throws Exception {
        Account author = account("13917000012");
        String id = publish(author, "马上删除", false);
        Activity main = login("13917000116");
        DynamicFragment f = dynamicTab(main);
        View row = feedRow(f);
        // The feed's item count is taken before the post is deleted behind the app's back.
        int shown = ((RecyclerView) f.getView().findViewById(R.id.rv_home)).getAdapter().getItemCount();
        JsonObject p = new JsonObject();
        p.addProperty("squareId", id);
        call(author, "square/delete", p);
        click(row);
        Activity detail = open(main);
        // The detail screen finishes on its own once the server reports the post missing; the
        // result code 1 then makes the feed drop that post.
        AppRun.waitFor(detail::isFinishing);
        assertEquals(1, shadowOf(detail).getResultCode());
        assertEquals(shown - 1, ((RecyclerView) f.getView().findViewById(R.id.rv_home)).getAdapter().getItemCount());
    }

    @Test
    public void postsAndCommentsAreLimitedInUtf8Bytes() throws Exception {
        String id = publish(account("13917000013"), "限长", false);
        Activity main = login("13917000117");
        Activity publish = publishScreen(main);
        ((EditText) publish.findViewById(R.id.et_issue_content)).setText(new String(new char[86]).replace('\0', '字'));
        click(publish.findViewById(R.id.ripple_dynamic_issue));
        toast("内容太长，请删减");
        assertFalse(publish.isFinishing());
        Activity detail = detailOfFirst(main);
        click(detail.findViewById(R.id.tv_commend_send));
        toast("评论内容不能为空");
        ((EditText) detail.findViewById(R.id.et_commend_content)).setText(new String(new char[43]).replace('\0', '字'));
        click(detail.findViewById(R.id.tv_commend_send));
        toast("评论内容过长");
        // Neither rejected comment reached the server.
        assertEquals(0, detail(account("13917000013"), id).getAsJsonArray("pingList").size());
    }

    @Test
    public void aRewardBeyondTheBalanceShowsTheServersMessageAndKeepsTheMask() throws Exception {
        publish(account("13917000014"), "买不起", true, AppRun.server().baseUrl() + "/art/avatar/3.png");
        Account me = account("13917000118");
        me.goldCoin = 500;
        Activity detail = detailOfFirst(login(me.phone));
        click(detail.findViewById(R.id.ll_detail_admire));
        click(detail.findViewById(R.id.tv_preview_admire));
        // The server's error message is shown as a toast, and the lock, the count and the balance
        // of 500 all stay as they were.
        toast("余额不足");
        assertEquals("(0)", text(detail, R.id.tv_detail_admire_count));
        assertTrue(row(detail.findViewById(R.id.rv_detail_photo), 0).findViewById(R.id.iv_lock).isSelected());
        assertEquals(500, me.goldCoin);
    }

    @Test
    public void deleteShowsToTheOwnerAndManagersAndFollowToOthers() throws Exception {
        Account me = account("13917000119");
        publish(account("13917000015"), "别人的", false);
        publish(me, "我的", false);
        // With manage 0 only the own post offers delete, and the other post offers follow instead.
        me.manage = 0;
        DynamicFragment f = dynamicTab(login(me.phone));
        RecyclerView rv = f.getView().findViewById(R.id.rv_home);
        feedRow(f);
        // Row 0 is the own post "我的", published last and therefore newest.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.delete_msg).getVisibility());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tv_follow).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.delete_msg).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.tv_follow).getVisibility());
        // After manage is set to 1 and the account logs in again, delete also shows on the other
        // account's post.
        me.manage = 1;
        DynamicFragment g = dynamicTab(login(me.phone));
        feedRow(g);
        assertEquals(View.VISIBLE, row(g.getView().findViewById(R.id.rv_home), 1).findViewById(R.id.delete_msg).getVisibility());
    }

    @Test
    public void thePickerOffersVideoOnlyOnAnEmptyGridAndThenTheFreeSlots() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.files.clear();
        mediaFile("c.jpg", "image/jpeg");
        mediaFile("d.jpg", "image/jpeg");
        Activity publish = publishScreen(login("13917000120"));
        ShadowActivity.IntentForResult first = pick(publish, 2);
        // The first pick from an empty grid uses request code 124 with a maximum of 9.
        assertEquals(124, first.requestCode);
        assertEquals(9, first.intent.getIntExtra(Daguerre.INTENT_EXTRA_KEY_MAX, 0));
        RecyclerView grid = publish.findViewById(R.id.rv_issue_imgs);
        // After two images are picked, cell 2 is the "+" cell, and the next pick allows the 7
        // remaining of 9 slots under request code 123.
        tap(grid, row(grid, 2));
        ShadowActivity.IntentForResult second = AppRun.waitFor(() -> shadowOf(publish).getNextStartedActivityForResult());
        assertEquals(123, second.requestCode);
        assertEquals(7, second.intent.getIntExtra(Daguerre.INTENT_EXTRA_KEY_MAX, 0));
    }
}
