/*
 * Tests the game-facing static API against a stub backend. It covers startup reports, event
 * logging to the server and to Flurry and Facebook, the exit dialog, icon overlays with their
 * click checks, and the share and rating prompts. setUp gives AdManager a fresh activity, drops
 * the cached attention icon and calls SdkConfig.setHosts before each test. Most tests call the
 * API, run the main looper, then read the requests the server captured or the events stored by the
 * stub analytics libraries.
 */
package com.selmero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.norvofen.thumbsup.ThumbsupSdk;
import com.sdk.ads.AdManager;
import com.sdk.ads.SdkConfig;
import com.sdk.core.util.ads.session.SessionManager;
import com.ui.overlay.AttentionIcon;
import com.ui.overlay.LoadingDialog;
import com.zenvodor.fbnov.FacebookNov;
import com.zenvodor.novflurry.FlurryApiNov;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityCallNovOnlineTest {
    /**
     * Path prefix of the game endpoints; tests append start, session or message.
     */
    static final String GAME = "game.hostone.example/api/game/";
    BackendServer server;
    Activity act;

    /**
     * Writes a static field by reflection, whatever its visibility.
     */
    static void set(Class<?> c, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    /**
     * Up to 100 rounds of 50 ms, about 5 s, each running only tasks already due on the main
     * looper; the looper clock is never advanced.
     */
    static void waitFor(BooleanSupplier ok) throws Exception {
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ok.getAsBoolean());
    }

    /**
     * Reads the text while holding the list's lock so appends from other threads cannot change it
     * mid-read.
     */
    static String events(Object list) {
        synchronized (list) { return list.toString(); }
    }

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("stubs/backend"));
        act = Robolectric.buildActivity(Activity.class).setup().get();
        set(AdManager.class, "activity", act);
        set(AttentionIcon.class, "instance", null);
        SdkConfig.setHosts();
    }

    @After
    public void tearDown() { server.stop(); }

    // 启动: init 走完 -> 启动上报、会话开始、启动事件 (Flurry 打开时)
    @Test
    public void initReportsStartAndSession() throws Exception {
        set(UnityCallNovOnline.class, "isInit", false);
        set(SessionManager.class, "startTime", 0L);
        FlurryApiNov.flurrySwitch(true);
        try {
            // Flurry is on only while init runs, which is long enough for the start event to be
            // logged.
            UnityCallNovOnline.init(act);
        } finally {
            FlurryApiNov.flurrySwitch(false);
        }
        // Expects exactly one start report and a session start.
        waitFor(() -> server.requestsTo(GAME + "start").size() == 1
                && server.requestsTo(GAME + "session").toString().contains("\"status\":\"start\""));
        String start = server.requestsTo(GAME + "start").get(0);
        assertTrue(start, start.contains("\"type\":1") && start.contains("\"app_id\":\"228\""));
        assertTrue(events(FlurryAgent.events).contains("game_start"));
    }

    // 游戏事件: json 发往游戏消息地址, Flurry 打开时同名事件; Facebook 事件与 Flurry 同名同参数
    @Test
    public void gameEventsGoToServerAndFlurry() throws Exception {
        SdkConfig.initFlurry(act);
        FlurryApiNov.flurrySwitch(true);
        try {
            UnityCallNovOnline.gotoGameLevels("car1", 2, 3, 4);
            UnityCallNovOnline.getGoods("coin", 5, 1, 2);
            UnityCallNovOnline.consumeGoods("coin", 1, 1, 2);
            UnityCallNovOnline.userCar("car1", 7);
            UnityCallNovOnline.userControl(2, "60", "40");
            UnityCallNovOnline.buttonClick("start", 1);
        } finally {
            FlurryApiNov.flurrySwitch(false);
        }
        // Six calls above, so six message posts.
        waitFor(() -> server.requestsTo(GAME + "message").size() == 6);
        String posts = server.requestsTo(GAME + "message").toString();
        String flurry = events(FlurryAgent.events);
        for (String log : new String[] {"level_log", "get_goods_log", "consume_goods_log", "user_log", "control_log", "button_log"}) {
            // Each log name must appear as a JSON key in the posts and as a Flurry event printed
            // as the name followed by its parameter map.
            assertTrue(log, posts.contains("\"" + log + "\"") && flurry.contains(log + " {"));
        }
        // consumeGoods("coin", 1, 1, 2) maps to name, amount, position and level, in that order.
        assertTrue(posts.contains("\"consume_goods_log\":{\"name\":\"coin\",\"amount\":1,\"position\":1,\"level\":2}"));
        FacebookNov.doCharge(3, "0.99", "p1");
        // doCharge(3, "0.99", "p1") becomes charge_point, charge_price and position.
        assertTrue(events(AppEventsLogger.events).contains("do_charge {charge_point=3, charge_price=0.99, position=p1}"));
    }

    // 退出对话框: cancel 只关闭; ok 结束会话并退出; closeApp 结束 activity
    @Test
    public void exitDialogAndCloseApp() throws Exception {
        SessionManager.init(act);
        UnityCallNovOnline.showExitDialog(act, "Quit?");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog; the activity keeps running.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertFalse(act.isFinishing());
        UnityCallNovOnline.showExitDialog(act, "Quit?");
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        SecurityManager saved = System.getSecurityManager();
        // Turns System.exit into a SecurityException that surfaces when the looper runs the exit.
        // Every other permission check is allowed, so restoring the old manager still works.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}
            public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        // Both OK and closeApp must reach the exit, so 2 exits are expected.
        int exits = 0;
        try {
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            try { shadowOf(Looper.getMainLooper()).idle(); } catch (SecurityException e) { exits++; }
            assertTrue(act.isFinishing());
            Activity other = Robolectric.buildActivity(Activity.class).setup().get();
            set(UnityCallNovOnline.class, "unityActivity", other);
            // closeApp finishes the activity stored in unityActivity, here the second activity
            // rather than act.
            UnityCallNovOnline.closeApp();
            try { shadowOf(Looper.getMainLooper()).idle(); } catch (SecurityException e) { exits++; }
            assertTrue(other.isFinishing());
        } finally {
            System.setSecurityManager(saved);
        }
        assertEquals(2, exits);
        // OK also ends the session, which is reported to the server.
        waitFor(() -> server.requestsTo(GAME + "session").toString().contains("\"status\":\"end\""));
    }

    // 视频图标: 按屏幕计算的位置显示, 点击检测区域内 true 区域外 false; 隐藏后清空
    @Test
    public void videoIconsAndClickChecks() throws Exception {
        // 竖屏 320x470: 宽 128*320/720, 高 72*470/1280, 居中
        UnityCallNovOnline.showVideoIcon("atticon", "3", 50, 50, 128, 72, false);
        ViewGroup content = act.findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getChildAt(content.getChildCount() - 1).getLayoutParams();
        // 128*320/720 gives 56 and 72*470/1280 gives 26; centering gives (320-56)/2 = 132 and
        // (470-26)/2 = 222.
        assertArrayEquals(new int[] {56, 26, 132, 222}, new int[] {lp.width, lp.height, lp.leftMargin, lp.topMargin});
        // The y arguments are written as 470 minus a screen row. Row 235 lies within 222..248 and
        // x 150 within 132..188; x 10 falls left of the box.
        assertTrue(UnityCallNovOnline.checkVideoIconClick(150, 470 - 235));
        assertFalse(UnityCallNovOnline.checkVideoIconClick(10, 470 - 235));
        // The corner (132, row 248) still counts as a hit; row 260 is below the box.
        assertTrue(UnityCallNovOnline.checkVideoIconClickAttention(132, 470 - 248, "3"));
        assertFalse(UnityCallNovOnline.checkVideoIconClickAttention(150, 470 - 260, "3"));
        // 当天展示过关注界面后点击图标: 0.5 秒后按当前任务重新显示图标 (再上报一次展示), 主线程不抛异常
        ThumbsupSdk.hasTask = true;
        set(UnityCallNovOnline.class, "isShowAttention", false);
        // Shows the attention screen once while a task exists, so the click below meets a screen
        // already shown today.
        UnityCallNovOnline.attention(act);
        ThumbsupSdk.hasTask = false;
        assertTrue(UnityCallNovOnline.checkVideoIconClickAttention(132, 470 - 248, "com.turbo.garage"));
        // The first display and the re-show each send an event of type 7.
        waitFor(() -> server.requestsTo("/api/ad/event").stream().filter(r -> r.contains("\"type\":7")).count() == 2);

        UnityCallNovOnline.showVideoIcon2("atticon", "3", 10, 20, 40, 30, false);
        // showVideoIcon2 opens a popup at 10,20 sized 40x30. The double check covers both the
        // popup and the first icon, and x 100 misses both.
        assertTrue(LoadingDialog.getInstance().popup.isShowing());
        assertTrue(UnityCallNovOnline.checkVideoIconClickDouble(20, 470 - 30));
        assertTrue(UnityCallNovOnline.checkVideoIconClickDouble(150, 470 - 235));
        assertFalse(UnityCallNovOnline.checkVideoIconClickDouble(100, 470 - 30));
        // 新任务图标替换旧图标, 旧位置不再可点; 弹出图片的区域保留
        UnityCallNovOnline.showVideoIcon("atticon", "2", 90, 10, 0, 0, false);
        // The new icon at 90,10 with zero size replaces the old one.
        assertFalse(UnityCallNovOnline.checkVideoIconClickDouble(150, 470 - 235));
        assertTrue(UnityCallNovOnline.checkVideoIconClickDouble(20, 470 - 30));
        UnityCallNovOnline.hiddenVideoIcon();
        // Hiding drops the popup too, so its area no longer hits.
        assertNull(LoadingDialog.getInstance().popup);
        assertFalse(UnityCallNovOnline.checkVideoIconClickDouble(20, 470 - 30));
    }

    // 大图标对话框在给定位置和大小, 点击关闭; 浮动推广图标显示、点击打开地址并上报、隐藏
    @Test
    public void largeIconAndFloatIcon() throws Exception {
        UnityCallNovOnline.showLargeIcon("atticon", "3", 10, 20, 100, 50);
        Dialog d = ShadowDialog.getLatestDialog();
        WindowManager.LayoutParams wp = d.getWindow().getAttributes();
        // The window position and size are the given values, unscaled, unlike the video icon.
        assertArrayEquals(new int[] {10, 20, 100, 50}, new int[] {wp.x, wp.y, wp.width, wp.height});
        ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(d.isShowing());

        ViewGroup content = act.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // The icon view is added asynchronously, so the test waits for the extra child.
        UnityCallNovOnline.showIcon(act, 5, 6, 40, 40, true);
        waitFor(() -> content.getChildCount() == before + 1);
        View icon = content.getChildAt(before);
        // topMargin is the y argument, 6, as given.
        assertEquals(6, ((FrameLayout.LayoutParams) icon.getLayoutParams()).topMargin);
        icon.performClick();
        // The click opens the promoted app's address and sends one stat request.
        assertEquals("http://ad.iconhost.example/app/racer", shadowOf(act).getNextStartedActivity().getDataString());
        waitFor(() -> server.requestsTo("ad.iconhost.example/Log/statIcon").size() == 1);
        UnityCallNovOnline.hiddenIcon();
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding restores the original child count once the looper runs.
        assertEquals(before, content.getChildCount());
    }

    // 列表对话框、分享 (可分享时对话框, 已分享后提示)、评价提示 (onLimit)
    @Test
    public void dialogsAndPrompts() throws Exception {
        UnityCallNovOnline.showAlertDialog("hello");
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the single list item; picking it closes the dialog.
        assertEquals("hello", list.getListView().getAdapter().getItem(0));
        shadowOf(list.getListView()).performItemClick(0);
        assertFalse(list.isShowing());

        // One share a day with no gap; isShowShare is reset so shareFb shows the dialog.
        UnityCallNovOnline.shareCount = 1;
        UnityCallNovOnline.shareDelays = 0;
        set(UnityCallNovOnline.class, "isShowShare", false);
        UnityCallNovOnline.shareFb(act);
        Dialog share = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // The share button starts an ACTION_SEND intent aimed at the Facebook app package.
        Intent sent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.katana", sent.getPackage());
        set(UnityCallNovOnline.class, "isShowShare", false);
        UnityCallNovOnline.shareFb(act);
        shadowOf(Looper.getMainLooper()).idle();
        // Today's count is used up, so the second call only shows a toast.
        assertEquals("Completed today’s sharing!", ShadowToast.getTextOfLatestToast());

        // A zero evaluate delay and a handle name let onLimit open the rating prompt at once.
        UnityCallNovOnline.evaluate_Delays = 0;
        UnityCallNovOnline.setHandleName(act, "GM");
        UnityCallNovOnline.callback.onLimit(0);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotSame(share, rate);
        ViewGroup stars = (ViewGroup) ((ViewGroup) ((ViewGroup) rate.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Five stars; the fifth opens the market page for the app's own package and closes the
        // dialog.
        assertEquals(5, stars.getChildCount());
        stars.getChildAt(4).performClick();
        assertEquals("market://details?id=" + act.getPackageName(), shadowOf(act).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
    }
}
