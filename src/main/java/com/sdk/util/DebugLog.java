/*
 * Gates logcat output behind a single enabled flag that initDebug turns on when a marker file
 * exists on external storage or the device's ANDROID_ID is in a fixed list. The three log levels
 * all write at error level under the tag Logger. logException always prints the stack trace to
 * standard error and adds logcat lines only when enabled.
 */
package com.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;

public class DebugLog {

	public static boolean enabled = false;

	public static void initDebug(Context context) {
	            String readyFile = null;
	            try {
	                // Any failure while checking storage leaves logging off.
	                readyFile = Environment.getExternalStorageDirectory().getPath() + "/.aa/aa/aa/" + "aaa" +".txt";
	                
	            	File ready = new File(readyFile);
	            	if(ready.exists()) {
	            		enabled = true;
	            	}
	            }
	            catch(Exception e) {
	            	enabled = false;
	            }
		 
	        if(!enabled) {
	            try {
	                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	                // A null ANDROID_ID throws here, and the catch keeps logging disabled.
	                if(id.equals("3f716486a5095bf8")||
	                		id.equals("1dbf13b118d6069c")||
	                		id.equals("7ec0ca2583f5451b")||
	                		id.equals("56ba96b1b278e6ad")||
	                		id.equals("326c9e8d1503bf28")||
							id.equals("1fb1e79b68212ba2")||
							id.equals("4d98a961e5b088cb")||
	                		id.equals("bbefbd32d8743f40")||id.equals("655e42234ecf580e")) {
	                    enabled = true;
	                }
	            }
	            catch(Exception e) {
	            	enabled = false;
	            }
	        }
	}

	public static void logException(Exception ex) {
        // Exceptions without a stack trace are ignored entirely, not even printed.
        if (ex == null || ex.getStackTrace() == null) {
            return;
        }
        if(enabled) {
        	if(ex.getMessage() != null) {
        		Log.e("Logger", ex.getMessage());
        	}
            Log.e("Logger", Log.getStackTraceString(ex));
        }
        ex.printStackTrace();
    }

	public static void logError(String string) {
		if (enabled) {
			Log.e("Logger", string);
		}
	}
	
	public static void logWarning(String string) {
		if (enabled) {
			Log.e("Logger", string);
		}
	}
	
	public static void logNotice(String string) {
		if (enabled) {
			Log.e("Logger", string);
		}
	}
}
