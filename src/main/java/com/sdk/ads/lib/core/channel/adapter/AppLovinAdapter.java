/*
 * Connects the AppLovin SDK to the shared ad controller for three formats: interstitials, rewarded
 * videos and banners. Each init method starts the SDK once, creates the AppLovin object for its
 * format and posts a numbered message to a main-looper Handler, which runs the actual load.
 * Listener callbacks then report load success, failure, display, clicks and closes back to the
 * base controller. Failed interstitial and video loads are retried after a minute while that
 * format's fail count is below three, and closing one posts a fresh load so the next is ready. The
 * show methods only use objects the matching init method created, so init must run first.
 */
package com.sdk.ads.lib.core.channel.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.sdk.util.DebugLog;
import com.sdk.ads.AdManager;
import com.online.sdk.core.ads.channel.AdController;
import com.online.sdk.core.ads.channel.ChannelType;
import com.sdk.core.util.ads.config.ConfigReader;
import com.online.sdk.core.ads.config.AdFormat;
import com.online.sdk.core.ads.config.AdFormat.AdType;

import java.util.Map;

/**
 * Kept as one shared instance, so the cached SDK objects and the handler below are shared by every
 * caller of getInstance.
 */
public class AppLovinAdapter extends AdController {
    private static AppLovinAdapter instance = null;
    AppLovinAdView bannerView;
    AppLovinInterstitialAdDialog interstitialDialog;
    AppLovinIncentivizedInterstitial incentivizedAd;
    /**
     * Interstitial delivered by loadInterstitial; showAd passes it to the dialog, so it stays null
     * until the first load succeeds.
     */
    private AppLovinAd loadedAd;
    private Handler mainHandler = null;
    /**
     * Set before the SDK call in initSdk, so initialization is attempted at most once even when
     * several init methods run.
     */
    private boolean sdkInitialized = false;
    /**
     * Format reported by the interstitial callbacks; showAd sets it to AD and no shown code sets
     * any other value.
     */
    private AdFormat.AdType currentAdType = AdFormat.AdType.AD;

    private AppLovinAdapter() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AppLovinAdapter getInstance() {
        if (instance == null) {
            instance = new AppLovinAdapter();
        }
        return instance;
    }

    // Message codes: 1 load interstitial, 2 preload video, 3 reload banner, 4 create banner
    private Handler getMainHandler() {
        if (this.mainHandler == null) {
            // Bound to the main looper, so every load and view change below runs on the UI thread
            // whichever thread posted the message.
            this.mainHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            AppLovinAdapter.this.loadInterstitial();
                            break;
                        case 2:
                            AppLovinAdapter.this.preloadVideo();
                            break;
                        case 3:
                            AppLovinAdapter.this.reloadBanner();
                            break;
                        case 4:
                            AppLovinAdapter.this.loadBanner();
                            break;
                    }
                    // After the switch, the message still goes through Handler's normal dispatch;
                    // unknown codes get only this step.
                    super.dispatchMessage(msg);
                }
            };
        }
        return this.mainHandler;
    }

    private void initSdk() {
        if (!this.sdkInitialized) {
            this.sdkInitialized = true;
            AppLovinSdk.initializeSdk(AdManager.getActivity());
        }
    }

    private void loadInterstitial() {
        // The dialog created in initAd only displays what this load stores in loadedAd.
        AppLovinSdk.getInstance(AdManager.getActivity()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                AppLovinAdapter.this.loadedAd = appLovinAd;
                AppLovinAdapter.this.onLoadSuccess(AppLovinAdapter.this.currentAdType, "applovin");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // Retries after 60000 ms while the fail count read here is below three: counts 0,
                // 1 and 2 schedule a retry, 3 does not. The check runs before handleFailure
                // records this failure.
                if (AppLovinAdapter.this.getState(AppLovinAdapter.this.currentAdType).failCount < 3) {
                    AppLovinAdapter.this.getMainHandler().sendEmptyMessageDelayed(1, 60000);
                }
                AppLovinAdapter.this.handleFailure(AppLovinAdapter.this.currentAdType, "" + errorCode);
            }
        });
    }

    private void loadBanner() {
        // Reached only through message 4, which initBanner posts, so the view is built on the main
        // thread.
        this.bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, AdManager.getActivity());
        this.bannerView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // A received banner is reported as both loaded and completed.
                AppLovinAdapter.this.onLoadSuccess(AdType.Banner, "applovin");
                AppLovinAdapter.this.onPlaybackComplete(AdType.Banner);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                AppLovinAdapter.this.handleFailure(AdType.Banner, "" + errorCode);
            }
        });
        this.bannerView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                AppLovinAdapter.this.reportShown(AdType.Banner, "applovin");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                DebugLog.logNotice(AppLovinAdapter.this.getPlatform().GetName() + "Banner onAdClosed");
            }
        });
        this.bannerView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                AppLovinAdapter.this.onClick(AdType.Banner, "applovin");
            }
        });
        // All three listeners are attached before loading starts, so early callbacks reach them.
        this.bannerView.loadNextAd();
        float density = AdManager.getActivity().getResources().getDisplayMetrics().density;
        // A fixed 320 by 50 dp slot converted to pixels; density 2.0 gives 640 by 100 px, and the
        // int cast drops fractions.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (320.0f * density), (int) (50.0f * density));
        // bannerPos defaults to 9; a non-numeric config value makes parseInt throw
        // NumberFormatException.
        lp.gravity = toGravity(Integer.parseInt(ConfigReader.getString("bannerPos", "9")));
        AppLovinAdapter.this.ensureOverlay().addView(AppLovinAdapter.this.bannerView, lp);
    }

    private void reloadBanner() {
        // Message 3 target; does nothing until loadBanner has created the view.
        if (this.bannerView != null) {
            this.bannerView.loadNextAd();
        }
    }

    private void preloadVideo() {
        // Message 2 target; relies on incentivizedAd, which initVideo creates before it posts the
        // first message 2.
        this.incentivizedAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                DebugLog.logNotice("adReceived");
                AppLovinAdapter.this.onLoadSuccess(AdType.Video, "applovin");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // Same retry rule as interstitials: one minute later, only while the video fail
                // count is below three.
                if (AppLovinAdapter.this.getState(AdType.Video).failCount < 3) {
                    AppLovinAdapter.this.getMainHandler().sendEmptyMessageDelayed(2, 60000);
                }
                AppLovinAdapter.this.handleFailure(AdType.Video, "" + errorCode);
            }
        });
    }

    @Override
    public void showAd(int activityId) {
        super.showAd(activityId);
        this.currentAdType = AdType.AD;
        reportEvent(1, this.currentAdType, "applovin");
        // Shows only when the dialog exists and reports an ad ready; otherwise the call ends after
        // reportEvent with no failure or close reported.
        if (this.interstitialDialog != null && this.interstitialDialog.isAdReadyToDisplay()) {
            this.interstitialDialog.showAndRender(this.loadedAd);
        }
    }

    @Override
    public void initVideo() {
        super.initVideo();
        initSdk();
        // Creation and the first preload happen once; later calls only repeat the base init and
        // the guarded SDK start.
        if (this.incentivizedAd == null) {
            this.incentivizedAd = AppLovinIncentivizedInterstitial.create(AdManager.getActivity());
            getMainHandler().sendEmptyMessage(2);
        }
    }

    @Override
    public void showVideo(int activityId) {
        super.showVideo(activityId);
        reportEvent(1, AdType.Video, "applovin");
        if (this.incentivizedAd != null && this.incentivizedAd.isAdReadyToDisplay()) {
            this.incentivizedAd.show(AdManager.getActivity(), new AppLovinAdRewardListener() {
                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                    // Over-quota and failed validation both go to onInitFailed, while declined and
                    // rejected rewards report nothing.
                    AppLovinAdapter.this.onInitFailed(AdType.Video);
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                }

                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                    // Completion and shown reporting happen only on reward verification, so a
                    // video hidden without it is reported just as closed.
                    AppLovinAdapter.this.onPlaybackComplete(AdType.Video);
                    AppLovinAdapter.this.reportCustomEvent(AdType.Video, "applovin");
                    AppLovinAdapter.this.reportShown(AdType.Video, "applovin");
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
                    AppLovinAdapter.this.onInitFailed(AdType.Video);
                }
            }, null, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    AppLovinAdapter.this.onPlaybackStart(AdType.Video);
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    AppLovinAdapter.this.onAdClose(AdType.Video);
                    // Queues the next preload as soon as this video is hidden.
                    AppLovinAdapter.this.getMainHandler().sendEmptyMessage(2);
                }
            });
            return;
        }
        DebugLog.logNotice("applovin视频还没有加载成功");
        // Not ready: AdManager is told the video closed, a failure is recorded, and a preload is
        // queued 10 ms later.
        AdManager.onAdClosed(ChannelType.applovin, AdType.Video);
        handleFailure(AdType.Video, "");
        getMainHandler().sendEmptyMessageDelayed(2, 10);
    }

    @Override
    public boolean isReady(AdType adType) {
        switch (adType) {
            case AD:
                if (hasTooManyFails(adType) || this.interstitialDialog == null || !this.interstitialDialog.isAdReadyToDisplay()) {
                    return false;
                }
                return true;
            case Video:
                if (hasTooManyFails(adType) || this.incentivizedAd == null || !this.incentivizedAd.isAdReadyToDisplay()) {
                    return false;
                }
                return true;
            case Banner:
                // Banner readiness depends only on the fail count, not on whether a view exists or
                // has loaded.
                return !hasTooManyFails(adType);
            default:
                return false;
        }
    }

    @Override
    public void initAd() {
        super.initAd();
        initSdk();
        // Dialog and listeners are set up once; message 1 starts the first interstitial load.
        if (this.interstitialDialog == null) {
            this.interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(AdManager.getActivity()), AdManager.getActivity());
            getMainHandler().sendEmptyMessage(1);
            this.interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    AppLovinAdapter.this.onPlaybackStart(AppLovinAdapter.this.currentAdType);
                    AppLovinAdapter.this.reportShown(AppLovinAdapter.this.currentAdType, "applovin");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // Queues the next interstitial load before the completion and close callbacks
                    // run.
                    AppLovinAdapter.this.getMainHandler().sendEmptyMessage(1);
                    AppLovinAdapter.this.onPlaybackComplete(AppLovinAdapter.this.currentAdType);
                    AppLovinAdapter.this.onAdClose(AppLovinAdapter.this.currentAdType);
                }
            });
            this.interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    AppLovinAdapter.this.onClick(AppLovinAdapter.this.currentAdType, "applovin");
                }
            });
        }
    }

    @Override
    public void showBanner(int activityId) {
        super.showBanner(activityId);
        reportEvent(1, AdType.Banner, "applovin");
        // initBanner only posts message 4, so the view is created later on the main thread.
        if (this.bannerView == null) {
            initBanner();
        }
        // Message 4 was queued without delay, so on the same looper it runs before this message 3,
        // which then reloads the new view.
        getMainHandler().sendEmptyMessageDelayed(3, 10);
    }

    @Override
    public void initBanner() {
        super.initBanner();
        initSdk();
        // The hasMessages check stops repeated calls, made before the view exists, from queueing a
        // second creation.
        if (this.bannerView == null && !getMainHandler().hasMessages(4)) {
            getMainHandler().sendEmptyMessage(4);
        }
    }

    @Override
    public void resetBanner() {
        super.resetBanner();
        // Destroying the view and clearing the field lets the next initBanner or showBanner build
        // a new one.
        if (this.bannerView != null) {
            this.bannerView.destroy();
            this.bannerView = null;
        }
    }

    @Override
    public ChannelType getPlatform() {
        return ChannelType.applovin;
    }

    @Override
    public boolean isSupported(AdType adType) {
        // Only the three formats this adapter loads are supported; any other type returns false.
        switch (adType) {
            case AD:
            case Video:
            case Banner:
                return true;
            default:
                return false;
        }
    }
}
