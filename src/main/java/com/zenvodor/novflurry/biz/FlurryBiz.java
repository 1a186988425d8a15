/*
 * Sends analytics events through FlurryAgent, detects the first launch of each installed version
 * code, and offers a blocking HTTP POST helper. isFirstGameStart compares the current version code
 * with the one RecordUtil keeps under game_version_file and game_version_key, and rewrites it when
 * they differ. The keyed sendEvent adds the device ANDROID_ID and the FlurryApiNov mcc value to
 * the caller's map before logging. Network, storage and FlurryAgent errors are printed and
 * swallowed, not thrown.
 */
package com.zenvodor.novflurry.biz;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.zenvodor.novflurry.FlurryApiNov;
import com.zenvodor.novflurry.util.RecordUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FlurryBiz {
	/**
	 * Created lazily by getInstance on its first call and reused afterwards.
	 */
	private static FlurryBiz mInstance = null;
	
	private FlurryBiz(){}
	
	public static FlurryBiz getInstance() {
		if(mInstance == null) {
			mInstance = new FlurryBiz();
		}
		return mInstance;
	}
	
	/**
	 * Returns the response body only for HTTP 200, with lines joined by the platform separator.
	 * Any other status gives an empty string, and an exception returns what was read before it.
	 * Connect and read each wait up to 20 seconds, so Android requires this to run off the main
	 * thread.
	 */
	public static String sendPost(String url,String params){
        StringBuffer result = new StringBuffer();
        try {
            URL mUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();
            // Null or empty params send no body; otherwise the text is written as is, in the
            // platform default charset.
            if(params != null && !"".equals(params)){
                OutputStream mOutputStream = conn.getOutputStream();
                OutputStreamWriter mOutputStreamWriter = new OutputStreamWriter(mOutputStream);
                BufferedWriter mBufferedWriter = new BufferedWriter(mOutputStreamWriter);
                mBufferedWriter.write(params);
                mBufferedWriter.flush();
                mBufferedWriter.close();
                mOutputStreamWriter.close();
                mOutputStream.close();
            }
            if (conn.getResponseCode() == 200) {
                InputStream mInputStream = conn.getInputStream();
                InputStreamReader mInputStreamReader = new InputStreamReader(mInputStream);
                BufferedReader mBufferedReader = new BufferedReader(
                        mInputStreamReader);
                String line;
                while ((line = mBufferedReader.readLine()) != null) {
                    result.append(line).append(
                            System.getProperty("line.separator"));
                }
                mBufferedReader.close();
                mInputStreamReader.close();
                mInputStream.close();
            }
            conn.disconnect();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // trim drops the separator added after the last line, so "ok" plus a newline becomes "ok".
        return result.toString().trim();
    }
	
	// True on the very first start and on the first start after the version code changed
	public boolean isFirstGameStart(Context context) {
		// Example: stored "12" with current version code 13 returns true and stores "13", so the
		// next call returns false. An exception leaves false.
		boolean isFirstStart = false;
		try {
			String savedVersionCode = RecordUtil.readRecord(context, "game_version_file", "game_version_key");
			if(savedVersionCode == null || "".equals(savedVersionCode)) {
				RecordUtil.writeRecord(context, "game_version_file", 
						"game_version_key", String.valueOf(RecordUtil.getVersionCode(context)));
				isFirstStart = true;
			} else {
				String strVersionCode = String.valueOf(RecordUtil.getVersionCode(context));
				if(!strVersionCode.equals(savedVersionCode)) {
					isFirstStart = true;
					RecordUtil.writeRecord(context, "game_version_file", 
							"game_version_key", strVersionCode);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return isFirstStart;
	}
	
	/**
	 * map must be non-null and writable, because it is changed in place and the caller's map keeps
	 * the added entries.
	 */
	public void sendEvent(Context context,String key,Map<String,String> map) {
		String android_id = Settings.Secure.getString(context.getContentResolver(), 
				Settings.Secure.ANDROID_ID); 
		map.put("android_id", android_id);
		// The same mcc value goes under the key mcc when hasMcc is set and under ipmcc otherwise.
		if(FlurryApiNov.hasMcc) {
			map.put("mcc", FlurryApiNov.mcc);
			Log.i("Logger", "mcc" + FlurryApiNov.mcc);
		} else {
			map.put("ipmcc", FlurryApiNov.mcc);
			Log.i("Logger", "ipmcc" + FlurryApiNov.mcc);
		}
		
		try {
			// The third argument makes this a timed FlurryAgent event.
			FlurryAgent.logEvent(key, map, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendEvent(String key) {
		try {
			FlurryAgent.logEvent(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
