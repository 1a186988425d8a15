/*
 * Drives one stub channel through its failure paths and checks the per-type failure count that
 * decides when the channel is skipped. handleFailure reports to the listener right away, while
 * fireLoadTimeout reports only after the main looper runs. The shared channel queues are emptied
 * first and restored at the end, so any follow-up initialization finds no other channels to start.
 */
package com.online.sdk.core.ads.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adsdk.core.base.ads.listener.AdListener;
import com.online.sdk.core.ads.config.AdFormat.AdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdControllerFailTest {

    /**
     * Never ready, so no loaded ad interferes with the failure paths under test.
     */
    static class TestChannel extends AdController {
        @Override
        public boolean isReady(AdType t) {
            return false;
        }

        @Override
        public ChannelType getPlatform() {
            return ChannelType.vungle;
        }
    }

    // 连续失败（含加载超时）满3次后渠道被跳过；计数按类型分开；初始化失败直接跳过
    @Test
    public void failuresAndLoadTimeoutSkipChannel() {
        // 清空渠道队列，免得失败后的 initNextChannel 去初始化别的渠道
        HashMap<AdType, List<ChannelType>> saved = new HashMap<>(ChannelController.channelQueues);
        ChannelController.channelQueues.clear();
        try {
            TestChannel ch = new TestChannel();
            final List<String> failed = new ArrayList<>();
            ch.setListener(new AdListener() {
                public void onAdFailed(ChannelType c, AdType t, String reason, int placement) {
                    failed.add(c.GetName() + ":" + t + ":" + reason);
                }
                public void onAdStarted(ChannelType c, AdType t, int placement) {}
                public void onAdCompleted(ChannelType c, AdType t, int placement) {}
                public void onAdClicked(ChannelType c, AdType t) {}
                public void onAdClosed(ChannelType c, AdType t) {}
            });

            ch.handleFailure(AdType.AD, "no fill");
            ch.handleFailure(AdType.AD, "no fill");
            // Two AD failures stay below the limit; the third, from the timeout, reaches it.
            assertFalse(ch.hasTooManyFails(AdType.AD));

            ch.fireLoadTimeout(AdType.AD);
            // Still 2 because the timeout failure is posted to the main looper, not delivered
            // inline.
            assertEquals(2, failed.size());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("vungle:AD:load-time-out", failed.get(2));
            assertTrue(ch.hasTooManyFails(AdType.AD));
            assertFalse(ch.getState(AdType.AD).isLoading);

            // Counts are kept per type, so the three AD failures leave Banner untouched.
            assertFalse(ch.hasTooManyFails(AdType.Banner));
            // A single init failure marks the type as failing, without needing three.
            ch.onInitFailed(AdType.Banner);
            assertTrue(ch.hasTooManyFails(AdType.Banner));

            // banner 初始化成功后, 30 秒的初始化超时不再触发
            TestChannel banner = new TestChannel();
            // A fresh channel, so its Banner state carries none of the failures above.
            banner.initBanner();
            assertTrue(banner.getState(AdType.Banner).succeeded);
            // 31 seconds passes the 30-second init timeout, which must stay cancelled once init
            // has succeeded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            assertFalse(banner.getState(AdType.Banner).timedOut);
        } finally {
            // Clearing before putAll keeps entries added during the test from surviving.
            ChannelController.channelQueues.clear();
            ChannelController.channelQueues.putAll(saved);
        }
    }
}
