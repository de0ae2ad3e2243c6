/*
 * Starts the app under Robolectric for this class's own test and for other tests that need the
 * game activity running. startSplash finds the launcher through the package manager instead of
 * naming it, and polls the main looper until the splash activity holds its ad. startApp then moves
 * the clock past the ad's display time and builds whichever activity the splash started.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.msdk.api.splash.TTSplashAd;

import org.cocos2dx.javascript.utilities.ADHttpPost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start (mvn -B test -Dtest=AppLaunch): launches the app's launcher activity under Robolectric
 * as Android would, lets the 1 s delay, the splash ad and the jump to AppActivity run, prints the
 * app's log, then makes one bridge call as the game's script would. Tests start the app through it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

    /** Launches the manifest's launcher activity and waits until its delayed splash ad shows. */
    public static SplashAdShowActivity startSplash() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The cast to SplashAdShowActivity below requires the manifest's launcher to be that
        // class.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        SplashAdShowActivity splash = (SplashAdShowActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // Waits up to 100 rounds of 50 ms, about 5 s of real time, idling the main looper each
        // round so that posted work runs; if no ad appears, the splash is returned without one.
        for (int i = 0; i < 100 && splash.mTTSplashAd == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    /** Starts the app up to the game's activity: the splash ad's display time runs out, then the jump. */
    public static AppActivity startApp() throws Exception {
        SplashAdShowActivity splash = startSplash();
        // idleFor advances the main looper's clock by the display time, so timed work queued
        // within it runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTSplashAd.DISPLAY_TIME_MS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(AppActivity.class), next).setup().get();
    }

    @Test
    public void start() throws Exception {
        // Sends the app's log to standard output, so the run can be read.
        ShadowLog.stream = System.out;
        startApp();
        ADHttpPost.post("launch", "open", "ok");
    }
}
