/*
 * Sends real calls through RetrofitDao's OkHttp client to a MockWebServer and checks which public
 * parameters arrive and where. GET requests get them in the query string. Form posts get them
 * appended after the caller's fields. A body marked JSON through the MEDIA_TYPE header gets them
 * merged in as fields. Multipart bodies get them as parts placed before the caller's. The
 * NO_PUBLIC header leaves a body untouched, and token is present only while the stored user has a
 * non-null one.
 */
package com.soldalin.game.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovex.gamelib.app.BaseApp;
import com.norrovex.gamelib.newwork.RetrofitDao;
import com.soldalin.game.AppProcess;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PublishParamsInterceptorTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        AppProcess.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getCarriesPublicParamsInQuery() throws Exception {
        // The caller's own query parameter a=1 is kept alongside the added ones.
        HttpUrl url = send(new Request.Builder().url(server.url("/q?a=1"))).getRequestUrl();
        assertEquals("1", url.queryParameter("a"));
        assertEquals("gnandroid", url.queryParameter("platform"));
        assertEquals("android", url.queryParameter("sys"));
        assertEquals(BaseApp.CHANNEL, url.queryParameter("channel"));
        assertEquals("35", url.queryParameter("phone_sdk"));
        // No user has been stored in this test, so no token parameter is added.
        assertNull(url.queryParameter("token"));
    }

    @Test
    public void formPostGetsParamsAppendedUnlessHeaderSet() throws Exception {
        RecordedRequest request = send(post(new FormBody.Builder().add("a", "1").build()));
        String body = request.getBody().readUtf8();
        // startsWith("a=1&") shows the caller's fields stay first with public ones after. The body
        // is the failure message so a mismatch is readable.
        assertTrue(body, body.startsWith("a=1&") && body.contains("platform=gnandroid") && body.contains("apiversion=1"));
        // Adding fields must leave the form content type in place.
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // With NO_PUBLIC set, the body is exactly what the caller built and nothing more.
        assertEquals("a=1", send(post(new FormBody.Builder().add("a", "1").build())
                .header(PublishParamsInterceptor.NO_PUBLIC, "1")).getBody().readUtf8());
        // The body has a null media type; only the MEDIA_TYPE header marks it as JSON. The result
        // must still parse as one object holding both a and platform.
        JsonObject json = JsonParser.parseString(send(post(RequestBody.create(null, "{\"a\":1}"))
                .header(PublishParamsInterceptor.MEDIA_TYPE, "application/json")).getBody().readUtf8()).getAsJsonObject();
        assertEquals(1, json.get("a").getAsInt());
        assertEquals("gnandroid", json.get("platform").getAsString());
    }

    @Test
    public void multipartGetsParamsAsPartsFirst() throws Exception {
        MultipartBody file = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "a.png",
                RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3})).build();
        RecordedRequest request = send(post(file));
        String body = request.getBody().readUtf8();
        int platform = body.indexOf("name=\"platform\"");
        // The platform part must exist and come before the file part.
        assertTrue(body, platform >= 0 && platform < body.indexOf("name=\"file\""));
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        // The same MultipartBody is reused; with NO_PUBLIC only the caller's file part remains.
        body = send(post(file).header(PublishParamsInterceptor.NO_PUBLIC, "1")).getBody().readUtf8();
        assertTrue(body, !body.contains("name=\"platform\"") && body.contains("name=\"file\""));
    }

    @Test
    public void tokenSentOnlyWhileLoggedIn() throws Exception {
        // Two logins in a row show the token follows the latest stored user, and a null token
        // removes the parameter.
        assertEquals("t1", tokenAfterLogin("t1"));
        assertEquals("t2", tokenAfterLogin("t2"));
        assertNull(tokenAfterLogin(null));
    }

    /**
     * Stores a UserInfo with the given token through setUserInfoLocal, then returns the token
     * query parameter of a plain GET.
     */
    private String tokenAfterLogin(String token) throws Exception {
        UserInfo user = new UserInfo();
        user.token = token;
        UserManager.getInstance().setUserInfoLocal(user);
        return send(new Request.Builder().url(server.url("/q"))).getRequestUrl().queryParameter("token");
    }

    private Request.Builder post(RequestBody body) {
        return new Request.Builder().url(server.url("/p")).post(body);
    }

    /**
     * Queues an empty reply, executes the call synchronously and closes the response. takeRequest
     * then returns what the server received, which reflects any rewriting the client did.
     */
    private RecordedRequest send(Request.Builder request) throws Exception {
        server.enqueue(new MockResponse());
        RetrofitDao.getInstance().getClient().newCall(request.build()).execute().close();
        return server.takeRequest();
    }
}
