/*
 * Robolectric tests that drive each vendor's ad loader after the app's own SDK init. Some go
 * through ADLoader with a stored stratified config, and others go straight to InitializeManager's
 * vendor loader. A Rec turns every callback into a short string, and the assertions compare these
 * lists with the expected order of logs, successes, awards and error codes. Some tests also check
 * the children, size and visibility of the one FrameLayout container. Results are posted to the
 * main looper, so each load is followed by idle() before its events are read.
 */
package com.norrovex.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADSPUtils;
import com.soldalin.game.ad.ADSDKInitialize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.norrovex.adbase.type.ADType.*;
import static com.norrovex.adbase.type.ADVendorType.*;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VendorLoadersTest {
    /**
     * One id is used for every vendor and ad type, so it also appears in the expected show and
     * click log strings.
     */
    private static final String ID = "5362000090";
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private FrameLayout box;

    @Before
    public void setUp() {
        // Init runs here before every test, and loadEveryAdType runs it a second time after
        // storing its own config.
        new ADSDKInitialize().init(app, new ADSDKBuilder.Builder());
        // box becomes the activity's content view, so banner and dialog views added to it sit in a
        // live hierarchy.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        box = new FrameLayout(activity);
        activity.setContentView(box);
    }

    @Test
    public void gdtServesEveryAdTypeThroughADLoader() {
        loadEveryAdType(GDT);
    }

    @Test
    public void ksServesEveryAdTypeThroughADLoader() {
        loadEveryAdType(KUAI_SHOU);
    }

    @Test
    public void csjServesEveryAdTypeThroughADLoader() {
        loadEveryAdType(CSJ);
    }

    @Test
    public void ksRejectsNonNumericIdWithParamsNull() {
        // For each listed type the KS loader gets the id "abc" and must answer with error 1001
        // alone, never adding a view to box.
        for (ADType type : asList(SPLASH, BANNER, PRELOAD_DIALOG, REWARD_VIDEO, INSERT_SCREEN)) {
            Rec rec = direct(KUAI_SHOU, type, "abc", activity, box);
            idle();
            assertEquals(type.name(), singletonList("error 1001"), rec.events);
        }
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void missingContainerOrActivityReportsParamsNull() {
        for (ADVendorType v : ADVendorType.values()) {
            // A dialog is preloaded first, so the RENDER_DIALOG case below has a cached ad and
            // must still answer 1001 when the container is null.
            direct(v, PRELOAD_DIALOG, ID, activity, box);
            idle();
            for (ADType type : asList(SPLASH, BANNER, RENDER_DIALOG)) {
                Rec rec = direct(v, type, ID, activity, null);
                idle();
                assertEquals(v + " " + type, singletonList("error 1001"), rec.events);
            }
            // For loads without an activity, GDT is checked only for INSERT_SCREEN, while the
            // other vendors are also checked for REWARD_VIDEO.
            for (ADType type : v == GDT ? singletonList(INSERT_SCREEN) : asList(INSERT_SCREEN, REWARD_VIDEO)) {
                Rec rec = direct(v, type, ID, null, box);
                idle();
                assertEquals(v + " " + type, singletonList("error 1001"), rec.events);
            }
        }
        // None of the failed loads may leave a view in box.
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void preloadedDialogAndVideoAreShownOnceThenRenderLoadsNew() {
        for (ADVendorType v : ADVendorType.values()) {
            String shown = "SHOW_SUCCESS " + v.getVendor() + " " + ID;
            // Clearing box for each vendor makes the child counts below count only this vendor's
            // dialog.
            box.removeAllViews();
            direct(v, PRELOAD_DIALOG, ID, activity, box);
            idle();
            Rec first = direct(v, RENDER_DIALOG, ID, activity, box);
            // This is checked before idle because a preloaded dialog is attached synchronously
            // inside the render call.
            assertEquals(v + ": the preloaded ad is shown at once", 1, box.getChildCount());
            idle();
            box.removeAllViews();
            Rec second = direct(v, RENDER_DIALOG, ID, activity, box);
            // The second render has nothing preloaded, so its view only appears once the posted
            // result runs. After idle it logs a show and an "ad" success, and its view differs
            // from the first one.
            assertEquals(v + ": nothing preloaded, so a new ad loads", 0, box.getChildCount());
            idle();
            assertEquals(asList(shown, "ad " + v.getVendor()), second.events);
            assertNotSame(first.entry.getAdView(), second.entry.getAdView());

            Rec preload = direct(v, PRELOAD_REWARD_VIDEO, ID, activity, box);
            idle();
            // A preloaded video only calls abortAD ("asked"). It logs no show and grants no award
            // until it is rendered.
            assertEquals("cached, not shown", singletonList("asked"), preload.events);
            Rec cached = direct(v, RENDER_REWARD_VIDEO, ID, activity, box);
            idle();
            // Rendering the cached video skips abortAD. The next render finds the cache empty, so
            // it asks again before showing.
            assertEquals(v + ": the cached video, no new load", asList(shown, "award true"), cached.events);
            Rec again = direct(v, RENDER_REWARD_VIDEO, ID, activity, box);
            idle();
            assertEquals(v + ": a new video", asList("asked", shown, "award true"), again.events);
        }
    }

    @Test
    public void bannerFailureEmptiesAndHidesContainer() {
        // For GDT and CSJ, box starts visible with one child. The empty id must fail the banner
        // with SHOW_FAIL and an empty posId, then an error, and leave box empty and GONE.
        for (ADVendorType v : asList(GDT, CSJ)) {
            box.addView(new View(activity));
            box.setVisibility(View.VISIBLE);
            Rec rec = direct(v, BANNER, "", activity, box);
            idle();
            assertEquals("SHOW_FAIL " + v.getVendor() + " ", rec.events.get(0));
            assertTrue(rec.events.get(1).startsWith("error "));
            assertEquals(0, box.getChildCount());
            assertEquals(View.GONE, box.getVisibility());
        }
    }

    /**
     * The app's SDK init with a stored stratified config that lists only this vendor, then each ad
     * type as the app loads it.
     */
    private void loadEveryAdType(ADVendorType v) {
        // Gson accepts these lenient strings with unquoted names and single quotes. Every id list
        // holds only this vendor with ID, so ADLoader has no other vendor to move on to.
        String ids = "[{adType:" + v.getVendor() + ",adId:'" + ID + "'}]";
        // The config is stored before the init below, which is then run with it in place.
        ADSPUtils.getInstance(app).putObject("stratified_ad_config", new Gson().fromJson("{adTag:t,splashIds:" + ids
                + ",bannerIds:" + ids + ",dialogIds:" + ids + ",videoIds:" + ids + ",insertScreenIds:" + ids
                + ",insertPopIds:" + ids + "}", ADStratifiedModel.class));
        new ADSDKInitialize().init(app, new ADSDKBuilder.Builder());
        String shown = "SHOW_SUCCESS " + v.getVendor() + " " + ID, ad = "ad " + v.getVendor();

        assertEquals(asList(shown, "ok"), viaLoader(SPLASH).events);
        // The splash leaves exactly one child in box.
        assertEquals(1, box.getChildCount());
        Rec banner = viaLoader(BANNER);
        // Clicking child 0 must add a CLICK_AD log after the banner's show log and its success.
        box.getChildAt(0).performClick();
        assertEquals(asList(shown, ad, "CLICK_AD " + v.getVendor() + " " + ID), banner.events);
        // assertSize compares child 0's layout params with the width and height InitializeManager
        // holds for this vendor and type.
        assertSize(v, BANNER);
        // The dialog preload reports nothing. The RENDER_DIALOG that follows shows it, and its
        // view is sized as DIALOG_BANNER.
        assertTrue(viaLoader(PRELOAD_DIALOG).events.isEmpty());
        assertEquals(asList(shown, ad), viaLoader(RENDER_DIALOG).events);
        assertSize(v, DIALOG_BANNER);
        // Only GDT's video goes without the abortAD question; the other vendors ask first.
        assertEquals(v == GDT ? asList(shown, "award true") : asList("asked", shown, "award true"),
                viaLoader(REWARD_VIDEO).events);
        assertEquals(asList(shown, "ok"), viaLoader(INSERT_SCREEN).events);
        assertEquals(asList(shown, "ok"), viaLoader(INSERT_POP).events);
    }

    private Rec viaLoader(ADType type) {
        Rec rec = new Rec();
        // Goes through ADLoader, which picks the vendor from the stored config; idle delivers the
        // posted results before the Rec is returned.
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(activity, type).setContainer(box), rec);
        idle();
        return rec;
    }

    /**
     * Straight to the vendor's loader, through the manager's VideoVendorLoader; GDT videos in style 1.
     */
    private Rec direct(ADVendorType v, ADType type, String id, Activity act, ViewGroup container) {
        AdParamsBuilder params = AdParamsBuilder.createAdType(act, type).setContainer(container);
        params.setADVendorEntry(new ADVendorEntry(v, id, "1"));
        Rec rec = new Rec();
        // There is no idle here, so callers decide when the main looper runs and can check what
        // happens synchronously.
        InitializeManager.getInstance().getADVendorLoaderImpl().load(params, v, id, rec);
        return rec;
    }

    private void assertSize(ADVendorType v, ADType type) {
        ViewGroup.LayoutParams lp = box.getChildAt(0).getLayoutParams();
        // getADTypeWH returns {width, height}, compared in that order with child 0's layout
        // params.
        assertArrayEquals(InitializeManager.getInstance().getADTypeWH(v, type), new int[]{lp.width, lp.height});
    }

    private static void idle() {
        // Runs every task already posted to the main looper, which is where the vendor results
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A single recorder implements every callback type, so the same object can be handed to any
     * loader; each callback appends one string.
     */
    static class Rec implements ADSplashCallback, ADBannerCallback, ADInsertCallback, ADVideoCallback {
        final List<String> events = new ArrayList<>();
        ADEntry entry;

        @Override
        public void onError(int code, String msg) {
            events.add("error " + code);
        }

        @Override
        public void printLog(LogEntry log) {
            // Keeping the key, vendor and posId lets show, fail and click logs be matched exactly.
            events.add(log.getLogKey() + " " + log.getVendorType() + " " + log.getPosId());
        }

        @Override
        public void onSuccess() {
            events.add("ok");
        }

        @Override
        public void onSuccess(ADEntry entry, int width, int height) {
            this.entry = entry;
            events.add("ad " + entry.getVendorType().getVendor());
        }

        @Override
        public void onSuccess(boolean award) {
            events.add("award " + award);
        }

        @Override
        public boolean abortAD(AdParamsBuilder params) {
            // Returning false lets the video go on, and "asked" records that the loader consulted
            // this callback.
            events.add("asked");
            return false;
        }
    }
}
