/*
 * Static entry point that decides whether and how to show an ad for a numbered slot. showAd looks
 * up the slot's server config, applies show limits, a per-mille probability, channel support and
 * failure checks, and cooldown timers kept in UnityCallNovOnline, then routes to the interstitial,
 * video or banner helper. Each helper drops repeat calls for one second through a busy flag and
 * posts the actual show to ConfigManager on the main-thread handler. init must run first: it
 * stores the activity that the handler's dialogs and toasts use and installs one shared listener
 * on every channel.
 */
package com.sdk.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.norvofen.thumbsup.ThumbsupCallback;
import com.norvofen.thumbsup.ThumbsupSdk;
import com.zenvodor.fbnov.FacebookNov;
import com.sdk.util.DebugLog;
import com.sdk.core.util.ads.callback.AdCallback;
import com.sdk.core.util.ads.callback.impl.DefaultAdListener;
import com.online.sdk.core.ads.channel.AdController;
import com.online.sdk.core.ads.channel.ChannelController;
import com.online.sdk.core.ads.channel.ChannelType;
import com.sdk.core.util.ads.config.ConfigReader;
import com.sdk.core.util.ads.model.AdConfig;
import com.online.sdk.core.ads.config.AdFormat.AdType;
import com.sdk.core.util.ads.model.AdRequest;
import com.ui.overlay.AttentionIcon;
import com.ui.overlay.ConfigManager;
import com.sdk.core.util.ads.overlay.RateManager;
import com.selmero.UnityCallNovOnline;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class AdManager {
	public static boolean paused=false;
	public static boolean adsEnabled=true;
	
	private static Activity activity = null;
	// 提示框
	private static String loadingText = "";
	private static String closeText = "";
		
	/**
	 * Runs once on the main thread after init: gives every real channel the same
	 * DefaultAdListener, and if ConfigManager has no ad for AdType.Null, sends message 4 to cancel
	 * any pending ad.
	 */
	private static Runnable initRunnable = new Runnable() {

		@Override
		public void run() {
			DefaultAdListener adListener = new DefaultAdListener();
			for(ChannelType channelType : ChannelType.values()) {
				if(channelType != ChannelType.Null) {
					ChannelController.managerOf(channelType).setListener(adListener);
				}
			}			
			
			if(!ConfigManager.getInstance().hasAd(AdType.Null)) {
				getHandler().sendEmptyMessage(4);
			}
			
		}
	};
		
	private static Handler handler = null;
	
	/**
	 * Each busy flag is set by its show helper and cleared by a separate thread one second later,
	 * so a second call within that second returns with no effect and no callback.
	 */
	private static boolean interstitialBusy = false;  //插入屏广告繁忙状态
	private static boolean videoBusy = false;  //视频广告繁忙状态
	private static boolean bannerBusy= false;  //banner繁忙状态

	/**
	 * Makes init a one-time call; activities passed to later init calls are ignored.
	 */
	private static boolean initDone = false;

	/**
	 * Used when the attention screen opens in place of a video; success sends result "1" to the
	 * Unity object named by UnityCallNovOnline.handleName, failure only logs.
	 */
	public static   ThumbsupCallback thumbsupCallback= new ThumbsupCallback() {
		
		@Override
		public void onSuccess() {
			DebugLog.logError("执行回调成功逻辑！");
			 UnityPlayer.UnitySendMessage(UnityCallNovOnline.handleName,
	    				 "handleResult", "1");
		}
		
		@Override
		public void onFailure() {
			DebugLog.logError("执行回调失败逻辑！");
		}
	};
	public static Activity getActivity() {
		return activity != null ? activity : null;
	}

	/**
	 * 播放广告
	 * @param index 位置
	 * @param callback 回调接口
	 */
	public static void showAd(int index, AdCallback callback) {
		// A null config means the server set nothing for this slot.
		AdConfig ad = ConfigManager.getInstance().getConfig(index);
		
		DebugLog.logError("show()");
		AdRequest req = new AdRequest();
		req.callback = callback;
		req.index = index;
		req.closable = false;
		req.channel = ChannelType.Null;
		if(ad == null) { // 没有配置
			// A slot of 0 or more without config reports result 1 and onNoData; a negative slot
			// goes straight to a video on channel Null.
			if(index >= 0) {
				DebugLog.logWarning(String.format("位置%d的广告不能显示(服务器控制)", index));
				ConfigManager.getInstance().notifyResult(1, req.index, null);
				
				if(callback != null) {
					callback.onNoData(AdType.AD.value);
				}
			}
			else {
				showVideo(req);
			}
		}
		else { // 进行配置
			// A maxShowCount of 0 or less means no limit; with max 3 and 3 shows so far, onLimit
			// is called and nothing is shown.
			if(ad.maxShowCount > 0 &&
					ConfigManager.getInstance().getShowCount(index) >= ad.maxShowCount) {
				if(callback != null) {
					callback.onLimit(ad.adType.value);
				}
				return;
			}
			
			// A negative closeTime on an interstitial marks the request as closable by the user.
			if(ad.adType == AdType.AD && ad.closeTime < 0) {
				req.closable = true; // 可手动关闭
			}
			
			
			// Only interstitials are gated by probability, in tenths of a percent: probability 250
			// lets nextInt(1000) values 0 to 249 pass, about 25% of calls, while video and banner
			// always pass.
			if(ad.adType != AdType.AD ||
					new Random().nextInt(1000) < ad.probability) { // 概率控制 
				req.channel = ad.channel; // 控制器
				
				// Falls back to the Null channel when the configured one lacks this ad type or has
				// failed too often with it.
				if(req.channel != ChannelType.Null) {
					if(!ChannelController.managerOf(req.channel).isSupported(ad.adType)) { // 不支持该类型广告
						DebugLog.logNotice(req.channel + " 没有 " + ad.adType + " 广告");
						req.channel = ChannelType.Null;
					}
					else if(ChannelController.managerOf(req.channel).hasTooManyFails(ad.adType)) { // 播放出错过多
						DebugLog.logNotice(req.channel + " 的 " + ad.adType + " 广告播放失败次数太多，切换为默认广告");
						req.channel = ChannelType.Null;
					}
				}
				
				if(ad.adType == AdType.AD) { // 播放插入屏
                    // A negative first-start delay or cooldown disables interstitials entirely,
                    // without any callback.
                    if(UnityCallNovOnline.first_start_time<0 || UnityCallNovOnline.next_show_time<0) {
                    	return;
                    }
                    
                    // New-player grace: with first_start_time 60, an interstitial within 60
                    // seconds of firstLoginTime reports result 2; once past it, firstLoginTime is
                    // zeroed so this check is skipped from then on.
                    if(UnityCallNovOnline.firstLoginTime > 0) {
                    	if(System.currentTimeMillis() - UnityCallNovOnline.firstLoginTime <= UnityCallNovOnline.first_start_time * 1000) {
                    		DebugLog.logError("新玩家游戏时间未超过" + UnityCallNovOnline.first_start_time + "秒，不弹广告");
                    		ConfigManager.getInstance().notifyResult(2, req.index, null);
                    		return;
                    	}
						else {
							UnityCallNovOnline.firstLoginTime = 0;
						}
                    }	
                    
					// tryShowRate is only called once evaluate_Delays seconds have passed since
					// game_startTimeStamp, and if it returns true the interstitial is skipped.
					// Otherwise the cooldown applies: with next_show_time 30, a call 20 s after
					// adStartTime reports result 2, while one 40 s after shows unless the player
					// is VIP.
					if(System.currentTimeMillis() - UnityCallNovOnline.game_startTimeStamp < UnityCallNovOnline.evaluate_Delays * 1000L
							|| !RateManager.getInstance().tryShowRate()) {
						// 下一次插屏还有冷却时间不播放广告
						if (System.currentTimeMillis() - UnityCallNovOnline.adStartTime <= UnityCallNovOnline.next_show_time * 1000) { 
							DebugLog.logError("插屏广告冷却中,冷却时间" + UnityCallNovOnline.next_show_time);
							ConfigManager.getInstance().notifyResult(2, req.index, null);
						}
						else {
							if(!UnityCallNovOnline.isVip) {
								showInterstitial(req);
							}
						}
					}
				}
				else if(ad.adType == AdType.Video) { // 播放视频 
					// The click is reported before the cooldown check, so it counts even when the
					// video is refused.
					FacebookNov.clickVideoButton(String.valueOf(index));
					// With video_next_show_time 60, a request 30 s after videoStartTime reports
					// result 2 and shows the player a toast.
					if (System.currentTimeMillis() - UnityCallNovOnline.videoStartTime <= UnityCallNovOnline.video_next_show_time * 1000L) { // 下一次视频广告还有冷却时间不播广告
						DebugLog.logError("视频广告冷却中,冷却时间" + UnityCallNovOnline.video_next_show_time);
						ConfigManager.getInstance().notifyResult(2, req.index, null);
						UnityCallNovOnline.toast("please try later!");
						return;
					}
					
					showVideo(req);

				}  
				 else {
			       // Any other type is shown as a banner for non-VIP players, built fresh from
			       // index and callback rather than from req.
			       if(!UnityCallNovOnline.isVip) {
          			showBanner(index,callback);
       	   		 }
				}
            // Every branch that passed the probability gate ends here without calling onNoData.
            return;
			}
		   
			// Reached only by an interstitial that failed the probability roll.
			if(callback != null) {
				DebugLog.logNotice("概率控制不显示");
				callback.onNoData(ad.adType.value);
			}
		}
	}
	
	/**
	 * 初始化
	 */
	public static void init(Activity activity) {
		if(initDone) return;
		initDone = true;
		
		DebugLog.logError("initAd");
		AdManager.activity = activity;
		
		loadingText ="Loading...";
		closeText = "close";

		// Posting through the main-looper handler moves listener setup onto the main thread even
		// when init is called from another thread.
		getHandler().postDelayed(initRunnable, 1);
	}
	
	public static void onAdStarted(ChannelType channelType, AdType adType) {
		
	}
	
	public static void onAdClosed(ChannelType channelType, AdType adType) {
		
	}
	
	private static ProgressDialog progressDialog = null;
	
	private static ChannelType pendingType = null;
	
	private static AdType pendingAdType = AdType.Video;
	
	/**
	 * Marks req as an interstitial and hands it to ConfigManager on the main thread one
	 * millisecond later; a call while interstitialBusy is still set is dropped without touching
	 * the callback.
	 */
	private static void showInterstitial(AdRequest req) {
		if(interstitialBusy) return;
		interstitialBusy = true;
		
		// 1 秒内的重复调用被忽略
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
					interstitialBusy = false;
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			};
		}.start();
		
		final AdRequest request = req;
		request.adType = AdType.AD;
		
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ConfigManager.getInstance().showInterstitial(request);
			}
		}, 1);
	}
	
	/**
	 * Sends message 6 so the toast is made on the main thread whatever thread calls this.
	 */
	public static void showToast(String text) {
		Message message = new Message();
		message.what = 6;
		message.obj = text;
		
		getHandler().sendMessage(message);
	}
	
	/**
	 * Removes any queued message 4, which would call this method again, then cancels through
	 * ConfigManager.
	 */
	public static void cancelAd() {
		getHandler().removeMessages(4);
		
		ConfigManager.getInstance().cancel();
	}
		
	/**
	 * Public, unlike the other show helpers, and builds its own request with channel Null and
	 * closable false before passing it to ConfigManager on the main thread.
	 */
	public static void showBanner(int index, AdCallback callback) {		
        if(bannerBusy ) return ;
        bannerBusy = true;
        // 1 秒内的重复调用被忽略
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    bannerBusy = false;
                } catch (Exception e) {
                	DebugLog.logException(e);
                }
            };

        }.start();
        

		
		final AdRequest request = new AdRequest();
		request.callback = callback;
		request.index = index;
		request.closable = false;
		request.channel = ChannelType.Null;
		request.adType = AdType.Banner;
		
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ConfigManager.getInstance().showBanner(request);
			}
		}, 1);
	}
		
	
	private static void showVideo(AdRequest req) {
		if(videoBusy) return;
		videoBusy = true;
		
		// 1 秒内的重复调用被忽略
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
					videoBusy = false;
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			};
		}.start();
		
		final AdRequest request = req;
		request.adType = AdType.Video;
		
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				//关注按钮且还未展示过关注界面
				if("atticon".equals(AttentionIcon.imageName) && !AttentionIcon.attentionShown){
					//弹关注界面
					DebugLog.logError("点击关注洁面后"+ThumbsupSdk.HaveTask());
					ThumbsupSdk.Open(thumbsupCallback);
					DebugLog.logNotice("展示关注界面Show");
					SharedPreferences sp = getActivity().getSharedPreferences("isAttention", Context.MODE_PRIVATE);
					sp.edit().putLong("attentime", System.currentTimeMillis()).commit();
					
					AttentionIcon.attentionShown=true;
					AttentionIcon.clickCount++;
					
					}
				else{
				ConfigManager.getInstance().showVideo(request);
				}
			}
		}, 1);
	}
	
	/**
	 * Hides the active banner overlay, if any, and leaves the reference itself in place.
	 */
	public static void releaseAd() {		
		if(AdController.activeBanner != null) {
			AdController.activeBanner.hideOverlay();
		}
	}
	
	/**
	 * Lazily creates the single main-looper handler that drives the loading dialog: 1 shows a
	 * non-cancelable dialog and schedules 3 after 20 s; 3 replaces it with one that has a close
	 * button and schedules 5 after 10 s; 5 and the close button clear the pending channel's
	 * loading state and send 2; 2 dismisses the dialog, clears ConfigReader.loading and drops
	 * queued 2 and 3.
	 */
	private static Handler getHandler() {
		if(handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						ConfigReader.loading = true;
						
						progressDialog = new ProgressDialog(AdManager.activity);
						progressDialog.setCancelable(false);
						
						progressDialog.setMessage(loadingText);
						progressDialog.setCanceledOnTouchOutside(false);						
						
						progressDialog.show();
						
						AdManager.getHandler().sendEmptyMessageDelayed(3, 20000);
						break;
					case 2:
						if(progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						
						ConfigReader.loading = false;
						
						AdManager.getHandler().removeMessages(3);
						AdManager.getHandler().removeMessages(2);
						break;
					case 3:
						if(progressDialog != null) {
							progressDialog.dismiss();
						}						
						progressDialog = new ProgressDialog(AdManager.activity);
						progressDialog.setMessage(loadingText);
						progressDialog.setCancelable(false);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, closeText, new DialogInterface.OnClickListener() {
						     public void onClick(DialogInterface dialog, int whichButton) {
						    	 progressDialog.dismiss();	
						    	 AdManager.getHandler().sendEmptyMessage(5);
						    	 progressDialog = null;
						     }	
						});							
						progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								AdManager.getHandler().removeMessages(2);
								
								ConfigReader.loading = false;		
							}
						});
						progressDialog.show();
						
						AdManager.getHandler().sendEmptyMessageDelayed(5, 10000);
						break;
					case 4:
						AdManager.cancelAd();
						break;
					case 5:
						ChannelController.managerOf(pendingType).setNotLoading(pendingAdType);
						AdManager.getHandler().sendEmptyMessage(2);
						break;
					case 6:
						Toast.makeText(AdManager.getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
						break;
					}
					super.handleMessage(msg);
				}
				
			};
		}
		return handler;
	}	
	
	/**
	 * AssetPaths builds asset file names from these ids, and channelId also chooses the server
	 * hosts in SdkConfig.
	 */
	public static String appId = "228";
	public static String channelId = "01";
}
