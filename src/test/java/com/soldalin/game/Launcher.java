/*
 * Runs the app once as it would run on a device, for inspection rather than assertions. It starts
 * a local HTTP server process, points hhds.host at it, and starts App in its named process with
 * permissions granted. It then launches AppActivity from the package's launch intent and sends
 * four bridge calls. Finally it waits for Unity replies, prints them decoded, and saves a PNG
 * screenshot of the window under target; the server process is destroyed however the run ends.
 */
package com.soldalin.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.soldalin.game.ui.AppActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host as a device does, against the server stand-in.
 * {@code mvn -B test -Dtest=Launcher} (not part of the test suite by its name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port, and the socket is closed at once so the
        // server process can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/HhdsServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        try {
            // Reading the first output line blocks until the server prints it, so no request is
            // sent before then.
            System.out.println("server: " + new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
            System.setProperty("hhds.host", "http://127.0.0.1:" + port + "/hhds/");
            AppProcess.start();
            // The user allows the permissions the app asks for.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
            // Params are URL-encoded as Bridge.call would encode them; %7B%7D is an empty JSON
            // object.
            AppNative.unityCallAndroid("{\"callMethod\":\"checkPermission\",\"callParams\":\"\",\"callbackMethod\":\"onPermission\"}");
            AppNative.unityCallAndroid("{\"callMethod\":\"refreshUserInfo\",\"callParams\":\"%7B%7D\",\"callbackMethod\":\"onUserInfo\"}");
            AppNative.unityCallAndroid("{\"callMethod\":\"hideSplashMask\",\"callParams\":\"\",\"callbackMethod\":\"onMask\"}");
            AppNative.unityCallAndroid("{\"callMethod\":\"showBanner\",\"callParams\":\"1\",\"callbackMethod\":\"onBanner\"}");
            // Waits up to 50 rounds, each advancing simulated looper time and wall time by 100 ms,
            // until at least four replies arrive; fewer replies only shorten the printout.
            for (int i = 0; i < 50 && UnityPlayer.messages.size() < 4; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(100);
            }
            // One more simulated second lets delayed main-thread tasks run before the screenshot.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            for (String message : UnityPlayer.messages) {
                System.out.println("Unity <- " + java.net.URLDecoder.decode(message, "UTF-8"));
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap matches the laid-out window, and NATIVE graphics mode makes the draw
            // produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/launch.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.destroy();
        }
    }
}
