/*
 * Drives the bridge's ad calls through AppActivity, with the ad SDK set up by initPrivacyThirdLib
 * after consent and InitializeManager set to LOCAL_SEQUENCE. The tests check the banner and native
 * containers, the replies recorded for Unity and the "AliLog" log lines. Ad loading completes only
 * as the main looper runs, so until() idles and sleeps until a condition holds or about 5 s pass.
 * With the adClose preference true, the calls reply or return at once without loading and without
 * logging. printAliLog writes one formatted line per entry; for click entries it also sends
 * "submitTask" to Unity after a delay of about 2 s.
 */
package com.soldalin.game.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADIdModel;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADStrategy;
import com.norrovex.gamelib.util.SPUtils;
import com.soldalin.game.App;
import com.soldalin.game.AppProcess;
import com.soldalin.game.Bridge;
import com.soldalin.game.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
    private App app;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // The App is kept for the connectivity service and string lookups in the tests.
        app = AppProcess.start();
        // Consent must be stored before initPrivacyThirdLib runs.
        SPUtils.getInstance().putBoolean("agree_privacy", true);
        app.initPrivacyThirdLib(app);
        InitializeManager.getInstance().setStrategy(ADStrategy.LOCAL_SEQUENCE);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        UnityPlayer.messages.clear();
        // Clears replies and logs left by setup, so checks on AliLog and Unity messages count only
        // this test's output.
        ShadowLog.clear();
    }

    /**
     * Polls up to 250 × 20 ms. The final assert fails the test on timeout instead of letting later
     * checks run against stale state.
     */
    private static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static JsonObject lastJson(String method) throws Exception {
        return new Gson().fromJson(Bridge.last(method), JsonObject.class);
    }

    @Test
    public void bannerAndNativeBanner() throws Exception {
        ViewGroup banner = activity.findViewById(R.id.flBanner);
        // Argument "1" shows the banner; the ad view only arrives after the looper runs, so the
        // test waits for a child.
        Bridge.call("showBanner", "1", "");
        until(() -> banner.getChildCount() > 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Argument "0" hides the banner synchronously: the container goes GONE and is emptied with
        // no looper idling needed.
        Bridge.call("showBanner", "0", "");
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
        Bridge.call("showBanner", "1", "");
        until(() -> banner.getChildCount() > 0);
        Bridge.call("hideBanner", "", "");
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());

        ViewGroup nativeBanner = activity.findViewById(R.id.flNative);
        // pointY is where Unity wants the native ad; the reply echoes callTag with the measured
        // height.
        Bridge.call("showNativeBanner", "{\"pointY\":1200,\"callTag\":\"t1\"}", "onNative");
        until(() -> UnityPlayer.messages.size() > 0);
        JsonObject info = lastJson("onNative");
        assertEquals("t1", info.get("callTag").getAsString());
        int height = info.get("height").getAsInt();
        assertTrue(height > 0 && nativeBanner.getChildCount() > 0);
        // Resetting makes the container visible and centres it on pointY: translationY = pointY −
        // height / 2. A 600 px ad would therefore sit at 1200 − 300 = 900.
        Bridge.call("resetNativeBannerPos", "", "");
        assertEquals(View.VISIBLE, nativeBanner.getVisibility());
        assertEquals(1200 - height / 2f, nativeBanner.getTranslationY(), 0.01);
        Bridge.call("hideNativeBanner", "", "");
        assertEquals(View.GONE, nativeBanner.getVisibility());
        assertEquals(0, nativeBanner.getChildCount());
    }

    @Test
    public void rewardVideoNeedsNetworkAndInsertVideoShows() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be put back for the second half.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Bridge.call("showRewardVideo", "", "onReward");
        // With no network, the toast and the fail reply both come at once, within the call.
        assertEquals(app.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
        assertEquals("{\"status\":\"0\",\"result\":\"fail\"}", Bridge.last("onReward"));

        shadowOf(cm).setActiveNetworkInfo(network);
        UnityPlayer.messages.clear();
        Bridge.call("showRewardVideo", "", "onReward");
        until(() -> UnityPlayer.messages.size() > 0);
        assertEquals("{\"status\":\"1\",\"result\":\"success\"}", Bridge.last("onReward"));

        // Insert video sends no reply, so its load is detected by an AliLog line of ad type
        // interaction.
        Bridge.call("showInsertVideo", "", "");
        until(() -> ShadowLog.getLogsForTag("AliLog").stream().anyMatch(l -> l.msg.contains("adtype-interaction")));
    }

    @Test
    public void adCloseGrantsRewardAndLoadsNothing() throws Exception {
        // With adClose set, the reward is granted immediately and the native banner replies with
        // zero size, still echoing callTag.
        SPUtils.getInstance().putBoolean("adClose", true);
        Bridge.call("showRewardVideo", "", "onReward");
        assertEquals("{\"status\":\"1\",\"result\":\"success\"}", Bridge.last("onReward"));
        Bridge.call("showNativeBanner", "{\"pointY\":5,\"callTag\":\"t\"}", "onNative");
        assertEquals("{\"width\":0,\"height\":0,\"callTag\":\"t\"}", Bridge.last("onNative"));
        Bridge.call("showBanner", "1", "");
        Bridge.call("showInsertVideo", "", "");
        // Three seconds of looper time give banner and insert video the chance to load anything;
        // neither adds a view or a log line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.flBanner)).getChildCount());
        assertTrue(ShadowLog.getLogsForTag("AliLog").isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h600dp-xxhdpi")
    public void nativeBannerHeightPerVendor() throws Exception {
        // Each case is vendor type, ad id and the expected native height in px; for example 435 px
        // is 145 dp and 540 px is 180 dp at this density.
        String[][] cases = {{"KS", "5362000089", "660"}, {"GDT", "7032516085322096", "435"}, {"CSJ", "946278868", "540"}};
        for (String[] c : cases) {
            ADIdModel id = new ADIdModel();
            id.adType = c[0];
            id.adId = c[1];
            ADStratifiedModel model = new ADStratifiedModel();
            // A single id in dialogIds makes the loader use only that vendor for this case.
            model.dialogIds = Collections.singletonList(id);
            // The SDK keeps the context of the test that initialised it (one App per test here).
            ADLoader.getInstance().setStratifiedStrategy(InitializeManager.getInstance().getSDKBuilder().getContext(), model);
            UnityPlayer.messages.clear();
            // No callTag is passed here; only the height of the reply is checked.
            Bridge.call("showNativeBanner", "{\"pointY\":100}", "onNative");
            until(() -> UnityPlayer.messages.size() > 0);
            // Pixels at density 3 on a 1800 px high screen (KS: 220 dp there).
            assertEquals(c[0], Integer.parseInt(c[2]), lastJson("onNative").get("height").getAsInt());
        }
    }

    @Test
    public void aliLogLineAndDelayedTaskForClicksOnly() throws Exception {
        // The line is built from the key, vendor, posId, msg, ad type and slot, in the order shown
        // in the expected text below.
        ADActivity.printAliLog(LogEntry.newInstance(LogKey.CLICK_AD, "GDT").setPosId("p1").setMsg("boom"), "rv", "default");
        assertEquals("clickad [app] adg-app-default pid-GDT adtype-rv adid-p1 slotid-default error-boom",
                ShadowLog.getLogsForTag("AliLog").get(0).msg);
        // The task is not due at 1.9 s but has been sent by 2.1 s, which brackets its delay around
        // 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(Bridge.last("submitTask"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("clickad", Bridge.last("submitTask"));

        // Without setMsg, the line ends at slotid and has no error part.
        ADActivity.printAliLog(LogEntry.newInstance(LogKey.CLICK_AD, "KS").setPosId("p2"), "splash", "appLaunch");
        assertTrue(ShadowLog.getLogsForTag("AliLog").get(1).msg.endsWith("adtype-splash adid-p2 slotid-appLaunch"));
        // A SHOW_SUCCESS entry is logged but schedules no task. After 3 s, Unity holds just the
        // two click tasks, and the splash click reported "splash" rather than the key.
        ADActivity.printAliLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, "KS").setPosId("p3"), "rv", "default");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, UnityPlayer.messages.size());
        assertEquals("splash", Bridge.last("submitTask"));
    }
}
