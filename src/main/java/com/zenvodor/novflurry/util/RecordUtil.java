/*
 * Keeps each key-value record in two places: a private SharedPreferences file named by xmlName,
 * and a Properties file at /.flurry/<package>/records/<name>.rd on external storage. Writes,
 * removes and clears act on both stores. Reads try the file first and fall back to preferences
 * when it gives no usable value. The file side works only while external storage is mounted:
 * getRecordFile then returns null and the file methods do nothing. Failures are printed and
 * swallowed, and reads report absence as null or -1.
 */
package com.zenvodor.novflurry.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class RecordUtil {

	/**
	 * Appended to every record file name, so "game_version_file" becomes game_version_file.rd.
	 */
	public static final String RECORD_SUFFIX = ".rd";

	// 清除所有记录
	public static void clearRecord(Context context, String xmlName) {
		// Preferences are cleared with commit, and then the whole record file is deleted, not just
		// emptied.
		clearSharedPreferences(context, xmlName);
		clearProperties(context, xmlName);
	}

	// 清除SharedPreferences
	private static void clearSharedPreferences(Context context, String xmlName) {
		SharedPreferences preferences = context.getSharedPreferences(xmlName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	// 清除文件属性配置
	private static void clearProperties(Context context, String fileName) {
		try {
			// If no card is mounted the file is null, and the NullPointerException from delete is
			// caught here.
			File file = getRecordFile(context, fileName);
			file.delete();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 从文件中获取属性配置
	private static Properties getPropertiesFromFile(File file) {
		try {
			// Returns null when the file is null or missing, or when loading fails; callers must
			// allow for that.
			if (file != null && file.exists()) {
				InputStream in = new FileInputStream(file);
				Properties property = new Properties();
				property.load(in);
				in.close();
				return property;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	// 获取配置文件
	private static File getRecordFile(Context context, String fileName) {
		try {
			// The directory and an empty file are created on demand, so any call that reaches this
			// with a mounted card leaves an empty .rd file behind.
			if (hasSdCard()) {
				String path = Environment.getExternalStorageDirectory() + "/.flurry/"
						+ context.getPackageName() + "/records";
				String fileString = path + "/" + fileName + RECORD_SUFFIX;
				File file = new File(path);
				if (!file.exists()) {
					file.mkdirs();
				}
				File recordFile = new File(fileString);
				if (!recordFile.exists()) {
					recordFile.createNewFile();
				}
				return recordFile;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static int getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Stays -1 if the package lookup throws; the caller still gets a value.
		int versionCode = -1;
		try {
			PackageInfo packageInfo = packageManager
					.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// 检测内存卡
	public static final boolean hasSdCard() {
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			return true;
		} else {
			return false;
		}
	}

	// 读取所有属性（从文件中）
	private static HashMap<String, String> readAllProperties(Context context,
			String fileName) {
		try {
			// A null Properties makes entrySet throw, and the catch returns null; an empty file
			// also returns null because the loop is never reached.
			Properties property = getPropertiesFromFile(getRecordFile(context,
					fileName));
			Set<Map.Entry<Object, Object>> items = property.entrySet();
			if (items.iterator().hasNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				Iterator<Map.Entry<Object, Object>> iterator = items.iterator();
				while (iterator.hasNext()) {
					Map.Entry<Object, Object> item = iterator.next();
					// The casts assume every key and value is a String, which holds for entries
					// written through setProperty.
					map.put((String) item.getKey(), (String) item.getValue());
				}
				return map;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	// 读取所有数据
	public static HashMap<String, String> readAllRecord(Context context,
			String fileName) {
		// The preference values are used only when the file yields nothing, so file and
		// preferences entries are never merged.
		HashMap<String, String> map = readAllProperties(context, fileName);
		if (map == null || map.size() <= 0) {
			map = readAllSharedPreferences(context, fileName);
		}
		return map;
	}

	// 读取全部SharePreferences
	private static HashMap<String, String> readAllSharedPreferences(
			Context context, String xmlName) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					xmlName, Context.MODE_PRIVATE);
			HashMap<String, String> map = new HashMap<String, String>();
			for (Map.Entry<String, ?> item : preferences.getAll().entrySet()) {
				// String.valueOf turns non-string values into text, e.g. a stored long 5 becomes
				// "5" and a boolean true becomes "true".
				map.put(item.getKey(), String.valueOf(item.getValue()));
			}
			return map;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static boolean readBoolean(Context context, String xmlName,
			String key) {
		int NOData = -1;
		int isOpen = 1;

		// Returns 1 for "true", 0 for any other stored text, and -1 when the file or key is
		// missing.
		int flag = readPropertiesBoolean(context, xmlName, key);

		// Only -1 falls back to preferences, where a missing key reads as false.
		if (flag == NOData) {
			return readSharedPreferencesBoolean(context, xmlName, key);
		} else if (flag == isOpen) {
			return true;
		} else {
			return false;
		}
	}

	public static long readLong(Context context, String xmlName, String key) {
		long NOData = -1;
		// A stored value of -1 is indistinguishable from no data, so it also falls through to
		// preferences.
		long lData = readPropertiesLong(context, xmlName, key);
		if (lData == NOData) {
			lData = readSharedPreferencesLong(context, xmlName, key);
		}
		return lData;
	}

	// 从Properties读取属性
	private static String readProperties(Context context, String fileName,
			String item) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties property = getPropertiesFromFile(file);
				// A missing key returns null, which readRecord treats as "not found".
				return property.getProperty(item);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private static int readPropertiesBoolean(Context context, String fileName,
			String item) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties property = getPropertiesFromFile(file);
				// A missing key gives null, so equals throws and the catch returns -1, sending
				// readBoolean to preferences.
				String result = property.getProperty(item);
				boolean boolResult = result.equals("true") ? true : false;
				return boolResult ? 1 : 0;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	private static long readPropertiesLong(Context context, String fileName,
			String item) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties property = getPropertiesFromFile(file);
				// Long.valueOf throws on a missing key or non-numeric text, and the catch returns
				// -1.
				long lon = Long.valueOf(property.getProperty(item));
				return lon;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	public static String readRecord(Context context, String xmlName, String key) {
		String data = readProperties(context, xmlName, key);
		// An empty string in the file counts as missing, so a preferences value is used instead.
		if (data == null || data.equals("")) {
			data = readSharedPreferences(context, xmlName, key);
		}
		return data;
	}

	// 从SharedPreferences读取属性
	private static String readSharedPreferences(Context context, String xmlName,
			String key) {
		SharedPreferences preferences = context.getSharedPreferences(xmlName,
				Context.MODE_PRIVATE);
		// Returns null when the key is absent; getString also throws if the key holds a non-string
		// type.
		return preferences.getString(key, null);
	}

	private static boolean readSharedPreferencesBoolean(Context context,
			String xmlName, String key) {
		SharedPreferences preferences = context.getSharedPreferences(xmlName,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}

	private static long readSharedPreferencesLong(Context context,
			String xmlName, String key) {
		SharedPreferences preferences = context.getSharedPreferences(xmlName,
				Context.MODE_PRIVATE);
		return preferences.getLong(key, -1);
	}

	// 清除属性配置的item
	private static void removeProperties(Context context, String fileName,
			String item) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties property = getPropertiesFromFile(file);
				// The rest of the file is rewritten unchanged through savePropertiesToFile.
				property.remove(item);
				savePropertiesToFile(property, file);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 从SharedPreferences和Properties清除属性
	public static void removeRecord(Context context, String xmlName, String key) {
		// Both stores are changed, so a key left in either one would still be found by the read
		// methods.
		removeSharedPreferences(context, xmlName, key);
		removeProperties(context, xmlName, key);
	}

	// 清除SharedPreferences中的属性
	private static void removeSharedPreferences(Context context,
			String xmlName, String key) {
		SharedPreferences preferences = context.getSharedPreferences(xmlName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}

	// 保存属性文件
	private static void savePropertiesToFile(Properties property, File file) {
		try {
			// FileOutputStream truncates the file, so the whole Properties set is written again
			// each time.
			FileOutputStream fs = new FileOutputStream(file);
			property.store(fs, null);
			fs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 向文件中添加属性
	private static void writeProperties(Context context, String fileName,
			String item, long lon) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties property = getPropertiesFromFile(file);
				// The value is stored as decimal text, which readPropertiesLong parses back with
				// Long.valueOf.
				property.setProperty(item, String.valueOf(lon));
				savePropertiesToFile(property, file);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 向文件中添加属性
	private static void writeProperties(Context context, String fileName,
			String item, String value) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties property = getPropertiesFromFile(file);
				property.setProperty(item, value);
				savePropertiesToFile(property, file);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void writeProperties(Context context, String fileName,
			String item, boolean flag) {
		try {
			File file = getRecordFile(context, fileName);
			if (file != null && file.exists()) {
				Properties property = getPropertiesFromFile(file);
				// Stored as the text "true" or "false", the only form readPropertiesBoolean reads
				// as true.
				property.setProperty(item, flag ? "true" : "false");
				savePropertiesToFile(property, file);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void writeRecord(Context context, String xmlName,
			String key, long lData) {
		// Preferences are written first and always take effect; the file copy is written only when
		// external storage is mounted.
		writeSharedPreferences(context, xmlName, key, lData);
		writeProperties(context, xmlName, key, lData);
	}

	// 写入数据
	public static void writeRecord(Context context, String xmlName,
			String key, String data) {
		// Writing an empty string still lets readRecord fall back to an older preferences value,
		// because an empty file value counts as missing.
		writeSharedPreferences(context, xmlName, key, data);
		writeProperties(context, xmlName, key, data);
	}

	public static void writeRecord(Context context, String xmlName,
			String key, boolean isOpen) {
		// The preferences side stores a real boolean, while the file side stores its text form.
		writeSharedPreferences(context, xmlName, key, isOpen);
		writeProperties(context, xmlName, key, isOpen);
	}

	// 向SharedPreferences写属性
	private static void writeSharedPreferences(Context context, String xmlName,
			String key, long lData) {
		SharedPreferences preferences = context.getSharedPreferences(xmlName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, lData);
		// commit writes to disk before returning, so a read that follows straight after sees the
		// new value.
		editor.commit();
	}

	// 向SharedPreferences写属性
	private static void writeSharedPreferences(Context context, String xmlName,
			String key, String data) {
		SharedPreferences preferences = context.getSharedPreferences(xmlName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, data);
		editor.commit();
	}

	private static void writeSharedPreferences(Context context, String xmlName,
			String key, boolean isOpen) {
		SharedPreferences preferences = context.getSharedPreferences(xmlName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, isOpen);
		editor.commit();
	}
}
