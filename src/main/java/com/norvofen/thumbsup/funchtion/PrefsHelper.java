/*
 * Reads and writes keys in a LocalDataStore file at a fixed path under external storage, making a
 * new store object for each call.
 */
package com.norvofen.thumbsup.funchtion;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储上的公共数据文件：卸载重装后仍保留 ClientId。外部存储不可用时由调用方改用 LocalDataStore
 */
public class PrefsHelper {
    static final String FILE_PATH = ".norvofen/thumbsup.data";

    /**
     * 外部存储已挂载且可写（无写权限或分区存储时不可用）
     */
    public static boolean isAvailable() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = file().getParentFile();
        // mkdirs is tried only when the directory is missing; availability then also needs the
        // directory to be writable.
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    private static File file() {
        return new File(Environment.getExternalStorageDirectory(), FILE_PATH);
    }

    private static LocalDataStore store() {
        return new LocalDataStore(file());
    }

    public static String read(String key) {
        return store().read(key);
    }

    public static void write(String key, String value) {
        store().write(key, value);
    }
}
