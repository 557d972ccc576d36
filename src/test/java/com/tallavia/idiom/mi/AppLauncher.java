/*
 * One JUnit test used as a driver. It launches AppActivity and runs each step of the
 * semicolon-separated steps property in order. After every step it gives the main looper at least
 * 5 s and prints what became visible. A step is first tried as a button label, then as relaunch,
 * wait:N or network:off/on, and last as a call to a public static RHPlatformHandler method.
 * ShadowLog echoes every log line to standard out, so the app's logs and the reports come
 * interleaved.
 */
package com.tallavia.idiom.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;

import com.tallavia.rhlibs.RHPlatformHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/**
 * The start: runs the app under Robolectric as Android, the player and the game's scripts would.
 * The ad helper's package is instrumented so that its clock is the one that wait:N moves.
 * mvn test -Dtest=AppLauncher "-Dsteps=同意;loadNativeConfigs;showRewardAd"
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "com.tallavia.rhlibs")
public class AppLauncher {
    /**
     * Unlike the tap helper in AppActivityTest, this list includes the neutral button too.
     */
    private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
    private ActivityController<AppActivity> mController;
    /**
     * Each holds the index of the first dialog or toast not yet printed. Both only grow, even
     * across relaunch, so each item is printed once.
     */
    private int mDialogsSeen = 0;
    private int mToastsSeen = 0;

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that network:on restores the network info present at start.
        NetworkInfo network = cm.getActiveNetworkInfo();
        mController = Robolectric.buildActivity(AppActivity.class).setup();
        report("launch", 0);
        // An unset property splits into one empty string, which is skipped, as are empty steps
        // between semicolons.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            long waitSeconds = 0;
            // A label wins over a keyword or a method name, so a step equal to a button's text is
            // a tap whenever the showing dialog has that button.
            if (tap(step)) {
                System.out.println("> tapped " + step);
            } else if (step.equals("relaunch")) {
                // The old activity is destroyed first; dialogs it showed stay in the shown list.
                mController.pause().stop().destroy();
                mController = Robolectric.buildActivity(AppActivity.class).setup();
            } else if (step.startsWith("wait:")) {
                // The number is seconds, added to the usual 5, so wait:30 idles 35 s. A non-number
                // throws and ends the run.
                waitSeconds = Long.parseLong(step.substring(5));
            } else if (step.equals("network:off") || step.equals("network:on")) {
                shadowOf(cm).setActiveNetworkInfo(step.endsWith("off") ? null : network);
            } else {
                callGame(step);
            }
            report(step, waitSeconds);
        }
    }

    /** Taps the button with this text on the dialog showing now. */
    private boolean tap(String text) {
        // Only the latest dialog is looked at, and only while it is showing. The result is
        // performClick's, which is true when the button had a click listener.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return false;
        }
        for (int which : BUTTONS) {
            Button button = ((AlertDialog) dialog).getButton(which);
            if (button != null && text.contentEquals(button.getText())) {
                return button.performClick();
            }
        }
        return false;
    }

    /** Calls RHPlatformHandler's public static method as the game's scripts do: name or name:arg. */
    private void callGame(String step) throws Exception {
        // The limit of 2 keeps colons in the argument, so showToast:a:b calls showToast with
        // "a:b".
        String[] parts = step.split(":", 2);
        for (Method method : RHPlatformHandler.class.getMethods()) {
            // A bare name matches only a zero-parameter method, and name:arg only a one-parameter
            // one. Among overloads, the first one getMethods returns is used.
            if (!method.getName().equals(parts[0]) || method.getParameterTypes().length != parts.length - 1) {
                continue;
            }
            Object[] args = new Object[parts.length - 1];
            if (args.length == 1) {
                // A boolean parameter gets Boolean.parseBoolean, so anything but true, in any
                // case, becomes false. Every other type is handed the String as is.
                args[0] = method.getParameterTypes()[0] == boolean.class ? (Object) Boolean.parseBoolean(parts[1]) : parts[1];
            }
            // Static methods take a null target. An exception from the method comes wrapped in
            // InvocationTargetException and ends the run.
            Object result = method.invoke(null, args);
            System.out.println("> " + step + (method.getReturnType() == void.class ? "" : " returned " + result));
            return;
        }
        System.out.println("> unknown step: " + step);
    }

    /** Lets the clock run, then prints what the player and the game now see. */
    private void report(String step, long waitSeconds) {
        // The 5 s covers ad loads and other delayed work started by the step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5 + waitSeconds));
        System.out.println("== after " + step);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; mDialogsSeen < dialogs.size(); mDialogsSeen++) {
            Dialog dialog = dialogs.get(mDialogsSeen);
            if (dialog instanceof AlertDialog) {
                StringBuilder buttons = new StringBuilder();
                for (int which : BUTTONS) {
                    Button button = ((AlertDialog) dialog).getButton(which);
                    // Buttons that were never set have empty text and are left out.
                    if (button != null && button.getText().length() > 0) {
                        buttons.append(" [").append(button.getText()).append("]");
                    }
                }
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + "\n  " + shadowOf((AlertDialog) dialog).getMessage() + "\n " + buttons);
            }
        }
        List<android.widget.Toast> toasts = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts();
        for (; mToastsSeen < toasts.size(); mToastsSeen++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent intent;
        // Draining the queue prints each started intent once.
        while ((intent = shadowOf(mController.get()).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + intent.getAction() + " " + intent.getData());
        }
        System.out.println("finishing: " + mController.get().isFinishing() + ", process killed: " + ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
