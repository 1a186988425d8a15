/*
 * End-to-end tests of ad display by position against a stub backend serving CONFIG, which maps
 * formats to a channel order and positions to channels, probabilities and limits. setUp boots the
 * SDK through the game entry point once and waits until the configured channels report ready. It
 * then resets the static cooldown, gate and busy flags that every test depends on. Tests call
 * AdManager.showAd or channel controllers directly and read results from the events list filled by
 * rec, from UnityPlayer messages and from the channel of the current request. waitFor and settle
 * mix real sleeps with main-looper advances, because callbacks may come from other threads as well
 * as the looper.
 */
package com.sdk.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.branefen.core.common.ads.channel.facebook.FacebookAds;
import com.c.a.a.a.a.mintegral.MintegralAdapter;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.flurry.android.FlurryAgent;
import com.online.sdk.core.ads.channel.AdController;
import com.online.sdk.core.ads.channel.ChannelController;
import com.online.sdk.core.ads.channel.ChannelType;
import com.online.sdk.core.ads.config.AdFormat;
import com.online.sdk.core.ads.config.AdFormat.AdType;
import com.online.sdk.core.ads.config.ChannelItem;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sdk.ads.core.mediation.channel.admob.AdmobProvider;
import com.sdk.ads.lib.core.channel.adapter.AppLovinAdapter;
import com.sdk.core.util.ads.callback.AdCallback;
import com.sdk.core.util.ads.config.ConfigReader;
import com.selmero.UnityCallNovOnline;
import com.ui.overlay.AttentionIcon;
import com.ui.overlay.ConfigManager;
import com.ui.overlay.LoadingDialog;
import com.unity3d.player.UnityPlayer;
import com.zenvodor.novflurry.FlurryApiNov;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    // 插屏 admob(其次 applovin, mintegral, adcolony), 视频 applovin, banner facebook; 8/9 号插屏在 mintegral/adcolony; 4 号位置的 vungle 不支持视频, 5 号概率为 0, 7 号每天一次
    static final String CONFIG = "{'status':1,'data':{"
            + "'settings':{'next_show_time':0,'first_start_time':0,'video_next_show_time':0,'evaluate_Delays':600,'ad_init_amount':2,'reward_mode':0,'always_reward':0},"
            + "'formats':{'0':['admob','applovin','mintegral','adcolony'],'1':['applovin'],'2':['facebook']},"
            + "'positions':[{'index':1,'type':1,'channel':'applovin','probability':1000},"
            + "{'index':2,'type':2,'channel':'facebook','probability':1000},"
            + "{'index':3,'type':0,'channel':'admob','probability':1000,'close_time':-1},"
            + "{'index':4,'type':1,'channel':'vungle','probability':1000},"
            + "{'index':5,'type':0,'channel':'admob','probability':0},"
            + "{'index':7,'type':1,'channel':'applovin','probability':1000,'max_show_count':1},"
            + "{'index':8,'type':0,'channel':'mintegral','probability':1000},"
            + "{'index':9,'type':0,'channel':'adcolony','probability':1000}]}}";

    /**
     * Static so the bootstrap in setUp runs only while it is still null; later tests reuse this
     * activity and the SDK state started with it.
     */
    static Activity activity;
    BackendServer server;
    /**
     * Synchronized because callbacks may append from other threads while the test reads.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Records each callback as its name plus the ad type number, e.g. onSuccess(0) for an
     * interstitial gives "success0". Video is 1 and banner 2, matching the format keys in CONFIG.
     */
    final AdCallback rec = new AdCallback() {
        public void onSuccess(int t) { events.add("success" + t); }
        public void onFail(int t) { events.add("fail" + t); }
        public void onNoData(int t) { events.add("nodata" + t); }
        public void onPlaying(int t) { events.add("playing" + t); }
        public void onLimit(int t) { events.add("limit" + t); }
    };

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("stubs/backend"));
        // CONFIG uses single quotes; swapping them for double quotes gives valid JSON for the stub
        // endpoint.
        server.put("ad.hostone.example/api/ad/config", CONFIG.replace('\'', '"'));
        // The reflective resets below clear once-only flags and channel state left by other test
        // classes, so init runs from scratch the way a game launch does.
        if (activity == null) {
            // 别的测试留下的一次性标志和渠道状态清掉, 再像游戏一样启动
            set(UnityCallNovOnline.class, "isInit", false);
            set(UnityCallNovOnline.class, "isGetInfo", false);
            set(AdManager.class, "initDone", false);
            set(ChannelController.class, "sdkInitStarted", false);
            set(ChannelController.class, "adShowEnabled", true);
            ChannelController.initScheduled = false;
            ChannelController.channelQueues.clear();
            set(AdController.class, "overlayLayout", null);
            AdController.activeBanner = null;
            set(AdmobProvider.class, "instance", null);
            set(AppLovinAdapter.class, "instance", null);
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            UnityCallNovOnline.init(activity);
            // FacebookAds is created through its non-public constructor and installed as the
            // singleton after init.
            Constructor<FacebookAds> facebook = FacebookAds.class.getDeclaredConstructor();
            facebook.setAccessible(true);
            set(FacebookAds.class, "instance", facebook.newInstance());
        }
        // "Game" becomes the first field of every UnityPlayer message checked below.
        UnityCallNovOnline.setHandleName(activity, "Game");
        // Blocks until config position 7 is parsed and admob, applovin and facebook each hold a
        // loaded ad of the types these tests show.
        waitFor(AdManagerTest::allLoaded);
        // 静态状态按配置设好, 放开 1 秒/3.5 秒的重复点击限制
        UnityCallNovOnline.next_show_time = 0;
        UnityCallNovOnline.first_start_time = 0;
        UnityCallNovOnline.video_next_show_time = 0;
        UnityCallNovOnline.evaluate_Delays = 600;
        UnityCallNovOnline.game_startTimeStamp = System.currentTimeMillis();
        UnityCallNovOnline.firstLoginTime = 0;
        UnityCallNovOnline.adStartTime = 0;
        UnityCallNovOnline.videoStartTime = 0;
        UnityCallNovOnline.isVip = false;
        AttentionIcon.imageName = "";
        // A busy flag left by an earlier test's show would make the next showAd return without any
        // callback.
        for (String busy : new String[] {"interstitialBusy", "videoBusy", "bannerBusy"}) {
            set(AdManager.class, busy, false);
        }
        for (String busy : new String[] {"isShowAllAd", "isShowVideo", "isShowBanner"}) {
            set(UnityCallNovOnline.class, busy, false);
        }
        // Cleared so each test sees only the messages it caused.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Lets reloads started by the test finish before the server stops, so the next setUp finds
        // channels ready.
        settle(); // 让渠道在下一个测试前重新加载好
        server.stop();
    }

    /**
     * Config position 7 serves as the sign that the whole config has been parsed.
     */
    static boolean allLoaded() {
        return ConfigManager.getInstance().getConfig(7) != null
                && manager(ChannelType.admob).isReady(AdType.AD)
                && manager(ChannelType.applovin).isReady(AdType.AD)
                && manager(ChannelType.applovin).isReady(AdType.Video)
                && manager(ChannelType.facebook).isReady(AdType.Banner);
    }

    @Test
    public void videoPositionPlaysOnItsChannelAndRewardsUnity() throws Exception {
        UnityCallNovOnline.showVideo(activity, "1");
        waitFor(() -> !UnityPlayer.messages.isEmpty());
        // The reward reaches the "Game" object through handleResult, carrying the position string.
        assertArrayEquals(new String[] {"Game", "handleResult", "1"}, UnityPlayer.messages.get(0));
        assertEquals(ChannelType.applovin, ConfigManager.getInstance().getCurrentRequest().channel);
    }

    @Test
    public void interstitialPositionShowsOnItsChannel() throws Exception {
        AdManager.showAd(3, rec);
        waitFor(() -> events.contains("success0"));
        // Order matters: playing is reported before success.
        assertEquals(Arrays.asList("playing0", "success0"), events);
        assertEquals(ChannelType.admob, ConfigManager.getInstance().getCurrentRequest().channel);
        assertTrue(UnityCallNovOnline.adStartTime > 0);
        assertTrue(UnityPlayer.messages.isEmpty()); // 插屏不给奖励(always_reward 0)
    }

    @Test
    public void interstitialPositionsOnMintegralAndAdColony() throws Exception {
        // Each pass waits for the channel's interstitial, clears the previous pass's events and
        // busy flag, then shows its position. Position 8 is configured on mintegral and 9 on
        // adcolony.
        for (ChannelType channel : new ChannelType[] {ChannelType.mintegral, ChannelType.adcolony}) {
            waitFor(() -> manager(channel).isReady(AdType.AD));
            events.clear();
            set(AdManager.class, "interstitialBusy", false);
            AdManager.showAd(channel == ChannelType.mintegral ? 8 : 9, rec);
            waitFor(() -> !events.isEmpty());
            assertEquals(channel, ConfigManager.getInstance().getCurrentRequest().channel);
        }
    }

    @Test
    public void bannerShowsAndCloseBannerAdHidesIt() throws Exception {
        AdManager.showAd(2, rec);
        waitFor(() -> events.contains("success2"));
        assertEquals(ChannelType.facebook, ConfigManager.getInstance().getCurrentRequest().channel);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner overlay is the last child added to the content view.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(overlay.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        UnityCallNovOnline.closeBannerAd(activity);
        // closeBannerAd takes effect on the main looper, so settle runs before the visibility
        // check.
        settle();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    // 换上别的渠道的 banner 会撤下(reset)原来的; 再轮到它时 banner 重新建好. admob 没有配置 bannerWidth 时按 320
    @Test
    public void bannerIsBuiltAgainAfterAnotherChannelsBanner() throws Exception {
        // Admob is appended to the banner channel list and bannerWidth is removed from the static
        // config so the default width path runs. Both changes are undone in finally because later
        // tests share this config.
        AdFormat banners = (AdFormat) ConfigManager.getInstance().getFormats().get(AdType.Banner);
        ChannelItem admobItem = new ChannelItem(ChannelType.admob);
        Field configField = ConfigReader.class.getDeclaredField("config");
        configField.setAccessible(true);
        JSONObject config = (JSONObject) configField.get(null);
        Field cooldown = FacebookAds.class.getDeclaredField("bannerCooldown");
        cooldown.setAccessible(true);
        AdController admob = manager(ChannelType.admob);
        banners.getChannelItems().add(admobItem);
        Object width = config.remove("bannerWidth");
        try {
            AdManager.showAd(2, rec);
            waitFor(() -> events.contains("success2"));
            View admobBanner = null;
            // Two rounds show the admob banner is rebuilt each time: every round must see a
            // different PublisherAdView from the round before.
            for (int i = 0; i < 2; i++) {
                admob.showBanner(2); // facebook 的 banner 被撤下
                settle();
                LoadingDialog popup = LoadingDialog.getInstance();
                assertTrue(popup.contentView instanceof PublisherAdView && popup.dialog.isShowing());
                assertTrue(popup.contentView != admobBanner);
                admobBanner = popup.contentView;

                events.clear();
                // Facebook's banner cooldown and AdManager's banner busy flag are cleared so the
                // next showAd can bring facebook back at once.
                cooldown.set(manager(ChannelType.facebook), false);
                set(AdManager.class, "bannerBusy", false);
                AdManager.showAd(2, rec); // admob 的 banner 被撤下
                waitFor(() -> events.contains("success2"));
                ViewGroup content = activity.findViewById(android.R.id.content);
                ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
                assertTrue(overlay.getChildAt(0) instanceof com.facebook.ads.AdView);
            }
        } finally {
            banners.getChannelItems().remove(admobItem);
            config.put("bannerWidth", width);
        }
    }

    // applovin 的插屏加载没有填充时 60 秒后重新加载
    @Test
    public void appLovinInterstitialLoadsAgainAfterNoFill() throws Exception {
        AdController applovin = manager(ChannelType.applovin);
        // The stub ad service answers the next load with no fill.
        AppLovinSdk.getInstance(activity).getAdService().noFillNext = true;
        applovin.showAd(3); // 关闭后加载下一个
        settle();
        // The reload after closing got no fill, so the channel is empty; 61 seconds on the looper
        // clock passes the 60-second retry.
        assertFalse(applovin.isReady(AdType.AD));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(applovin.isReady(AdType.AD));
    }

    @Test
    public void unconfiguredPositionAnswersNoDataAndReportsFailure() throws Exception {
        FlurryApiNov.flurrySwitch(true);
        try {
            int before = FlurryAgent.events.size();
            // Position 42 is not in CONFIG, so the answer is nodata for type 0 and it arrives
            // synchronously, with no waiting.
            AdManager.showAd(42, rec);
            assertEquals(Arrays.asList("nodata0"), events);
            boolean reported = false;
            // Only events logged after this test started are searched; the sublist is copied first
            // so later appends cannot disturb the loop.
            for (String e : new ArrayList<>(FlurryAgent.events.subList(before, FlurryAgent.events.size()))) {
                reported |= e.startsWith("show_failed_log") && e.contains("errtype=1") && e.contains("position=42");
            }
            assertTrue(FlurryAgent.events.toString(), reported);
        } finally {
            FlurryApiNov.flurrySwitch(false);
        }
    }

    @Test
    public void maxShowCountAnswersOnLimit() throws Exception {
        // Position 7 allows one show (max_show_count 1). The first show succeeds and is counted;
        // the second is refused synchronously with onLimit.
        AdManager.showAd(7, rec);
        waitFor(() -> events.contains("success1"));
        assertEquals(1, ConfigManager.getInstance().getShowCount(7));
        events.clear();
        AdManager.showAd(7, rec);
        assertEquals(Arrays.asList("limit1"), events);
    }

    @Test
    public void checkVideoIsReadyToPlayFollowsTheVideoChannel() {
        assertTrue(UnityCallNovOnline.checkVideoIsReadyToPlay());
        AdController.AdState state = manager(ChannelType.applovin).getState(AdType.Video);
        state.failCount = 3; // 失败太多的渠道不算准备好
        try {
            assertFalse(UnityCallNovOnline.checkVideoIsReadyToPlay());
        } finally {
            // Restored in finally because later tests share this channel state.
            state.failCount = 0;
        }
    }

    // 冷却: 插屏 next_show_time, 视频 video_next_show_time
    @Test
    public void cooldownsKeepAdsBack() throws Exception {
        // With a 60-second interstitial cooldown started now, position 3 is held back; video
        // position 1 is held back the same way by its own 60-second cooldown.
        UnityCallNovOnline.next_show_time = 60;
        UnityCallNovOnline.adStartTime = System.currentTimeMillis();
        AdManager.showAd(3, rec);
        UnityCallNovOnline.video_next_show_time = 60;
        UnityCallNovOnline.videoStartTime = System.currentTimeMillis();
        AdManager.showAd(1, rec);
        settle();
        // Neither show reaches any callback; the user only gets the toast.
        assertEquals(Collections.emptyList(), events);
        assertEquals("please try later!", ShadowToast.getTextOfLatestToast());

        // Moving the start back 61000 ms (61 s) clears the 60-second interstitial cooldown, so the
        // same position now plays.
        UnityCallNovOnline.adStartTime = System.currentTimeMillis() - 61000;
        AdManager.showAd(3, rec);
        waitFor(() -> events.contains("success0"));
    }

    // 插屏: 新玩家时间, 服务器未开(-1), VIP, 概率 0 永不播放
    @Test
    public void interstitialGatesAndProbability() throws Exception {
        // Three gates each block position 3 without a callback: a new player still inside
        // first_start_time, first_start_time set to -1, and VIP. Each gate is undone before the
        // next is tried.
        UnityCallNovOnline.first_start_time = 60;
        UnityCallNovOnline.firstLoginTime = System.currentTimeMillis();
        AdManager.showAd(3, rec);
        UnityCallNovOnline.first_start_time = -1;
        UnityCallNovOnline.firstLoginTime = 0;
        AdManager.showAd(3, rec);
        UnityCallNovOnline.first_start_time = 0;
        UnityCallNovOnline.isVip = true;
        AdManager.showAd(3, rec);
        UnityCallNovOnline.isVip = false;
        settle();
        assertEquals(Collections.emptyList(), events);

        // Position 5 has probability 0, so 20 tries give 20 nodata answers and never a show.
        for (int i = 0; i < 20; i++) {
            AdManager.showAd(5, rec);
        }
        settle();
        assertEquals(Collections.nCopies(20, "nodata0"), events);
    }

    // 失败 3 次的渠道被跳过, 换配置中下一个准备好的渠道; 不支持该类型的渠道同样换
    @Test
    public void failureCountingFallsBackToNextChannel() throws Exception {
        AdController admob = manager(ChannelType.admob);
        try {
            // Three load timeouts mark admob's interstitial as failing; settle delivers the posted
            // timeout failures.
            for (int i = 0; i < 3; i++) {
                admob.fireLoadTimeout(AdType.AD);
            }
            settle();
            assertTrue(admob.hasTooManyFails(AdType.AD));
            AdManager.showAd(3, rec);
            waitFor(() -> events.contains("success0"));
            // Applovin is the next channel in the interstitial order in CONFIG.
            assertEquals(ChannelType.applovin, ConfigManager.getInstance().getCurrentRequest().channel);
        } finally {
            // Reset so admob counts as usable again in later tests.
            admob.getState(AdType.AD).failCount = 0;
        }

        events.clear();
        // Position 4 names vungle, which has no video support, so the video falls back to
        // applovin.
        AdManager.showAd(4, rec);
        waitFor(() -> events.contains("success1"));
        assertEquals(ChannelType.applovin, ConfigManager.getInstance().getCurrentRequest().channel);
    }

    // 插屏队列按配置顺序初始化, 第 ad_init_amount 个之后的渠道推迟 ad_init_delay 秒
    @Test
    public void queueOrderAndDelayedInit() throws Exception {
        // The pending-init flags are cleared so the assertions see only what initAds sets.
        AdController.AdState first = manager(ChannelType.admob).getState(AdType.AD);
        AdController.AdState second = manager(ChannelType.applovin).getState(AdType.AD);
        first.initPending = false;
        second.initPending = false;
        // With ad_init_amount 1, only the first queued channel (admob) starts at once. Applovin
        // waits ad_init_delay (30 s), so 31 s on the looper clock starts it.
        UnityCallNovOnline.ad_init_amount = 1;
        UnityCallNovOnline.ad_init_delay = 30;
        UnityCallNovOnline.adStartTime = System.currentTimeMillis();
        try {
            ChannelController.addChannel(AdType.AD, ChannelType.admob);
            ChannelController.addChannel(AdType.AD, ChannelType.applovin);
            ChannelController.initAds();
            assertTrue(first.initPending);
            assertFalse(second.initPending);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            assertTrue(second.initPending);
        } finally {
            // Restores the values the other tests rely on.
            UnityCallNovOnline.ad_init_amount = 2;
            UnityCallNovOnline.ad_init_delay = 0;
        }
    }

    /**
     * Looks up the shared controller for a channel.
     */
    static AdController manager(ChannelType channel) {
        return ChannelController.managerOf(channel);
    }

    /**
     * Writes a static field by reflection, whatever its visibility; the null target means it works
     * only for static fields.
     */
    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Ten rounds of a 20 ms real sleep plus 100 ms of looper time, about 0.2 s real and 1 s
     * simulated, so queued work runs without waiting on a specific condition.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Polls up to 200 rounds of a 50 ms sleep plus 100 ms of looper time, about 10 s real and 20 s
     * simulated. The final assert fails the test if the condition is never met.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    // Mintegral: 插屏视频关闭时报告完成; 插屏还没加载好时不算准备好; 没看完就关的视频也重新加载.
    // AdColony: 视频和插屏都初始化后, 视频关闭时补上的是视频
    @Test
    public void mintegralAndAdColonyCloseAndRefill() throws Exception {
        // The shared mintegral channel plays position 8 and reports playing, then success when the
        // interstitial closes.
        waitFor(() -> manager(ChannelType.mintegral).isReady(AdType.AD));
        AdManager.showAd(8, rec);
        waitFor(() -> events.contains("success0"));
        assertEquals(Arrays.asList("playing0", "success0"), events);

        // A fresh adapter from the non-public constructor is not ready right after initAd; it
        // becomes ready only once the load completes on the looper.
        Constructor<MintegralAdapter> create = MintegralAdapter.class.getDeclaredConstructor();
        create.setAccessible(true);
        MintegralAdapter mintegral = create.newInstance();
        mintegral.initAd();
        assertFalse(mintegral.isReady(AdType.AD));
        settle();
        assertTrue(mintegral.isReady(AdType.AD));

        AdFormat video = (AdFormat) ConfigManager.getInstance().getFormats().get(AdType.Video);
        ChannelItem item = new ChannelItem(ChannelType.mintegral);
        // Mintegral is added to the video format list and completeView is set false so the video
        // closes unfinished; both are restored in finally.
        video.getChannelItems().add(item);
        MTGRewardVideoHandler.completeView = false;
        try {
            mintegral.initVideo();
            settle();
            assertTrue(mintegral.isReady(AdType.Video));
            mintegral.showVideo(1);
            settle();
            // Still ready after the unfinished video closed, because a new video is loaded.
            assertTrue(mintegral.isReady(AdType.Video));
        } finally {
            MTGRewardVideoHandler.completeView = true;
            video.getChannelItems().remove(item);
        }

        AdController adcolony = manager(ChannelType.adcolony);
        // Both types are initialized before the video show; after it closes, the refill must be a
        // video so Video is ready again.
        adcolony.initVideo();
        adcolony.initAd();
        settle();
        assertTrue(adcolony.isReady(AdType.Video));
        adcolony.showVideo(1);
        settle();
        assertTrue(adcolony.isReady(AdType.Video));
    }
}
