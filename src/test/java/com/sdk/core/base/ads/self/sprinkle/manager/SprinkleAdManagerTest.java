package com.sdk.core.base.ads.self.sprinkle.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import backend.BackendServer;
import com.sdk.core.base.ads.self.sprinkle.listener.AdListener2;
import com.sdk.core.base.ads.self.sprinkle.model.AdItem;
import com.sdk.core.base.ads.self.sprinkle.util.AdKeyGenerator;
import com.selmero.uinterfacenov.SelfAdActNovOnline;
import com.urlnov.ConfigNov;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SprinkleAdManagerTest {
    /**
     * Image URLs are built from this base, and both cache keys and the shown-today key are made
     * from these full URLs.
     */
    static final String IMG = "http://img.selfad.example/";

    @Test
    public void installedSkippedOnceADayKeysResetWhenAllShown() throws Exception {
        BackendServer s = BackendServer.start(new File("stubs/backend"));
        try {
            ConfigNov.getInstance().setURL_HOST_3("add.hostone.example");
            ConfigNov.getInstance().buildUrls();
            Activity act = Robolectric.buildActivity(Activity.class).setup().get();
            // com.sdk.ads.AdManager keeps the activity in a static field, so it is set directly
            // for code that reads it from there.
            Field f = com.sdk.ads.AdManager.class.getDeclaredField("activity");
            f.setAccessible(true);
            f.set(null, act);
            // Clearing these singletons makes this run download and cache again instead of reusing
            // state from another test.
            f = BitmapCache.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
            BitmapCache.cache = null;
            AdManager.instance = null;
            PackageInfo racer = new PackageInfo();
            racer.packageName = "com.promo.racer";
            shadowOf(act.getPackageManager()).installPackage(racer);

            final List<String> ev = new Vector<>();
            AdManager m = AdManager.getInstance();
            m.start(act, new AdListener2() {
                public void onInitFailed() { ev.add("failed"); }
                public void onCompleted(String msg) { ev.add("completed " + msg); }
                public void onClicked(String msg, String key) { }
                public void onUnavailable() { ev.add("unavailable"); }
                public void onLoaded(String msg) { ev.add("loaded " + msg); }
                public void onClosed(String msg, String key) { }
            });
            // Waits up to 300 rounds of 20 ms (about 6 s) until at least two images are cached. It
            // idles the main looper each round so posted callbacks run.
            for (int i = 0; i < 300 && (BitmapCache.cache == null || BitmapCache.cache.snapshot().size() < 2); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // 已安装的应用不加载、不展示，并记下包名供下次请求
            assertNull(BitmapCache.cache.get(IMG + "full/racer.png"));
            assertEquals("com.promo.racer", act.getSharedPreferences("package_list_file", 0).getString("package_list_key", ""));
            m.showNext(act);
            AdItem full = SelfAdActNovOnline.adItem;
            assertEquals("com.promo.farm", full.getPackage());
            assertTrue(ev.contains("completed full"));
            String key = AdKeyGenerator.generateKey(IMG + "full/farm.png");
            // The shown-today flag is stored under is_today_show_<yyyy-MM-dd>_<image key>.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            assertTrue(act.getSharedPreferences("is_today_show_file", 0).getBoolean("is_today_show_" + today + "_" + key, false));

            // 全部已显示：状态重置，当天记录清除
            full.setStatus(1);
            assertTrue(m.preloadFullScreen(act));
            assertEquals(0, full.getStatus());
            assertFalse(m.isShownToday(key));

            // banner：当天已显示的跳过（无广告并重置），重置后可再显示
            AdItem banner = m.pickBannerAd(act);
            assertEquals("com.promo.farm", banner.getPackage());
            banner.setStatus(0);
            // The banner already shown today is skipped, giving null and an unavailable callback,
            // and the state is then reset.
            assertNull(m.pickBannerAd(act));
            assertTrue(ev.contains("unavailable"));
            assertSame(banner, m.pickBannerAd(act));

            // 未安装的全屏广告图片都还没缓存：报无广告，不无限重试
            BitmapCache.cache.evictAll();
            ev.clear();
            m.showNext(act);
            assertEquals("[unavailable]", ev.toString());
        } finally {
            s.stop();
        }
    }
}
