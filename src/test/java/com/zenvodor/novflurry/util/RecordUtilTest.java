/*
 * Checks that RecordUtil.readAllRecord returns every record of a file as strings, including values
 * written as a long and a boolean.
 */
package com.zenvodor.novflurry.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RecordUtilTest {

    // 记录文件读不到时从 SharedPreferences 读全部: long 和 boolean 也以字符串给出
    @Test
    public void readAllFallsBackToPreferencesAsStrings() {
        Context context = RuntimeEnvironment.getApplication();
        RecordUtil.writeRecord(context, "game_version_file", "start", 5L);
        RecordUtil.writeRecord(context, "game_version_file", "first", true);
        RecordUtil.writeRecord(context, "game_version_file", "version", "3");
        // The long 5 comes back as "5" and true as "true".
        HashMap<String, String> all = RecordUtil.readAllRecord(context, "game_version_file");
        String start = all.get("start");
        String first = all.get("first");
        assertEquals("5", start);
        assertEquals("true", first);
        assertEquals("3", all.get("version"));
    }
}
