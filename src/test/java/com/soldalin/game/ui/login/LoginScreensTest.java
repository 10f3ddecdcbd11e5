/*
 * Covers the native login and register screens that Unity opens through bridge calls, with the
 * hhds host pointed at a MockWebServer. Click handling is throttled on RxJava's computation
 * scheduler, which setUp swaps for a TestScheduler that tap() moves on one second per tap. Local
 * validation failures show a toast and send nothing. Server replies are queued in request order,
 * and a code other than 200 shows its msg while keeping the screen open. On success the screen
 * sends a callback to Unity, sets RESULT_OK and finishes.
 */
package com.soldalin.game.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.soldalin.game.AppProcess;
import com.soldalin.game.Bridge;
import com.soldalin.game.R;
import com.soldalin.game.ui.AppActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private final MockWebServer server = new MockWebServer();
    /** Clock of the click throttle, moved on after each tap. */
    private final TestScheduler clock = new TestScheduler();
    private AppActivity main;

    @Before
    public void setUp() throws Exception {
        // Started explicitly so the URL written to hhds.host, including its port, is fixed before
        // the app reads it.
        server.start();
        System.setProperty("hhds.host", server.url("/hhds/").toString());
        // Installed before start and activity setup so every throttle created there runs on the
        // test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        AppProcess.start();
        main = Robolectric.buildActivity(AppActivity.class).setup().get();
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private LoginAccountActivity openLogin(String method) throws Exception {
        Bridge.call(method, "", "");
        // The bridge call makes the main activity start the login screen; that recorded intent is
        // used to build it.
        return Robolectric.buildActivity(LoginAccountActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void reply(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Throttle time only moves here; one second per tap keeps successive taps in separate
        // windows. Idling then runs the work posted to the main thread.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertToast(int res) {
        assertEquals(RuntimeEnvironment.getApplication().getString(res), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls up to about 5 s and fails the test if the condition never holds.
     */
    private static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void loginScreen() throws Exception {
        LoginAccountActivity login = openLogin("loginNative");
        // An empty account and the all-digit "123456" both get the account hint, while "player1"
        // passes on to the password check.
        tap(login, R.id.tvLogin);
        assertToast(R.string.tip_text_account_hint);
        type(login, R.id.etAccount, "123456");
        tap(login, R.id.tvLogin);
        assertToast(R.string.tip_text_account_hint);
        type(login, R.id.etAccount, "player1");
        // A five-character password is rejected for length.
        type(login, R.id.etPassword, "12345");
        tap(login, R.id.tvLogin);
        assertToast(R.string.tip_password_length);
        // None of the validation failures reached the server.
        assertEquals(0, server.getRequestCount());

        type(login, R.id.etPassword, "secret1");
        reply("{\"code\":400,\"msg\":\"wrong password\"}");
        tap(login, R.id.tvLogin);
        until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login must leave the screen open for another try.
        assertFalse(login.isFinishing());
        reply("{\"code\":200,\"msg\":\"ok\",\"data\":{\"token\":\"tk\"}}");
        tap(login, R.id.tvLogin);
        until(() -> UnityPlayer.messages.size() > 0);
        // Discards the failed attempt, so the next request is the successful one.
        server.takeRequest();
        RecordedRequest request = server.takeRequest();
        assertEquals("/hhds/user/login", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("account=player1&password=secret1"));
        // The callback forwards the server's data object, including its token.
        assertEquals("tk", new Gson().fromJson(Bridge.last("loginNativeCallback"), JsonObject.class)
                .getAsJsonObject("data").get("token").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());

        LoginAccountActivity change = openLogin("changeUser");
        type(change, R.id.etAccount, "player1");
        type(change, R.id.etPassword, "secret1");
        reply("{\"code\":200,\"msg\":\"ok\",\"data\":{}}");
        tap(change, R.id.tvLogin);
        // More than one message, because the earlier login callback is still in the list.
        until(() -> UnityPlayer.messages.size() > 1);
        assertNotNull(Bridge.last("changeUserCallback"));
        // Register opened from the change-user flow is started for a result and flagged with
        // isChangeAccount.
        tap(change, R.id.btnRegister);
        ShadowActivity.IntentForResult next = shadowOf(change).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), next.intent.getComponent().getClassName());
        assertTrue(next.intent.getBooleanExtra("isChangeAccount", false));
    }

    @Test
    public void registerScreenRegistersLogsInAndClosesLogin() throws Exception {
        LoginAccountActivity login = openLogin("loginNative");
        tap(login, R.id.btnRegister);
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // A five-character account and an all-digit one both keep the button unselected and get
        // the account hint on tap.
        for (String bad : new String[]{"abc12", "1234567"}) {
            type(register, R.id.etAccount, bad);
            assertFalse(register.findViewById(R.id.tvRegister).isSelected());
            tap(register, R.id.tvRegister);
            assertToast(R.string.tip_text_account_hint);
        }
        Drawable background = register.findViewById(R.id.tvRegister).getBackground();
        // getCurrent gives the drawable for the present state, so the colour changes once the
        // account is valid.
        int unselected = ((ColorDrawable) background.getCurrent()).getColor();
        type(register, R.id.etAccount, "abc123");
        assertTrue(register.findViewById(R.id.tvRegister).isSelected());
        assertNotEquals(unselected, ((ColorDrawable) background.getCurrent()).getColor());
        // Each row is password, confirmation and the expected message id: too short gives the
        // length tip, a mismatch gives the differ tip.
        String[][] passwords = {{"12345", "12345", "" + R.string.tip_password_length},
                {"secret2", "secret3", "" + R.string.tip_password_differ}};
        for (String[] p : passwords) {
            type(register, R.id.etPassword, p[0]);
            type(register, R.id.etConfirmPwd, p[1]);
            tap(register, R.id.tvRegister);
            assertToast(Integer.parseInt(p[2]));
        }
        assertEquals(0, server.getRequestCount());

        // The password is still "secret2" from the last row; the confirmation is set to match it.
        type(register, R.id.etAccount, "player2");
        type(register, R.id.etConfirmPwd, "secret2");
        reply("{\"code\":400,\"msg\":\"账号已存在\",\"data\":null}");
        tap(register, R.id.tvRegister);
        until(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.getRequestCount());
        assertFalse(register.isFinishing());
        // A rejected registration sends nothing to Unity.
        assertEquals(0, UnityPlayer.messages.size());
        // Drains the rejected request so the next takeRequest returns the new registration.
        server.takeRequest();
        // Replies queue in order: the register reply first, then the login reply for the automatic
        // login that follows.
        reply("{\"code\":200,\"msg\":\"ok\",\"data\":{\"account\":\"player2\",\"password\":\"secret2\"}}");
        reply("{\"code\":200,\"msg\":\"ok\",\"data\":{\"token\":\"t2\"}}");
        tap(register, R.id.tvRegister);
        until(() -> UnityPlayer.messages.size() > 0);
        RecordedRequest first = server.takeRequest();
        assertEquals("/hhds/user/register", first.getPath());
        assertTrue(first.getBody().readUtf8().contains("account=player2&password=secret2"));
        assertEquals("/hhds/user/login", server.takeRequest().getPath());
        // Registration ends with the same loginNativeCallback that a direct login sends, carrying
        // the new token.
        assertTrue(Bridge.last("loginNativeCallback").contains("t2"));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(register.isFinishing());

        // Passing RESULT_OK back closes the login screen with RESULT_OK. The message count stays
        // at one, so no second callback is sent.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        assertEquals(1, UnityPlayer.messages.size());
    }
}
