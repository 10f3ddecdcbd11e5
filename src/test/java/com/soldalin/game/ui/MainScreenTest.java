/*
 * Launches AppActivity from the package's launch intent three times in one test: before consent,
 * after consent, and with ads closed. It counts AliLog lines of ad type splash to tell whether a
 * splash ad ran. AppProcess.start is repeated after consent is stored so start-up sees it; the
 * third launch reuses that process with adClose set. The splash mask stays up after the ad until
 * Unity calls "hideSplashMask".
 */
package com.soldalin.game.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.game.AppProcess;
import com.soldalin.game.Bridge;
import com.soldalin.game.R;
import com.norrovex.gamelib.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Fails when the package has no launch intent. Otherwise the activity is built with that
     * intent so it starts as the launcher would start it.
     */
    private AppActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("AppActivity is the launcher", intent);
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    private static long splashLogs() {
        return ShadowLog.getLogsForTag("AliLog").stream().filter(l -> l.msg.contains("adtype-splash")).count();
    }

    @Test
    public void adLayerOverUnitySplashAfterConsentNoneWhenAdsClosed() throws Exception {
        AppProcess.start();
        AppActivity activity = launch();
        // The ad layer is the parent of the banner container; it must be the second child, drawn
        // above the Unity view at index 0.
        View adLayer = (View) activity.findViewById(R.id.flBanner).getParent();
        assertEquals("ad layer at index 1, over the Unity view", 1, ((ViewGroup) adLayer.getParent()).indexOfChild(adLayer));
        assertEquals("no splash before consent", 0, splashLogs());

        SPUtils.getInstance().putBoolean("agree_privacy", true);
        AppProcess.start();
        activity = launch();
        // The splash count after the consented launch becomes the baseline for the ads-closed
        // launch.
        long shown = splashLogs();
        assertTrue("splash loaded and shown", shown > 0);
        assertEquals("splash container cleared after the ad", View.GONE, activity.findViewById(R.id.flFullAD).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flSplashMask).getVisibility());
        // Hiding the mask replies with an empty string.
        Bridge.call("hideSplashMask", "", "onMask");
        assertEquals(View.GONE, activity.findViewById(R.id.flSplashMask).getVisibility());
        assertEquals("", Bridge.last("onMask"));

        SPUtils.getInstance().putBoolean("adClose", true);
        activity = launch();
        // An unchanged count means the third launch started no splash ad.
        assertEquals("no splash when ads are closed", shown, splashLogs());
        assertEquals(View.GONE, activity.findViewById(R.id.flFullAD).getVisibility());
    }
}
