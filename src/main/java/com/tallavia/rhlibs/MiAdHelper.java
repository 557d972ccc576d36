/*
 * Drives Xiaomi mediation ads (splash, full-screen interstitial, rewarded video and banner) for
 * one activity, as an RHAdHelper subclass that schedules its work with the inherited sendMsg and
 * message constants. The constructor stores the slot IDs and starts SDK init. Only a successful
 * init sets bIsInit, which every load and show checks, and it then sends MSG_LOAD_SPLASH.
 * Interstitial and reward loads follow once the splash ends or fails, or at once when there is no
 * splash ID, and each closed ad schedules the next load. Readiness and reward results travel
 * through the ready flags and messages to the overrides that forward them to RHPlatformHandler;
 * interstitial and reward share one cool-down timestamp, and the banner has its own.
 */
package com.tallavia.rhlibs;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import java.util.List;

public class MiAdHelper extends RHAdHelper{
    final private String TAG_LOG = "MiAdHelper";
    private Activity mActivity;
    private String mAppId;
    private String mAppName;
    private String mSplashId;
    private String mBannerId;
    private String mInterstitialId;
    private String mRewardId;
    /**
     * SDK loaders, each created on first use and then reused for every later load of its ad type.
     */
    private MMAdSplash mAdSplash;
    private MMAdRewardVideo mAdReward;
    private MMAdFullScreenInterstitial mAdInterstitial;
    private MMAdBanner mAdBanner;
    private boolean bIsInit = false;
    private boolean bIsBannerTop;
    /**
     * Most recently loaded ads, null until a load succeeds; interstitial and reward are destroyed
     * and cleared when a new load starts, the banner in removeBanner.
     */
    private MMFullScreenInterstitialAd mInterstitialAd;
    private MMRewardVideoAd mRewardAd;
    private MMBannerAd mBannerAd;
    /**
     * Banner container, created once in showBanner and dropped in removeBanner.
     */
    private FrameLayout mBannerAdView;
    /**
     * Requested ad size in pixels; the constructor overwrites these defaults from _isLandscape
     * (portrait 1080x1920, landscape 1920x1080).
     */
    private int viewWidth = 1920;
    private int viewHeight = 1080;

    /**
     * When true, interstitial and reward shows are refused within COOL_TIME_MILLISECOND of
     * mLastAdTime, and banner shows within that span of mLastBannerTime.
     */
    private boolean bIsNeedCoolTime;
    /**
     * 30 000 ms. Example: an ad closed at t=100 000 blocks shows until t=130 000, so a request at
     * t=115 000 gives 15 000 < 30 000 and is refused.
     */
    private final int COOL_TIME_MILLISECOND = 30*1000;
    /**
     * Both start at 0, so the first request after start passes the cool-down check, because the
     * current epoch time is far past 30 s.
     */
    private long mLastBannerTime = 0;
    private long mLastAdTime = 0;


    /**
     * Stores the IDs and flags and picks the request size from the orientation. initSDK is called
     * last, so every ID is set before any SDK callback can read it. An empty ID turns off that ad
     * type; for the splash, the interstitial and reward are loaded directly instead.
     */
    public MiAdHelper(Activity _Activity, String _AppName, String _AppId, String _splash, String _interstitial, String _reward, String _banner, boolean _bAdBannerTop,boolean _isLandscape, boolean _bCoolTime){
        mActivity = _Activity;
        mAppName = _AppName;
        mAppId = _AppId;
        mSplashId = _splash;
        mInterstitialId = _interstitial;
        mRewardId = _reward;
        mBannerId = _banner;
        bIsBannerTop = _bAdBannerTop;
        bIsNeedCoolTime = _bCoolTime;
        if(!_isLandscape){
            viewWidth = 1080;
            viewHeight = 1920;
        }else{
            viewWidth = 1920;
            viewHeight = 1080;
        }

        initSDK();
    }

    /**
     * initHandler runs before MiMoNewSdk.init because the success callback calls sendMsg. On
     * failure bIsInit stays false and nothing here retries, so every later load or show returns
     * early.
     */
    private void initSDK(){
        initHandler();
        MiMoNewSdk.init(mActivity, mAppId, mAppName,
                new MIMOAdSdkConfig.Builder().setDebug(false).build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        android.util.Log.e(TAG_LOG,"init success");
                        bIsInit = true;
                        sendMsg(MSG_LOAD_SPLASH, 500);
                    }
                    @Override
                    public void onFailed(int errCode) {
                        android.util.Log.e(TAG_LOG,"init failed:" + errCode);
                        bIsInit = false;
                    }
                });

    }


    @Override
    protected void loadSplash() {
        android.util.Log.e(TAG_LOG,"loadSplash");
        if(mActivity == null || !bIsInit){
            return;
        }
        // With no splash ID, no splash is shown: the helper loads an interstitial at once and a
        // reward ad 1 s later.
        if(mSplashId.isEmpty()){
            loadInterstitial();
            sendMsg(MSG_LOAD_REWARD, 1000);
        }else{
            mAdSplash = new MMAdSplash(mActivity, mSplashId);

            // The splash request uses the full orientation-based size and a 3000 ms timeout.
            final MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            adConfig.imageHeight = viewHeight;//传入期望尺寸
            adConfig.imageWidth = viewWidth;//传入期望尺寸
            adConfig.viewHeight = viewHeight;
            adConfig.viewWidth = viewWidth;
            adConfig.splashAdTimeOut = 3000;//开屏广告超时时间
            adConfig.setSplashActivity(mActivity);
            // The full-screen container is laid over the activity content with addContentView and
            // stays attached until a dismiss or error callback removes it.
            final FrameLayout splashAdContainer = new FrameLayout(mActivity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;

            mActivity.addContentView(splashAdContainer, layoutParams);

            adConfig.setSplashContainer(splashAdContainer);//设置开屏广告容器

            mAdSplash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdDismissed() {
                    // Dismiss and error share the same exit path: detach the container if it is
                    // still attached, then post MSG_LOAD_INTERSTITIAL and MSG_LOAD_REWARD. Keep the two
                    // handlers matching.
                    if(splashAdContainer.getParent() != null){
                        ((ViewGroup)splashAdContainer.getParent()).removeView(splashAdContainer);
                    }
                    sendMsg(MSG_LOAD_INTERSTITIAL, 100);
                    sendMsg(MSG_LOAD_REWARD, 100);
                }

                @Override
                public void onAdSkip() {
                }

                @Override
                public void onError(MMAdError adError) {
                    if(splashAdContainer.getParent() != null){
                        ((ViewGroup)splashAdContainer.getParent()).removeView(splashAdContainer);
                    }
                    sendMsg(MSG_LOAD_INTERSTITIAL, 100);
                    sendMsg(MSG_LOAD_REWARD, 100);
                }
            });
        }
    }

    /**
     * Returns early before init or with an empty interstitial ID. Destroys any previously loaded
     * ad before the new request, then reports not-ready right after starting the load. The
     * listener later reports ready on success, or not-ready on error, where it also calls
     * reloadInterstitial.
     */
    @Override
    protected void loadInterstitial() {
        android.util.Log.e(TAG_LOG,"loadInterstitial");
        if(mActivity == null || !bIsInit || mInterstitialId.isEmpty()){
            return;
        }
        if(mAdInterstitial == null) {
            mAdInterstitial = new MMAdFullScreenInterstitial(mActivity, mInterstitialId);
            //调用onCreate方法
            mAdInterstitial.onCreate();
        }

        if(mInterstitialAd != null){
            mInterstitialAd.onDestroy();//用于释放资源
            mInterstitialAd = null;
        }

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = viewHeight;
        adConfig.imageWidth = viewWidth;
        adConfig.viewHeight = viewHeight;
        adConfig.viewWidth = viewWidth;

        adConfig.setInsertActivity(mActivity);
        mAdInterstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            //广告加载失败
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError adError) {
                // Clearing the ad makes a later showInterstitial start a new load instead of
                // showing.
                mInterstitialAd = null;
                android.util.Log.e(TAG_LOG,"onFullScreenInterstitialAdLoadError");
                bIsInterstitialReady = false;
                sendMsg(MSG_INTERSTITIAL_READY, 100);
                reloadInterstitial();
            }
            //广告加载完成
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                mInterstitialAd = ad;
                android.util.Log.e(TAG_LOG,"onFullScreenInterstitialAdLoaded");
                // A successful load resets the retry count for this ad type.
                mInterstitialReloadCount = 0;
                bIsInterstitialReady = true;
                sendMsg(MSG_INTERSTITIAL_READY, 100);
            }
        });
        // Sent after load() returns, so the game sees not-ready while the request is pending.
        bIsInterstitialReady = false;
        sendMsg(MSG_INTERSTITIAL_READY, 100);
    }

    @Override
    protected void showInterstitial() {
        android.util.Log.e(TAG_LOG,"showInterstitial");
        if(mActivity == null || !bIsInit){
            return;
        }
        if(mInterstitialAd == null) {
            loadInterstitial();
            return;
        }

        if(bIsNeedCoolTime && System.currentTimeMillis() - mLastAdTime < COOL_TIME_MILLISECOND){
            return;
        }
        mInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd ad) {
                android.util.Log.e(TAG_LOG,"interstitialAd->onAdShown");
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd ad) {
                android.util.Log.e(TAG_LOG,"interstitialAd->onAdClicked");
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                android.util.Log.e(TAG_LOG,"interstitialAd->onAdVideoComplete");
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd ad) {
                android.util.Log.e(TAG_LOG,"interstitialAd->onAdClosed");
                // Closing the ad starts the shared cool-down and loads the next one after 3 s.
                mLastAdTime = System.currentTimeMillis();
                sendMsg(MSG_LOAD_INTERSTITIAL, 3000);
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                android.util.Log.e(TAG_LOG,"interstitialAd->onAdVideoSkipped");
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errCode, String errMsg) {
                android.util.Log.e(TAG_LOG,"interstitialAd->onAdRenderFail");
            }
        });
        mInterstitialAd.showAd(mActivity);
    }

    /**
     * Mirrors loadInterstitial, and also clears bIsRewardSuccess so an earlier reward cannot carry
     * into the next result. On a load error the listener only clears the ad and calls
     * reloadReward. It sends no ready message itself; the not-ready message was already sent right
     * after load() started.
     */
    @Override
    protected void loadReward() {
        android.util.Log.e(TAG_LOG,"loadReward");
        if(mActivity == null || !bIsInit || mRewardId.isEmpty()){
            return;
        }

        if(mAdReward == null) {
            mAdReward = new MMAdRewardVideo(mActivity, mRewardId);
            //调用onCreate方法
            mAdReward.onCreate();
        }

        if(mRewardAd != null){
            mRewardAd.destroy();
            mRewardAd = null;
        }
        bIsRewardSuccess = false;

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = viewHeight;
        adConfig.imageWidth = viewWidth;
        adConfig.viewHeight = viewHeight;
        adConfig.viewWidth = viewWidth;
        adConfig.rewardCount = 1; // 激励数量
        adConfig.rewardName = "提示"; // 激励名称
        adConfig.userId = "test1234"; // 用户 ID

        adConfig.setRewardVideoActivity(mActivity);
        mAdReward.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            //广告加载失败
            @Override
            public void onRewardVideoAdLoadError(MMAdError adError) {
                mRewardAd = null;
                reloadReward();
                android.util.Log.e(TAG_LOG,"rewardAd->onRewardVideoAdLoadError=>" + adError.errorCode + ":" + adError.externalErrorCode + adError.errorMessage);
            }

            //广告加载完成
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                mRewardAd = ad;
                mRewardReloadCount = 0;

                bIsRewardReady = true;
                sendMsg(MSG_REWARD_READY, 100);
                android.util.Log.e(TAG_LOG,"rewardAd->onRewardVideoAdLoaded");
            }
        });

        // Sent after load() returns, so the game sees not-ready while the reward request is
        // pending.
        bIsRewardReady = false;
        sendMsg(MSG_REWARD_READY, 100);
    }

    @Override
    protected void showReward() {
        android.util.Log.e(TAG_LOG,"showReward");
        if(mActivity == null || !bIsInit ){
            return;
        }

        // With no loaded ad, or within the cool-down, failure is reported at once (bIsRewardSuccess
        // false, MSG_REWARD_RESULT) so the game is not left waiting; with no loaded ad a load is
        // started.
        if(mRewardAd == null) {
            loadReward();
            bIsRewardSuccess = false;
            sendMsg(MSG_REWARD_RESULT, 100);
            return;
        }
        if(bIsNeedCoolTime && System.currentTimeMillis() - mLastAdTime < COOL_TIME_MILLISECOND){
            bIsRewardSuccess = false;
            sendMsg(MSG_REWARD_RESULT, 100);
            return;
        }

        // onAdReward only sets the flag. The result (MSG_REWARD_RESULT) goes out on close, so each
        // shown ad yields one result, with success true only if the reward callback fired first.
        mRewardAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            //广告显示的回调方法
            @Override
            public void onAdShown(MMRewardVideoAd ad) {
                android.util.Log.e(TAG_LOG,"rewardAd->onAdShown");
            }

            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
                android.util.Log.e(TAG_LOG,"rewardAd->onAdClicked");
            }

            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError adError) {
                android.util.Log.e(TAG_LOG,"rewardAd->onAdError");
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
                android.util.Log.e(TAG_LOG,"rewardAd->onAdVideoComplete");
            }

            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                // The cool-down is taken from close time and shared with interstitials, so an
                // interstitial requested within 30 s is also refused. The result goes out before
                // the next load, which is scheduled with a 3000 delay.
                android.util.Log.e(TAG_LOG,"rewardAd->onAdClosed");
                mLastAdTime = System.currentTimeMillis();
                sendMsg(MSG_REWARD_RESULT, 100);
                sendMsg(MSG_LOAD_REWARD, 3000);
            }

            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                android.util.Log.e(TAG_LOG,"rewardAd->onAdReward");
                bIsRewardSuccess = true;
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {
                android.util.Log.e(TAG_LOG,"rewardAd->onAdVideoSkipped");
            }
        });

        mRewardAd.showAd(mActivity);
    }

    /**
     * Skips before init, with no banner ID, while a banner ad is held, within the banner
     * cool-down, or when the screen width/height ratio exceeds 0.61. The container is created once
     * and pinned to the top or bottom according to bIsBannerTop. The ad itself is shown from the
     * load callback.
     */
    @Override
    protected void showBanner() {
        android.util.Log.e(TAG_LOG,"showBanner");
        if(mActivity == null || !bIsInit || mBannerId.isEmpty() || mBannerAd != null){
            return;
        }

        if(bIsNeedCoolTime && System.currentTimeMillis() - mLastBannerTime < COOL_TIME_MILLISECOND){
            return;
        }

        double ratio = getScreenWHRate();
        // Example: a 1080x2340 portrait screen gives about 0.46 and proceeds, while a 2340x1080
        // landscape screen gives about 2.17 and returns.
        if(ratio > 0.61){
            return;
        }

        if(mAdBanner == null) {
            mAdBanner = new MMAdBanner(mActivity, mBannerId);
            mAdBanner.onCreate();

        }

        if(mBannerAdView == null) {
            mBannerAdView = new FrameLayout(mActivity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            if (bIsBannerTop) {
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams.bottomMargin = 0;
            } else {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutParams.topMargin = 0;
            }
            mActivity.addContentView(mBannerAdView, layoutParams);
        }

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // The banner request size is fixed at 300x45, unlike the orientation-based size of the
        // other formats.
        adConfig.viewHeight = 45;
        adConfig.viewWidth = 300;
        adConfig.setBannerContainer(mBannerAdView);

        adConfig.setBannerActivity(mActivity);
        mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError error) {
                // A failed banner load is only logged; mBannerAd stays null, so a later showBanner
                // call can try again.
                android.util.Log.e(TAG_LOG,"bannerAd->onBannerAdLoadError: errorcode=" + error.errorCode +", code=" + error.externalErrorCode);
            }
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                // Only the first ad in the list is kept; a null or empty list leaves mBannerAd
                // null.
                if(ads!=null && ads.size() > 0) {
                    mBannerAd = ads.get(0);
                    showBannerView();
                }
                android.util.Log.e(TAG_LOG,"bannerAd->onBannerAdLoaded");
            }
        });
    }

    /**
     * Needs both a held ad and its container; once removeBanner clears them, this does nothing.
     */
    private void showBannerView(){
        if(mBannerAd == null || mBannerAdView == null){
            return;
        }

        mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdShow() {
                android.util.Log.e(TAG_LOG,"bannerAd->onAdShow");
            }
            @Override
            public void onAdClicked() {
                android.util.Log.e(TAG_LOG,"bannerAd->onAdClicked");
            }

            @Override
            public void onAdDismissed() {
                android.util.Log.e(TAG_LOG,"bannerAd->onAdDismissed");
                // Dismissal starts the banner cool-down, separate from mLastAdTime. mBannerAd is
                // not cleared here, so showBanner keeps returning early until removeBanner runs.
                mLastBannerTime = System.currentTimeMillis();
            }

            @Override
            public void onAdRenderFail(int errorcode, String message) {
                android.util.Log.e(TAG_LOG,"bannerAd->onAdRenderFail");
            }
        });
    }

    @Override
    protected void removeBanner() {
        android.util.Log.e(TAG_LOG,"removeBanner");
        if(mBannerAd == null){
            return;
        }
        if(mBannerAdView != null) {
            ((ViewGroup)mBannerAdView.getParent()).removeView(mBannerAdView);
            mBannerAdView = null;
        }

        mBannerAd.destroy();
        mBannerAd = null;

        android.util.Log.e(TAG_LOG,"removed Banner");
    }

    /**
     * Does nothing; the only splash request this class makes comes from the MSG_LOAD_SPLASH sent
     * after SDK init succeeds.
     */
    @Override
    protected void showSplash() {

    }

    /**
     * These three overrides pass results to the static RHPlatformHandler, which forwards them to
     * the app handler when one is set.
     */
    @Override
    protected void rewardHandle(boolean _run) {
        RHPlatformHandler.rewardAdHandle(_run);
    }

    @Override
    protected void interstitialReady(boolean _ready) {
        RHPlatformHandler.interstitialAdReady(_ready);
    }

    @Override
    protected void rewardReady(boolean _ready) {
        RHPlatformHandler.rewardAdReady(_ready);
    }

    /**
     * Divides the default display's pixel width by its height in float, so 1080/1920 gives 0.5625
     * rather than 0. Falls back to 1.0 without an activity, which makes showBanner skip.
     */
    private float getScreenWHRate(){
        float whRate = 1.0f;
        if(mActivity != null){
            WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            whRate = (float)width/height;
            android.util.Log.e(TAG_LOG,"getScreenWHRate:" + whRate);
            return whRate;
        }
        android.util.Log.e(TAG_LOG,"getScreenWHRate: 1.0");
        return whRate;
    }
}
