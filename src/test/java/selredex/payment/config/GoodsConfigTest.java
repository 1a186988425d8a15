/*
 * Robolectric test of GoodsConfig loading the DES-encrypted pay config. The singleton is cleared
 * by reflection before each getInstance so the config is parsed again for the given activity. The
 * kept instance is put back in finally so later tests see the original.
 */
package selredex.payment.config;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import selredex.payment.util.DesUtil;
import selredex.payment.util.PayHelper;

@RunWith(RobolectricTestRunner.class)
public class GoodsConfigTest {
    /** A game whose package has no pay config. */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void decryptsTheConfigAndReportsErrors() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String hex = PayHelper.getInstance().readPayConfig(game);
        // Decrypting the config with another key yields null instead of throwing.
        assertNull(DesUtil.decryptWithKey(DesUtil.hexToBytes(hex), "wrongkey".getBytes()));

        Field field = GoodsConfig.class.getDeclaredField("instance");
        field.setAccessible(true);
        Object kept = field.get(null);
        try {
            field.set(null, null);
            GoodsConfig config = GoodsConfig.getInstance(game);
            // The parsed config names channel 01 and three goods, the third being the weekly VIP
            // product.
            assertEquals("01", config.getChannel());
            assertEquals(3, config.getGoodsList().size());
            assertEquals("com.selmero.novonline.vip_week", config.getGoodsList().get(2).productId);

            field.set(null, null);
            config = GoodsConfig.getInstance(Robolectric.buildActivity(NoConfigActivity.class).setup().get());
            // On failure the channel and goods list stay null and the errors appear as alert
            // dialogs, one naming the 228_01_pay_config file and one about the format.
            assertNull(config.getChannel());
            assertNull(config.getGoodsList());
            List<String> messages = new ArrayList<>();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                messages.add(String.valueOf(Shadows.shadowOf((AlertDialog) d).getMessage()));
            }
            assertTrue(messages.contains("请检查228_01_pay_config文件是否存在"));
            assertTrue(messages.contains("配置文件错误，格式不对，请检查"));
        } finally {
            field.set(null, kept);
        }
    }
}
