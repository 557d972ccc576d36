// Stand-in for a loaded Xiaomi interstitial ad: showing it reports it shown, then closed.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import stubs.StubSdk;

/**
 * Unlike the real SDK, showAd displays nothing and reports the ad shown and then closed at once.
 */
public class MMFullScreenInterstitialAd {
    private FullScreenInterstitialAdInteractionListener mListener;

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        final MMFullScreenInterstitialAd ad = this;
        final FullScreenInterstitialAdInteractionListener listener = mListener;
        StubSdk.later(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(ad);
                listener.onAdClosed(ad);
            }
        }, 0);
    }

    public void onDestroy() {
        mListener = null;
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int errCode, String errMsg);
    }
}
