/*
 * Drives DataManager.login against a local MockWebServer to check what a CSubscriber passes to its
 * callbacks. The host property points requests at the server. Three queued replies cover a
 * success, an application error and an HTTP 500, and shutting the server down covers a connection
 * failure. Each case comes back from login() as the "code msg" string the subscriber recorded, or
 * null if nothing arrives.
 */
package com.norrovex.gamelib.newwork;

import android.os.Looper;

import com.norrovex.gamelib.model.Response;
import com.norrovex.gamelib.newwork.exception.ErrorThrowable;
import com.soldalin.game.manager.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CSubscriberTest {

    private final MockWebServer server = new MockWebServer();

    @Test
    public void failuresReachOnErrorWithCodeAndMessage() throws Exception {
        // Set before the first login so requests go to the server's /hhds/ base path.
        System.setProperty("hhds.host", server.url("/hhds/").toString());
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":400,\"msg\":\"密码错误\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("200 ok", login());
        RecordedRequest request = server.takeRequest();
        assertEquals("/hhds/user/login", request.getPath());
        // Only the first request is inspected: the credentials travel form-encoded in the body.
        assertEquals("account=user1&password=pass1", request.getBody().readUtf8());
        assertEquals("400 密码错误", login());
        // An HTTP 500 reaches onError with code -1 and the generic failure text, not anything from
        // the server.
        assertEquals("-1 请求失败，请稍后重试", login());
        server.shutdown();
        // With the server shut down, the connection itself fails, which gives code -1 with a
        // different message.
        assertEquals("-1 网络连接失败，请检查网络", login());
    }

    /** Logs in through DataManager and returns "code msg" of what the subscriber got. */
    private static String login() throws Exception {
        List<String> got = new ArrayList<>();
        DataManager.login("user1", "pass1", false).subscribe(new CSubscriber<Response<Object>>() {
            @Override
            public void onSuccess(Response<Object> response) {
                got.add(response.code + " " + response.msg);
            }

            @Override
            public void onError(ErrorThrowable e) {
                got.add(e.getCode() + " " + e.getMessage());
            }
        });
        // Polls for at most 250 rounds of 20 ms, about 5 s, running main-looper tasks each round
        // so callbacks posted there can run.
        for (int i = 0; i < 250 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return got.isEmpty() ? null : got.get(0);
    }
}
