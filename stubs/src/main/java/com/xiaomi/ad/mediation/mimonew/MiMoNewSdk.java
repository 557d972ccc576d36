// Stand-in for the Xiaomi mediation-ad SDK's entry point (an ad service, not rebuilt): init
// succeeds for any non-empty app id.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

import stubs.StubSdk;

/**
 * Init fetches no remote configuration: it succeeds for any non-empty app id and ignores the other
 * arguments.
 */
public class MiMoNewSdk {
    public static final int ERROR_NO_APP_ID = -100;

    public static void init(Context context, final String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        StubSdk.later(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    listener.onFailed(ERROR_NO_APP_ID);
                } else {
                    listener.onSuccess();
                }
            }
        }, 0);
    }
}
