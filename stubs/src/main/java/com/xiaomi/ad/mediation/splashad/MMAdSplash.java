// Stand-in for the Xiaomi mediation-ad SDK's splash ad (an ad service, not rebuilt): when the
// device is online a plain placeholder shows in the request's container, then is dismissed.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import stubs.StubSdk;

/**
 * Unlike the real SDK, load ignores the unit id and shows a text placeholder for the config's
 * splash timeout before dismissing it; skips and clicks are never reported.
 */
public class MMAdSplash {
    private final Context mContext;

    public MMAdSplash(Context context, String adUnitId) {
        mContext = context;
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        final boolean online = StubSdk.isOnline(mContext);
        StubSdk.later(new Runnable() {
            @Override
            public void run() {
                if (!online) {
                    listener.onError(new MMAdError(MMAdError.NO_NETWORK, "no network"));
                    return;
                }
                final View view = StubSdk.showPlaceholder(config.splashContainer);
                listener.onAdShow();
                StubSdk.later(new Runnable() {
                    @Override
                    public void run() {
                        config.splashContainer.removeView(view);
                        listener.onAdDismissed();
                    }
                }, config.splashAdTimeOut);
            }
        }, StubSdk.LOAD_MILLIS);
    }

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdSkip();

        void onError(MMAdError adError);
    }
}
