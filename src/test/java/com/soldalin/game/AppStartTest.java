/*
 * Checks that App starts only in its named process and sets up SDKs once after consent. onCreate
 * in Robolectric's unnamed process must leave App.instance unset. AppProcess.start then runs
 * startup under the application-id name, which sets the channel and the network interceptor. Once
 * consent is stored, the ad vendor loaders and statistics are initialised, and they stay the same
 * across further starts. A second test shows that UMENG_CHANNEL meta-data overrides the default
 * channel.
 */
package com.soldalin.game;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.gamelib.app.BaseApp;
import com.norrovex.gamelib.newwork.RetrofitDao;
import com.norrovex.gamelib.util.SPUtils;
import com.soldalin.game.net.PublishParamsInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsOnlyInTheNamedProcessAndInitialisesSdksAfterConsentOnce() throws Exception {
        // Robolectric's own process is not named com.soldalin.hhds: App stops at the gate.
        App.instance = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(App.instance);

        App app = AppProcess.start();
        assertSame(app, App.instance);
        assertEquals("xldebug", BaseApp.CHANNEL);
        // The shared Retrofit client must carry a PublishParamsInterceptor after startup.
        assertTrue(RetrofitDao.getInstance().getClient().interceptors().stream()
                .anyMatch(i -> i instanceof PublishParamsInterceptor));
        assertNull("no SDK before consent", InitializeManager.getInstance().getADVendorLoaderImpl());
        assertNull(StatService.channel);

        // Consent is stored first, then startup runs again so App picks it up.
        SPUtils.getInstance().putBoolean("agree_privacy", true);
        AppProcess.start();
        assertTrue(App.isUserAgreePrivacy);
        assertNotNull(InitializeManager.getInstance().getADVendorLoaderImpl());
        assertEquals(3, InitializeManager.getInstance().getADVendorLoaderImpl().loaders.size());
        // CSJ must be among the three registered vendor loaders.
        assertTrue(InitializeManager.getInstance().getADVendorLoaderImpl().loaders.containsKey(ADVendorType.CSJ));
        assertEquals("xldebug", StatService.channel);
        assertFalse("the OAID service answers 'not supported'", App.isSupportOAID());

        Object vendorLoader = InitializeManager.getInstance().getADVendorLoaderImpl();
        AppProcess.start();
        assertSame("SDKs are initialised once", vendorLoader, InitializeManager.getInstance().getADVendorLoaderImpl());
    }

    @Test
    public void metaDataChannelWins() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("UMENG_CHANNEL", "store");
        // Sets meta-data on the package's stored ApplicationInfo so the next start reads the
        // channel from it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData = metaData;
        AppProcess.start();
        assertEquals("store", BaseApp.CHANNEL);
    }
}
