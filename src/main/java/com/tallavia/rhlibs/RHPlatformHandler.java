/*
 * Static bridge between the game and the platform layer. init stores the activity and the app
 * callback, initAds stores the ad helper, and the other methods forward to them. Every forwarding
 * method checks its target for null and does nothing, or returns an empty string or false, until
 * the matching init call has run. The ad helper reports back through rewardAdHandle, rewardAdReady
 * and interstitialAdReady, which reach the app callback.
 */
package com.tallavia.rhlibs;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.widget.Toast;

public class RHPlatformHandler {
    /**
     * Static, so shared by all callers; a later init or initAds call replaces these references.
     */
    private static Activity mActivity = null;
    private static IRHAppHanlder mAppHandler = null;

    private static RHAdHelper mAdHelper = null;

    public static void init(Activity _act, IRHAppHanlder _appHandler){
        mActivity = _act;
        mAppHandler = _appHandler;
    }

    public static void initAds(RHAdHelper _adHelper){
        mAdHelper = _adHelper;
    }

    /**
     * Callers get an empty string until init has set an app handler.
     */
    public static String loadNativeConfigs() {
        if(mAppHandler == null){
            return "";
        }
        return mAppHandler.getConfigStr();
    }

    /**
     * Returns true when the window reports a display cutout. This needs API 28 or later and an
     * attached decor view; before attachment getRootWindowInsets returns null and the result is
     * false.
     */
    public static boolean isBangsScreen(){
        // 处理刘海屏问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (mActivity != null && mActivity.getWindow().getDecorView().getRootWindowInsets() != null) {
                DisplayCutout displayCutout = mActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (displayCutout != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void showExitView(){
        if(mAppHandler == null){
            return;
        }
        mAppHandler.showExitView();
    }

    public static void showRate(){
        if(mAppHandler != null){
            mAppHandler.rateGame();
        }
    }

    public static void showMoreGame(){
        if(mAppHandler != null){
            mAppHandler.showMoreGame();
        }
    }

    public static void showAbout(){
        if(mAppHandler == null){
            return;
        }
        mAppHandler.showAbout();
    }

    public static void shareGame(String _config){
        if(mAppHandler == null){
            return;
        }
        mAppHandler.shareGame(_config);
    }

    public static void showSplashAd(){
        if(mAdHelper != null){
            mAdHelper.showSplashAd();
        }
    }

    public static void loadInterstitialAd(){
        if(mAdHelper != null){
            mAdHelper.loadInterstitialAd();
        }
    }

    public static void showInterstitialAd(){
        if(mAdHelper != null){
            mAdHelper.showInterstitialAd();
        }
    }

    public static void loadRewardAd(){
        if(mAdHelper != null){
            mAdHelper.loadRewardAd();
        }
    }

    public static void showRewardAd(){
        if(mAdHelper != null){
            mAdHelper.showRewardAd();
        }
    }

    public static void setBannerAdVisible(boolean _visible){
        if(mAdHelper != null){
            mAdHelper.setBannerVisible(_visible);
        }
    }

    public static void rewardAdHandle(boolean _run){
        if(mAppHandler != null){
            mAppHandler.rewardAdHandle(_run);
        }
    }

    public static void rewardAdReady(boolean _ready){
        if(mAppHandler != null){
            mAppHandler.rewardAdReady(_ready);
        }
    }

    public static void interstitialAdReady(boolean _ready){
        if(mAppHandler != null){
            mAppHandler.interstitialAdReady(_ready);
        }
    }

    /**
     * Ignores null or empty text. The toast is posted through runOnUiThread, so this may be called
     * from any thread, and it shows for LENGTH_LONG.
     */
    public static void showToast(final String msg){
        if(mActivity == null || msg == null || msg.isEmpty()){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity,msg,Toast.LENGTH_LONG).show();
            }
        });
    }
}
