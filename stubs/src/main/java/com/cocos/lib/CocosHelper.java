// Stand-in for the Cocos engine's helper: there is no render thread here, so work meant for the
// game thread is queued on the main looper, as the engine queues it for its next frame.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
