/*
 * Checks the splash screen's layout and hand-off, and that the game activity registers itself.
 * Both tests start from AppLaunch, so they run against the app's real launcher, layout and
 * resources.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.bytedance.msdk.api.splash.TTSplashAd;
import com.ruiqu.aweifanaticballs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAdShowActivityTest {

    @Test
    public void splashAdShowsThenStartsAppActivityOnceWhenSkippedAndDismissed() throws Exception {
        SplashAdShowActivity splash = AppLaunch.startSplash();
        DisplayMetrics metrics = splash.getResources().getDisplayMetrics();
        ViewGroup container = splash.findViewById(R.id.splash_ad_container);
        assertEquals(metrics.widthPixels, container.getLayoutParams().width);
        // The ad container is 85% of the screen height, truncated to an int: a height of 470
        // pixels gives 399.5, which becomes 399.
        assertEquals((int) (metrics.heightPixels * 0.85), container.getLayoutParams().height);
        assertEquals(1, container.getChildCount());
        ShadowActivity shadow = shadowOf(splash);
        // Nothing has been started while the ad shows.
        assertNull(shadow.getNextStartedActivity());

        // The user skips, then the ad's display time runs out as well.
        splash.mSplashAdListener.onAdSkip();
        // Both skip and time-out fire; the asserts below require that they give only one start of
        // AppActivity between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTSplashAd.DISPLAY_TIME_MS));

        assertEquals(AppActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity takes the entry off the queue, so null here means there was no
        // second start.
        assertNull(shadow.getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void appActivityIsSetAndAnswersTheChannelId() throws Exception {
        AppActivity app = AppLaunch.startApp();
        assertSame(app, AppActivity.app);
        // official is this build's channel_id resource.
        assertEquals("official", AppActivity.getChannelId());
    }
}
