/*
 * Robolectric tests for WebActivity. They cover how it loads an address with login headers and
 * cookies, how it handles actions the page sends through the "jsObj" JavaScript interface, and how
 * it handles third-party links, pull-to-refresh, phone info, SMS, camera and location denial, and
 * image picking. callNative calls irn_rec_call_native on the registered interface and then idles
 * the main looper. The activity's replies to the page are loaded as javascript: URLs, which
 * JsBridgeActivityTest.toPage reads back. The user, tenant and token values asserted here come
 * from the state set up by LoginActivityTest.loggedIn.
 */
package com.galdelin.factory.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.galdelin.factory.GaldeLinApplication;
import com.galdelin.factory.R;
import com.galdelin.factory.common.utils.LanguageUtil;
import com.galdelin.factory.common.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Only addresses under this base are treated as the app's own site; other.example.net serves
     * as the foreign site in the tests below.
     */
    private static final String URL = GaldeLinApplication.WEBVIEWURL + "app/"; // the app's own site, no ".com"

    @Test
    public void loadsTheUrlWithLoginHeadersAndCookiesAndShowsItWhenLoaded() throws Exception {
        LoginActivityTest.loggedIn();
        HttpUrl server = HttpUrl.get(GaldeLinApplication.SERVERURL);
        // The cookie is saved only in the okhttp cookie jar, so finding it in the WebView
        // CookieManager proves the activity copied it there for both the server and the page
        // address.
        GaldeLinApplication.getInstance().cookieJar.saveFromResponse(server,
                Collections.singletonList(Cookie.parse(server, "SESSION=abc; Path=/")));
        WebActivity a = start(URL);

        assertEquals(URL, shadowOf(a.mWebView).getLastLoadedUrl());
        // Map equality means exactly these four headers are sent, with no extra ones; the access
        // token is sent under access_token.
        Map<String, String> headers = new HashMap<>();
        headers.put("access_agent", "galdelin_saas_mobile/android/v6");
        headers.put("tenant_id", "t1");
        headers.put("user_id", "u1");
        headers.put("access_token", "tok");
        assertEquals(headers, shadowOf(a.mWebView).getLastAdditionalHttpHeaders());
        assertTrue(CookieManager.getInstance().getCookie(GaldeLinApplication.SERVERURL).contains("SESSION=abc"));
        assertTrue(CookieManager.getInstance().getCookie(URL).contains("SESSION=abc"));
        // A foreign site must get an empty header map and no cookies, so login data stays on the
        // app's own site.
        WebActivity other = start("https://other.example.net/");
        assertEquals(Collections.emptyMap(), shadowOf(other.mWebView).getLastAdditionalHttpHeaders());
        assertNull(CookieManager.getInstance().getCookie("https://other.example.net/"));
        start(""); // an empty address does not crash

        View content = a.findViewById(R.id.refreshLayout);
        // The content stays invisible while loading and is shown only when onPageFinished is
        // called, here directly through the shadow's client.
        assertEquals(View.INVISIBLE, content.getVisibility());
        shadowOf(a.mWebView).getWebViewClient().onPageFinished(a.mWebView, URL);
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void newwebGetuserinfoLanguageLoginAndCloseviewActions() throws Exception {
        LoginActivityTest.loggedIn();
        WebActivity a = start(URL);
        // With closeself 1, newweb starts a new WebActivity for the given url and also finishes
        // the current one.
        callNative(a, "{\"actionname\":\"newweb\",\"data\":{\"url\":\"https://factory.example.com/b\",\"closeself\":1}}");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The recorded intent is built into a real activity to check that the url extra is carried
        // over and loaded.
        WebActivity b = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals("https://factory.example.com/b", shadowOf(b.mWebView).getLastLoadedUrl());

        callNative(b, "{\"actionname\":\"getuserinfo\"}");
        JSONObject user = JsBridgeActivityTest.toPage(b.mWebView);
        assertEquals("getuserinfo", user.getString("actionname"));
        assertEquals("13800000000", user.getJSONObject("data").getString("username"));
        assertEquals("u1", user.getJSONObject("data").getString("pUid"));
        assertEquals("t1", user.getJSONObject("data").getString("tenantId"));
        // The page receives the access token under the key ticketId.
        assertEquals("tok", user.getJSONObject("data").getString("ticketId"));
        callNative(b, "{\"actionname\":\"getSystemLanguage\"}");
        // A language request is answered by loading a javascript: URL that calls irn_rec_call_web
        // with the system language.
        assertEquals("javascript: irn_rec_call_web('" + LanguageUtil.getInstance().getSystemLanguage() + "')",
                shadowOf(b.mWebView).getLastLoadedUrl());

        // The login action shows the app_logout toast and opens LoginActivity.
        callNative(b, "{\"actionname\":\"login\"}");
        assertEquals(b.getString(R.string.app_logout), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

        // closeview with refreshpre "1" finishes the screen with result code 1; handing that
        // result back to the first screen makes it reload its page once.
        callNative(b, "{\"actionname\":\"closeview\",\"data\":{\"refreshpre\":\"1\"}}");
        assertEquals(1, shadowOf(b).getResultCode());
        assertTrue(b.isFinishing());
        shadowOf(a).receiveResult(next, shadowOf(b).getResultCode(), null);
        assertEquals(1, shadowOf(a.mWebView).getReloadInvocations());
    }

    @Test
    public void thirdPartySitesOpenInTheBrowserAndGetNoLocation() throws Exception {
        WebActivity a = start(URL);
        WebViewClient client = shadowOf(a.mWebView).getWebViewClient();
        // Returning true means the WebView does not load the foreign link itself: it goes out as
        // the data of a started intent, and the last loaded URL stays URL. A link under URL is
        // loaded in the same WebView instead.
        assertTrue(client.shouldOverrideUrlLoading(a.mWebView, "https://other.example.net/"));
        assertEquals("https://other.example.net/", shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(URL, shadowOf(a.mWebView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(a.mWebView, URL + "b"));
        assertEquals(URL + "b", shadowOf(a.mWebView).getLastLoadedUrl());
        assertArrayEquals(new boolean[]{true, false}, PageBridge.locationAllowed(a.mWebView, "https://other.example.net/"));
    }

    @Test
    public void pullToRefreshReloadsThePageOnlyWhileThePageAllowsIt() throws Exception {
        WebActivity a = start(URL);
        View layout = a.findViewById(R.id.refreshLayout);
        // The pull-down gesture does nothing until the page sends openPulltoRefresh, and
        // closePulltoRefresh turns it off again.
        assertFalse(JsBridgeActivityTest.pulledDown(layout, a.mWebView));
        callNative(a, "{\"actionname\":\"openPulltoRefresh\"}");
        assertTrue(JsBridgeActivityTest.pulledDown(layout, a.mWebView));
        // The refresh keeps the same address but carries no additional headers.
        assertEquals(URL, shadowOf(a.mWebView).getLastLoadedUrl());
        assertNull(shadowOf(a.mWebView).getLastAdditionalHttpHeaders());
        callNative(a, "{\"actionname\":\"closePulltoRefresh\"}");
        assertFalse(JsBridgeActivityTest.pulledDown(layout, a.mWebView));
    }

    @Test
    public void phoneInfoImeiAndMessageForThePage() throws Exception {
        // The permission and the device id must be in place before start, so that getImei can
        // return this number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("861234567890123");
        WebActivity a = start(URL);
        // The object registered as "jsObj" is the activity itself, so its bridge methods can be
        // called directly.
        WebActivity page = (WebActivity) shadowOf(a.mWebView).getJavascriptInterface("jsObj");
        assertEquals("861234567890123", page.getImei());

        // getPhoneInfo returns URL-encoded JSON. Each key is compared with the Utils value or
        // constant expected for it, and the length check rules out any extra keys.
        JSONObject info = new JSONObject(URLDecoder.decode(page.getPhoneInfo(), "UTF-8"));
        String[][] fields = {{"UDID", Utils.uid}, {"BRAND", Utils.manufacturer}, {"MODEL", Utils.device},
                {"IMEI", Utils.imei}, {"MAC", Utils.mac}, {"OS", "2"}, {"SYSTEM_VERSION", Utils.version_release},
                {"RESOLUTION", Utils.screen}, {"SOURCE_URL", URL}, {"SOURCE_TYPE", "1"}};
        for (String[] field : fields) {
            assertEquals(field[0], field[1], info.getString(field[0]));
        }
        assertEquals(fields.length, info.length());

        // The message opens the SMS composer through an ACTION_VIEW intent with the mms-sms type
        // and the text in sms_body.
        page.sendfactorysage("line 2 stopped");
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("line 2 stopped", sms.getStringExtra("sms_body"));
    }

    @Test
    public void locationIsSentDeniedOrFoundAndDeniedCameraToasts() throws Exception {
        WebActivity a = start(URL);
        callNative(a, "{\"actionname\":\"scan_code\"}");
        // When the camera permission is denied, scanning does not start and a toast explains why.
        JsBridgeActivityTest.deny(a);
        assertEquals(a.getString(R.string.reqest_camera_fail_can_not_scan), ShadowToast.getTextOfLatestToast());

        callNative(a, "{\"actionname\":\"request_location\"}");
        JsBridgeActivityTest.deny(a);
        JSONObject denied = JsBridgeActivityTest.toPage(a.mWebView);
        assertEquals("requestLocationResult", denied.getString("actionname"));
        // A denied location request still answers the page with requestLocationResult and an empty
        // address.
        assertEquals("", denied.getJSONObject("data").getString("address"));

        // The location listener is private, so reflection fetches it in order to feed it a
        // successful fix. Its answer reaches the page through the main looper, which is why the
        // looper is idled before reading.
        Field field = WebActivity.class.getDeclaredField("mLocationListener");
        field.setAccessible(true);
        AMapLocation fix = new AMapLocation("");
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        fix.setAddress("科苑路88号");
        ((AMapLocationListener) field.get(a)).onLocationChanged(fix);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject found = JsBridgeActivityTest.toPage(a.mWebView);
        assertEquals("requestLocationResult", found.getString("actionname"));
        assertEquals("科苑路88号", found.getJSONObject("data").getString("address"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void getimageSendsTheChosenImagesToThePage() throws Exception {
        WebActivity a = start(URL);
        callNative(a, "{\"actionname\":\"getimage\",\"data\":{\"count\":3}}");
        JsBridgeActivityTest.pickFromAlbum(a, a.mWebView, 3);
        JSONObject message = JsBridgeActivityTest.toPage(a.mWebView);
        assertEquals("setimage", message.getString("actionname"));
        assertTrue(message.getJSONObject("data").getJSONArray("images").getString(0).length() > 100);
    }

    private static WebActivity start(String url) {
        // Unlike VoiceRecordActivityTest's helper, this one does not idle the looper after setup.
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    private static void callNative(WebActivity screen, String json) {
        ((WebActivity) shadowOf(screen.mWebView).getJavascriptInterface("jsObj")).irn_rec_call_native(json);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
