/*
 * Wraps the Xiaomi game center login in static helpers that share one Activity, which init must
 * set first. A failed login opens a dialog whose login button retries and whose other button kills
 * the process, so the player is asked again until login succeeds or they quit.
 */
package com.tallavia.rhlibs;

import android.app.Activity;
import android.app.AlertDialog;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class XMManager {

    /**
     * Every method returns without doing anything while this is null.
     */
    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static void xmLogin() {
        if (mActivity == null) return;
        MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                // Any result other than success asks the player to log in again or quit
                if (code != 0) {
                    showLogoutDialog();
                }
            }
        });
    }

    // 显示退出游戏
    public static void showLogoutDialog() {
        if (mActivity == null) return;

        // Posting to the UI thread lets the dialog be built there whichever thread calls this,
        // such as the login callback.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                showExitDialog();
            }
        });
    }

    private static void showExitDialog() {
        if (mActivity == null) return;

        RHDialogManager.showDialog(mActivity, "温馨提示", "您需要先登录才能继续游戏", "退出游戏", "登录游戏", new RHDialogManager.RHDialogListener() {
            @Override
            public void onOkClick(AlertDialog dialog) {
                dialog.dismiss();
                // A further failure reopens this dialog.
                xmLogin();
            }

            @Override
            public void onCancelClick(AlertDialog dialog) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

}
