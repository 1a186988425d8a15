/*
 * Robolectric test of where the overlay icon is placed, how it answers touches and which image it
 * picks, on a 640x360 landscape screen. The activity is written into AdManager's static field and
 * the AttentionIcon singleton is cleared, so getInstance builds a fresh icon bound to this
 * activity. Static flags on UnityCallNovOnline, AttentionIcon and ThumbsupSdk steer the image
 * choice, and a finally block resets them.
 */
package com.ui.overlay;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvofen.thumbsup.ThumbsupSdk;
import com.sdk.ads.AdManager;
import com.selmero.UnityCallNovOnline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * mdpi makes one dp one pixel, so every asserted layout value is in plain pixels of a 640x360
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-mdpi")
public class AttentionIconTest {

    /**
     * Writes a private static field by reflection; a null target works only because the field is
     * static.
     */
    static void set(Class<?> c, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    /**
     * Assumes the icon is the last child added to the content frame and has FrameLayout params;
     * returns width, height, left margin and top margin.
     */
    int[] shown(Activity act) {
        ViewGroup content = act.findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getChildAt(content.getChildCount() - 1).getLayoutParams();
        return new int[] {lp.width, lp.height, lp.leftMargin, lp.topMargin};
    }

    // 横屏 640x360 以 screen_width x screen_height (1280x720) 缩放; 宽高为 0 时用 icon_width/icon_height;
    // 点击 y 从屏幕底部算起; 有任务且一天内没展示过关注界面时换成关注图标
    @Test
    public void landscapeSizesAndTouch() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        set(AdManager.class, "activity", act);
        set(AttentionIcon.class, "instance", null);
        AttentionIcon icon = AttentionIcon.getInstance(act);

        icon.showTaskIcon("atticon", "3", 50, 50, 128, 72, false);
        // Half of 128x72 gives 64x36, and 288 = 320 - 32 and 162 = 180 - 18 centre the icon on the
        // 50% point (320,180).
        assertArrayEquals(new int[] {64, 36, 288, 162}, shown(act));
        // The y argument counts from the bottom. 360 - 162 hits the top-left corner, and 352 = 288
        // + 64 with 198 = 162 + 36 hits the opposite corner, so both edges count as inside; x 353
        // is one pixel past.
        assertTrue(icon.checkTouch(288, 360 - 162));
        assertTrue(icon.checkTouch(352, 360 - 198));
        assertFalse(icon.checkTouch(353, 360 - 180));
        assertFalse(icon.checkTouch(300, 100));

        icon.showTaskIcon("atticon", "3", 0, 100, 0, 0, true);
        // Zero sizes give a 60x60 icon. Left 0 and top 300 = 360 - 60 keep it inside the screen at
        // 0% and 100%.
        assertArrayEquals(new int[] {60, 60, 0, 300}, shown(act));
        // A y of 30 from the bottom is row 330, inside 300..360; a y of 61 is row 299, just above
        // the icon.
        assertTrue(icon.checkTouch(30, 30));
        assertFalse(icon.checkTouch(30, 61));
        assertTrue(icon.checkTouchAreas(30, 30));
        icon.recycleImages();
        // After recycleImages the touch area no longer matches.
        assertFalse(icon.checkTouchAreas(30, 30));

        UnityCallNovOnline.pop_attention = 1;
        AttentionIcon.clickCount = 1;
        ThumbsupSdk.hasTask = true;
        try {
            icon.showTaskIcon("video", "3", 50, 50, 128, 72, false);
            assertEquals("atticon", AttentionIcon.imageName);
            // 点击次数到了后台的关注位置: 重新显示的是关注图标
            UnityCallNovOnline.pop_attention = 3;
            AttentionIcon.clickCount = 2;
            icon.showIcon("video", "3");
            // Runs the work that showIcon posted to the main looper before the image name is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("atticon", AttentionIcon.imageName);
            // Moving the last attention time to an hour ago puts it inside one day, so the
            // requested video image is shown.
            act.getSharedPreferences("isAttention", 0).edit().putLong("attentime", System.currentTimeMillis() - 3600000).commit();
            icon.showTaskIcon("video", "3", 50, 50, 128, 72, false);
            assertEquals("video", AttentionIcon.imageName);
        } finally {
            UnityCallNovOnline.pop_attention = 1;
            ThumbsupSdk.hasTask = false;
        }
    }
}
