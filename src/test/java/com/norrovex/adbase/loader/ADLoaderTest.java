/*
 * Robolectric tests of ADLoader on top of the app's own ad SDK init. They check which ids
 * InitializeManager holds for an ids channel, APK channel and strategy, and how a stratified
 * config replaces those ids. They also cover failover, timeouts, preload and render, and
 * recycling. init reruns the app init with chosen values, and stratify hands a config to ADLoader.
 * load starts an async load whose callbacks a Rec records, read after idle(). ADLoader comes from
 * getInstance and keeps whatever config stratify gave it, so later calls in a test see that
 * config.
 */
package com.norrovex.adbase.loader;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADStrategy;
import com.norrovex.adbase.type.ADType;
import com.soldalin.game.App;
import com.soldalin.game.ad.ADSDKInitialize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.norrovex.adbase.type.ADType.*;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ADLoaderTest {
    /**
     * These are the banner ids filed under the xldebug channel, written as vendor~id~style with an
     * empty style; tests use them to tell local ids from stratified ones.
     */
    private static final List<String> LOCAL_BANNER = asList("KS~5362000090~", "GDT~4022813103018683~", "CSJ~946278865~");
    private final ADLoader loader = ADLoader.getInstance();
    private Application app;
    private Activity activity;
    private FrameLayout box;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from the xldebug channel, with the APK channel and strategy the app's
        // init chooses.
        init("xldebug", null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        box = new FrameLayout(activity);
        activity.setContentView(box);
    }

    @Test
    public void appConfigServesEveryTypeFromFirstVendor() {
        // KS, the first vendor, serves splash, banner, insert screen and video.
        assertEquals(LOCAL_BANNER, im().getBannerIdsEntry().getIds());
        Rec splash = load(SPLASH, 0, new Rec()), banner = load(BANNER, 0, new Rec()),
                insert = load(INSERT_SCREEN, 0, new Rec()), pop = load(INSERT_POP, 0, new Rec()),
                video = load(REWARD_VIDEO, 0, new VideoRec());
        idle();
        assertEquals(asList("shown KS", "ok"), splash.events);
        assertEquals(asList("shown KS", "ad KS"), banner.events);
        assertEquals(asList("shown KS", "ok"), insert.events);
        assertEquals(singletonList("error 1002"), pop.events); // the app files no insert pop ids
        assertEquals(asList("shown KS", "award true"), video.events);
        // Of all these loads, box ends up with exactly one child.
        assertEquals(1, box.getChildCount());
    }

    @Test
    public void localSequenceFallsBackToDefaultChannel() {
        // Under LOCAL_SEQUENCE with APK channel huawei, the ids filed under "default" are used.
        // Their banner list equals LOCAL_BANNER, but the splash list differs.
        init("default", "huawei", ADStrategy.LOCAL_SEQUENCE);
        assertEquals(LOCAL_BANNER, im().getBannerIdsEntry().getIds());
        assertEquals(asList("KS~5362000086~", "GDT~4082618065312922~", "CSJ~887498926~"), im().getSplashIdsEntry().getIds());
    }

    @Test
    public void storedStratifiedConfigReplacesLocalIdsUnlessLocalSequence() {
        // A missing style reads as "null" in the id string, so {adType:GDT,adId:'2'} becomes
        // "GDT~2~null". A type the config leaves out, such as splash, gets no entry at all.
        stratify("{adTag:t1,bannerIds:[{adType:CSJ,adId:'1',style:s},{adType:GDT,adId:'2'}]}");
        assertEquals("t1", loader.getADTag());
        assertEquals(asList("CSJ~1~s", "GDT~2~null"), im().getBannerIdsEntry().getIds());
        assertNull(im().getSplashIdsEntry());
        // Rerunning init keeps the stratified ids; only LOCAL_SEQUENCE brings back the local ones.
        // Under that strategy a new stratify changes neither the ids nor the tag, which stays t1.
        init("xldebug", null, null);
        assertEquals(asList("CSJ~1~s", "GDT~2~null"), im().getBannerIdsEntry().getIds());
        init("xldebug", null, ADStrategy.LOCAL_SEQUENCE);
        assertEquals(LOCAL_BANNER, im().getBannerIdsEntry().getIds());
        stratify("{adTag:t2,bannerIds:[{adType:CSJ,adId:'3'}]}");
        assertEquals(LOCAL_BANNER, im().getBannerIdsEntry().getIds());
        assertEquals("t1", loader.getADTag());
    }

    @Test
    public void failoverTriesNextIdAndReportsOnlyLastError() {
        // The KS id x and the empty GDT id fail, so the banner falls through to CSJ '7' and
        // reports only CSJ. The video has no working id, so only the last failure's code, 4001,
        // reaches its callback rather than one error per id.
        stratify("{bannerIds:[{adType:KS,adId:x},{adType:GDT,adId:''},{adType:CSJ,adId:'7'}],"
                + "videoIds:[{adType:KS,adId:x},{adType:GDT,adId:''}]}");
        Rec banner = load(BANNER, 0, new Rec()), video = load(REWARD_VIDEO, 0, new VideoRec());
        idle();
        assertEquals(asList("shown CSJ", "ad CSJ"), banner.events);
        assertEquals(singletonList("error 4001"), video.events);
        stratify("{bannerIds:[{adType:KS,adId:x},{adType:GDT,adId:''}]}");
        Rec sync = new Rec();
        // The synchronous loadAD entry reports the same single error after the failover.
        loader.loadAD(params(BANNER, 0), sync);
        idle();
        assertEquals(singletonList("error 4001"), sync.events);
    }

    @Test
    public void timeoutReportsOnceDropsLateResultsButShownAdStillReports() {
        // Each load gets a one-second timeout. The GDT empty id fails, while GDT '3' loads.
        stratify("{bannerIds:[{adType:GDT,adId:''}],dialogIds:[{adType:GDT,adId:'3'}],videoIds:[{adType:GDT,adId:''}]}");
        Rec late = load(BANNER, 1, new Rec()), shown = load(DIALOG_BANNER, 1, new Rec()),
                video = load(REWARD_VIDEO, 1, new VideoRec());
        // the vendors are asked only once the timeout is due, so their answers come after it
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Running the looper for five seconds fires the timeouts and then the vendor answers.
        // After 1003, late failures are dropped, but the dialog that did load is still shown and
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(singletonList("error 1003"), late.events);
        assertEquals(singletonList("error 1003"), video.events);
        assertEquals(asList("error 1003", "shown GDT", "ad GDT"), shown.events);
    }

    @Test
    public void missingEntryReportsAdNull() {
        // With the huawei APK channel under the xldebug ids channel and the app's strategy, the
        // banner list is empty.
        init("xldebug", "huawei", null);
        assertTrue(im().getBannerIdsEntry().getIds().isEmpty());
        Rec banner = load(BANNER, 0, new Rec()), video = load(REWARD_VIDEO, 0, new VideoRec());
        Rec preload = load(PRELOAD_REWARD_VIDEO, 0, new VideoRec());
        idle();
        // This render runs after the failed preload, so nothing is cached. Every load here ends in
        // 1002, including the splash after a config that holds only a tag.
        Rec render = load(RENDER_REWARD_VIDEO, 0, new VideoRec());
        stratify("{adTag:t}");
        Rec splash = load(SPLASH, 0, new Rec());
        idle();
        for (Rec rec : asList(banner, video, preload, render, splash)) {
            assertEquals(singletonList("error 1002"), rec.events);
        }
    }

    @Test
    public void wrongCallbackOrMissingContainerThrows() {
        // Each call throws at once: a plain Rec lacks ADVideoCallback for a video, the banner has
        // no container, and the params are null.
        assertThrows(IllegalArgumentException.class, () -> load(REWARD_VIDEO, 0, new Rec()));
        assertThrows(IllegalArgumentException.class, () -> loader.loadADAsync(AdParamsBuilder.createAdType(activity, BANNER), new Rec()));
        assertThrows(IllegalArgumentException.class, () -> loader.loadADAsync(null, new Rec()));
    }

    @Test
    public void renderUsesPreloadedEntryOrLoadsFresh() {
        stratify("{dialogIds:[{adType:CSJ,adId:'4'}]}");
        // The same params object is read afterwards, because with nothing preloaded ADLoader
        // rewrites its type from RENDER_DIALOG to DIALOG_BANNER.
        AdParamsBuilder params = params(RENDER_DIALOG, 0);
        Rec fresh = new Rec();
        loader.loadADAsync(params, fresh);
        idle();
        assertEquals(DIALOG_BANNER, params.getAdType());
        assertEquals(asList("shown CSJ", "ad CSJ"), fresh.events);
        stratify("{dialogIds:[{adType:KS,adId:x},{adType:GDT,adId:'5'}],videoIds:[{adType:GDT,adId:'6'}]}");
        // Preloads report nothing to their callbacks; the dialog preload moves past KS x to GDT
        // '5'.
        Rec dialog = load(PRELOAD_DIALOG, 0, new Rec()), video = load(PRELOAD_REWARD_VIDEO, 0, new VideoRec());
        idle();
        assertTrue(dialog.events.isEmpty() && video.events.isEmpty());
        // The config now names only CSJ, yet the renders get the GDT ads preloaded under the
        // previous config.
        stratify("{dialogIds:[{adType:CSJ,adId:'4'}],videoIds:[{adType:CSJ,adId:'8'}]}");
        dialog = load(RENDER_DIALOG, 0, new Rec());
        video = load(RENDER_REWARD_VIDEO, 0, new VideoRec());
        idle();
        assertEquals(asList("shown GDT", "ad GDT"), dialog.events);
        assertEquals(260, box.getChildAt(0).getLayoutParams().width); // GDT's configured dialog width
        assertEquals(asList("shown GDT", "award true"), video.events);
    }

    @Test
    public void renderWithNothingPreloadedKeepsTheAskedMode() throws Exception {
        // ADLoader's private preload fields are cleared by reflection so that no render finds a
        // cached entry. The names must match ADLoader's fields, or getDeclaredField throws.
        for (String name : asList("preloadVideoLoader", "preloadDialogLoader", "preloadOfferWallLoader")) {
            Field field = ADLoader.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(loader, null);
        }
        stratify("{adTag:t}");
        for (ADType type : asList(RENDER_REWARD_VIDEO, RENDER_DIALOG, RENDER_OFFERWALL_BANNER)) {
            Rec sync = new VideoRec();
            // loadAD answers 1002 before it returns, while loadADAsync answers only after idle, so
            // each render type keeps the mode it was called in.
            loader.loadAD(params(type, 0), sync);
            assertEquals(type + " sync answers at once", singletonList("error 1002"), sync.events);
            Rec async = load(type, 0, new VideoRec());
            assertTrue(type + " async answers later", async.events.isEmpty());
            idle();
            assertEquals(singletonList("error 1002"), async.events);
        }
    }

    @Test
    public void recycleOfBannerEntryReachesItsVendor() {
        stratify("{bannerIds:[{adType:GDT,adId:'3'}]}");
        Rec banner = load(BANNER, 0, new Rec());
        idle();
        ShadowLog.clear();
        // Recycling the banner's entry must reach GDT's loader, seen as the ADSDK log line. The
        // log was cleared just before, so only this call's lines count.
        loader.recycleAD(banner.entry);
        assertTrue(ShadowLog.getLogsForTag("ADSDK").stream().anyMatch(log -> log.msg.equals("recycle gdt banner ad")));
    }

    /**
     * The app's own ad SDK init, with the channel its ids are filed under and, where given, another
     * APK channel or strategy.
     */
    private void init(String idsChannel, String apkChannel, ADStrategy strategy) {
        // App.CHANNEL chooses which channel's ids the init files.
        App.CHANNEL = idsChannel;
        // The builder subclass swaps in the test's APK channel and strategy when they are given; a
        // null keeps the value the app's init passes.
        new ADSDKInitialize().init(app, new ADSDKBuilder.Builder() {
            @Override
            public ADSDKBuilder.Builder setApkChannel(String channel) {
                return super.setApkChannel(apkChannel != null ? apkChannel : channel);
            }

            @Override
            public ADSDKBuilder.Builder setADStrategy(ADStrategy s) {
                return super.setADStrategy(strategy != null ? strategy : s);
            }
        });
    }

    private static InitializeManager im() {
        return InitializeManager.getInstance();
    }

    private void stratify(String json) {
        loader.setStratifiedStrategy(app, new Gson().fromJson(json, ADStratifiedModel.class));
    }

    private AdParamsBuilder params(ADType type, int timeout) {
        return AdParamsBuilder.createAdType(activity, type).setContainer(box).setTimeout(timeout);
    }

    /**
     * Starts an async load without idling, so a test can start several loads and idle once.
     */
    private Rec load(ADType type, int timeout, Rec rec) {
        loader.loadADAsync(params(type, timeout), rec);
        return rec;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rec keeps only SHOW_SUCCESS logs, as "shown" plus the vendor, along with success and error
     * strings. entry holds the ADEntry of the last sized success, which is later used for
     * recycling.
     */
    static class Rec implements ADBannerCallback, ADInsertCallback, ADSplashCallback {
        final List<String> events = new ArrayList<>();
        ADEntry entry;

        @Override
        public void onError(int code, String msg) {
            events.add("error " + code);
        }

        @Override
        public void printLog(LogEntry log) {
            if (log.getLogKey() == LogKey.SHOW_SUCCESS) {
                events.add("shown " + log.getVendorType());
            }
        }

        @Override
        public void onSuccess(ADEntry entry, int width, int height) {
            this.entry = entry;
            events.add("ad " + entry.getVendorType().getVendor());
        }

        @Override
        public void onSuccess() {
            events.add("ok");
        }
    }

    /**
     * VideoRec adds the video callbacks, and its abortAD always returns false so no video is
     * stopped.
     */
    static class VideoRec extends Rec implements ADVideoCallback {
        @Override
        public void onSuccess(boolean award) {
            events.add("award " + award);
        }

        @Override
        public boolean abortAD(AdParamsBuilder params) {
            return false;
        }
    }
}
