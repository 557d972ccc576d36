/*
 * Gives the channel ad helpers one path for every ad step. The public calls and the retry helpers
 * post empty messages to a handler on the main looper, and its callback runs the abstract step
 * that a subclass supplies for that code. Messages carry no data, so ready and reward results
 * travel in the three flags, and a later write to a flag before its message is handled replaces
 * the earlier value. initHandler must run first; until it has, every request and retry is dropped.
 */
package com.tallavia.rhlibs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Base of the channel ad helpers. The game's calls and the SDK's callbacks post messages to one
 * handler on the main looper, which runs the matching ad step there; the ready and reward flags
 * are read when their message is handled.
 */
public abstract class RHAdHelper {
    /**
     * Each message code must differ from the others, since the switch below maps one code to one
     * step. They stay usable as case labels only while they are final with constant values.
     */
    protected final int MSG_LOAD_SPLASH = 1;
    protected final int MSG_SHOW_SPLASH = 2;
    protected final int MSG_LOAD_INTERSTITIAL = 3;
    protected final int MSG_SHOW_INTERSTITIAL = 4;
    protected final int MSG_LOAD_REWARD = 5;
    protected final int MSG_SHOW_REWARD = 6;
    protected final int MSG_SHOW_BANNER = 7;
    protected final int MSG_REMOVE_BANNER = 8;
    protected final int MSG_INTERSTITIAL_READY = 9;
    protected final int MSG_REWARD_READY = 10;
    protected final int MSG_REWARD_RESULT = 11;
    /**
     * A failed load is retried after RELOAD_DELAY ms, at most MAX_RELOAD_COUNT times in a row; a
     * good load sets the count back to 0.
     */
    private final int MAX_RELOAD_COUNT = 3;
    /**
     * With 3 retries 3000 ms apart, a load that keeps failing is tried 4 times in all, and each
     * retry runs 3 s after the failure that called for it.
     */
    private final int RELOAD_DELAY = 3000;

    protected boolean bIsInterstitialReady = false;
    protected boolean bIsRewardReady = false;
    protected boolean bIsRewardSuccess = false;
    /**
     * Only reloadInterstitial and reloadReward count these up, and this class never sets them back
     * to 0.
     */
    protected int mInterstitialReloadCount = 0;
    protected int mRewardReloadCount = 0;
    private Handler mHandler = null;

    protected void initHandler(){
        // Whatever thread posts, every step below runs on the main thread, one at a time and in
        // order of due time.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case MSG_LOAD_SPLASH: loadSplash(); break;
                    case MSG_SHOW_SPLASH: showSplash(); break;
                    case MSG_LOAD_INTERSTITIAL: loadInterstitial(); break;
                    case MSG_SHOW_INTERSTITIAL: showInterstitial(); break;
                    case MSG_LOAD_REWARD: loadReward(); break;
                    case MSG_SHOW_REWARD: showReward(); break;
                    case MSG_SHOW_BANNER: showBanner(); break;
                    case MSG_REMOVE_BANNER: removeBanner(); break;
                    case MSG_INTERSTITIAL_READY: interstitialReady(bIsInterstitialReady); break;
                    case MSG_REWARD_READY: rewardReady(bIsRewardReady); break;
                    case MSG_REWARD_RESULT: rewardHandle(bIsRewardSuccess); break;
                    default: break;
                }
                // Returning true ends handling here, and unknown codes are swallowed the same way.
                return true;
            }
        });
    }

    /**
     * Does nothing before initHandler has run.
     */
    protected void sendMsg(int what, int delayMillis){
        if(mHandler == null){
            return;
        }
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void showSplashAd(){
        sendMsg(MSG_SHOW_SPLASH, 0);
    }

    public void loadInterstitialAd(){
        sendMsg(MSG_LOAD_INTERSTITIAL, 0);
    }

    public void showInterstitialAd(){
        sendMsg(MSG_SHOW_INTERSTITIAL, 0);
    }

    public void loadRewardAd(){
        sendMsg(MSG_LOAD_REWARD, 0);
    }

    public void showRewardAd(){
        sendMsg(MSG_SHOW_REWARD, 0);
    }

    public void setBannerVisible(boolean _visible){
        sendMsg(_visible ? MSG_SHOW_BANNER : MSG_REMOVE_BANNER, 0);
    }

    protected void reloadInterstitial(){
        // The count rises when the retry is posted, not when it runs. From 0, the first three
        // failures post loads due in 3 s; at 3 this returns without posting.
        if(mInterstitialReloadCount >= MAX_RELOAD_COUNT){
            return;
        }
        mInterstitialReloadCount++;
        sendMsg(MSG_LOAD_INTERSTITIAL, RELOAD_DELAY);
    }

    protected void reloadReward(){
        if(mRewardReloadCount >= MAX_RELOAD_COUNT){
            return;
        }
        mRewardReloadCount++;
        sendMsg(MSG_LOAD_REWARD, RELOAD_DELAY);
    }

    protected abstract void loadSplash();

    protected abstract void showSplash();

    protected abstract void loadInterstitial();

    protected abstract void showInterstitial();

    protected abstract void loadReward();

    protected abstract void showReward();

    protected abstract void showBanner();

    protected abstract void removeBanner();

    protected abstract void interstitialReady(boolean _ready);

    protected abstract void rewardReady(boolean _ready);

    protected abstract void rewardHandle(boolean _run);
}
