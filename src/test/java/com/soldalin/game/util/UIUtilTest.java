/*
 * Checks UIUtil.downloadUrl2File against a MockWebServer. A served image must be copied byte for
 * byte to the target file, with its absolute path emitted. A request to a server that has been
 * shut down must emit an empty string and leave no file behind. The download helper subscribes,
 * idles the main looper with short sleeps for up to about 5 s, and returns the first value
 * emitted.
 */
package com.soldalin.game.util;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIUtilTest {

    @Test
    public void downloadUrl2FileCopiesImageOrEmitsEmpty() throws Exception {
        MockWebServer server = new MockWebServer();
        // The bytes matter only for the byte-for-byte comparison after the copy.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(image)));
        Application app = RuntimeEnvironment.getApplication();
        File target = new File(app.getCacheDir(), "poster.png");
        File missing = new File(app.getCacheDir(), "missing.png");
        assertEquals(target.getAbsolutePath(), download(app, server.url("/a.png").toString(), target));
        assertArrayEquals(image, Files.readAllBytes(target.toPath()));
        // Shutting the server down makes the second download fail.
        server.shutdown();
        assertEquals("", download(app, server.url("/b.png").toString(), missing));
        assertFalse(missing.exists());
    }

    private static String download(Application app, String url, File target) throws Exception {
        List<String> got = new ArrayList<>();
        UIUtil.downloadUrl2File(app, url, target).subscribe(got::add);
        for (int i = 0; i < 250 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // null means nothing was emitted in time, as opposed to an emitted empty string.
        return got.isEmpty() ? null : got.get(0);
    }
}
