/*
 * Drives LoginActivity against a local MockWebServer, with RxJava's computation scheduler replaced
 * by a TestScheduler so that timed steps run on virtual time. setUp saves the app's static server
 * and web URLs and points the server URL at the mock server. tearDown restores both and resets the
 * Rx plugins, so a test must not leave those statics changed. Responses are queued before the
 * click that triggers them, and take, waitFor and idle drain the main looper while waiting,
 * because replies land on other threads and are posted back. loggedIn reuses the success test to
 * leave a complete login in shared preferences.
 */
package com.galdelin.factory.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galdelin.factory.GaldeLinApplication;
import com.galdelin.factory.R;
import com.galdelin.factory.common.utils.MySharedPreferences;
import com.galdelin.factory.common.utils.eventbus.Event;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Started in setUp; queued responses are served in order, one per request.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Virtual clock behind every computation-scheduler task; nothing scheduled on it runs until
     * the clock is advanced or triggered.
     */
    private final TestScheduler time = new TestScheduler();
    /**
     * The static URLs as they were before the test, restored in tearDown.
     */
    private String serverUrl;
    private String webUrl;

    @Before
    public void setUp() throws Exception {
        serverUrl = GaldeLinApplication.SERVERURL;
        webUrl = GaldeLinApplication.WEBVIEWURL;
        // Installed before any activity is built, so every later lookup of the computation
        // scheduler returns the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        server.start();
        // url("/") ends in a slash, so the request paths asserted below start at the server root.
        GaldeLinApplication.SERVERURL = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        server.shutdown();
        GaldeLinApplication.SERVERURL = serverUrl;
        GaldeLinApplication.WEBVIEWURL = webUrl;
    }

    @Test
    public void getCodeSendsRequestAndCountsDown() throws Exception {
        LoginActivity a = login();
        server.enqueue(new MockResponse().setBody("{}"));
        a.etLoginPhone.setText("13800000000");
        // Sends the code request and turns the button into a countdown that starts at "60S".
        click(a.btnCode);
        RecordedRequest r = take();
        assertEquals("POST /mes-basis/api/auth/send/verifyCode", r.getMethod() + " " + r.getPath());
        assertEquals("13800000000", new JSONObject(r.getBody().readUtf8()).getString("mobile"));
        assertFalse(a.btnCode.isEnabled());
        assertEquals("60S", a.btnCode.getText().toString());
        // Each virtual second lowers the label by one, so 58 seconds take it from "60S" to "2S".
        advance(58);
        assertEquals("2S", a.btnCode.getText().toString());
        assertFalse(a.btnCode.isEnabled());
        // The test expects the button back, with its original label, after 59 virtual seconds in
        // total.
        advance(1);
        assertTrue(a.btnCode.isEnabled());
        assertEquals(a.getString(R.string.get_code), a.btnCode.getText().toString());
        // Exactly one request, so the countdown ticks send nothing more.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void getCodeChecksPhone() {
        LoginActivity a = login();
        click(a.btnCode);
        assertToast(R.string.phone_no_null);
        // A 5-digit number and an 11-digit number starting with 2 both fail the format check.
        for (String phone : new String[]{"12345", "23456789012"}) {
            // Cleared so that each assertion sees only the toast from this click.
            ShadowToast.reset();
            a.etLoginPhone.setText(phone);
            click(a.btnCode);
            assertToast(R.string.phone_format_no);
        }
        // No failed check disables the button or sends a request.
        assertTrue(a.btnCode.isEnabled());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void loginOkStoresLoginAndOpensMainScreen() throws Exception {
        // Three responses, in the order the login makes its requests: the login itself, the tenant
        // list, then the user info.
        server.enqueue(json("{\"code\":\"OK\",\"data\":\"tok\"}"));
        server.enqueue(json("[{\"tenantId\":\"t1\",\"mainTenant\":true}]"));
        server.enqueue(json("{\"userId\":\"u1\"}"));
        LoginActivity a = fillAndLogin("13800000000", "1234");
        // pictureCode is sent as an empty string when no captcha is needed; clientId is only
        // checked for presence.
        JSONObject body = new JSONObject(take().getBody().readUtf8());
        assertEquals("13800000000", body.getString("username"));
        assertEquals("1234", body.getString("verifyCode"));
        assertEquals("", body.getString("pictureCode"));
        assertEquals("android", body.getString("clientType"));
        assertTrue(body.has("clientId"));
        RecordedRequest tenants = take();
        assertEquals("/saas-aba-base/api/tenants/user-tenants", tenants.getPath());
        // The token from the login answer's data goes out as the access_token header.
        assertEquals("tok", tenants.getHeader("access_token"));
        RecordedRequest info = take();
        assertEquals("/saas-aba-base/api/user-infos", info.getPath());
        // The tenant marked mainTenant supplies the tenant_id header.
        assertEquals("t1", info.getHeader("tenant_id"));
        // The screen finishes only after replies arrive on other threads, so this polls instead of
        // asserting at once.
        waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AgentWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GaldeLinApplication.WEBVIEWURL, next.getStringExtra("url"));
        // Both values stay in shared preferences after the activity is gone, which is what
        // loggedIn relies on.
        assertEquals("tok", MySharedPreferences.getString("access_token", null));
        assertEquals("13800000000", MySharedPreferences.getString("username", null));
    }

    @Test
    public void loginChecksFieldsAndNetwork() {
        LoginActivity a = login();
        // The checks run in order: phone, then SMS code, then network; each click stops at the
        // first one that fails.
        click(a.btnLogin);
        assertToast(R.string.phone_no_null);
        a.etLoginPhone.setText("13800000000");
        click(a.btnLogin);
        assertToast(R.string.code_not_null);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.etSmsCode.setText("1234");
        click(a.btnLogin);
        assertToast(R.string.network_error);
        // None of the three failures sends a request.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void pictureCodeAnswersShowCaptchaAndRequireIt() throws Exception {
        // Each of these three codes switches the screen to the picture captcha; only pwd.limit
        // also shows a toast.
        for (String code : new String[]{"invalid.pic.code", "pwd.limit", "notBlank.pic.code"}) {
            server.enqueue(json("{\"code\":\"" + code + "\"}"));
            // The 404 answers the captcha image request that follows the login, so the queue stays
            // in step from one round to the next.
            server.enqueue(new MockResponse().setResponseCode(404));
            ShadowToast.reset();
            LoginActivity a = fillAndLogin("13800000000", "1234");
            // Consumes the login request so that the next take returns the captcha request.
            take();
            waitFor(() -> a.pictureCodeLay.getVisibility() == View.VISIBLE);
            idle();
            assertEquals(code.equals("pwd.limit") ? a.getString(R.string.pwd_three_code) : null, ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, a.smsCodeWrong.getVisibility());
            String captcha = take().getPath();
            // The captcha path carries the phone number and a datetime value, so only its prefix
            // is compared.
            assertTrue(captcha, captcha.startsWith("/mes-basis/api/auth/getCaptcha?mobile=13800000000&datetime="));
            int count = server.getRequestCount();
            // Once the captcha is shown, an empty picture code stops the login before any request
            // is sent.
            click(a.btnLogin);
            assertToast(R.string.picture_code_not_null);
            assertEquals(count, server.getRequestCount());
        }
    }

    @Test
    public void otherCodeShowsWrongCodeHint() throws Exception {
        // A code outside the captcha set only shows the wrong-code hint; the captcha stays hidden
        // and the screen stays open.
        server.enqueue(json("{\"code\":\"code.error\"}"));
        LoginActivity a = fillAndLogin("13800000000", "1234");
        take();
        waitFor(() -> a.smsCodeWrong.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.pictureCodeLay.getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void tenantsOrUserInfoFailureClearsLogin() throws Exception {
        // Responses for four attempts, in order: the tenant call fails with 500; tenants succeed
        // but user info fails; an empty tenant list; a list with no main tenant.
        server.enqueue(json("{\"code\":\"OK\",\"data\":\"tok\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(json("{\"code\":\"OK\",\"data\":\"tok\"}"));
        server.enqueue(json("[{\"tenantId\":\"t1\",\"mainTenant\":true}]"));
        server.enqueue(new MockResponse().setResponseCode(500));
        for (String tenants : new String[]{"[]", "[{\"tenantId\":\"t2\",\"mainTenant\":false}]"}) {
            server.enqueue(json("{\"code\":\"OK\",\"data\":\"tok\"}"));
            server.enqueue(json(tenants));
        }
        // Running request totals after each attempt: 2, then 5 (three more), then 7 and 9 (two
        // more each).
        for (int requests : new int[]{2, 5, 7, 9}) {
            LoginActivity a = fillAndLogin("13800000000", "1234");
            // Waits until the attempt's last request has been made and the stored token has been
            // cleared again.
            waitFor(() -> server.getRequestCount() == requests
                    && MySharedPreferences.getString("access_token", null) == null);
            assertNull(MySharedPreferences.getString("username", null));
            assertNull(MySharedPreferences.getString("current_tenant", null));
            assertFalse(a.isFinishing());
            // The progress dialog is closed in every failure case.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void eventCodeOneShowsThreeWrongCodesToast() {
        login();
        // Only an Event built with 1 toasts the three-wrong-codes message; an Event built with 2
        // shows nothing.
        EventBus.getDefault().post(new Event(2));
        assertNull(ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(new Event(1));
        assertToast(R.string.pwd_three_code);
    }

    @Test
    public void logoWithServerPairSwitchesServer() throws Exception {
        LoginActivity a = login();
        // Without the server account and pass typed in, tapping the logo opens no dialog.
        a.imgLogo.performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        a.etLoginPhone.setText(a.getString(R.string.server_account));
        a.etSmsCode.setText(a.getString(R.string.server_pass));
        // A cookie saved before the switch must be gone afterwards, which shows that switching
        // servers clears the cookie jar.
        HttpUrl host = HttpUrl.get("http://cookie.example/");
        GaldeLinApplication.getInstance().cookieJar.saveFromResponse(host, java.util.Collections.singletonList(
                Cookie.parse(host, "s=1; Max-Age=600")));
        picker(a).findViewById(R.id.onlineServerLay).performClick();
        // Choosing the online server sets both static URLs and stores the API URL under
        // "serverUrl".
        assertEquals("https://api.service.example/", GaldeLinApplication.SERVERURL);
        assertEquals("http://app.service.example/", GaldeLinApplication.WEBVIEWURL);
        assertEquals("https://api.service.example/", MySharedPreferences.getString("serverUrl", null));
        assertTrue(GaldeLinApplication.getInstance().cookieJar.loadForRequest(host).isEmpty());

        // A non-http scheme is refused with a toast, and the edit dialog stays open for another
        // try.
        Dialog edit = typeServer(a, "ftp://127.0.0.1");
        assertToast(R.string.input_right_server_url);
        assertTrue(edit.isShowing());
        // The address is accepted without a trailing slash and stored with one added.
        typeServer(a, "http://127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080/", GaldeLinApplication.SERVERURL);
        assertEquals("http://127.0.0.1:8080/", MySharedPreferences.getString("serverUrl", null));

        // With SERVERURL reset and the application's onCreate run again, the final check shows
        // that the address is read back from shared preferences.
        GaldeLinApplication.SERVERURL = serverUrl;
        LeakCanaryInternals.installedRefWatcher = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("http://127.0.0.1:8080/", GaldeLinApplication.SERVERURL);
    }

    /** Logs in through the app's own login: user 13800000000, token "tok", tenant "t1", user id "u1". */
    static void loggedIn() throws Exception {
        // setUp and tearDown are called by hand because this runs outside JUnit's lifecycle;
        // tearDown restores the static URLs, but the preferences written by the login remain.
        LoginActivityTest login = new LoginActivityTest();
        login.setUp();
        login.loginOkStoresLoginAndOpensMainScreen();
        login.tearDown();
    }

    /**
     * Opens the picker, chooses manual input, types the address and confirms; the edit dialog is
     * returned so callers can check that it stayed open after a rejected address.
     */
    private Dialog typeServer(LoginActivity a, String address) {
        picker(a).findViewById(R.id.inputServerLay).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.contentEdt)).setText(address);
        edit.findViewById(R.id.yesBtn).performClick();
        return edit;
    }

    /**
     * Each call taps the logo again, so the phone and code fields must still hold the server
     * account and pass.
     */
    private Dialog picker(LoginActivity a) {
        a.imgLogo.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Builds a fresh screen each time; the responses for its requests must be queued before this
     * is called, since the click starts them.
     */
    private LoginActivity fillAndLogin(String phone, String code) {
        LoginActivity a = login();
        a.etLoginPhone.setText(phone);
        a.etSmsCode.setText(code);
        click(a.btnLogin);
        return a;
    }

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void click(View view) {
        // Time moves 3 seconds forward before the click; then the looper is drained, Rx actions
        // due at the current time run, and the looper is drained again for whatever those actions
        // post.
        time.advanceTimeBy(3, TimeUnit.SECONDS);
        view.performClick();
        idle();
        // Runs tasks due now without moving the clock, so countdown ticks are left for advance to
        // drive.
        time.triggerActions();
        idle();
    }

    private void advance(int seconds) {
        time.advanceTimeBy(seconds, TimeUnit.SECONDS);
        idle();
    }

    /**
     * Polls up to 100 times for 50 ms each, about five seconds, draining the main looper between
     * polls so the app can handle earlier replies and send its next request; returns null if
     * nothing arrives.
     */
    private RecordedRequest take() throws InterruptedException {
        RecordedRequest r = null;
        for (int i = 0; i < 100 && r == null; i++) {
            r = server.takeRequest(50, TimeUnit.MILLISECONDS);
            idle();
        }
        return r;
    }

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertToast(int resId) {
        assertEquals(RuntimeEnvironment.getApplication().getString(resId), ShadowToast.getTextOfLatestToast());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds, each of 50 ms of looper time plus a 50 ms real sleep, followed by a
        // final assert, so a condition that never holds fails after about five seconds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
