/*
 * Drives the bridge call "refreshUserInfo" against a MockWebServer that stands in for the hhds
 * host. Each test then checks what reaches Unity, the stored preferences and InitializeManager.
 * setUp writes the host property and the consent flag before AppProcess.start and activity setup,
 * so start-up already sees both. The bridge reply does not arrive within the call, so the tests
 * alternate main-looper idling with short sleeps until the exchange has played out.
 */
package com.soldalin.game.manager;

import android.os.Looper;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.gamelib.util.SPUtils;
import com.soldalin.game.AppProcess;
import com.soldalin.game.Bridge;
import com.soldalin.game.ui.AppActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * refreshUserInfo from the bridge: ad config over HTTP through DataManager and what the app does with it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    /**
     * Argument to refreshUserInfo; its token tk1 must show up in the posted body and must survive
     * a failed request.
     */
    private static final String USER = "{\"account\":\"user1\",\"token\":\"tk1\"}";
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // The trailing /hhds/ is why recorded request paths start with /hhds/.
        System.setProperty("hhds.host", server.url("/hhds/").toString());
        SPUtils.getInstance().putBoolean("agree_privacy", true);
        AppProcess.start();
        Robolectric.buildActivity(AppActivity.class).setup();
        // Drops whatever start-up sent to Unity, so Bridge.last only sees this test's replies.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void refreshUserInfoAppliesAdConfigAndSavesUser() throws Exception {
        RecordedRequest request = refresh(1, "tagA");
        assertEquals("1", Bridge.last("onUser"));
        // The default of false makes this prove that true was written, not merely defaulted.
        assertTrue(SPUtils.getInstance().getBoolean("adClose", false));
        assertEquals("tagA", InitializeManager.getInstance().getADTag());
        assertEquals("/hhds/ad/config", request.getPath());
        // Public parameters ride in the POST body, not in the URL.
        assertTrue(request.getBody().readUtf8().contains("platform=gnandroid"));
        // A second round with adClose 0 checks that the callback, the flag and the tag are all
        // overwritten rather than kept from the first round.
        request = refresh(0, "tagB");
        assertEquals("0", Bridge.last("onUser"));
        // A default of true here proves that false was really stored.
        assertFalse(SPUtils.getInstance().getBoolean("adClose", true));
        assertEquals("tagB", InitializeManager.getInstance().getADTag());
        assertTrue(request.getBody().readUtf8().contains("token=tk1"));
    }

    @Test
    public void refreshUserInfoFailureSendsNothing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        Bridge.call("refreshUserInfo", USER, "onUser");
        // Waits for the request to arrive; no callback is expected, so the loop below just idles
        // about 400 ms (20 × 20 ms) before checking that none came.
        server.takeRequest(5, TimeUnit.SECONDS);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(Bridge.last("onUser"));
        // The user from the argument still holds token tk1 even though the config request failed.
        assertEquals("tk1", UserManager.getInstance().getUserInfo().token);
    }

    /**
     * Clears earlier replies so the loop waits for this round's callback. It polls up to 250 × 20
     * ms, about 5 s. takeRequest then returns the recorded request, or null after 5 s.
     */
    private RecordedRequest refresh(int adClose, String tag) throws Exception {
        UnityPlayer.messages.clear();
        // adClose is sent as a number (1 or 0); the callback value is its string form.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"adTag\":\"" + tag
                + "\",\"adClose\":" + adClose + ",\"bannerIds\":[{\"adType\":\"KS\",\"adId\":\"5362000090\",\"style\":\"0\"}]}}"));
        Bridge.call("refreshUserInfo", USER, "onUser");
        for (int i = 0; i < 250 && Bridge.last("onUser") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return server.takeRequest(5, TimeUnit.SECONDS);
    }
}
