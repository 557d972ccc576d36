/*
 * Runs AppActivity under Robolectric and checks only what leaves it. That means log lines under
 * the tags SDKWrapper, MiCommplatform, MiAdHelper and CocosJavascriptJavaBridge (the scripts sent
 * to the game), shown dialogs and toasts, started intents, whether the activity is finishing and
 * whether the process was killed. The main looper is paused, so delayed work runs only inside
 * idle. Each wait length therefore decides whether a scheduled step has happened yet: the privacy
 * check 100 ms after launch, the 3 s load retries or the 30 s ad cool-down. Most tests begin with
 * startGame: consent given, ads loaded, logs cleared.
 */
package com.tallavia.idiom.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tallavia.rhlibs.RHPlatformHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs of the app, from AppActivity as Android creates it, and the rules they rest on. The ad
 * helper's package is instrumented so that its clock (System.currentTimeMillis) is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "com.tallavia.rhlibs")
public class AppActivityTest {

    @Before
    public void setWallClock() {
        // Moves Robolectric's wall clock to the host's time. From here on only looper idles
        // advance it, so the ad helper's time differences equal the idled spans.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    private static ActivityController<AppActivity> launch() {
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static void idle(long millis) {
        // Runs every task due within the span, including tasks that those tasks post, and moves
        // the clock forward by the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches the app, agrees to the privacy terms and lets the ads load. */
    private static AppActivity startGame() {
        AppActivity activity = launch().get();
        // The consent dialog appears 100 ms after launch. The 5000 ms then covers the ad loads,
        // and clearing the logs leaves only what the test itself causes.
        idle(100);
        tap("同意");
        idle(5000);
        ShadowLog.clear();
        return activity;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Only the positive and negative buttons are searched, by exact label. idle(0) runs whatever
     * the click posted before the caller looks.
     */
    private static void tap(String text) {
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (text.contentEquals(dialog().getButton(which).getText())) {
                dialog().getButton(which).performClick();
                idle(0);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The scripts the game was sent. */
    private static List<String> scripts() {
        return logs("CocosJavascriptJavaBridge");
    }

    private static int count(String tag, String message) {
        int n = 0;
        for (String m : logs(tag)) {
            n += m.equals(message) ? 1 : 0;
        }
        return n;
    }

    private static void setNetwork(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info reads as offline, and a connected Wi-Fi info reads as online.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    private static ViewGroup content(AppActivity activity) {
        // Child 0 is the game's view, and a shown banner is added as a second child.
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void launchSetsUpSdkKeepsScreenOnAndChecksPrivacy100msLater() {
        AppActivity activity = launch().get();
        // init must be the first SDKWrapper call, and no dialog may exist before the 100 ms have
        // passed.
        assertEquals("init", logs("SDKWrapper").get(0));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(activity.getConfigStr(), RHPlatformHandler.loadNativeConfigs());
        assertEquals(null, ShadowDialog.getLatestDialog());
        idle(100);
        assertEquals("用户协议与隐私政策", shadowOf(dialog()).getTitle());
    }

    @Test
    public void privacyConsentIsAskedUntilAgreedComesBeforeLoginAndIsKept() {
        AppActivity refused = launch().get();
        idle(100);
        tap("不同意");
        // Refusing finishes the activity before any script is sent, so none of the ad setup runs
        // without consent.
        assertTrue(refused.isFinishing());
        assertTrue(scripts().isEmpty());

        // This second launch is a new activity in the same application, so it still finds no saved
        // agreement.
        launch();
        idle(100);
        tap("同意");
        idle(5000);
        assertEquals(Arrays.asList("login succeeded"), logs("MiCommplatform"));
        assertTrue(scripts().contains("rewardAdReady(true)"));

        // The third launch must show no new dialog, because the agreement is kept. Logs are not
        // cleared, so the count of 2 covers both logins.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        idle(5000);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(2, count("MiCommplatform", "login succeeded"));
    }

    @Test
    public void loginIsRefusedOfflineAndRetriedOrQuitFromTheDialog() {
        setNetwork(false);
        launch();
        idle(100);
        tap("同意");
        // Offline, agreeing leads to a failed login and the 温馨提示 dialog offering 登录游戏 and 退出游戏.
        idle(0);
        assertEquals("温馨提示", shadowOf(dialog()).getTitle());
        setNetwork(true);
        // The network is back before the retry, so the second login succeeds, closes the dialog
        // and leaves the process alive.
        tap("登录游戏");
        assertEquals(Arrays.asList("login failed", "login succeeded"), logs("MiCommplatform"));
        assertFalse(dialog().isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        setNetwork(false);
        // A login started directly while offline shows the dialog again, and quitting from it
        // kills the process.
        com.tallavia.rhlibs.XMManager.xmLogin();
        idle(0);
        tap("退出游戏");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void adsSetUpAfterConsentReportInterstitialThenRewardReady() {
        launch();
        idle(100);
        tap("同意");
        idle(5000);
        // The list is exact: each ad type reports not ready before ready, and the interstitial
        // reports before the reward.
        assertEquals(Arrays.asList("interstitialAdReady(false)", "interstitialAdReady(true)", "rewardAdReady(false)", "rewardAdReady(true)"), scripts());
    }

    @Test
    public void rewardAdRewardsOnCloseAndReloadsOrFailsAtOnceWhenNoneIsLoaded() {
        startGame();
        RHPlatformHandler.showRewardAd();
        // 200 ms is enough for the reward ad to show and close, and the close rewards the player.
        idle(200);
        assertEquals(Arrays.asList("rewardAdHandler(true)"), scripts());
        setNetwork(false);
        // Offline, the reload after the close fails and reports not ready.
        idle(5000);
        assertEquals(Arrays.asList("rewardAdHandler(true)", "rewardAdReady(false)"), scripts());

        ShadowLog.clear();
        // With no reward ad loaded, the show request answers false within 200 ms instead of
        // waiting. The list must match exactly.
        RHPlatformHandler.showRewardAd();
        idle(200);
        assertEquals(Arrays.asList("rewardAdReady(false)", "rewardAdHandler(false)"), scripts());
    }

    @Test
    public void interstitialShowsClosesAndReloads() {
        startGame();
        RHPlatformHandler.showInterstitialAd();
        idle(200);
        // Closing the interstitial sends no script; only the reload that follows reports false,
        // then true.
        assertEquals(1, count("MiAdHelper", "interstitialAd->onAdClosed"));
        assertTrue(scripts().isEmpty());
        idle(5000);
        assertEquals(Arrays.asList("interstitialAdReady(false)", "interstitialAdReady(true)"), scripts());
    }

    @Test
    public void coolDownOf30sAfterAnAdIsSharedByInterstitialAndReward() {
        startGame();
        RHPlatformHandler.showInterstitialAd();
        // The second interstitial and the reward are both asked for within 30 s of the first, so
        // both are refused, and the reward tells the game false.
        idle(5000);
        RHPlatformHandler.showInterstitialAd();
        RHPlatformHandler.showRewardAd();
        idle(5000);
        assertEquals(1, count("MiAdHelper", "interstitialAd->onAdShown"));
        assertEquals(0, count("MiAdHelper", "rewardAd->onAdShown"));
        assertTrue(scripts().contains("rewardAdHandler(false)"));
        // The idles add up to 5000 + 5000 + 20100 = 30100 ms after the first show request, just
        // past the 30 s.
        idle(20100);
        RHPlatformHandler.showRewardAd();
        idle(200);
        assertTrue(scripts().contains("rewardAdHandler(true)"));
    }

    @Test
    public void bannerShowsAtTheBottomOfAPortraitPhoneAndIsRemoved() {
        AppActivity activity = startGame();
        RHPlatformHandler.setBannerAdVisible(true);
        // 2000 ms lets the banner load. It must sit at the bottom centre of the content view and
        // hold one child.
        idle(2000);
        assertEquals(2, content(activity).getChildCount());
        FrameLayout banner = (FrameLayout) content(activity).getChildAt(1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(1, banner.getChildCount());
        RHPlatformHandler.setBannerAdVisible(false);
        idle(0);
        assertEquals(1, content(activity).getChildCount());
    }

    @Test
    @Config(qualifiers = "w480dp-h640dp")
    public void noBannerOnAScreenWiderThan061OfItsHeight() {
        AppActivity activity = startGame();
        RHPlatformHandler.setBannerAdVisible(true);
        idle(2000);
        // 480 / 640 = 0.75 is over 0.61, so the banner is skipped; the default 360 / 640 = 0.5625
        // allows it.
        assertEquals(1, content(activity).getChildCount());
    }

    @Test
    public void retriesAFailedAdLoadThreeTimesAndAGoodLoadResetsTheCount() {
        setNetwork(false);
        launch();
        idle(100);
        tap("同意");
        // Offline for 60 s, the first load and 3 retries give 4 loads of each type.
        idle(60000);
        assertEquals(4, count("MiAdHelper", "loadInterstitial"));
        assertEquals(4, count("MiAdHelper", "loadReward"));
        setNetwork(true);
        RHPlatformHandler.loadInterstitialAd();
        RHPlatformHandler.loadRewardAd();
        // One good load brings each count to 5 and sets the retry count back to 0. The next
        // failing run then gets 3 retries again: 5 + 4 = 9.
        idle(5000);
        setNetwork(false);
        RHPlatformHandler.loadInterstitialAd();
        RHPlatformHandler.loadRewardAd();
        idle(60000);
        assertEquals(9, count("MiAdHelper", "loadInterstitial"));
        assertEquals(9, count("MiAdHelper", "loadReward"));
    }

    @Test
    public void notchIsReportedOnlyWhereTheWindowHasADisplayCutout() throws Exception {
        AppActivity activity = startGame();
        assertFalse(RHPlatformHandler.isBangsScreen());
        android.view.ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        // An 80 px cutout at the top is put into the insets state. The hidden
        // getWindowInsets(true) is then called by reflection to make the window recompute its
        // insets; if that method is missing, the test ends with an exception.
        root.getInsetsController().getState().setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(440, 0, 640, 80), null, null));
        java.lang.reflect.Method recompute = root.getClass().getDeclaredMethod("getWindowInsets", boolean.class);
        recompute.setAccessible(true);
        recompute.invoke(root, true);
        assertTrue(RHPlatformHandler.isBangsScreen());
    }

    @Test
    public void exitConfirmedKillsTheProcessAndCancelledGoesOn() {
        startGame();
        RHPlatformHandler.showExitView();
        idle(0);
        // Cancel comes first, since a kill stays recorded for the rest of the test.
        tap("取消");
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        RHPlatformHandler.showExitView();
        idle(0);
        tap("退出");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void rateOpensThisAppInTheMarket() {
        AppActivity activity = startGame();
        RHPlatformHandler.showRate();
        idle(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The market link names this app's package id.
        assertEquals("market://details?id=com.tallavia.idiom.mi", intent.getDataString());
    }

    @Test
    public void aboutShowsNameVersionAgeAndCopyrightOnTwoLines() {
        startGame();
        RHPlatformHandler.showAbout();
        idle(0);
        assertEquals("关于", shadowOf(dialog()).getTitle());
        // The whole message is compared, so any change to the config fields or to versionName
        // breaks this check.
        assertEquals("成了个语\n版本：1.0\n适龄：8+\n软著著作权人：示例工作室\n软著登记号：2023SR1552688", shadowOf(dialog()).getMessage());
    }

    @Test
    public void toastShowsTextLongAndNothingForNullOrEmpty() {
        startGame();
        RHPlatformHandler.showToast("你好");
        // The empty and null calls must show nothing, which leaves one long toast.
        RHPlatformHandler.showToast("");
        RHPlatformHandler.showToast(null);
        idle(0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void eachLifecycleCallReachesSdkWrapper() {
        ActivityController<AppActivity> controller = launch();
        AppActivity activity = controller.get();
        controller.newIntent(new Intent()).pause().stop().restart().saveInstanceState(new android.os.Bundle());
        activity.onActivityResult(1, 0, null);
        activity.onConfigurationChanged(new Configuration());
        activity.onLowMemory();
        activity.onBackPressed();
        controller.pause().stop().destroy();
        // containsAll checks presence only, not order or count.
        assertTrue(logs("SDKWrapper").containsAll(Arrays.asList("init", "onStart", "onResume", "onNewIntent", "onPause", "onStop",
                "onRestart", "onSaveInstanceState", "onActivityResult", "onConfigurationChanged", "onLowMemory", "onBackPressed", "onDestroy")));
    }
}
