// Stand-in helper shared by the Xiaomi SDK stand-ins: the device's network state, answers that
// come later on the main thread as a real SDK's callbacks do, and the placeholder that stands for
// a drawn ad.
package stubs;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class StubSdk {
    /** How long an ad request takes to answer. */
    public static final long LOAD_MILLIS = 1000;

    private StubSdk() {
    }

    /** True when the device has an active, connected network. */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Runs the answer on the main thread after the given delay, never inside the caller. */
    public static void later(Runnable answer, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, delayMillis);
    }

    /** Puts a plain "广告" placeholder where the ad would be drawn. */
    public static TextView showPlaceholder(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(230, 120, 0));
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(135);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
