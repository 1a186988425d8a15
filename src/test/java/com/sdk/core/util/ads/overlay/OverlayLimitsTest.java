/*
 * Checks the daily limits on share and rating prompts, editing their SharedPreferences files
 * directly to shift times and counts. setUp puts a new activity into AdManager's static activity
 * field before any manager is used.
 */
package com.sdk.core.util.ads.overlay;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.sdk.ads.AdManager;
import com.selmero.UnityCallNovOnline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OverlayLimitsTest {
    Activity act;

    @Before
    public void setUp() throws Exception {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        Field f = AdManager.class.getDeclaredField("activity");
        f.setAccessible(true);
        f.set(null, act);
    }

    // 每天最多 shareCount 次, 间隔 shareDelays 秒, 换天重新计数
    @Test
    public void shareLimits() {
        // At most two shares a day, at least 60 s apart.
        UnityCallNovOnline.shareCount = 2;
        UnityCallNovOnline.shareDelays = 60;
        ShareManager share = ShareManager.getInstance();
        assertTrue(share.isAvailable());
        assertEquals(0, ShareManager.lastShareTime);
        share.show(act);
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // The click records a share, so the 60-second gap now blocks the next one.
        assertFalse(share.isAvailable());
        assertTrue(ShareManager.lastShareTime > 0);
        SharedPreferences sp = act.getSharedPreferences("share_file", 0);
        // A last share 61 s ago passes the 60-second gap.
        sp.edit().putLong("last_share_time", System.currentTimeMillis() - 61000).commit();
        assertTrue(share.isAvailable());
        // Two shares recorded for today reach shareCount.
        sp.edit().putInt("share_count", 2).commit();
        assertFalse(share.isAvailable());
        // A different stored day makes the count start over.
        sp.edit().putString("share_day", "20000101").commit();
        assertTrue(share.isAvailable());
    }

    // 未评价时每天最多提示一次, 评价后不再提示
    @Test
    public void rateLimits() {
        RateManager rate = RateManager.getInstance();
        // Available once, then not again on the same day.
        assertTrue(rate.tryShowRate());
        assertFalse(rate.tryShowRate());
        SharedPreferences sp = act.getSharedPreferences("rate_file", 0);
        // A last offer 25 hours ago is past the one-day gap.
        sp.edit().putLong("offer_time", System.currentTimeMillis() - 25 * 3600000L).commit();
        assertTrue(rate.tryShowRate());
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        // After the click inside the rating dialog, even a zero offer time does not bring the
        // prompt back, so rating outlasts the daily rule.
        sp.edit().putLong("offer_time", 0).commit();
        assertFalse(rate.tryShowRate());
    }
}
