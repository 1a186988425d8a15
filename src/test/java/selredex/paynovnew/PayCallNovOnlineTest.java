/*
 * Robolectric tests of the static PayCallNovOnline entry points the game calls to start a
 * purchase. Each charge looks up a product and starts GpPayNovActOnline with its details as intent
 * extras. runPurchase then runs that activity, whose result reaches the game as a UnityPlayer
 * message and is logged, encrypted, to the backend's /api/pay/log. IabHelper.setAnswerPaid decides
 * whether the purchase succeeds and is reset after each test.
 */
package selredex.paynovnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import selredex.payment.core.manager.PayManager;
import selredex.payment.util.DesUtil;
import selredex.paynovnew.util.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class PayCallNovOnlineTest {
    private BackendServer backend;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(new File("stubs/backend"));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // onCreate stores the activity that later charges start from; the handle name is the first
        // element of every message sent to the game.
        PayCallNovOnline.onCreate(game);
        PayCallNovOnline.setHandleName("GameManager");
        PayCallNovOnline.payLevel = -1;
    }

    @After
    public void tearDown() {
        IabHelper.setAnswerPaid(false);
        backend.stop();
    }

    /** Runs the purchase activity that the charge started, as Android would. */
    private Intent runPurchase() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GpPayNovActOnline.class.getName(), intent.getComponent().getClassName());
        // Building the activity with the charge's intent and idling the main looper runs the
        // purchase through to its reported result.
        Robolectric.buildActivity(GpPayNovActOnline.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    private String[] lastMessage() {
        // Other threads may append messages, so the list is read under its own lock; each entry is
        // object name, method and argument.
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        }
    }

    /** Waits for the pay log with this result and gives it decrypted. */
    private JSONObject payLog(int result) throws Exception {
        // Polls for up to 10 seconds. Each recorded line is "METHOD host/path body", so the third
        // part of a three-way split is the encrypted body.
        for (int i = 0; i < 100; i++) {
            for (String r : backend.requestsTo("/api/pay/log")) {
                JSONObject log = new JSONObject(DesUtil.decrypt(r.split(" ", 3)[2]));
                if (log.getInt("result") == result) return log;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no pay log with result " + result);
    }

    @Test
    public void chargeUnpaidSendsFailureAndLogsIt() throws Exception {
        PayCallNovOnline.doCharge(0, "gift");
        Intent intent = runPurchase();
        // Index 0 maps to charge point 1 and the first product; the extra string passes through as
        // payStr.
        assertEquals(1, intent.getIntExtra("point", -1));
        assertEquals("com.selmero.novonline.coins100", intent.getStringExtra("productId"));
        assertEquals("0.99", intent.getStringExtra("price"));
        assertEquals("gift", intent.getStringExtra("payStr"));
        assertEquals("inapp", intent.getStringExtra("ItemType"));
        // Argument 2 reports failure to the game and 1 reports success; the matching log results
        // are 0 and 1.
        assertArrayEquals(new String[] {"GameManager", "PayResult", "2"}, lastMessage());
        JSONObject log = payLog(0);
        assertEquals(2, log.getInt("type"));
        assertEquals(1, log.getInt("chargePoint"));
        assertEquals("228", log.getString("gameId"));
        assertEquals("01", log.getString("channelId"));
    }

    @Test
    public void chargePaidConsumesAndSendsSuccess() throws Exception {
        IabHelper.setAnswerPaid(true);
        PayCallNovOnline.doCharge(1);
        runPurchase();
        assertArrayEquals(new String[] {"GameManager", "PayResult", "1"}, lastMessage());
        JSONObject log = payLog(1);
        assertEquals(2, log.getInt("type"));
        assertEquals("4.99", log.getString("price"));
    }

    @Test
    public void chargeByProductIdFindsTheItem() {
        // Surrounding spaces are trimmed before the product id is matched.
        PayCallNovOnline.doChargeForString(" com.selmero.novonline.coins600 ");
        assertEquals("com.selmero.novonline.coins600",
                shadowOf(game).getNextStartedActivity().getStringExtra("productId"));
        PayCallNovOnline.newDoCharge("com.selmero.novonline.vip_week", 4, 7);
        // The weekly VIP product is the third item, so its point is 3.
        assertEquals(3, shadowOf(game).getNextStartedActivity().getIntExtra("point", -1));
        PayCallNovOnline.doChargeForString("com.selmero.novonline.unknown");
        PayCallNovOnline.newDoCharge("com.selmero.novonline.unknown", 4, 7);
        // One null covers both unknown ids, because each intent found would still sit in the
        // queue.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void noNetworkToastsAndFails() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the charge stops before any activity starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        PayCallNovOnline.doCharge(0);
        assertEquals("请检查网络后重试！", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[] {"GameManager", "PayResult", "2"}, lastMessage());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void offerIsSubsAndChannel03PassesThePosition() {
        String channel = PayManager.channelCode;
        try {
            PayCallNovOnline.offerCharge(2, "");
            Intent offer = shadowOf(game).getNextStartedActivity();
            assertEquals("subs", offer.getStringExtra("ItemType"));
            // The position is passed only under channel 03. Offers are subscriptions and charges
            // are in-app items.
            assertNull(offer.getStringExtra("payPosition"));

            PayManager.channelCode = "03";
            PayCallNovOnline.doCharge(0, "", "7");
            Intent inapp = shadowOf(game).getNextStartedActivity();
            assertEquals("inapp", inapp.getStringExtra("ItemType"));
            assertEquals("7", inapp.getStringExtra("payPosition"));
            PayCallNovOnline.offerCharge(2, "");
            // The offer carries the position 7 given to the earlier charge.
            assertEquals("7", shadowOf(game).getNextStartedActivity().getStringExtra("payPosition"));
        } finally {
            PayManager.channelCode = channel;
        }
    }

    // The game calls onCreate from its own thread and offers at once: nothing happens until the activity is set
    @Test
    public void offerBeforeTheActivityIsSetDoesNothing() throws Exception {
        // Clears the stored activity by reflection, then sets it back before the check so the
        // shadow can be queried; no intent shows that neither offer overload started anything.
        java.lang.reflect.Field act = PayCallNovOnline.class.getDeclaredField("mGameActivity");
        act.setAccessible(true);
        act.set(null, null);
        PayCallNovOnline.offerCharge(2, "");
        PayCallNovOnline.offerCharge(2, "", 3);
        act.set(null, game);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
