/*
 * Robolectric tests of the sprinkle self-ad channel against a stub backend. Setup serves an ad
 * config with one interstitial position (index 1, type 0) and one banner position (index 2, type
 * 2). It points ConfigNov at the stub hosts, resets static state through reflection, initialises
 * AdManager and the channel SDK, and waits until images are cached. show clears the busy, VIP and
 * timing fields and then calls AdManager.showAd. The callback records each outcome as a string
 * such as "success0" in got.
 */
package com.c.a.a.a.a.sprinkle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import backend.BackendServer;
import com.online.sdk.core.ads.channel.AdController;
import com.online.sdk.core.ads.channel.ChannelController;
import com.sdk.ads.AdManager;
import com.sdk.core.base.ads.self.sprinkle.manager.BitmapCache;
import com.sdk.core.base.ads.self.sprinkle.util.AdKeyGenerator;
import com.sdk.core.util.ads.callback.AdCallback;
import com.selmero.UnityCallNovOnline;
import com.selmero.uinterfacenov.SelfAdActNovOnline;
import com.urlnov.ConfigNov;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SprinkleAdapterTest {
    /**
     * Base URL of the stub image server. Cache lookups and event keys add paths such as
     * "full/racer.png" to it.
     */
    static final String IMG = "http://img.selfad.example/";
    BackendServer s;
    Activity act;
    /**
     * A Vector, because callbacks may arrive on threads other than the test thread.
     */
    final List<String> got = new Vector<>();
    final AdCallback cb = new AdCallback() {
        public void onSuccess(int t) { got.add("success" + t); }
        public void onFail(int t) { got.add("fail" + t); }
        public void onNoData(int t) { got.add("nodata" + t); }
        public void onPlaying(int t) { got.add("playing" + t); }
        public void onLimit(int t) { got.add("limit" + t); }
    };

    /**
     * Sets a static field, private or not. Passing null as the target object only works for static
     * fields.
     */
    static void set(Class<?> c, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    @Before
    public void start() throws Exception {
        s = BackendServer.start(new File("stubs/backend"));
        // Shared tail added to both position objects, so the two positions differ only in index
        // and type.
        String pos = ",\"probability\":1000,\"close_time\":-1,\"max_show_count\":0}";
        s.put("ad.hostone.example/api/ad/config", "{\"status\":1,\"data\":{\"settings\":{\"next_show_time\":0,\"first_start_time\":0},"
                + "\"formats\":{\"0\":[\"sprinkle\"],\"2\":[\"sprinkle\"]},\"positions\":[{\"index\":1,\"type\":0,\"channel\":\"sprinkle\""
                + pos + ",{\"index\":2,\"type\":2,\"channel\":\"sprinkle\"" + pos + "]}}");
        // Only hosts 1 and 3 are set, and buildUrls must follow for the endpoint URLs to use them.
        ConfigNov.getInstance().setURL_HOST_1("ad.hostone.example");
        ConfigNov.getInstance().setURL_HOST_3("add.hostone.example");
        ConfigNov.getInstance().buildUrls();
        // 清掉其它测试留下的静态状态
        set(AdManager.class, "initDone", false);
        set(ChannelController.class, "sdkInitStarted", false);
        ChannelController.initScheduled = false;
        ChannelController.channelQueues.clear();
        set(SprinkleAdapter.class, "instance", null);
        com.sdk.core.base.ads.self.sprinkle.manager.AdManager.instance = null;
        set(BitmapCache.class, "instance", null);
        BitmapCache.cache = null;
        set(AdController.class, "overlayLayout", null);
        AdController.activeBanner = null;
        // The activity is built after the statics are cleared, so AdManager.init sees fresh state.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // 游戏启动时的顺序：AdManager.init，然后拉取广告配置
        AdManager.init(act);
        ChannelController.initSdk();
        // Blocks until the cache holds at least two images, so each test starts with ad images
        // already downloaded.
        waitFor(() -> BitmapCache.cache != null && BitmapCache.cache.snapshot().size() >= 2);
    }

    @After
    public void stop() {
        s.stop();
    }

    void waitFor(BooleanSupplier c) throws Exception {
        // Up to 300 rounds, each advancing the main looper 10 ms and sleeping 20 ms of real time.
        // That is about 6 s in total before the final assertion fails.
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    /**
     * Resets the flags and timing fields each time, so state from an earlier show in the same test
     * does not carry over.
     */
    void show(int index) throws Exception {
        set(AdManager.class, "interstitialBusy", false);
        set(AdManager.class, "bannerBusy", false);
        UnityCallNovOnline.isVip = false;
        UnityCallNovOnline.firstLoginTime = 0;
        UnityCallNovOnline.adStartTime = 0;
        UnityCallNovOnline.game_startTimeStamp = System.currentTimeMillis();
        UnityCallNovOnline.evaluate_Delays = 1000;
        AdManager.showAd(index, cb);
        // Runs 50 ms of main-looper work so that posted UI actions finish before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void interstitialOpensSelfAdTapOpensPlayCloseReportsNextShowMovesOn() throws Exception {
        // Index 1 is the interstitial position, so the callback must report success0 for type 0.
        show(1);
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(SelfAdActNovOnline.class.getName(), i.getComponent().getClassName());
        assertTrue(got.contains("success0"));
        SelfAdActNovOnline ad = Robolectric.buildActivity(SelfAdActNovOnline.class, i).setup().get();
        // In the ad activity's content root, child 0 of the layout is the image and child 1 is the
        // close control; the clicks below depend on this order.
        ViewGroup layout = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) layout.getChildAt(0);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        image.performClick();
        // The first tap must start a market link for the promoted package.
        assertEquals("market://details?id=com.promo.racer", shadowOf(ad).getNextStartedActivity().getDataString());
        // 没有 Google Play 时点击不崩溃
        shadowOf(act.getApplication()).checkActivities(true);
        image.performClick();
        shadowOf(act.getApplication()).checkActivities(false);
        layout.getChildAt(1).performClick();
        assertTrue(ad.isFinishing());
        // 点击和关闭各上报一次
        String key = AdKeyGenerator.generateKey(IMG + "full/racer.png");
        waitFor(() -> s.requestsTo("ad.hostone.example/api/ad/event").stream().filter(r -> r.contains(key)).count() >= 2);

        // 同一天再次展示：下一条
        waitFor(() -> BitmapCache.cache.get(IMG + "full/farm.png") != null);
        show(1);
        assertNotNull(shadowOf(act).getNextStartedActivity());
        // adItem is a static field holding the item the activity displays, so it shows which ad
        // the second show picked.
        assertEquals("com.promo.farm", SelfAdActNovOnline.adItem.getPackage());

        // 进程被回收后重建，没有广告项：直接关闭
        SelfAdActNovOnline.adItem = null;
        // Calling create() alone, with no intent extras and no adItem, must finish the activity at
        // once.
        assertTrue(Robolectric.buildActivity(SelfAdActNovOnline.class).create().get().isFinishing());
    }

    @Test
    public void bannerPositionShowsBannerImage() throws Exception {
        // Index 2 is the banner position. Its image is placed in the last child of the activity's
        // content view.
        show(2);
        ViewGroup content = act.findViewById(android.R.id.content);
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ImageView banner = (ImageView) overlay.getChildAt(0);
        assertNotNull(((BitmapDrawable) banner.getDrawable()).getBitmap());
        assertTrue(got.contains("success2"));

        // 被别的渠道的 banner 顶掉后再显示：重新加到浮层上；没有 Google Play 时点击不崩溃
        SprinkleAdapter.getInstance().removeBanner();
        waitFor(() -> overlay.getChildCount() == 0 && BitmapCache.cache.get(IMG + "banner/farm.png") != null);
        show(2);
        banner = (ImageView) overlay.getChildAt(0);
        assertNotNull(((BitmapDrawable) banner.getDrawable()).getBitmap());
        shadowOf(act.getApplication()).checkActivities(true);
        // Clicked with checkActivities on, so the test fails if an unhandled activity start
        // escapes the click handler.
        banner.performClick();
    }

    @Test
    public void bannerInitAfterAdInitReportsLoadedOnlyOnceImageIsCached() throws Exception {
        set(SprinkleAdapter.class, "instance", null);
        com.sdk.core.base.ads.self.sprinkle.manager.AdManager.instance = null;
        set(BitmapCache.class, "instance", null);
        BitmapCache.cache = null;
        // Built after the instances and cache were cleared, so initAd and initBanner run on fresh
        // objects with an empty cache.
        SprinkleAdapter a = SprinkleAdapter.getInstance();
        Field loaded = AdController.class.getDeclaredField("bannerPending");
        loaded.setAccessible(true);
        a.initAd();
        a.initBanner();
        // Right after initBanner the flag must still be false. It may become true only once the
        // banner image has been cached, which the wait below checks.
        assertFalse(loaded.getBoolean(a));
        waitFor(() -> {
            try {
                return loaded.getBoolean(a);
            } catch (Exception e) {
                return false;
            }
        });
    }
}
