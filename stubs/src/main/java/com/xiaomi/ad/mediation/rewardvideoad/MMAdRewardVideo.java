// Stand-in for the Xiaomi mediation-ad SDK's reward-video loader (an ad service, not rebuilt): a
// load answers with an ad when the device is online, else with an error.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import stubs.StubSdk;

/**
 * Unlike the real SDK, load ignores the unit id and config, fetches nothing and fails only when
 * offline.
 */
public class MMAdRewardVideo {
    private final Context mContext;

    public MMAdRewardVideo(Context context, String adUnitId) {
        mContext = context;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final RewardVideoAdListener listener) {
        final boolean online = StubSdk.isOnline(mContext);
        StubSdk.later(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
                } else {
                    listener.onRewardVideoAdLoadError(new MMAdError(MMAdError.NO_NETWORK, "no network"));
                }
            }
        }, StubSdk.LOAD_MILLIS);
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError adError);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }
}
