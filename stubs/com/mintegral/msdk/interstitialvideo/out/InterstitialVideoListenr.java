// Stand-in for Mintegral's com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListenr (sic).
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListenr {
    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMsg);

    void onAdShow();

    void onShowFail(String errorMsg);

    void onVideoAdClicked(String unitId);

    void onAdClose(boolean isCompleteView);
}
