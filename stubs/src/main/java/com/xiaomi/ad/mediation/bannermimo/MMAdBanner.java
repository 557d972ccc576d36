// Stand-in for the Xiaomi mediation-ad SDK's banner loader (an ad service, not rebuilt): a load
// answers with one banner for the request's container when the device is online, else with an error.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

import stubs.StubSdk;

/**
 * Unlike the real SDK, load ignores the unit id, fetches nothing and fails only when offline, else
 * always yields one banner.
 */
public class MMAdBanner {
    private final Context mContext;

    public MMAdBanner(Context context, String adUnitId) {
        mContext = context;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        final boolean online = StubSdk.isOnline(mContext);
        StubSdk.later(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config.bannerContainer)));
                } else {
                    listener.onBannerAdLoadError(new MMAdError(MMAdError.NO_NETWORK, "no network"));
                }
            }
        }, StubSdk.LOAD_MILLIS);
    }

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }
}
