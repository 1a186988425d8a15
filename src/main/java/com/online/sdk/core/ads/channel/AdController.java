/*
 * Base class for one ad channel. It keeps a state record for each ad format (banner, full-screen
 * "AD", video) and turns the subclass's SDK callbacks into listener calls, analytics events and
 * sent records. Subclasses supply getPlatform and isReady and call the protected on* hooks as
 * their SDK reports loads, errors, opens, clicks and closes. Timed work and overlay UI work run
 * through one main-looper Handler: 30-second init timeouts posted by initVideo and initBanner,
 * load timeouts, and show, hide and clear of a single overlay. Static fields (overlay, active
 * banner, adShowing) are shared by every controller. onInitResult accepts the first result per
 * format, then hands off to ChannelController.
 */
package com.online.sdk.core.ads.channel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.sdk.util.DebugLog;
import com.sdk.ads.AdManager;
import com.ui.overlay.AttentionIcon;
import com.ui.overlay.ConfigManager;
import com.adsdk.core.base.ads.config.ErrorTracker;
import com.online.sdk.core.ads.config.AdFormat;
import com.adsdk.core.base.ads.listener.AdListener;
import com.adsdk.core.base.ads.record.AdRecord;
import com.adsdk.core.base.ads.record.AdRecordSender;
import com.adsdk.core.base.ads.report.AdEvent;
import com.adsdk.core.base.ads.report.AdStatsReporter;
import com.adsdk.core.base.ads.report.EventReporter;
import com.adsdk.core.base.ads.status.StatusLog;
import com.zenvodor.fbnov.FacebookNov;
import com.zenvodor.novflurry.FlurryApiNov;
import com.selmero.UnityCallNovOnline;

import java.util.HashMap;

public abstract class AdController
{
  /**
   * Static, so it is shared by every controller: onAdOpened sets it and onAdClose clears it,
   * whichever channel raised the event.
   */
  public static boolean adShowing = false;
  /**
   * One overlay for all controllers. ensureOverlay creates it lazily, and the handler shows, hides
   * or empties it through messages 2, 3 and 4.
   */
  private static FrameLayout overlayLayout = null;
  /**
   * The controller that currently owns the banner slot; showBanner swaps it and removeBanner
   * clears it.
   */
  public static AdController activeBanner = null;
  /**
   * Set to this controller's platform by showVideo; starts as ChannelType.Null.
   */
  private static ChannelType lastShown = ChannelType.Null;
  /**
   * These fields hold the last placements passed to showBanner, showVideo and showAd. getPlacement
   * reads them for reports, and onLoadSuccess reuses them to replay a pending show.
   */
  protected int bannerPlacement;
  protected int videoPlacement;
  protected int adPlacement;
  private AdListener listener;
  /**
   * One AdState per AdType, filled lazily by getState so callers never get null for a type.
   */
  private HashMap<AdFormat.AdType, AdState> adStates = new HashMap();
  /**
   * Created on first use by getTimeoutHandler and null until then.
   */
  private Handler timeoutHandler = null;
  /**
   * Set when a banner load succeeds. It is cleared by resetBanner, which the handler runs after
   * emptying the overlay (message 4).
   */
  private boolean bannerPending = false;

  /**
   * On the first call, adds a transparent MATCH_PARENT FrameLayout to the current activity's
   * content; later calls return the same layout and make it visible again. It touches views
   * directly, so it must run on the main thread, whereas hideOverlay and showOverlay reach the
   * layout through the handler.
   */
  protected static FrameLayout ensureOverlay() {
    if (overlayLayout == null)
    {
      Activity activity = AdManager.getActivity();
      overlayLayout = new FrameLayout(activity.getApplicationContext());
      overlayLayout.setBackgroundColor(Color.TRANSPARENT);
      activity.addContentView(overlayLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    overlayLayout.setVisibility(View.VISIBLE);
    return overlayLayout;
  }

  /**
   * Lazily builds a Handler on the main looper, so messages posted from any SDK thread are handled
   * on the UI thread. As handled here, 8, 9 and 1 are init timeouts for AD, Banner and Video: each
   * marks timedOut, reports a failed init and records a failure against that type's placement.
   * Codes 5 and 6 are load timeouts for AD and Video, and 2, 3 and 4 hide, show and clear the
   * overlay.
   */
  private Handler getTimeoutHandler() {
    if (this.timeoutHandler == null) {
      this.timeoutHandler = new Handler(Looper.getMainLooper())
      {
        public void handleMessage(Message msg)
        {
          AdFormat.AdType t;
          switch (msg.what)
          {
          case 8:
            // arg1 carries the type as set by the sender (value plus one in initVideo and
            // initBanner), and Parse turns it back into an AdType.
            t = AdFormat.AdType.Parse(msg.arg1);
            AdController.this.getState(t).timedOut = true;
            DebugLog.logNotice("[Ad]" + AdController.this.getPlatform().GetName() + " > " + t.name() + " 初始化超时");
            // timedOut is set even if a result already arrived; onInitResult then only logs and
            // changes nothing.
            AdController.this.onInitResult(t, false);
            ConfigManager.getInstance().recordFailure(AdController.this.getPlatform(), AdController.this.adPlacement, t.name() + " Init Timeout(30s)");
            break;
          case 9:
            t = AdFormat.AdType.Parse(msg.arg1);
            AdController.this.getState(t).timedOut = true;
            DebugLog.logNotice("[Banner]" + AdController.this.getPlatform().GetName() + " > " + t.name() + " 初始化超时");
            AdController.this.onInitResult(t, false);
            ConfigManager.getInstance().recordFailure(AdController.this.getPlatform(), AdController.this.bannerPlacement, t.name() + " Init Timeout(30s)");
            break;
          case 1:
            t = AdFormat.AdType.Parse(msg.arg1);
            AdController.this.getState(t).timedOut = true;
            DebugLog.logNotice("[Video]" + AdController.this.getPlatform().GetName() + " > " + t.name() + " 初始化超时");
            AdController.this.onInitResult(t, false);
            ConfigManager.getInstance().recordFailure(AdController.this.getPlatform(), AdController.this.videoPlacement, t.name() + " Init Timeout(30s)");
            break;
          case 5:
            // A load timeout counts as a failure, so repeated timeouts push failCount toward the
            // hasTooManyFails limit of 3.
            AdController.this.handleFailure(AdFormat.AdType.AD, "load-time-out");
            AdController.this.setNotLoading(AdFormat.AdType.AD);
            break;
          case 6:
            AdController.this.handleFailure(AdFormat.AdType.Video, "load-time-out");
            AdController.this.setNotLoading(AdFormat.AdType.Video);
            break;
          case 2:
            if (AdController.overlayLayout != null) {
              AdController.overlayLayout.setVisibility(View.GONE);
            }
            break;
          case 3:
            if (AdController.overlayLayout != null) {
              AdController.overlayLayout.setVisibility(View.VISIBLE);
            }
            break;
          case 4:
            if (AdController.overlayLayout != null) {
              // Empties whichever banner views the overlay holds, hides the layout, then drops
              // this controller's bannerPending flag through resetBanner.
              AdController.overlayLayout.removeAllViews();
              AdController.overlayLayout.setVisibility(View.GONE);
            }
            AdController.this.resetBanner();
          }
          super.handleMessage(msg);
        }
      };
    }
    return this.timeoutHandler;
  }

  private boolean isLoading(AdFormat.AdType type)
  {
    return getState(type).isLoading;
  }

  /**
   * Returns the stored placement for Banner, Video or AD, and 0 for any other type or for null.
   */
  private int getPlacement(AdFormat.AdType type) {
    int placement = 0;
    if (type == AdFormat.AdType.Banner) {
      placement = this.bannerPlacement;
    }
    if (type == AdFormat.AdType.Video) {
      placement = this.videoPlacement;
    }
    if (type == AdFormat.AdType.AD) {
      placement = this.adPlacement;
    }
    return placement;
  }

  /**
   * Records the placement and starts full-screen initialization only when the channel is not named
   * "sprinkle" and canInit reports no init pending or finished. The Flurry call is skipped while
   * gameLevel is -1.
   */
  public void showAd(int placement) {
    this.adPlacement = placement;
    DebugLog.logNotice(getPlatform().GetName() + " ShowAd-" + placement);

    if (!"sprinkle".equals(getPlatform().GetName()) && canInit(AdFormat.AdType.AD)) {
      initAd();
    }

    if (UnityCallNovOnline.gameLevel != -1) {
      FlurryApiNov.showAd(getPlatform().GetName(), "full", placement, UnityCallNovOnline.gameLevel);
    }
  }

  /**
   * Maps the type to the label "banner", "video" or "full" (empty for other types) and sends an
   * AdEvent with that type's current placement; callers pass the event code, such as 3 from
   * onAdError or 5 from onClick.
   */
  protected void reportEvent(int eventType, AdFormat.AdType type, String adName)
  {
    String format = "";
    if (type == AdFormat.AdType.Banner) {
      format = "banner";
    }
    if (type == AdFormat.AdType.Video) {
      format = "video";
    }
    if (type == AdFormat.AdType.AD) {
      format = "full";
    }
    AdEvent event = new AdEvent();

    event.setEventType(eventType);
    event.setAdName(adName);
    event.setFormat(format);
    event.setPlacement("" + getPlacement(type));
    EventReporter.report(event);
  }

  /**
   * Builds the same event as reportEvent, but with the ad name fixed to "sprinkle" and the given
   * channel attached.
   */
  protected void reportSprinkleEvent(int eventType, String channel, AdFormat.AdType type) {
    String format = "";
    if (type == AdFormat.AdType.Banner) {
      format = "banner";
    }
    if (type == AdFormat.AdType.Video) {
      format = "video";
    }
    if (type == AdFormat.AdType.AD) {
      format = "full";
    }
    AdEvent event = new AdEvent();

    event.setEventType(eventType);
    event.setAdName("sprinkle");
    event.setFormat(format);
    event.setPlacement("" + getPlacement(type));
    event.setChannel(channel);
    EventReporter.report(event);
  }

  public void setListener(AdListener listener)
  {
    this.listener = listener;
  }

  /**
   * Each call raises failCount, so three failures make hasTooManyFails true. It then tells the
   * listener, clears loading and reports a failed init; if the type already has a result,
   * onInitResult only logs.
   */
  protected void handleFailure(AdFormat.AdType type, String reason) {
    AdState state = getState(type);
    state.failCount += 1;
    if (this.listener != null) {
      this.listener.onAdFailed(getPlatform(), type, reason, getPlacement(type));
    }

    setNotLoading(type);
    onInitResult(type, false);
  }

  /**
   * Error code -1234 is dropped with no report. Any other code sends a type-3 event, two Flurry
   * calls, two log lines and an ErrorTracker report, with "full" as the label for AD.
   */
  protected void onAdError(AdFormat.AdType type, String adName, int code) {
    if (code != -1234) {
      reportEvent(3, type, adName);
      String ad_type = "";
      if (type == AdFormat.AdType.Banner) {
        ad_type = "banner";
      }
      if (type == AdFormat.AdType.Video) {
        ad_type = "video";
      }
      if (type == AdFormat.AdType.AD) {
        ad_type = "full";
      }

      FlurryApiNov.failedAd(adName, ad_type);
      DebugLog.logError("Flurry广告加载失败事件");
      DebugLog.logError("ad_type:" + ad_type + "    adName:" + adName + "   errorCode:" + code);

      FlurryApiNov.errorAd(ad_type, adName);

      ErrorTracker.getInstance().reportError(adName, ad_type, code);
    }
  }

  /**
   * Same flow as onAdError, with detail passed on to ErrorTracker.
   */
  protected void onAdErrorDetail(AdFormat.AdType type, String adName, int code, String detail) {
    if (code != -1234) {
      reportEvent(3, type, adName);
      String ad_type = "";
      if (type == AdFormat.AdType.Banner) {
        ad_type = "banner";
      }
      if (type == AdFormat.AdType.Video) {
        ad_type = "video";
      }
      if (type == AdFormat.AdType.AD) {
        ad_type = "full";
      }

      FlurryApiNov.failedAd(adName, ad_type);
      DebugLog.logError("Flurry广告加载失败事件");
      DebugLog.logError("ad_type:" + ad_type + "    adName:" + adName + "   errorCode:" + code);

      FlurryApiNov.errorAd(ad_type, adName);

      ErrorTracker.getInstance().reportError(adName, ad_type, code, detail);
    }
  }

  /**
   * Takes the code as text and has no code filter, so every call reports.
   */
  protected void onAdErrorText(AdFormat.AdType type, String adName, String code) {
    reportEvent(3, type, adName);
    String ad_type = "";
    if (type == AdFormat.AdType.Banner) {
      ad_type = "banner";
    }
    if (type == AdFormat.AdType.Video) {
      ad_type = "video";
    }
    if (type == AdFormat.AdType.AD) {
      ad_type = "full";
    }

    FlurryApiNov.failedAd(adName, ad_type);
    DebugLog.logError("Flurry广告加载失败事件");
    DebugLog.logError("ad_type:" + ad_type + "    adName:" + adName + "   errorCode:" + code);

    FlurryApiNov.errorAd(ad_type, adName);

    ErrorTracker.getInstance().reportError(adName, ad_type, code);
  }

  /**
   * Logs every result, but only the first result for a type changes state. That first call marks
   * the type initialized, clears initPending, stores success, cancels the matching init timeout
   * (8, 1 or 9) and asks ChannelController to init the next channel. Later calls, such as a
   * timeout arriving after success, stop after logging. StatusLog is skipped for "sprinkle".
   */
  protected void onInitResult(AdFormat.AdType adType, boolean success) {
    AdState state = getState(adType);
    DebugLog.logNotice(getPlatform().GetName() + " > " + adType.name() + " 初始化 " + (success ? "成功" : "失败"));
    if (!getPlatform().GetName().equals("sprinkle")) {
      StatusLog.log(getPlatform().GetName() + " > " + adType.name() + " 初始化 " + (success ? "成功" : "失败"), success);
    }
    if (state.initialized) {
      return;
    }
    state.initialized = true;
    state.initPending = false;
    state.succeeded = success;
    AdFormat.AdType notifyType = adType;
    switch (adType) {
    case AD:
      getTimeoutHandler().removeMessages(8);
      break;
    case Video:
      getTimeoutHandler().removeMessages(1);
      break;
    case Banner:
      getTimeoutHandler().removeMessages(9);
    }

    ChannelController.initNextChannel(notifyType);
  }

  /**
   * True only when no init is pending and none has finished; nothing in this class clears
   * initialized, so after one result this stays false for the type.
   */
  public boolean canInit(AdFormat.AdType type) {
    AdState state = getState(type);
    return (!state.initPending) && (!state.initialized);
  }

  /**
   * Stores the start time under "video_" plus the platform name, which onLoadSuccess reads back
   * when adName equals that name. It posts message 1 to fire in 30 s unless onInitResult cancels
   * it first.
   */
  public void initVideo() {
    AdRecord.startTimes.put("video_" + getPlatform().GetName(), Long.valueOf(System.currentTimeMillis()));
    getState(AdFormat.AdType.Video).initPending = true;

    Message timeoutMsg = new Message();
    timeoutMsg.what = 1;
    timeoutMsg.arg1 = (AdFormat.AdType.Video.value + 1);
    getTimeoutHandler().sendMessageDelayed(timeoutMsg, 30000L);

    DebugLog.logNotice(getPlatform().GetName() + " InitVideo");
  }

  /**
   * Unlike showAd, there is no "sprinkle" exception before initVideo.
   */
  public void showVideo(int placement) {
    lastShown = getPlatform();
    this.videoPlacement = placement;
    DebugLog.logNotice(getPlatform().GetName() + " ShowVideo-" + placement);
    if (canInit(AdFormat.AdType.Video)) {
      initVideo();
    }

    if (UnityCallNovOnline.gameLevel != -1)
      FlurryApiNov.showAd(getPlatform().GetName(), "video", placement, UnityCallNovOnline.gameLevel);
  }

  protected void reportCustomEvent(AdFormat.AdType t, String desc)
  {
    reportEvent(6, t, desc);
  }

  public abstract boolean isReady(AdFormat.AdType type);

  public abstract ChannelType getPlatform();

  /**
   * Defaults for subclasses that do not override: never asks to load, and supports every type.
   */
  public boolean shouldLoad(AdFormat.AdType type) {
    return false;
  }

  public boolean isSupported(AdFormat.AdType type) {
    return true;
  }

  /**
   * Creates and stores an AdState on the first lookup, so repeated calls with the same type return
   * the same object.
   */
  public AdState getState(AdFormat.AdType type) {
    AdState state = null;
    if (this.adStates.containsKey(type))
      state = this.adStates.get(type);
    else {
      state = new AdState();
      this.adStates.put(type, state);
    }
    return state;
  }

  /**
   * Marks AD init as pending and moves ChannelController on at once; unlike initVideo and
   * initBanner, no timeout message is posted here.
   */
  public void initAd() {
    DebugLog.logNotice(getPlatform().GetName() + " InitAd");
    AdRecord.startTimes.put("full_" + getPlatform().GetName(), Long.valueOf(System.currentTimeMillis()));

    getState(AdFormat.AdType.AD).initPending = true;
    ChannelController.initNextChannel(AdFormat.AdType.AD);
  }

  /**
   * Only one controller holds the banner at a time. If this controller already holds it, the
   * overlay is shown again and the method returns before the Flurry call. If another holds it,
   * that one's banner is cleared first: A shows, then B shows, so A.removeBanner posts message 4
   * to A's handler and activeBanner becomes B.
   */
  public void showBanner(int placement) {
    this.bannerPlacement = placement;
    DebugLog.logNotice(getPlatform().GetName() + " ShowBanner-" + placement);
    if (!(activeBanner != null)) {
      activeBanner = this;
    } else {
      if (activeBanner == this)
      {
        showOverlay();
        return;
      }
      activeBanner.removeBanner();
      activeBanner = this;
    }

    if (UnityCallNovOnline.gameLevel != -1)
      FlurryApiNov.showAd(getPlatform().GetName(), "banner", placement, UnityCallNovOnline.gameLevel);
  }

  /**
   * For non-"sprinkle" channels, sends a kind-4 record. For every channel it then logs and reports
   * a type-4 event plus show stats with and without placement.
   */
  protected void reportShown(AdFormat.AdType type, String adName)
  {
    String ad_type = "";
    if (type == AdFormat.AdType.Banner) {
      ad_type = "banner";
    }
    if (type == AdFormat.AdType.Video) {
      ad_type = "video";
    }
    if (type == AdFormat.AdType.AD) {
      ad_type = "full";
    }

    if (!getPlatform().GetName().equals("sprinkle")) {
      AdRecord record = new AdRecord();

      record.setKind(4);
      record.setAdType(ad_type);
      record.setAdName(getPlatform().GetName());
      record.setTimestamp(System.currentTimeMillis());
      record.setGameStartStamp(UnityCallNovOnline.game_startTimeStamp);
      record.setPlacement("" + getPlacement(type));
      AdRecordSender.send(AdManager.getActivity(), record);
    }

    StatusLog.log(adName + ":" + ad_type + "展示成功", true);
    reportEvent(4, type, adName);

    AdStatsReporter.reportShow(ad_type, getPlatform().GetName());
    AdStatsReporter.reportShowWithPlacement("" + getPlacement(type), ad_type, getPlatform().GetName());
  }

  // Maps a 1-9 grid position to a Gravity value; anything else is bottom-center.
  protected int toGravity(int pos)
  {
    // Position 8 sets this same value explicitly.
    int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    switch (pos) {
    case 1:
      gravity = Gravity.TOP | Gravity.LEFT;
      break;
    case 2:
      gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      break;
    case 3:
      gravity = Gravity.TOP | Gravity.RIGHT;
      break;
    case 4:
      gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
      break;
    case 5:
      gravity = Gravity.CENTER;
      break;
    case 6:
      gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
      break;
    case 8:
      gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      break;
    case 7:
      gravity = Gravity.BOTTOM | Gravity.LEFT;
      break;
    case 9:
      gravity = Gravity.BOTTOM | Gravity.RIGHT;
    }

    return gravity;
  }

  /**
   * Posts message 9 for 30 s, then reports success at once. When this is the first Banner result,
   * onInitResult removes that message again. initPending is set only afterward, and canInit stays
   * false either way.
   */
  public void initBanner() {
    DebugLog.logNotice(getPlatform().GetName() + " InitBanner");
    AdRecord.startTimes.put("banner_" + getPlatform().GetName(), Long.valueOf(System.currentTimeMillis()));

    Message timeoutMsg = new Message();
    timeoutMsg.what = 9;
    timeoutMsg.arg1 = (AdFormat.AdType.Banner.value + 1);
    getTimeoutHandler().sendMessageDelayed(timeoutMsg, 30000L);

    onInitResult(AdFormat.AdType.Banner, true);
    getState(AdFormat.AdType.Banner).initPending = true;
  }

  /**
   * Reward and normal full-screen plays both stamp a start time, and ConfigManager's rewardMode
   * picks the field. The stats label is "video", "banner", or "full" for anything else.
   */
  protected void onPlaybackStart(AdFormat.AdType type) {
    if (type == AdFormat.AdType.AD) {
      if (ConfigManager.getInstance().rewardMode) {
        DebugLog.logError("激励插屏播放成功，设置广告时间");
        UnityCallNovOnline.rewardAdStartTime = System.currentTimeMillis();
      } else {
        DebugLog.logError("AD播放成功，设置广告时间");
        UnityCallNovOnline.adStartTime = System.currentTimeMillis();
      }
    } else if (type == AdFormat.AdType.Video) {
      DebugLog.logError("视频播放成功，设置广告时间");
      UnityCallNovOnline.videoStartTime = System.currentTimeMillis();
    }

    if (this.listener != null) {
      this.listener.onAdStarted(getPlatform(), type, 
        getPlacement(type));
    }

    setNotLoading(type);
    AdStatsReporter.reportPlaybackStart(type == AdFormat.AdType.Video ? "video" : type == AdFormat.AdType.Banner ? "banner" : "full", getPlatform().GetName());
  }

  /**
   * Facebook click events go out only for Video and AD, the Flurry one only while gameLevel is not
   * -1, and the kind-3 record only for non-"sprinkle" channels; the event and click stats always
   * go.
   */
  protected void onClick(AdFormat.AdType type, String adName)
  {
    reportEvent(5, type, adName);
    String ad_type = "";
    if (type == AdFormat.AdType.Banner) {
      ad_type = "banner";
    }
    if (type == AdFormat.AdType.Video) {
      ad_type = "video";

      FacebookNov.clickVideoAd("" + getPlacement(type), "video", adName);
    }

    if (type == AdFormat.AdType.AD) {
      ad_type = "full";

      FacebookNov.clickFullAd("" + getPlacement(type), "full", adName);
    }

    if (UnityCallNovOnline.gameLevel != -1) {
      DebugLog.logError("Flurry点击事件");
      FlurryApiNov.clickAd(adName, ad_type, getPlacement(type), UnityCallNovOnline.gameLevel);
    }

    if (!getPlatform().GetName().equals("sprinkle")) {
      AdRecord record = new AdRecord();
      record.setKind(3);
      record.setAdType(ad_type);
      record.setAdName(getPlatform().GetName());
      record.setPlacement(getPlacement(type) + "");
      record.setTimestamp(System.currentTimeMillis());
      record.setGameStartStamp(UnityCallNovOnline.game_startTimeStamp);

      AdRecordSender.send(AdManager.getActivity(), record);
    }

    AdStatsReporter.reportClick(ad_type, adName);
  }

  /**
   * Posts message 2 so the overlay is hidden on the main thread; nothing happens if the overlay
   * was never created.
   */
  public void hideOverlay() {
    getTimeoutHandler().sendEmptyMessage(2);
  }

  /**
   * Stamps the same time fields as onPlaybackStart, then calls the listener's onAdCompleted.
   */
  protected void onPlaybackComplete(AdFormat.AdType type) {
    if (type == AdFormat.AdType.AD) {
      if (ConfigManager.getInstance().rewardMode) {
        DebugLog.logError("激励插屏播放成功，设置广告时间");
        UnityCallNovOnline.rewardAdStartTime = System.currentTimeMillis();
      } else {
        DebugLog.logError("AD播放成功，设置广告时间");
        UnityCallNovOnline.adStartTime = System.currentTimeMillis();
      }
    } else if (type == AdFormat.AdType.Video) {
      DebugLog.logError("视频播放成功，设置广告时间");
      UnityCallNovOnline.videoStartTime = System.currentTimeMillis();
    }

    if (this.listener != null) {
      this.listener.onAdCompleted(getPlatform(), type, 
        getPlacement(type));
    }
    setNotLoading(type);
    AdStatsReporter.reportPlaybackComplete(type == AdFormat.AdType.Video ? "video" : type == AdFormat.AdType.Banner ? "banner" : "full", getPlatform().GetName());
  }

  /**
   * For each format_adName pair, the first success on a non-"sprinkle" channel sends a kind-2
   * record. Its start time comes from startTimes, which initVideo, initAd and initBanner fill
   * under the platform name. The key is then added to reportedKeys, so later loads skip the
   * record.
   */
  protected void onLoadSuccess(AdFormat.AdType type, String adName)
  {
    String format = "";
    if (type == AdFormat.AdType.Banner) {
      format = "banner";
    }
    if (type == AdFormat.AdType.Video) {
      format = "video";
    }
    if (type == AdFormat.AdType.AD) {
      format = "full";
    }

    if ((!AdRecord.reportedKeys.containsKey(format + "_" + adName)) && 
      (!getPlatform().GetName().equals("sprinkle"))) {
      AdRecord record = new AdRecord();

      record.setStartTime(AdRecord.startTimes.get(format + "_" + adName));
      record.setEndTime(System.currentTimeMillis());
      record.setAdType(format);
      record.setAdName(adName);
      record.setKind(2);
      record.setGameStartStamp(UnityCallNovOnline.game_startTimeStamp);
      AdRecordSender.send(AdManager.getActivity(), record);

      AdRecord.reportedKeys.put(format + "_" + adName, "0");
    }

    ChannelController.initVideoAndBanner();
    if (type == AdFormat.AdType.Banner) {
      this.bannerPending = true;
    }
    AdManager.onAdClosed(getPlatform(), type);
    // Order matters: failCount resets to 0 and the load counts as a successful init before loading
    // state is read and cleared.
    getState(type).failCount = 0;
    reportEvent(2, type, adName);
    onInitResult(type, true);

    // Read before setNotLoading at the end. If the type was loading, showAd or showVideo runs
    // again with the last placement; Banner loads replay nothing.
    boolean pending = isLoading(type);
    switch (type) {
    case AD:
      getTimeoutHandler().removeMessages(5);
      if (pending) {
        showAd(this.adPlacement);
      }
      break;
    case Video:
      getTimeoutHandler().removeMessages(6);
      if (pending) {
        showVideo(this.videoPlacement);
      }break;
    case Banner:
    }

    setNotLoading(type);
  }

  /**
   * Clearing is posted to this controller's handler, but activeBanner is nulled at once, before
   * the overlay is actually emptied.
   */
  public void removeBanner()
  {
    getTimeoutHandler().sendEmptyMessage(4);
    activeBanner = null;
  }

  /**
   * Marks an ad as showing for all controllers, calls the listener's onAdClicked, and cancels
   * pending load timeouts for AD or Video.
   */
  protected void onAdOpened(AdFormat.AdType type) {
    adShowing = true;
    if (this.listener != null) {
      this.listener.onAdClicked(getPlatform(), type);
    }

    switch (type) {
    case AD:
      getTimeoutHandler().removeMessages(5);
      break;
    case Video:
      getTimeoutHandler().removeMessages(6);
    }

    setNotLoading(type);
  }

  public void resetBanner() {
    this.bannerPending = false;
  }

  /**
   * Sets failCount to 100 so hasTooManyFails (limit 3) stays true until a load success resets it.
   */
  protected void onInitFailed(AdFormat.AdType type) {
    getState(type).failCount = 100;
    setNotLoading(type);
    onInitResult(type, false);
  }

  public void showOverlay() {
    getTimeoutHandler().sendEmptyMessage(3);
  }

  public void setNotLoading(AdFormat.AdType t) {
    AdState state = getState(t);
    state.isLoading = false;
  }

  /**
   * After three handleFailure calls failCount is 3, so this returns true; onLoadSuccess resets it
   * to 0.
   */
  public boolean hasTooManyFails(AdFormat.AdType t) {
    return getState(t).failCount >= 3;
  }

  /**
   * Reported to the listener as a Video failure with reason "skip" and recorded in ConfigManager
   * against the video placement; failCount is not changed.
   */
  protected void onVideoSkipped() {
    if (this.listener != null) {
      this.listener.onAdFailed(getPlatform(), AdFormat.AdType.Video, 
        "skip", this.videoPlacement);
    }
    ConfigManager.getInstance().recordFailure(getPlatform(), this.videoPlacement, getPlatform().GetName() + "_Video_skip");
    setNotLoading(AdFormat.AdType.Video);
    getPlatform().GetName();
  }

  /**
   * AttentionIcon.clickCount grows only when touchedIcon is set and the closed ad is a Video, or
   * an AD while rewardMode is on.
   */
  protected void onAdClose(AdFormat.AdType type)
  {
    adShowing = false;
    if (this.listener != null) {
      this.listener.onAdClosed(getPlatform(), type);
    }

    if (AttentionIcon.touchedIcon) {
      if (type == AdFormat.AdType.AD) {
        if (ConfigManager.getInstance().rewardMode)
          AttentionIcon.clickCount += 1;
      }
      else if (type == AdFormat.AdType.Video) {
        AttentionIcon.clickCount += 1;
      }
    }
  }

  // Fires the load timeout for the given type immediately.
  public void fireLoadTimeout(AdFormat.AdType type)
  {
    // Only AD and Video have load timeouts, and other types post nothing. The handler then runs
    // handleFailure for the type.
    switch (type) {
    case AD:
      getTimeoutHandler().sendEmptyMessage(5);
      break;
    case Video:
      getTimeoutHandler().sendEmptyMessage(6);
    }
  }

  /**
   * Per-type state for one controller, reached through getState. As an inner class, each instance
   * is tied to its AdController.
   */
  public class AdState {
    /**
     * onLoadSuccess reads isLoading to decide on a replay, and failCount drives hasTooManyFails.
     * initialized and initPending drive canInit, and the init timeouts set timedOut.
     */
    public boolean isLoading = false;
    public int failCount = 0;
    public boolean succeeded = false;
    public boolean timedOut = false;
    public boolean initialized = false;
    public boolean initPending = false;

    public AdState() {
    }
  }
}
