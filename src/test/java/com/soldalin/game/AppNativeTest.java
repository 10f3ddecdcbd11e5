/*
 * Exercises the Unity-to-Android bridge end to end. Each test starts App in its named process,
 * opens an AppActivity, sends calls through Bridge.call and reads the replies Unity received with
 * Bridge.last. The cases cover unknown and empty method names, language and device queries, toasts
 * and stored cid info, web page launching, and the permission and privacy-consent flow with
 * one-time SDK setup. They also cover copying an image into the public Pictures collection through
 * the Media provider.
 */
package com.soldalin.game;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.gamelib.app.Constant;
import com.norrovex.gamelib.app.SPConstant;
import com.norrovex.gamelib.util.SPUtils;
import com.soldalin.game.ui.AppActivity;
import com.soldalin.game.ui.web.WebActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppNativeTest {
    private App app;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // Startup runs again for every test, then the activity is built and the message log is
        // cleared so only this test's replies are read.
        app = AppProcess.start();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        UnityPlayer.messages.clear();
    }

    private static JsonObject json(String s) {
        return new Gson().fromJson(s, JsonObject.class);
    }

    @Test
    public void dispatchIgnoresUnknownAndThrowsOnEmptyMethod() throws Exception {
        // An unknown name is dropped: no reply is sent even though a callback name is given.
        Bridge.call("noSuchMethod", "{}", "cb");
        assertTrue(UnityPlayer.messages.isEmpty());
        try {
            // An empty method name must throw NullPointerException out of the call rather than be
            // ignored.
            Bridge.call("", "{}", "cb");
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void deviceCalls() throws Exception {
        Bridge.call("getLanguageInfo", "", "onLang");
        // Bridge.last returns the URL-decoded reply, which is parsed here as JSON.
        assertEquals(Locale.getDefault().getLanguage(), json(Bridge.last("onLang")).get("language").getAsString());
        Bridge.call("deviceInfo", "", "onDevice");
        JsonObject device = json(Bridge.last("onDevice"));
        assertFalse(device.get("deviceId").getAsString().isEmpty());
        assertEquals("1.0.0", device.getAsJsonObject("userAgent").get("versionName").getAsString());
        // Spaces, plus signs and ampersands survive the URL encoding and decoding round trip into
        // the toast text unchanged.
        Bridge.call("nativeToast", "a b+c&d", "");
        assertEquals("a b+c&d", ShadowToast.getTextOfLatestToast());
        Bridge.call("refreshCidInfo", "{\"cid\":\"c42\"}", "");
        // refreshCidInfo stores its parameters as JSON under SPConstant.CID_INFO, which is read
        // back from preferences here.
        assertEquals("c42", json(SPUtils.getInstance().getString(SPConstant.CID_INFO, "")).get("cid").getAsString());
    }

    @Test
    public void launchWebOpensPagesAndAliases() throws Exception {
        Bridge.call("launchWeb", "{\"url\":\"Service\",\"showTitle\":true}", "");
        // The Service alias opens Constant.AGREEMENT, but only the part before '?' is compared, so
        // the query string may differ.
        assertTrue(openWeb().getUrl().startsWith(Constant.AGREEMENT.substring(0, Constant.AGREEMENT.indexOf('?'))));
        Bridge.call("launchWeb", "{\"url\":\"Privacy\"}", "");
        assertTrue(openWeb().getUrl().startsWith("https://web.example/html/hhds/privacyPolicy.html"));
        Bridge.call("launchWeb", "{\"url\":\"https://x.example/a\"}", "");
        // A full URL is loaded exactly as given.
        assertEquals("https://x.example/a", openWeb().getUrl());
    }

    private WebView openWeb() {
        // getNextStartedActivity removes the oldest started intent from the queue, so each openWeb
        // call checks the activity started by the preceding launchWeb.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // Setting up the WebActivity from that intent loads its page, whose URL the caller then
        // reads from the WebView.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get().findViewById(R.id.webView);
    }

    @Test
    public void checkPermissionStoresConsentInitsOnceAndAnswersPrivacy() throws Exception {
        // Statistics must not be running before any consent.
        assertFalse(StatService.started);
        // ANDROID_ID is given a known value so the privacy reply's deviceDetailInfo.androidId can
        // be compared.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        permissionRound(true);
        assertTrue(SPUtils.getInstance().getBoolean("agree_privacy", false));
        assertTrue(StatService.started);
        Object vendorLoader = InitializeManager.getInstance().getADVendorLoaderImpl();
        assertEquals(3, InitializeManager.getInstance().getADVendorLoaderImpl().loaders.size());
        JsonObject privacy = json(Bridge.last("onPrivacy"));
        assertTrue(privacy.has("imei") && privacy.has("mac"));
        assertEquals("a1", privacy.getAsJsonObject("deviceDetailInfo").get("androidId").getAsString());

        // The second round resets the flag and the log, then denies READ_PHONE_STATE. It checks
        // that a later consent neither restarts statistics nor replaces the vendor loader, and
        // that the reply still carries deviceDetailInfo.
        StatService.started = false;
        UnityPlayer.messages.clear();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        permissionRound(false);
        assertFalse("stats start on the first consent only", StatService.started);
        assertSame(vendorLoader, InitializeManager.getInstance().getADVendorLoaderImpl());
        assertTrue(json(Bridge.last("onPrivacy")).has("deviceDetailInfo"));
    }

    /** Unity asks; the system's permission dialog answers grant or deny. */
    private void permissionRound(boolean grant) throws Exception {
        Bridge.call("checkPermission", "", "onPrivacy");
        // No reply may exist yet, because the answer waits for the permission result.
        assertNull(Bridge.last("onPrivacy"));
        // Robolectric records the runtime permission request as an intent started for a result,
        // whose extras list the requested names.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.READ_PHONE_STATE, names[0]);
        if (grant) {
            // Only the grant round changes the app's permission state; the deny round leaves it as
            // the caller set it.
            shadowOf(app).grantPermissions(names);
        }
        // Delivering a result with the same names and a grant or deny code plays the user's answer
        // in the system dialog.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        // Runs pending main-thread work before checking that the reply arrived.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Bridge.last("onPrivacy"));
    }

    @Test
    public void saveImageCopiesToPublicPictures() throws Exception {
        // Registers Media under the media authority so that MediaStore inserts and queries reach
        // it.
        Robolectric.setupContentProvider(Media.class, "media");
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Anything written to the item URI that Media.insert returns, id 1, is captured in copy.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), copy);
        File src = new File(app.getCacheDir(), "shot.png");
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        Bridge.call("saveImage", src.getPath(), "");
        // The toast marks the end of the save, so this polls up to 100 rounds of 20 ms, about 2 s,
        // until one appears.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Environment.DIRECTORY_PICTURES, Media.values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The display name must be a run of digits followed by .png.
        assertTrue(Media.file.getName().matches("\\d+\\.png"));
        assertArrayEquals(new byte[]{1, 2, 3}, copy.toByteArray());
        // The toast text is the file_save string followed by the path that Media built.
        assertEquals(app.getString(R.string.file_save) + Media.file.getPath(), ShadowToast.getTextOfLatestToast());
        // The saved file must also have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(Media.file.getPath()));
    }

    /** The media collection: one entry, named under the public Pictures folder. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can read what the provider received; each insert overwrites both
         * fields.
         */
        static ContentValues values;
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            values = v;
            // The path is built from the inserted relative path and display name under the public
            // storage directory, which is the path the test expects the app to report.
            file = new File(Environment.getExternalStoragePublicDirectory(v.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                    v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // Always answers id 1, matching the URI whose output stream the test registered.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // One row holding only the saved file's path, so the requested projection must have
            // exactly one column.
            MatrixCursor cursor = new MatrixCursor(p);
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
