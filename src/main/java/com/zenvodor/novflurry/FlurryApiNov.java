/*
 * Static facade that forwards game and ad analytics to Flurry. flurryInit reads the API key from
 * the app's manifest meta-data, builds the FlurryAgent and stores the Context that most event
 * methods later pass on. flurrySwitch sets a shared flag that gates nearly every event method:
 * while it is false they return before building anything, though connectNum and userControl send
 * regardless. Most event methods put their arguments into a string map under fixed keys and hand
 * it, with a fixed event name, to the FlurryBiz singleton. judgeMcc fills the shared mcc field
 * from the SIM operator, or else posts to a main-thread handler that fetches it over the network
 * on a new thread.
 */
package com.zenvodor.novflurry;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.zenvodor.novflurry.biz.FlurryBiz;
import com.urlnov.ConfigNov;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlurryApiNov {


	/**
	 * Set only by flurryInit and read by most event methods and by reflowUser(), so flurryInit
	 * must run first or they work with a null Context.
	 */
	private static Context mContext;
	/**
	 * Gate checked at the top of the gated event methods; it starts false, so nothing is sent
	 * until flurrySwitch(true) is called. The == false comparisons unbox this Boolean.
	 */
	private static Boolean isSendFlurry=false;
	public static boolean isInitFlurry=false;
	/**
	 * Holds either the SIM operator string (MCC followed by MNC) set by judgeMcc or the data field
	 * from the IP lookup; it stays empty if neither succeeds.
	 */
	public static String mcc="";
	/**
	 * Set true only on the SIM branch of judgeMcc; the network lookup fills mcc without touching
	 * this flag.
	 */
	public static boolean hasMcc=false;
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread; the network call is moved
	 * to a new thread because Android forbids blocking network I/O there.
	 */
	private static Handler mHandler=new Handler(Looper.getMainLooper()){
		 
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			
			// The only code handled here, and judgeMcc is its only sender in this class.
			case 1:
				// Look up the MCC from the server by IP address
				new Thread(){
					@Override
					public void run() {
						// Posts an empty body to the configured IP lookup URL and expects a JSON
						// reply with status and data fields.
						String jsonString=FlurryBiz.sendPost(ConfigNov.getInstance().getURL_GET_IPMCC(),"");
						try {
							JSONObject js=new JSONObject(jsonString);
							// mcc is replaced only when status equals 1; otherwise it keeps its
							// earlier value. A malformed reply or a missing key throws
							// JSONException, which is caught and logged below.
							if(js.getInt("status")==1){
								FlurryApiNov.mcc=js.getString("data");
							}
							Log.i("Logger","ipmcc:" + FlurryApiNov.mcc);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
						
					}
				}.start();
				
				break;
			
			}
		}
    	
    };
	/**
	 * Reads flurryApiKey from the application meta-data and builds the agent with logging on and a
	 * listener that only logs session start. If the package lookup fails, the exception is logged
	 * and the agent is not built, but mContext has already been set.
	 */
	public static void flurryInit(Context context) {
		try {
			mContext=context;
			String flurryApiKey =context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("flurryApiKey");
			Log.i("FlurryHelper", "flurryApiKey:"+flurryApiKey);
			FlurryAgent.Builder builder=new FlurryAgent.Builder();
			builder.withLogEnabled(true);
			FlurryAgentListener flurryAgentListener=new FlurryAgentListener() {
				
				@Override
				public void onSessionStarted() {
					Log.i("FlurryHelper", "onSessionStarted");
					
				}
			};
			builder.withListener(flurryAgentListener);
			builder.build(context, flurryApiKey);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Passing true enables the gated event methods and passing false silences them again; the flag
	 * can be toggled at any time.
	 */
	public static void flurrySwitch(boolean isSend){
		isSendFlurry=isSend;
	}
	public static void gameFirstStart(){
			if(isSendFlurry==false){
				return;
			}
			// FlurryBiz decides whether this is the first launch using mContext, and the event is
			// sent only when it says so.
			if(FlurryBiz.getInstance().isFirstGameStart(mContext)){
				FlurryBiz.getInstance().sendEvent("game_first_start");
			}
		
	}
	/**
	 * Passes straight to FlurryAgent with no gate, so sessions are tracked even while events are
	 * switched off.
	 */
	public static void onEndSession(Context context) {
		FlurryAgent.onEndSession(context);
		
	}	
	public static void onStartSession(Context context) {
		FlurryAgent.onStartSession(context);
	}
	public static void homePage(){
			if(isSendFlurry==false){
				return;
			}
			// Sent through the overload without a Context or parameter map.
			FlurryBiz.getInstance().sendEvent("home_page");
	
	}
	public static void gameStart(){
			if(isSendFlurry==false){
				return;
			}
			FlurryBiz.getInstance().sendEvent("game_start");
	
	}
	public static void gameRelive(){
			if(isSendFlurry==false){
				return;
			}
			// Sent with an empty map, so the event carries only its name.
			HashMap<String, String> maps = new HashMap<String, String>();
			FlurryBiz.getInstance().sendEvent(mContext,"game_relive",maps);
	
	}
	/**
	 * Numbers are sent as decimal strings, for example isSuccess 1 becomes "1" under ad_status and
	 * useTime 2500 becomes "2500" under ad_loading_time.
	 */
	public static void adLoadingTime(String adType,String adName,int isSuccess,long useTime){
			if(isSendFlurry==false){
				return;
			}
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("ad_type", adType);
			maps.put("ad_name", adName);
			maps.put("ad_status", String.valueOf(isSuccess));
			maps.put("ad_loading_time", String.valueOf(useTime));
			FlurryBiz.getInstance().sendEvent(mContext,"ad_loading_time",maps);
		
	}
	
	public static void roleChange() 
	{
			if(isSendFlurry==false){
				return;
			}
			HashMap<String, String> maps = new HashMap<String, String>();
			FlurryBiz.getInstance().sendEvent(mContext,"role_change",maps);
		
	}
	/**
	 * The three-string overload sends click_ad; the overload taking position and level as ints
	 * sends click_ad_log instead.
	 */
	public static void clickAd(String position, String adType,String adName) 
	{
			if(isSendFlurry==false){
				return;
			}
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("position", position);
			maps.put("ad_type", adType);
			maps.put("ad_name", adName);
			FlurryBiz.getInstance().sendEvent(mContext,"click_ad",maps);
		
	}
	/**
	 * The three-string overload sends show_ad; the overload with int position and level sends
	 * show_ad_log.
	 */
	public static void showAd(String position,String adType,String adName){
		if(isSendFlurry==false){

				return;
			}
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("position", position);
			maps.put("ad_type", adType);
			maps.put("ad_name", adName);
			FlurryBiz.getInstance().sendEvent(mContext,"show_ad",maps);
		
	}
	
	public static void videoSuccess(String position,String adType,String adName){
		if(isSendFlurry==false){
				return;
			}
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("position", position);
			maps.put("ad_type", adType);
			maps.put("ad_name", adName);
			FlurryBiz.getInstance().sendEvent(mContext,"video_success",maps);
	}
	
	public static void doCharge(int point,String price,String position){
		if(isSendFlurry==false){

				return;
			}
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("charge_point", String.valueOf(point));
			maps.put("charge_price", price);
			maps.put("position", position);
			FlurryBiz.getInstance().sendEvent(mContext,"do_charge",maps);
	}
	/**
	 * Sends charge_success, which is a different event from the charge_success_log sent by
	 * chargeSuc.
	 */
	public static void chargeSuccess(int point,String price,String position){
		if(isSendFlurry==false){

				return;
			}
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("charge_point", String.valueOf(point));
			maps.put("charge_price", price);
			maps.put("position", position);
			FlurryBiz.getInstance().sendEvent(mContext,"charge_success",maps);
	}
	public static void buttonClick(String name,int position){
		if(isSendFlurry==false){

				return;
		}
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("name", name);
		maps.put("position", String.valueOf(position));
		FlurryBiz.getInstance().sendEvent(mContext,"button_log",maps);
		}
	/**
	 * difficulty is reported under the key "level", not "difficulty".
	 */
	public static void gotoGameLevels(String car,int point,int n2o,int difficulty){
		if(isSendFlurry==false){
				return;
		}
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("car", car);
		maps.put("point", String.valueOf(point));
		maps.put("n2o", String.valueOf(n2o));
		maps.put("level", String.valueOf(difficulty));
	    FlurryBiz.getInstance().sendEvent(mContext,"level_log",maps);
	}
	public static void userCar(String car,int level){
		if(isSendFlurry==false){
				return;
		}
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("car", car);
		maps.put("user_level", String.valueOf(level));
	    FlurryBiz.getInstance().sendEvent(mContext,"user_log",maps);
	}
	public static void wakeUser(){
		if(isSendFlurry==false){
				return;
		}
  		HashMap<String, String> maps = new HashMap<String, String>();
		FlurryBiz.getInstance().sendEvent(mContext,"wake_log",maps);
	}
	/**
	 * Sends the day gap computed by the no-argument reflowUser, for example day=4.
	 */
	public static void reflowUser(int day){
		if(isSendFlurry==false){
				return;
		}
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("day",String.valueOf(day));
		FlurryBiz.getInstance().sendEvent(mContext,"reflow_log",maps);
	}

	public static void chargeSuc(String chargeId ,int position ,int level ){
		if(isSendFlurry==false){
				return;
		}
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("product_id", chargeId);

		maps.put("position", String.valueOf(position));
		maps.put("level", String.valueOf(level));
		Log.e("do_charge", "charge_suc");
		FlurryBiz.getInstance().sendEvent(mContext,"charge_success_log",maps);
	}
	/**
	 * array must be non-null; its whole JSON text is sent as error_info.
	 */
	public static void failedShowAd(int errType, int position,JSONArray array) {
		if(isSendFlurry==false){
			return;
	   }
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("errtype", String.valueOf(errType));
		maps.put("position", String.valueOf(position));
		maps.put("error_info", array.toString());
		Log.e("showAd", "failShowAd");
		FlurryBiz.getInstance().sendEvent(mContext,"show_failed_log",maps);
	}

	/**
	 * Not gated by isSendFlurry, so it sends whenever it is called, even before
	 * flurrySwitch(true).
	 */
	public static void connectNum(String androidId) {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("android_id", androidId);
			FlurryBiz.getInstance().sendEvent(mContext,"check_log",maps);
		}
	
	public  static void buyGoods(String goodsName,int propNum,String position){
		if(isSendFlurry==false){
			return;
	   }
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("goods_name", goodsName);
		maps.put("amount", String.valueOf(propNum));
		maps.put("position", position);
		FlurryBiz.getInstance().sendEvent(mContext,"buy_goods",maps);
	}
	/**
	 * Compares the stored last-login time with now. A stored 0 means no earlier login, so the
	 * first call only records the time. For example, a last login on day 10 of the year and a call
	 * on day 14 give a gap of 4, which sends reflow_log with day=4.
	 */
	public  static void reflowUser(){
		if(isSendFlurry==false){
			return;
       }
		Log.e("Logger", "activeUser");
		SharedPreferences preferences=mContext.getSharedPreferences("flurry_files", Context.MODE_PRIVATE);
		long loginTime=preferences.getLong("flurry_login_time",0);
		if(loginTime>0){
			new Bundle();
			Date loginDate=new Date(loginTime);
			Date nowDate=new Date();
			int dayGap=differentDays(loginDate,nowDate);
			// Users returning after three or more days count as reflow
			if(dayGap>=3){
				reflowUser(dayGap);
			}
			
		}
		// Written after the check so the next call measures from this visit; commit writes
		// synchronously before returning.
		preferences.edit().putLong("flurry_login_time", System.currentTimeMillis()).commit();
	}
	
	/**
	 * Counts calendar-day boundaries between the two dates in the default time zone, ignoring time
	 * of day. For example, from Dec 31 (day 365) of a non-leap year to Jan 2 (day 2) of the next
	 * year, the loop adds 365 and the result is 365 + (2 - 365) = 2.
	 */
	public static int differentDays(Date date1,Date date2)
	{
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		int day1= cal1.get(Calendar.DAY_OF_YEAR);
		int day2 = cal2.get(Calendar.DAY_OF_YEAR);
		
		int year1 = cal1.get(Calendar.YEAR);
		int year2 = cal2.get(Calendar.YEAR);
		if(year1 != year2)   //不同年
		{
			int timeDistance = 0 ;
			// Adds the length of each year from year1 up to but not including year2, which turns
			// day2 - day1 into a count across years.
			for(int i = year1 ; i < year2 ; i ++)
			{
				// Gregorian leap rule: years divisible by 4 are leap years unless they are
				// divisible by 100 but not by 400.
				if(i%4==0 && i%100!=0 || i%400==0)    //闰年            
				{
					timeDistance += 366;
				}
				else    //不是闰年
				{
					timeDistance += 365;
				}
			}
			
			return timeDistance + (day2-day1) ;
		}
		else    //同一年
		{
			return day2-day1;
		}
	}
	
	public static void startGameLevels(int gameType,int diff){
		if(isSendFlurry==false){
			return;
       }
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("game_type", String.valueOf(gameType));
		maps.put("game_level",String.valueOf(diff));
		FlurryBiz.getInstance().sendEvent(mContext,"start_game_levels",maps);
	}
	/**
	 * Same event as the two-argument overload, with the extra user_name key.
	 */
	public static void startGameLevels(int gameType,int diff,String id){
		if(isSendFlurry==false){
			return;
       }
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("game_type", String.valueOf(gameType));
		maps.put("game_level",String.valueOf(diff));
		maps.put("user_name", id);
		FlurryBiz.getInstance().sendEvent(mContext,"start_game_levels",maps);
	}
	public static void endGameLevels(int gameType,int level){
		if(isSendFlurry==false){
			return;
       }
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("game_type",String.valueOf(gameType));
			maps.put("game_level", String.valueOf( level));
			FlurryBiz.getInstance().sendEvent(mContext,"end_game_levels",maps);
	}
	/**
	 * Not gated by isSendFlurry, so it sends whenever it is called.
	 */
	public static void userControl(int level,String gravityPercent,String gesturePercent){
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("level",String.valueOf(level));
			maps.put("gravite_percent", gravityPercent);
			maps.put("gesture_percent", gesturePercent);
			FlurryBiz.getInstance().sendEvent(mContext,"control_log",maps);
	}
	public static void quitGameLevels(int gameType,int level){
		if(isSendFlurry==false){
			return;
      }
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("game_type", String.valueOf(gameType));
			maps.put("game_level", String.valueOf( level));
			FlurryBiz.getInstance().sendEvent(mContext,"quit_game_levels",maps);
	}
	/**
	 * This overload sends consume_goods_log with the keys name and level; the three-argument one
	 * sends consume_goods with goods_name and a String position.
	 */
	public static void consumeGoods(String goodsName,int propNum,int position,int level){
		if(isSendFlurry==false){
			return;
      }
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("name", goodsName);
			maps.put("amount", String.valueOf(propNum));
			maps.put("position", String.valueOf(position));
			maps.put("level", String.valueOf(level));
	
	FlurryBiz.getInstance().sendEvent(mContext,"consume_goods_log",maps);
	}
	
	public static void consumeGoods(String goodsName,int propNum,String position){
		if(isSendFlurry==false){
			return;
       }
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("goods_name", goodsName);
			maps.put("amount", String.valueOf(propNum));
			maps.put("position", position);
			FlurryBiz.getInstance().sendEvent(mContext,"consume_goods",maps);
	}
	
	public static void failedAd(String adName,String type){
		if(isSendFlurry==false){
			return;
       }
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("ad_name", adName);
			maps.put("ad_type", type);
			Log.e("showAd", "failAd");
			FlurryBiz.getInstance().sendEvent(mContext,"failed_ad_log",maps);
	}
	
	public static void getGoods(String goodsName,int amount,int position ,int level){
		if(isSendFlurry==false){
			return;
       }
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("name", goodsName);
			maps.put("amount", String.valueOf( amount));
			maps.put("position", String.valueOf( position));
			maps.put("level", String.valueOf( level));
			FlurryBiz.getInstance().sendEvent(mContext,"get_goods_log",maps);
	}
	public static void errorAd(String type,String name){
		if(isSendFlurry==false){ 
			return;
       }
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("ad_type", type);
			maps.put("ad_name", name);
			FlurryBiz.getInstance().sendEvent(mContext,"error_ad",maps);
	}
	/**
	 * useTime is sent as a decimal string under challenge_time.
	 */
	public static void playLevelTime(int gameType,int diff,int useTime) {
		if(isSendFlurry==false){
			return;
       }
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("game_type", String.valueOf(gameType));
			maps.put("game_level", String.valueOf( diff));
			maps.put("challenge_time", String.valueOf(useTime));
			FlurryBiz.getInstance().sendEvent(mContext,"play_level_time",maps);
		
	}
	public static void showAd(String adName, String type,int position, int level) {
		if(isSendFlurry==false){
			return;
       }
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("ad_name", adName);
			maps.put("ad_type", type);
			maps.put("position", String.valueOf( position));
			maps.put("level", String.valueOf(level));
			Log.e("showAd", "showAd");
			FlurryBiz.getInstance().sendEvent(mContext,"show_ad_log",maps);
		
	}
	public static void clickAd(String adName, String type,int position, int level) 
	{
			if(isSendFlurry==false){

				return;
			}
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("ad_name", adName);
			maps.put("ad_type", type);
			maps.put("position", String.valueOf( position));
			maps.put("level", String.valueOf( level));
			Log.e("showAd", "clickAd");
			FlurryBiz.getInstance().sendEvent(mContext,"click_ad_log",maps);
		
	}
	/**
	 * Gated like the events, so while sending is off mcc is never filled.
	 */
	public static void judgeMcc(Context context){
		if(isSendFlurry==false){
			return;
       }
		String simOperator=((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		// A null or empty operator, as happens without a ready SIM, routes to the network lookup
		// instead.
		if(simOperator!=null && !"".equals(simOperator)){
			mcc=simOperator;
			Log.i("Logger","mcc:" + mcc);
			hasMcc=true;
		}else{
			// No SIM operator: fall back to the IP-based lookup
			Message msg=new Message();
			msg.what=1;
			// The result reaches mcc later on a worker thread, so code that reads mcc right after
			// this call may still see the old value.
			mHandler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Same keys as chargeSuc but a separate event name, charge_rep_log.
	 */
	public static void chargeRep(String chargeId ,int position ,int level ){
		if(isSendFlurry==false){
				return;
		}
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("product_id", chargeId);
		maps.put("position", String.valueOf(position));
		maps.put("level", String.valueOf(level));
		Log.e("do_charge", "charge_rep");
		FlurryBiz.getInstance().sendEvent(mContext,"charge_rep_log",maps);
	}
}
