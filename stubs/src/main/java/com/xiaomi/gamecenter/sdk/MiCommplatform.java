// Stand-in for the Xiaomi game-center SDK (a sign-in service, not rebuilt): login succeeds once the
// player of this app process agreed to the privacy terms and the device is online; the exit confirmation is a plain dialog.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import stubs.StubSdk;

/**
 * Unlike the real SDK, login shows no account screen and contacts no server: it succeeds only
 * after onUserAgreed from this application while online, and gives an empty account.
 */
public class MiCommplatform {
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAILED = -1;
    public static final int EXIT_CONFIRMED = 10001;
    public static final int EXIT_CANCELLED = 10000;
    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private Context mAgreedApp = null;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        mAgreedApp = activity.getApplicationContext();
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final boolean success = mAgreedApp == activity.getApplicationContext() && StubSdk.isOnline(activity);
        Log.i("MiCommplatform", success ? "login succeeded" : "login failed");
        StubSdk.later(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(success ? LOGIN_SUCCESS : LOGIN_FAILED, success ? new MiAccountInfo() : null);
            }
        }, 0);
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CONFIRMED);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CANCELLED);
                    }
                })
                .show();
    }
}
