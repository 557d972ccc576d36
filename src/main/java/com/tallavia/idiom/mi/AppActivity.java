/*
 * Runs a Cocos game in a Xiaomi build, forwarding each lifecycle callback shown to SDKWrapper and
 * answering the game's platform requests through IRHAppHanlder. Startup is a chain driven by
 * mHandler. onCreate posts MSG_CHECK_PRIVACY after 100 ms, which shows the privacy dialog or skips
 * it. Then agreedPrivacyHandler tells the Xiaomi SDK, logs in, and posts MSG_INIT_ADS after
 * another 100 ms, which builds the ad helper. Ad status flows the other way, from the ad callbacks
 * into JavaScript on the game thread.
 */
package com.tallavia.idiom.mi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.WindowManager;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.service.SDKWrapper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.tallavia.rhlibs.IRHAppHanlder;
import com.tallavia.rhlibs.MiAdHelper;
import com.tallavia.rhlibs.RHPlatformHandler;
import com.tallavia.rhlibs.RHPrivacyManager;
import com.tallavia.rhlibs.XMManager;

public class AppActivity extends CocosActivity implements IRHAppHanlder {
    private static final String TAG = "AppActivity(xiaomi)";
    private final boolean IS_BOARD_GAME = false;
    private final String AD_APP_NAME = "成了个语";
    private final String AD_APP_ID = "YOUR_MI_APP_ID";
    private final String AD_INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_ID";
    private final String AD_REWARD_ID = "YOUR_REWARD_AD_ID";
    private final String AD_BANNER_ID = "YOUR_BANNER_AD_ID";
    private final String AD_SPLASH_ID = "";
    private final int MSG_CHECK_PRIVACY = 1;
    private final int MSG_INIT_ADS = 2;
    /**
     * Static, so it outlives the activity instance; onCreate replaces it each time, and
     * agreedPrivacyHandler depends on it being set, so onCreate must have run first.
     */
    private static Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.shared().init(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RHPlatformHandler.init(this, this);
        XMManager.init(this);
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Every message returns true, so any other what value is consumed and does
                // nothing; only the two startup messages trigger work.
                if (msg.what != MSG_CHECK_PRIVACY) {
                    if (msg.what != MSG_INIT_ADS) {
                        return true;
                    }
                    AppActivity.this.initAds();
                    return true;
                }
                AppActivity.this.showPrivacyDialog();
                return true;
            }
        });
        // Posting rather than calling directly runs the privacy check after onCreate has returned,
        // on a later turn of the main thread's looper.
        Message message = mHandler.obtainMessage();
        message.what = MSG_CHECK_PRIVACY;
        mHandler.sendMessageDelayed(message, 100L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SDKWrapper is torn down only when this activity is the root of its task; destroying a
        // non-root instance leaves the wrapper running.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.shared().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
    }

    @Override
    public void onBackPressed() {
        // In this and the following overrides the wrapper is notified before super, while the
        // overrides above call super first.
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    @Override
    public String getConfigStr() {
        // Returns a fixed JSON object of feature flags and display text; it has no runtime inputs,
        // so turning a feature such as the rate button on or off means editing a boolean in this
        // literal.
        return "{\"appName\": \"成了个语\",\"copyright\": \"软著著作权人：示例工作室\\n软著登记号：2023SR1552688\",\"age\": \"8+\",\"isShowHealthView\": true,\"isShowAbout\": true,\"isShowMoreGame\": false,\"isShowLeaderboard\": false,\"isShowRecommend\": false,\"isShowRate\": true,\"isAlwaysShowColor\": true,\"isRewardAdEnabled\": true,\"isShowSidebar\": false,\"isShowDesktop\": false}";
    }

    @Override
    public void showAbout() {
        // Posted to the UI thread because the about panel is a view and the caller may not be on
        // that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RHPrivacyManager.getInstance(AppActivity.this).showAboutPanel(AppActivity.this, "", "");
            }
        });
    }

    @Override
    public void showMoreGame() {
    }

    @Override
    public void showExitView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiCommplatform.getInstance().miAppExit(AppActivity.this, new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        // The process is killed only when the exit callback reports code 10001;
                        // any other code returns and leaves the game running.
                        if (code != 10001) {
                            return;
                        }
                        Process.killProcess(Process.myPid());
                    }
                });
            }
        });
    }

    @Override
    public void rateGame() {
        rateGameInMarket();
    }

    @Override
    public void shareGame(String jsonStr) {
    }

    @Override
    public void interstitialAdReady(boolean isReady) {
        // The flag becomes a JavaScript call string, which is evaluated on the Cocos game thread
        // where the script engine runs; for example, false yields interstitialAdReady(false).
        final String finalJsStr = isReady ? "interstitialAdReady(true)" : "interstitialAdReady(false)";
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(finalJsStr);
            }
        });
    }

    @Override
    public void rewardAdReady(boolean isReady) {
        final String finalJsStr = isReady ? "rewardAdReady(true)" : "rewardAdReady(false)";
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(finalJsStr);
            }
        });
    }

    @Override
    public void rewardAdHandle(boolean isRewarded) {
        // The JavaScript function called is rewardAdHandler, so isRewarded true evaluates
        // rewardAdHandler(true).
        final String finalJsStr = isRewarded ? "rewardAdHandler(true)" : "rewardAdHandler(false)";
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(finalJsStr);
            }
        });
    }

    private void showPrivacyDialog() {
        RHPrivacyManager instance = RHPrivacyManager.getInstance(this);
        // When no dialog is needed the handler runs at once, so login and ad setup follow the same
        // path whether or not the user is prompted.
        if (instance.isNeedShowPrivacy()) {
            instance.showCommonPrivacyDialog(this, new RHPrivacyManager.IPrivacyListener() {
                @Override
                public void agreedPrivacy() {
                    AppActivity.this.agreedPrivacyHandler();
                }
            });
        } else {
            agreedPrivacyHandler();
        }
    }

    public void agreedPrivacyHandler() {
        // The SDK is told of consent before login, and ads are not started here but deferred to
        // MSG_INIT_ADS, 100 ms later.
        MiCommplatform.getInstance().onUserAgreed(this);
        XMManager.xmLogin();
        Message message = mHandler.obtainMessage();
        message.what = MSG_INIT_ADS;
        mHandler.sendMessageDelayed(message, 100L);
    }

    private void initAds() {
        // Passes, in order, the app name, the app id, then the splash, interstitial, reward and
        // banner ids, then three flags whose meaning is defined by MiAdHelper.
        RHPlatformHandler.initAds(new MiAdHelper(this, AD_APP_NAME, AD_APP_ID, AD_SPLASH_ID, AD_INTERSTITIAL_ID, AD_REWARD_ID, AD_BANNER_ID, false, false, true));
    }

    private void rateGameInMarket() {
        String tempName = "";
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            tempName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup threw, tempName is still empty and the method returns without
        // opening anything.
        if (tempName.isEmpty()) {
            return;
        }
        final String tempPackage = tempName;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("market://details?id=" + tempPackage);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    AppActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }
}
