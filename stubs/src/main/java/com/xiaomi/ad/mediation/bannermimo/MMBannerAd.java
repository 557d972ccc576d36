// Stand-in for a loaded Xiaomi banner ad: showing it puts a plain placeholder in its container.
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;
import android.view.ViewGroup;

import stubs.StubSdk;

/**
 * Showing draws a text placeholder, not a fetched creative, and never reports a click, dismissal
 * or render failure.
 */
public class MMBannerAd {
    private final ViewGroup mContainer;
    private View mView;

    MMBannerAd(ViewGroup container) {
        mContainer = container;
    }

    public void show(final AdBannerActionListener listener) {
        mView = StubSdk.showPlaceholder(mContainer);
        StubSdk.later(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        }, 0);
    }

    public void destroy() {
        if (mView != null) {
            mContainer.removeView(mView);
            mView = null;
        }
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int errorcode, String message);
    }
}
