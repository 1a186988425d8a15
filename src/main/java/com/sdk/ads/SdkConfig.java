/*
 * Sets up outside services according to AdManager.channelId: analytics in initFlurry, the
 * attention SDK in initAttention, and three server hosts in setHosts. The singleton holds no
 * state, and every method except isAttentionChannel is static.
 */
package com.sdk.ads;

import android.content.Context;

import com.norvofen.thumbsup.ThumbsupSdk;
import com.zenvodor.novflurry.FlurryApiNov;
import com.sdk.util.DebugLog;
import com.selmero.UnityCallNovOnline;
import com.urlnov.ConfigNov;

public class SdkConfig {
    
    private static SdkConfig instance = new SdkConfig();

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return instance;
    }

    public static void initFlurry(Context context) {        
     FlurryApiNov.flurryInit(context);
     // Only channel "03" turns the analytics switch on and calls judgeMcc; other channels only
     // initialize it.
     if("03".equals(AdManager.channelId)) {     
         FlurryApiNov.flurrySwitch(true);
         
         FlurryApiNov.judgeMcc(context);
         
         DebugLog.logNotice("flurrySwitch  true");
     }
    }

    public static void initAttention(Context context){
        // The attention SDK starts only when UnityCallNovOnline.pop_attention is positive, so that
        // value must be loaded before this runs.
        if(UnityCallNovOnline.pop_attention > 0) {
            ThumbsupSdk.initSdkWithDefaults(context);
        }
    }
    
    // 配置平台所在的url servers
    public static void setHosts() {
    				// Each known channel sets its own ad, game and add hosts; "05" or any other
    				// unlisted id falls to default and keeps whatever hosts ConfigNov already
    				// held.
    				switch (AdManager.channelId) {
	                case "01": {	                
		                ConfigNov.getInstance().setURL_HOST_1("ad.hostone.example");
		                ConfigNov.getInstance().setURL_HOST_2("game.hostone.example");
		                ConfigNov.getInstance().setURL_HOST_3("add.hostone.example");
		                break;
	                }
	                case "02": {
		                ConfigNov.getInstance().setURL_HOST_1("ad.hosttwo.example");
		                ConfigNov.getInstance().setURL_HOST_2("game.hosttwo.example");
		                ConfigNov.getInstance().setURL_HOST_3("add.hosttwo.example");
		                break;
	                }
	                case "03": {
		                ConfigNov.getInstance().setURL_HOST_1("ad.hostthree.example");
		                ConfigNov.getInstance().setURL_HOST_2("game.hostthree.example");
		                ConfigNov.getInstance().setURL_HOST_3("add.hostthree.example");
		                break;
	                }
	                case "04": {
		                ConfigNov.getInstance().setURL_HOST_1("ad.hostfour.example");
		                ConfigNov.getInstance().setURL_HOST_2("game.hostfour.example");
		                ConfigNov.getInstance().setURL_HOST_3("add.hostfour.example");
		                break;
	                }
	                case "06": {
		                ConfigNov.getInstance().setURL_HOST_1("ad.hostsix.example");
		                ConfigNov.getInstance().setURL_HOST_2("game.hostsix.example");
		                ConfigNov.getInstance().setURL_HOST_3("add.hostsix.example");
		                break;
	                }
	                default: {
	                	break;
	                }
	            }

                // buildUrls runs for every channel, unknown ones included, and must come after the
                // host setters.
                ConfigNov.getInstance().buildUrls();
            
    }

    public boolean isAttentionChannel() {
    	return "06".equals(AdManager.channelId);
    }
}
