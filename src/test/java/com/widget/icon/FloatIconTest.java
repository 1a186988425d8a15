/*
 * Robolectric test of the floating icon's image cache, and of the icon staying hidden when the
 * promoted app is installed. A BackendServer started for each test answers the HTTP calls from the
 * stubs/backend data files and records them, so the test counts icon downloads through requestsTo.
 * Work runs on background threads and posts to the main looper, which waitFor drains while it
 * polls.
 */
package com.widget.icon;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.app.storage.ImageStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatIconTest {
    /**
     * Matched as a substring of each recorded host/path.
     */
    static final String ICON = "ad.iconhost.example/img/racer_icon.jpg";
    BackendServer server;

    @Before
    public void setUp() throws Exception { server = BackendServer.start(new File("stubs/backend")); }

    @After
    public void tearDown() { server.stop(); }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 seconds). Each round idles the main looper so
     * posted view changes run. Fails if the condition still does not hold at the end.
     */
    static void waitFor(BooleanSupplier ok) throws Exception {
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ok.getAsBoolean());
    }

    // 图片缓存: 无缓存时下载为 .temp 再改名为 .jpg, 有缓存时不再下载; 推广应用已安装时不显示
    @Test
    public void iconCacheAndInstalledApp() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = act.findViewById(android.R.id.content);
        File dir = new File(Environment.getExternalStorageDirectory(), "myImage");
        // Clears earlier cached images so the first show must download; listFiles gives null when
        // the directory is missing.
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();

        assertEquals(0, ImageStorage.checkImageState("racer_icon.jpg"));
        FloatIcon.show(act, 0, 0, 40, 40, false);
        waitFor(() -> content.getChildCount() == 1);
        assertEquals(1, server.requestsTo(ICON).size());
        // State 2 after the download, with only the .jpg left in the directory, shows the .temp
        // file was renamed.
        assertEquals(2, ImageStorage.checkImageState("racer_icon.jpg"));
        assertArrayEquals(new String[] {"racer_icon.jpg"}, dir.list());

        FloatIcon.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
        FloatIcon.show(act, 0, 0, 40, 40, false);
        waitFor(() -> content.getChildCount() == 1);
        // Still one request, so the second show used the cached file.
        assertEquals(1, server.requestsTo(ICON).size());

        FloatIcon.hide();
        shadowOf(Looper.getMainLooper()).idle();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.racer";
        shadowOf(act.getPackageManager()).installPackage(info);
        FloatIcon.show(act, 0, 0, 40, 40, false);
        // Three matching geticon requests, one per show, mean the third show has fetched its data.
        // The sleep and idle let any late view addition land before the check that none was added.
        waitFor(() -> server.requestsTo("geticon").size() == 3);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());

        // 目录里有不带后缀的文件时照常查找和删除; 目录不存在时改名返回 null, 删除不做事
        new File(dir, "notes").createNewFile();
        assertEquals(0, ImageStorage.checkImageState("other.jpg"));
        ImageStorage.deleteTempImage("other.jpg");
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
        ImageStorage.deleteTempImage("other.jpg");
        assertNull(ImageStorage.finishImage(act, "other.jpg.temp"));
    }
}
