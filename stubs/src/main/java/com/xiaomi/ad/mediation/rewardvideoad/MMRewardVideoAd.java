// Stand-in for a loaded Xiaomi reward-video ad: showing it plays it through, grants the reward,
// then closes.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;

import stubs.StubSdk;

/**
 * Unlike the real SDK, showAd plays no video: it reports shown, complete, reward and closed at
 * once, so every show earns a reward.
 */
public class MMRewardVideoAd {
    private RewardVideoAdInteractionListener mListener;

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        final MMRewardVideoAd ad = this;
        final RewardVideoAdInteractionListener listener = mListener;
        StubSdk.later(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(ad);
                listener.onAdVideoComplete(ad);
                listener.onAdReward(ad, new MMAdReward());
                listener.onAdClosed(ad);
            }
        }, 0);
    }

    public void destroy() {
        mListener = null;
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError adError);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }
}
