/*
 * Whether the consent dialog is due rests on one boolean in a private preferences file. It is
 * written only when the player agrees, so refusing leaves it unset and the dialog returns on the
 * next launch. The instance keeps the application context rather than an activity. The about panel
 * joins fields of the JSON from RHPlatformHandler.loadNativeConfigs with the installed
 * versionName.
 */
package com.tallavia.rhlibs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The privacy consent and the about panel. The player's agreement is kept in the app's
 * SharedPreferences, so it is asked for once.
 */
public class RHPrivacyManager {
    /**
     * Renaming the file or the key loses saved agreements, and every player is asked again.
     */
    private static final String PREFS_NAME = "rh_privacy";
    private static final String KEY_AGREED = "agreed";
    private static RHPrivacyManager mInstance = null;
    private final Context mContext;

    private RHPrivacyManager(Context _appContext) {
        mContext = _appContext;
    }

    /**
     * One instance, kept on the application context.
     */
    public static RHPrivacyManager getInstance(Context _context) {
        Context appContext = _context.getApplicationContext();
        // A different application context replaces the instance, so it never keeps one from an
        // earlier Application.
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new RHPrivacyManager(appContext);
        }
        return mInstance;
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isNeedShowPrivacy() {
        // A missing key reads as false, that is, not yet agreed.
        return !getPrefs().getBoolean(KEY_AGREED, false);
    }

    /**
     * "同意" saves the agreement and calls the listener; "不同意" finishes the activity, as the game
     * does not start without consent.
     */
    public void showCommonPrivacyDialog(final Activity _act, final IPrivacyListener _listener) {
        new AlertDialog.Builder(_act)
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎来到本游戏！本游戏使用小米的登录与广告SDK，它们会读取设备信息和网络信息。请阅读并同意《用户协议》与《隐私政策》后开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply updates the in-memory value at once and writes the file later, so
                        // isNeedShowPrivacy already returns false when agreedPrivacy runs.
                        getPrefs().edit().putBoolean(KEY_AGREED, true).apply();
                        dialog.dismiss();
                        _listener.agreedPrivacy();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        _act.finish();
                    }
                })
                .show();
    }

    /**
     * App name, age and copyright come from the game config; each non-empty extra line follows.
     */
    public void showAboutPanel(Activity _act, String _line1, String _line2) {
        JSONObject config;
        try {
            // Unreadable JSON falls back to an empty object. optString then gives "" for each
            // missing key, so the panel shows blank fields instead of failing.
            config = new JSONObject(RHPlatformHandler.loadNativeConfigs());
        } catch (JSONException e) {
            config = new JSONObject();
        }
        String versionName = "";
        try {
            // If the package lookup fails, the version line stays empty.
            versionName = _act.getPackageManager().getPackageInfo(_act.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringBuilder message = new StringBuilder();
        message.append(config.optString("appName")).append("\n");
        message.append("版本：").append(versionName).append("\n");
        message.append("适龄：").append(config.optString("age")).append("\n");
        message.append(config.optString("copyright"));
        for (String line : new String[]{_line1, _line2}) {
            if (line != null && !line.isEmpty()) {
                message.append("\n").append(line);
            }
        }
        new AlertDialog.Builder(_act)
                .setTitle("关于")
                .setMessage(message.toString())
                .setPositiveButton("确定", null)
                .show();
    }

    public interface IPrivacyListener {
        void agreedPrivacy();
    }
}
