/*
 * Robolectric tests of the Thumbsup task SDK against a stub backend on one host. setUp clears the
 * ready flag, hasTask and the recorded Unity messages. The helpers start the SDK and wait for its
 * callback, find started intents, read private statics by reflection and poll with waitFor. The
 * tests cover the game-mode task wall, the link-mode countdown, bad server answers, how ClientId
 * is obtained and stored, app-link fallback, scaling against a design size, and the toast,
 * mini-program and empty-wall cases.
 */
package com.norvofen.thumbsup;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvofen.thumbsup.funchtion.LocalDataStore;
import com.norvofen.thumbsup.funchtion.PrefsHelper;
import com.sdk.ads.AdManager;
import com.sdk.ads.SdkConfig;
import com.selmero.UnityCallNovOnline;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThumbsupSdkTest {
    static final String HOST = "thumbsup.norvofen.example";
    static final String WEB = "http://" + HOST;
    BackendServer backend;
    Application app;
    /**
     * Set to "ok" or "fail" by the callback. Tests reset it to null to detect the next call.
     */
    String result;
    final ThumbsupCallback callback = new ThumbsupCallback() {
        public void onSuccess() { result = "ok"; }
        public void onFailure() { result = "fail"; }
    };

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(new File("stubs/backend"));
        app = RuntimeEnvironment.getApplication();
        set(ThumbsupSdk.class, "ready", false);
        ThumbsupSdk.hasTask = false;
        // Cleared under the same lock that sent() takes when it reads the list.
        synchronized (UnityPlayer.messages) { UnityPlayer.messages.clear(); }
    }

    @After
    public void tearDown() { backend.stop(); }

    // 游戏模式：宿主启动 SDK -> 任务服务器 -> attention 打开任务墙 -> 点击任务打开链接、上报点击、回调 handleResult 1
    @Test
    public void hostStartThenAttentionOpensWallAndTapOpensLink() throws Exception {
        UnityCallNovOnline.pop_attention = 1;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        set(UnityCallNovOnline.class, "isInit", false);
        // isInit was reset just above, so init runs for this host even if another test already ran
        // it.
        UnityCallNovOnline.init(host);
        UnityCallNovOnline.setHandleName(host, "GM");
        // Waits for both a task from the server and the ready flag, which the background start
        // sets.
        waitFor(() -> ThumbsupSdk.HaveTask() && isReady());
        // The first task-data request must carry this app's package name.
        assertTrue(backend.requestsTo(HOST + "/api/task/data").get(0).contains("package_name=" + app.getPackageName()));

        set(UnityCallNovOnline.class, "isShowAttention", false);
        UnityCallNovOnline.attention(host);
        // Skips any other started intents until the wall activity appears.
        Intent wall = started(thumbsupPage.class.getName());
        thumbsupPage page = Robolectric.buildActivity(thumbsupPage.class, wall).setup().get();
        assertEquals("关注我们，领取奖励", page.findTextViewByName("thumbsup_tittle_note").getText().toString());
        LinearLayout list = page.findLinearLayout("thumbsup_list_content");
        // The stub answer holds two tasks, so the list has two rows; row 0 is checked below.
        assertEquals(2, list.getChildCount());
        View item = list.getChildAt(0);
        assertEquals("Like us on Facebook", text(page, item, "thumbsup_note1"));
        assertEquals("剩余次数3", text(page, item, "thumbsup_note2"));
        assertNotNull(((ImageView) find(page, item, "thumbsup_iteam_icon")).getDrawable());
        assertNotNull(((ImageView) find(page, item, "thumbsup_iteam_button")).getDrawable());

        item.performClick();
        Intent view = started(null);
        assertEquals(WEB + "/go/a-101", view.getDataString());
        waitFor(() -> !backend.requestsTo(HOST + "/api/task/click").isEmpty());
        assertTrue(backend.requestsTo(HOST + "/api/task/click").get(0).contains("a_id=a-101"));
        // sent matches the whole message triple (object, method, argument) in order.
        assertTrue(sent("GM", "handleResult", "1"));
    }

    // 链接模式：Open 先经倒计时页，倒计时结束后点击打开应用链接并上报
    @Test
    public void linkModeOpenShowsCountdownThenOpensAppLink() throws Exception {
        // Replaces the task-data answer with the link-mode file before the SDK starts.
        backend.put(HOST + "/api/task/data", new String(Files.readAllBytes(Paths.get("stubs/backend/" + HOST + "/api/task/data_link_mode")), "UTF-8"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UnityCallNovOnline.pop_attention = 1;
        SdkConfig.initAttention(host);
        waitFor(() -> ThumbsupSdk.HaveTask() && isReady());

        ThumbsupSdk.Open(AdManager.thumbsupCallback);
        MsgPage msg = Robolectric.buildActivity(MsgPage.class, started(MsgPage.class.getName())).setup().get();
        // The countdown starts at 3 seconds. A click before it ends must not send the open report.
        assertEquals("3 S", msg.findTextViewByName("textView_countDown").getText().toString());
        msg.findViewByName("relativeLayout_button").performClick();
        assertTrue(backend.requestsTo(HOST + "/api/task/open").isEmpty());
        // Advances the main looper by 3 s of virtual time so the countdown completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        msg.findViewByName("relativeLayout_button").performClick();

        assertEquals(WEB + "/go/a-201", started(null).getDataString());
        waitFor(() -> !backend.requestsTo(HOST + "/api/task/open").isEmpty());
        assertTrue(backend.requestsTo(HOST + "/api/task/open").get(0).contains("a_id=a-201"));
        // After opening, the task is used up and the page is finishing.
        assertFalse(ThumbsupSdk.HaveTask());
        assertTrue(msg.isFinishing());
    }

    // 任务服务器应答：无任务 / 缺字段 / 非 JSON；未就绪时 Open 什么也不做
    @Test
    public void serverAnswersWithoutTaskOrBrokenLeaveOpenDoingNothing() throws Exception {
        // Each row holds a server answer and the expected callback result. No task is a successful
        // start, while an empty data array, a data object with only app_url and a non-JSON body
        // all report fail.
        String[][] cases = {
                {"{\"task\":\"false\"}", "ok"},
                {"{\"task\":\"true\",\"mode\":\"1\",\"data\":[]}", "fail"},
                {"{\"task\":\"true\",\"mode\":\"2\",\"data\":{\"app_url\":\"http://a\"}}", "fail"},
                {"<html>", "fail"}};
        for (String[] c : cases) {
            backend.put(HOST + "/api/task/data", c[0]);
            start(app);
            // The answer is used as the assertion message, so a failing row can be identified.
            assertEquals(c[0], c[1], result);
            result = null;
            // After each answer, Open must neither call back nor start an activity.
            ThumbsupSdk.Open(callback);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(c[0], result);
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        assertFalse(ThumbsupSdk.HaveTask() && isReady());
        assertTrue(backend.requestsTo(HOST + "/api/task/show").isEmpty());
    }

    // ClientId：先取本地保存的，没有再向服务器申请；外部存储可用时存公共文件，否则存应用私有文件
    @Test
    public void clientIdIsFetchedOnceAndStored() throws Exception {
        // With external storage removed, the id is stored in the app's private LocalDB.data file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        new File(app.getFilesDir(), "LocalDB.data").delete();
        ThumbsupSdk.clientId = "";
        start(app);
        // The first start gets the id from the server and stores it. The second start, with
        // clientId cleared, must read it back locally, so the id endpoint is called only once.
        assertEquals("c-20181115-0001", ThumbsupSdk.clientId);
        assertEquals("c-20181115-0001", new LocalDataStore(app, "LocalDB.data").read("ClientId"));
        assertTrue(backend.requestsTo(HOST + "/api/task/data").get(0).contains("client_id=c-20181115-0001"));
        ThumbsupSdk.clientId = "";
        start(app);
        assertEquals("c-20181115-0001", ThumbsupSdk.clientId);
        assertEquals(1, backend.requestsTo(HOST + "/api/client/id").size());

        // With storage mounted and the public file deleted, the stub answers c-2. Since that value
        // is stored, the older id in the private file was not reused.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), ".norvofen/thumbsup.data").delete();
        backend.put(HOST + "/api/client/id", "{\"client_id\":\"c-2\"}");
        ThumbsupSdk.clientId = "";
        start(app);
        assertEquals("c-2", PrefsHelper.read("ClientId"));

        // An answer without client_id must end the start with fail.
        backend.put(HOST + "/api/client/id", "{}");
        new File(Environment.getExternalStorageDirectory(), ".norvofen/thumbsup.data").delete();
        ThumbsupSdk.clientId = "";
        start(app);
        assertEquals("fail", result);
    }

    // 已安装应用时打开应用链接（指定包名），否则打开网页链接
    @Test
    public void linkFallsBackToWebUrlUnlessAppInstalled() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With no matching app installed, the web URL opens and no package is set on the intent.
        ThumbsupUtils.openLinkWithFallback(a, "facebook", "fb://page/228", WEB + "/go/a-101");
        Intent web = started(null);
        assertEquals(WEB + "/go/a-101", web.getDataString());
        assertNull(web.getPackage());

        // Once this package is installed, the same call opens the app link and targets that
        // package.
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(fb);
        ThumbsupUtils.openLinkWithFallback(a, "facebook", "fb://page/228", WEB + "/go/a-101");
        Intent appLink = started(null);
        assertEquals("fb://page/228", appLink.getDataString());
        assertEquals("com.facebook.katana", appLink.getPackage());
    }

    // 按 720x1280 设计稿缩放；横屏时宽高基准互换；-1 为满基准，-2 原样保留
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void scalingFollowsTheDesignBase() throws Exception {
        // At 360x640 dp and mdpi the screen is 360x640 px. Against a 720x1280 base, a width of 360
        // scales to 180, and a height of 117 scales to 58.5, truncated to 58.
        View v = new View(app);
        v.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        ThumbsupSdk.fitViewToScreen(v, 360, 117, 720, 1280);
        assertSize(v, 180, 58);
        ThumbsupSdk.fitViewToScreen(v, 72, 640, 720, 1280);
        assertSize(v, 36, 320);
        set(ThumbsupSdk.class, "designWidth", 360);
        ThumbsupSdk.setScaledSize(v, ViewGroup.LayoutParams.WRAP_CONTENT, 234);
        assertSize(v, 36, 116);
        ThumbsupSdk.setScaledSize(v, -1, -1);
        assertSize(v, 360, 639);
        ThumbsupSdk.setScaledSize(v, 360, -2);
        assertSize(v, 180, -2);
        // In landscape the screen is 640x360 and the bases swap. That gives 360*640/1280 = 180 and
        // 117*360/720 = 58, the same result as in portrait.
        RuntimeEnvironment.setQualifiers("+land");
        ThumbsupSdk.fitViewToScreen(v, 360, 117, 720, 1280);
        assertSize(v, 180, 58);
    }

    // 提示显示出来；无附加参数时也能打开小程序；未经 start（或进程重建后）打开任务墙时直接关闭
    @Test
    public void toastShowsMiniProgramOpensWithoutParamsAndWallWithoutDataCloses() throws Exception {
        ThumbsupSdk.showToast(app, "hello");
        // The toast is posted to the main looper, so the looper is idled before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // Cleared so that the next call covers opening with no extra parameters.
        ThumbsupUtils.extraParams.clear();
        ThumbsupUtils.openMiniProgram(app, "wxMiniProgram:gh_228;pages/index");
        waitFor(() -> !backend.requestsTo(HOST + "/api/task/event").isEmpty());
        // The event report must carry gh_228 as its label.
        assertTrue(backend.requestsTo(HOST + "/api/task/event").get(0).contains("label=gh_228"));

        set(thumbsupPage.class, "pageData", null);
        assertTrue(Robolectric.buildActivity(thumbsupPage.class).setup().get().isFinishing());
    }

    void start(android.content.Context context) throws Exception {
        // Cleared first, so a value left from an earlier call cannot end the wait early.
        result = null;
        ThumbsupSdk.initSdk(context, callback, null);
        waitFor(() -> result != null);
    }

    static void assertSize(View v, int w, int h) {
        assertEquals(w, v.getLayoutParams().width);
        assertEquals(h, v.getLayoutParams().height);
    }

    static View find(Activity a, View item, String name) {
        // Looks up a view id by resource name in the app package and searches only inside item.
        return item.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    static String text(Activity a, View item, String name) {
        return ((TextView) find(a, item, name)).getText().toString();
    }

    static boolean sent(String... m) {
        synchronized (UnityPlayer.messages) {
            // Compares each recorded Unity message with m, element by element.
            for (String[] s : UnityPlayer.messages) if (java.util.Arrays.equals(s, m)) return true;
        }
        return false;
    }

    /** The next started activity of that class (null: the next ACTION_VIEW link). */
    Intent started(String className) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Takes started intents until one matches. Intents that do not match are discarded, so
            // later calls will not see them.
            while (found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null) {
                boolean view = Intent.ACTION_VIEW.equals(i.getAction());
                // With a null className, the first ACTION_VIEW intent matches. Otherwise the
                // component class name must match, and intents without a component are skipped.
                if (className == null ? view : i.getComponent() != null && className.equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Reads the private static ready field. Reflection errors are rethrown unchecked so the method
     * can be used inside lambdas.
     */
    static boolean isReady() {
        try {
            Field f = ThumbsupSdk.class.getDeclaredField("ready");
            f.setAccessible(true);
            return f.getBoolean(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 200 rounds of a 25 ms sleep followed by idle(), about 5 s in total. idle() only
        // runs tasks that are already due and does not advance the looper clock.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
