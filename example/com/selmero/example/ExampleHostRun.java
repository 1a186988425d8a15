/*
 * Drives the example host inside Robolectric. It starts a local BackendServer from stubs/backend
 * and builds HostActivity, then calls the SDK entry points for a video, an interstitial, a banner
 * and a purchase, idling the main looper between steps so queued and delayed work can run. Log
 * output goes to standard out through ShadowLog. At the end it prints the video readiness, the
 * number of backend requests and each message recorded in UnityPlayer.messages. The backend is
 * stopped in finally, so it shuts down even when a step throws.
 */
package com.selmero.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.selmero.UnityCallNovOnline;
import com.unity3d.player.UnityPlayer;

import selredex.paynovnew.PayCallNovOnline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example host as the Unity game would, against the backend stand-in, and prints
 * what the SDK logs and every UnitySendMessage. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostRun {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(new File("stubs/backend"));
        // Set before the activity is built, so the logging done during setup is printed too.
        ShadowLog.stream = System.out;
        File debugFile = new File(Environment.getExternalStorageDirectory(), ".aa/aa/aa/aaa.txt");
        // createNewFile throws when the parent directory is missing, so the directories are made
        // first; on a rerun createNewFile just returns false.
        debugFile.getParentFile().mkdirs();
        debugFile.createNewFile();
        try {
            HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            runMainLooper(6);
            System.out.println("== the game asks for a video (position 1)");
            UnityCallNovOnline.showVideo(activity, "1");
            runMainLooper(4);
            System.out.println("== an interstitial (position 3)");
            UnityCallNovOnline.showAd(activity, "3");
            runMainLooper(4);
            System.out.println("== a banner (position 2), then closeBannerAd");
            UnityCallNovOnline.showBanner(activity, "2");
            runMainLooper(4);
            UnityCallNovOnline.closeBannerAd(activity);
            System.out.println("== a purchase of goods item 0 (the billing stand-in answers unpaid)");
            PayCallNovOnline.doCharge(0);
            runMainLooper(1);
            // Robolectric only records a startActivity call, so the activity requested by the
            // purchase step is started here by hand.
            startActivityAsked(activity);
            runMainLooper(3);
            System.out.println("== video ready: " + UnityCallNovOnline.checkVideoIsReadyToPlay());
            System.out.println("== requests the backend saw: " + backend.requests.size());
            for (String[] message : UnityPlayer.messages) {
                System.out.println("== UnitySendMessage(" + String.join(", ", message) + ")");
            }
        } finally {
            backend.stop();
        }
    }

    /** Does the system's part: starts the activity that the SDK asked for. */
    private static void startActivityAsked(Activity activity) throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null) {
            // The requested class is loaded by name and built with the same intent, so its extras
            // reach onCreate.
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        }
    }

    private static void runMainLooper(int seconds) throws InterruptedException {
        // Each pass sleeps 100 ms of real time, letting background threads such as report posts
        // progress, then advances the main looper by the same 100 ms; seconds 4 gives 40 passes,
        // four seconds of both.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
