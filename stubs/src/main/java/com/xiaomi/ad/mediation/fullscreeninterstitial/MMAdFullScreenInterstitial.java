// Stand-in for the Xiaomi mediation-ad SDK's interstitial loader (an ad service, not rebuilt): a
// load answers with an ad when the device is online, else with an error.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import stubs.StubSdk;

/**
 * Unlike the real SDK, load ignores the unit id and config, fetches nothing and fails only when
 * offline.
 */
public class MMAdFullScreenInterstitial {
    private final Context mContext;

    public MMAdFullScreenInterstitial(Context context, String adUnitId) {
        mContext = context;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        final boolean online = StubSdk.isOnline(mContext);
        StubSdk.later(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
                } else {
                    listener.onFullScreenInterstitialAdLoadError(new MMAdError(MMAdError.NO_NETWORK, "no network"));
                }
            }
        }, StubSdk.LOAD_MILLIS);
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoadError(MMAdError adError);

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
    }
}
