/*
 * Keeps string pairs in a UTF-8 properties file, rereading the whole file on each read and
 * rewriting it on each write, with both methods synchronized on the instance.
 */
package com.norvofen.thumbsup.funchtion;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;

/**
 * 键值数据文件（key=value），默认存放在应用私有目录下
 */
public class LocalDataStore {
    private final File file;

    public LocalDataStore(Context context, String fileName) {
        this(new File(context.getFilesDir(), fileName));
    }

    /**
     * Package-private so PrefsHelper can point a store at any file, such as one on external
     * storage.
     */
    LocalDataStore(File file) {
        this.file = file;
    }

    private Properties load() {
        Properties properties = new Properties();
        // A missing file or a load error gives empty properties, so reads then return empty
        // strings.
        if (file.isFile()) {
            try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                properties.load(reader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    /**
     * @return 保存的值，没有时返回空字符串
     */
    public synchronized String read(String key) {
        return load().getProperty(key, "");
    }

    public synchronized void write(String key, String value) {
        Properties properties = load();
        properties.setProperty(key, value);
        // Each write loads, changes one key and stores all keys again; mkdirs covers a directory
        // that does not exist yet, such as a fresh external path.
        file.getParentFile().mkdirs();
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            properties.store(writer, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
