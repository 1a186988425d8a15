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
import com.sdk.ads.lib.core.config.ConfigReader;
import com.sdk.ads.lib.core.format.AdFormat;
import com.sdk.ads.lib.core.format.AdFormat.AdType;

import java.util.Map;

public class AppLovinAdapter extends AdController {
    private static AppLovinAdapter instance = null;
    AppLovinAdView bannerView;
    AppLovinInterstitialAdDialog interstitialDialog;
    AppLovinIncentivizedInterstitial incentivizedAd;
    private AppLovinAd loadedAd;
    private Handler mainHandler = null;
    private boolean sdkInitialized = false;
    private AdFormat.AdType currentAdType = AdFormat.AdType.AD;

    private AppLovinAdapter() {
    }

    public static AppLovinAdapter getTimeoutHandler() {
        if (instance == null) {
            instance = new AppLovinAdapter();
        }
        return instance;
    }

    // Message codes: 1 load interstitial, 2 preload video, 3 reload banner, 4 create banner
    private Handler getMainHandler() {
        if (this.mainHandler == null) {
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
        AppLovinSdk.getInstance(AdManager.getActivity()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                AppLovinAdapter.this.loadedAd = appLovinAd;
                AppLovinAdapter.this.onAdLoaded(AppLovinAdapter.this.currentAdType, "applovin");
            }

            @Override
            public void failedToReceiveAd(int i) {
                AppLovinAdapter.this.onAdFailed(AppLovinAdapter.this.currentAdType, "" + i);
            }
        });
    }

    private void loadBanner() {
        this.bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, AdManager.getActivity());
        this.bannerView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                AppLovinAdapter.this.onAdLoaded(AdType.Banner, "applovin");
                AppLovinAdapter.this.setReady(AdType.Banner);
            }

            @Override
            public void failedToReceiveAd(int i) {
                AppLovinAdapter.this.onAdFailed(AdType.Banner, "" + i);
            }
        });
        this.bannerView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                DebugLog.logNotice(AppLovinAdapter.this.getPlatform().GetName() + "Banner onAdClosed");
            }
        });
        this.bannerView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                AppLovinAdapter.this.onAdShown(AdType.Banner, "applovin");
                AppLovinAdapter.this.onAdClicked(AdType.Banner, "applovin");
            }
        });
        this.bannerView.loadNextAd();
        float density = AdManager.getActivity().getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (320.0f * density), (int) (50.0f * density));
        lp.gravity = toGravity(Integer.parseInt(ConfigReader.getString("bannerPos", "9")));
        AppLovinAdapter.this.ensureOverlay().addView(AppLovinAdapter.this.bannerView, lp);
    }

    private void reloadBanner() {
        if (this.bannerView != null) {
            this.bannerView.loadNextAd();
        }
    }

    private void preloadVideo() {
        this.incentivizedAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                DebugLog.logNotice("adReceived");
                AppLovinAdapter.this.onAdLoaded(AdType.Video, "applovin");
            }

            @Override
            public void failedToReceiveAd(int i) {
                if (AppLovinAdapter.this.getState(AdType.Video).retryCount < 3) {
                    AppLovinAdapter.this.getMainHandler().sendEmptyMessageDelayed(2, 60000);
                }
                AppLovinAdapter.this.onAdFailed(AdType.Video, "" + i);
            }
        });
    }

    @Override
    public void showAd(int activityId) {
        super.showAd(activityId);
        this.currentAdType = AdType.AD;
        scheduleLoad(1, this.currentAdType, "applovin");
        if (this.interstitialDialog != null && this.interstitialDialog.isAdReadyToDisplay()) {
            this.interstitialDialog.showAndRender(this.loadedAd);
        }
    }

    @Override
    public void initVideo() {
        super.initVideo();
        initSdk();
        if (this.incentivizedAd == null) {
            this.incentivizedAd = AppLovinIncentivizedInterstitial.create(AdManager.getActivity());
            getMainHandler().sendEmptyMessage(2);
        }
    }

    @Override
    public void showVideo(int activityId) {
        super.showVideo(activityId);
        scheduleLoad(1, AdType.Video, "applovin");
        if (this.incentivizedAd != null && this.incentivizedAd.isAdReadyToDisplay()) {
            this.incentivizedAd.show(AdManager.getActivity(), new AppLovinAdRewardListener() {
                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                    AppLovinAdapter.this.onAdFailedToShow(AdType.Video);
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                }

                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                    AppLovinAdapter.this.setReady(AdType.Video);
                    AppLovinAdapter.this.onAdRewarded(AdType.Video, "applovin");
                    AppLovinAdapter.this.onAdShown(AdType.Video, "applovin");
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                    AppLovinAdapter.this.onAdFailedToShow(AdType.Video);
                }
            }, null, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    AppLovinAdapter.this.onAdDisplayed(AdType.Video);
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    AppLovinAdapter.this.onAdHidden(AdType.Video);
                    AppLovinAdapter.this.getMainHandler().sendEmptyMessage(2);
                }
            });
            return;
        }
        DebugLog.logNotice("applovin视频还没有加载成功");
        AdManager.onAdClosed(ChannelType.applovin, AdType.Video);
        onAdFailed(AdType.Video, "");
        getMainHandler().sendEmptyMessageDelayed(2, 10);
    }

    @Override
    public boolean isAdReady(AdType adType) {
        switch (adType) {
            case AD:
                if (isLoaded(adType) || this.interstitialDialog == null || !this.interstitialDialog.isAdReadyToDisplay()) {
                    return false;
                }
                return true;
            case Video:
                if (isLoaded(adType) || this.incentivizedAd == null || !this.incentivizedAd.isAdReadyToDisplay()) {
                    return false;
                }
                return true;
            case Banner:
                return !isLoaded(adType);
            default:
                return false;
        }
    }

    @Override
    public void initAd() {
        super.initAd();
        initSdk();
        if (this.interstitialDialog == null) {
            this.interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(AdManager.getActivity()), AdManager.getActivity());
            getMainHandler().sendEmptyMessage(1);
            this.interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    AppLovinAdapter.this.onAdDisplayed(AppLovinAdapter.this.currentAdType);
                    AppLovinAdapter.this.onAdShown(AppLovinAdapter.this.currentAdType, "applovin");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    AppLovinAdapter.this.getMainHandler().sendEmptyMessage(1);
                    AppLovinAdapter.this.setReady(AppLovinAdapter.this.currentAdType);
                    AppLovinAdapter.this.onAdHidden(AppLovinAdapter.this.currentAdType);
                }
            });
            this.interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    AppLovinAdapter.this.onAdClicked(AppLovinAdapter.this.currentAdType, "applovin");
                }
            });
        }
    }

    @Override
    public void showBanner(int activityId) {
        super.showBanner(activityId);
        scheduleLoad(1, AdType.Banner, "applovin");
        if (this.bannerView == null) {
            initBanner();
        }
        getMainHandler().sendEmptyMessageDelayed(3, 10);
    }

    @Override
    public void initBanner() {
        super.initBanner();
        initSdk();
        if (this.bannerView == null) {
            getMainHandler().sendEmptyMessage(4);
        }
    }

    @Override
    public void resetBanner() {
        super.resetBanner();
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
    public boolean supportsType(AdType adType) {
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
