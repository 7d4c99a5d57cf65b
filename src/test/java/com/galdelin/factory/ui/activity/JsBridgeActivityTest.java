/*
 * Tests JsBridgeActivity, a second web screen, partly by comparing it with AgentWebActivity: the
 * handler calls they share must give identical replies. Its own JavaScript interface, registered
 * as "jsObj", is driven with JSON messages carrying an actionname. The screen answers that
 * interface by loading a javascript: irn_rec_call_web(...) URL, which toPage parses. Where the app
 * posts work, the helpers idle the main looper themselves.
 */
package com.galdelin.factory.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galdelin.factory.GaldeLinApplication;
import com.galdelin.factory.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.galdelin.factory.common.utils.LanguageUtil;
import com.galdelin.factory.common.utils.MySharedPreferences;
import com.huantansheng.easyphotos.ui.EasyPhotosAlbumActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeActivityTest {

    private static final String URL = "http://x.example/second";

    @Test
    public void loadsItsUrlAndAnswersThePageAsTheMainScreen() throws Exception {
        JsBridgeActivity js = start(URL);
        assertEquals(URL, shadowOf(js.mWebView).getLastLoadedUrl());
        MySharedPreferences.saveData("username", "13800000000");
        // The main screen supplies the expected reply for each call. The non-null check keeps two
        // missing replies from passing as equal.
        AgentWebActivity main = Robolectric.buildActivity(AgentWebActivity.class).setup().get();
        // Each call runs on the main screen and then on this one, so saveDataToLocal has stored
        // the text before either screen's loadDataFromLocal reads it.
        String[][] calls = {{"saveDataToLocal", "{\"keyString\":\"line\",\"text\":\"L2\"}"}, {"loadDataFromLocal", "line"},
                {"getUserInfo", ""}, {"getVisionName", ""}, {"getSystemLanguage", ""}, {"getJPushID", ""}};
        for (String[] call : calls) {
            PageBridge.call(main.mBridgeWebView, call[0], call[1]);
            String expected = PageBridge.answer(main.mBridgeWebView);
            assertNotNull(call[0], expected);
            PageBridge.call(js.mWebView, call[0], call[1]);
            assertEquals(call[0], expected, PageBridge.answer(js.mWebView));
        }
    }

    @Test
    public void cancelledRecordingsAnswerAsOnTheMainScreen() throws Exception {
        JsBridgeActivity js = start(URL);
        AgentWebActivity main = Robolectric.buildActivity(AgentWebActivity.class).setup().get();
        for (String handler : new String[] {"recodeVideoAndUpload", "recodeAudioAndUpload"}) {
            // Each recorder is started for result and cancelled. The reply must contain
            // "cancel":true and match the main screen's reply exactly.
            String expected = cancelled(main, main.mBridgeWebView, handler);
            assertTrue(expected, expected.contains("\"cancel\":true"));
            assertEquals(handler, expected, cancelled(js, js.mWebView, handler));
        }
        WebChromeClient chrome = shadowOf(js.mWebView).getWebChromeClient();
        Uri[] chosen = {Uri.EMPTY};
        // openFileChooser(ValueCallback) is found by reflection on the client's class. chosen
        // starts as Uri.EMPTY, so a null afterwards shows the cancel reached the callback.
        chrome.getClass().getMethod("openFileChooser", ValueCallback.class).invoke(chrome, (ValueCallback<Uri>) uri -> chosen[0] = uri);
        shadowOf(js).receiveResult(shadowOf(js).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }

    @Test
    public void aFileOverMaxSizeIsNotUploaded() throws Exception {
        JsBridgeActivity js = start(URL);
        // With maxSize 1 and a 2048-byte file the size check fails, so the page's own message is
        // toasted and no upload dialog appears.
        PageBridge.call(js.mWebView, "selectAndUploadDevcieFile", "{\"maxSize\":1,\"message\":\"Too big\"}");
        File big = new File(js.getCacheDir(), "big.bin");
        try (FileOutputStream out = new FileOutputStream(big)) {
            out.write(new byte[2048]);
        }
        shadowOf(js).receiveResult(shadowOf(js).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(big)));
        assertEquals("Too big", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no upload started
    }

    @Test
    public void thePrinterReceiverIsRegisteredOnlyWhileStarted() {
        ActivityController<JsBridgeActivity> screen = Robolectric.buildActivity(JsBridgeActivity.class).setup();
        // After stop, restart and resume, exactly one receiver from this class or its nested
        // classes is registered, so restarting adds no second one. After destroy none remain.
        screen.pause().stop().restart().resume();
        assertEquals(1, printerReceivers());
        screen.pause().stop().destroy();
        assertEquals(0, printerReceivers());
    }

    private static long printerReceivers() {
        // Matching by class-name prefix lets the activity's anonymous and inner receiver classes
        // count too.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver().getClass().getName().startsWith(JsBridgeActivity.class.getName())).count();
    }

    @Test
    public void backDoesNotExitWhenThePageForbidsIt() throws Exception {
        JsBridgeActivity js = start(URL);
        PageBridge.call(js.mWebView, "canExitApp", "{\"canExitApp\":false}");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With exit forbidden, back is consumed without the press-again toast, and a second press
        // does not finish the screen.
        assertTrue(js.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertNull(ShadowToast.getTextOfLatestToast());
        js.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(js.isFinishing());
    }

    private static String cancelled(android.app.Activity screen, WebView page, String handler) throws Exception {
        // The reply returned is the one sent after the cancelled result has been handled on the
        // main looper.
        PageBridge.call(page, handler, "{\"secondTime\":10,\"saveToAlbum\":1,\"saveToLocal\":1}");
        Intent recorder = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(recorder, android.app.Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        return PageBridge.answer(page);
    }

    @Test
    public void newWebViewAndNewwebOpenThisScreenAndCloseviewReloadsTheOpener() throws Exception {
        JsBridgeActivity js = start(URL);
        // newWebView starts this same screen with the path as its url extra, and closeSelf false
        // keeps the opener.
        PageBridge.call(js.mWebView, "newWebView", "{\"path\":\"http://x.example/a\",\"closeSelf\":false}");
        assertEquals("http://x.example/a", started(js).getStringExtra("url"));
        assertFalse(js.isFinishing());

        // The native-interface form newweb takes url and closeself, and 1 finishes the opener.
        callNative(js, "{\"actionname\":\"newweb\",\"data\":{\"url\":\"http://x.example/b\",\"closeself\":1}}");
        Intent next = started(js);
        assertTrue(js.isFinishing());
        JsBridgeActivity b = Robolectric.buildActivity(JsBridgeActivity.class, next).setup().get();
        assertEquals("http://x.example/b", shadowOf(b.mWebView).getLastLoadedUrl());

        // closeview with refreshpre "1" sets result code 1 and finishes. Delivering that code to
        // the opener reloads its WebView once.
        callNative(b, "{\"actionname\":\"closeview\",\"data\":{\"refreshpre\":\"1\"}}");
        assertEquals(1, shadowOf(b).getResultCode());
        assertTrue(b.isFinishing());
        shadowOf(js).receiveResult(next, shadowOf(b).getResultCode(), null);
        assertEquals(1, shadowOf(js.mWebView).getReloadInvocations());
    }

    @Test
    public void getuserinfoSendsTheLoggedInUserAndGetSystemLanguageAStringToThePage() throws Exception {
        LoginActivityTest.loggedIn();
        JsBridgeActivity js = start(URL);
        callNative(js, "{\"actionname\":\"getuserinfo\"}");
        JSONObject message = toPage(js.mWebView);
        assertEquals("getuserinfo", message.getString("actionname"));
        JSONObject user = message.getJSONObject("data");
        // Exactly these five fields are sent; the length check rejects any extra key.
        String[][] fields = {{"username", "13800000000"}, {"userId", "u1"}, {"tenantId", "t1"},
                {"current_tenant", "t1"}, {"ticketId", "tok"}};
        for (String[] field : fields) {
            assertEquals(field[0], field[1], user.getString(field[0]));
        }
        assertEquals(fields.length, user.length());
        // The language goes to the page as a quoted string, not a JSON object.
        callNative(js, "{\"actionname\":\"getSystemLanguage\"}");
        assertEquals("javascript: irn_rec_call_web('" + LanguageUtil.getInstance().getSystemLanguage() + "')",
                shadowOf(js.mWebView).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void getimageSendsTheChosenImagesToThePage() throws Exception {
        JsBridgeActivity js = start(URL);
        callNative(js, "{\"actionname\":\"getimage\",\"data\":{\"count\":2}}");
        pickFromAlbum(js, js.mWebView, 2);
        JSONObject message = toPage(js.mWebView);
        assertEquals("setimage", message.getString("actionname"));
        // The first image arrives as text longer than 100 characters.
        assertTrue(message.getJSONObject("data").getJSONArray("images").getString(0).length() > 100);
    }

    @Test
    public void deniedPermissionsToastAndLocationSendsAnEmptyAddressOrTheFix() throws Exception {
        JsBridgeActivity js = start(URL);
        // A denied camera permission for scanning only shows a toast.
        callNative(js, "{\"actionname\":\"scan_code\"}");
        deny(js);
        assertEquals(js.getString(R.string.reqest_camera_fail_can_not_scan), ShadowToast.getTextOfLatestToast());

        // A denied location request shows a toast and still answers the page with an empty
        // address.
        callNative(js, "{\"actionname\":\"request_location\"}");
        deny(js);
        assertEquals(js.getString(R.string.request_location_fail), ShadowToast.getTextOfLatestToast());
        JSONObject message = toPage(js.mWebView);
        assertEquals("requestLocationResult", message.getString("actionname"));
        assertEquals("", message.getJSONObject("data").getString("address"));

        PageBridge.call(js.mWebView, "getAddress", "");
        shadowOf(js.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        callNative(js, "{\"actionname\":\"request_location\"}");
        // The location listener is private, so it is read by reflection and given a fix with an
        // address. That address must be forwarded as requestLocationResult.
        Field field = JsBridgeActivity.class.getDeclaredField("mLocationListener");
        field.setAccessible(true);
        AMapLocation fix = new AMapLocation("");
        fix.setAddress("科苑路88号");
        ((AMapLocationListener) field.get(js)).onLocationChanged(fix);
        shadowOf(Looper.getMainLooper()).idle();
        message = toPage(js.mWebView);
        assertEquals("requestLocationResult", message.getString("actionname"));
        assertEquals("科苑路88号", message.getJSONObject("data").getString("address"));
    }

    @Test
    public void pullToRefreshIsOpenedAndClosedByThePageAndReloads() throws Exception {
        JsBridgeActivity js = start(URL);
        View layout = js.findViewById(R.id.refreshLayout);
        // Pull-to-refresh starts off, so a drag does not move the page.
        assertFalse(pulledDown(layout, js.mWebView));
        callNative(js, "{\"actionname\":\"openPulltoRefresh\"}");
        callNative(js, "{\"actionname\":\"closePulltoRefresh\"}");
        assertFalse(pulledDown(layout, js.mWebView));
        // Once opened, a drag moves the page and triggers one reload, and the page is back at
        // translation 0 after release.
        callNative(js, "{\"actionname\":\"openPulltoRefresh\"}");
        assertTrue(pulledDown(layout, js.mWebView));
        assertEquals(1, shadowOf(js.mWebView).getReloadInvocations());
        assertEquals(0f, js.mWebView.getTranslationY(), 0f);
    }

    @Test
    public void linksDialViewLoadInPlaceOrAreTaken() throws Exception {
        JsBridgeActivity js = start(URL);
        WebViewClient client = shadowOf(js.mWebView).getWebViewClient();
        // tel goes to the dialer, and mailto and geo go to ACTION_VIEW, each with the link as its
        // data.
        String[][] links = {{"tel:10086", Intent.ACTION_DIAL}, {"mailto:a@x.example", Intent.ACTION_VIEW},
                {"geo:31.2,121.4", Intent.ACTION_VIEW}};
        for (String[] link : links) {
            assertTrue(client.shouldOverrideUrlLoading(js.mWebView, link[0]));
            Intent intent = started(js);
            assertEquals(link[1], intent.getAction());
            assertEquals(link[0], intent.getDataString());
        }
        String own = GaldeLinApplication.WEBVIEWURL + "next";
        // A link under WEBVIEWURL is loaded by the app itself, so true is returned and the WebView
        // records the load.
        assertTrue(client.shouldOverrideUrlLoading(js.mWebView, own));
        assertEquals(own, shadowOf(js.mWebView).getLastLoadedUrl());
        // Any other http(s) link is handed to an outside view intent, and the page stays as it
        // was.
        assertTrue(client.shouldOverrideUrlLoading(js.mWebView, "https://x.example/next"));
        assertEquals("https://x.example/next", started(js).getDataString());
        assertEquals(own, shadowOf(js.mWebView).getLastLoadedUrl());
        assertArrayEquals(new boolean[]{true, false}, PageBridge.locationAllowed(js.mWebView, "https://x.example/"));

        // The sign-callback scheme toasts its result. tsignRealBack is consumed without opening or
        // loading anything.
        assertTrue(client.shouldOverrideUrlLoading(js.mWebView, "js://signCallback?signResult=true"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("signResult = true"));
        assertTrue(client.shouldOverrideUrlLoading(js.mWebView, "jsbridge://tsignRealBack?verifycode=1&status=true"));
        assertNull(shadowOf(js).getNextStartedActivity());
        assertEquals(own, shadowOf(js.mWebView).getLastLoadedUrl());
    }

    private static JsBridgeActivity start(String url) {
        return Robolectric.buildActivity(JsBridgeActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    /**
     * The interface registered as "jsObj" is the activity itself. Calling it directly mimics the
     * page, and idling runs whatever it posts.
     */
    private static void callNative(JsBridgeActivity screen, String json) {
        ((JsBridgeActivity) shadowOf(screen.mWebView).getJavascriptInterface("jsObj")).irn_rec_call_native(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Dial and view intents have no component, so the class check applies only to explicit
     * intents, which must target this screen.
     */
    private static Intent started(JsBridgeActivity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        if (intent.getComponent() != null) {
            assertEquals(JsBridgeActivity.class.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    /** Picks one photo through the choice sheet's album item and waits for the page call. */
    static void pickFromAlbum(android.app.Activity screen, WebView page, int count) throws Exception {
        // Item index 1 of the choice sheet is the album entry.
        LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        items.getChildAt(1).performClick();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(EasyPhotosAlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(count, album.intent.getIntExtra(EasyPhotosAlbumActivity.EXTRA_COUNT, 0));
        File photo = new File(screen.getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40x30 JPEG so the app can decode it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The page call is detected as a change in the last loaded URL.
        String before = shadowOf(page).getLastLoadedUrl();
        shadowOf(screen).receiveResult(album.intent, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "keyOfEasyPhotosResultPaths", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // Waits up to 200 rounds of idle plus 10 ms (about 2 seconds), letting work outside the
        // main looper finish between rounds. A timeout does not fail here; the caller's toPage
        // then fails.
        for (int i = 0; i < 200 && shadowOf(page).getLastLoadedUrl().equals(before); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static JSONObject toPage(WebView page) throws Exception {
        String url = shadowOf(page).getLastLoadedUrl();
        // The JSON is the text after the first '(' without the final ')'. For example, javascript:
        // irn_rec_call_web({"a":1}) yields {"a":1}.
        assertTrue(url, url.startsWith("javascript: irn_rec_call_web("));
        return new JSONObject(url.substring(url.indexOf('(') + 1, url.length() - 1));
    }

    /** The user answers the permission screen the action opened with "deny". */
    static void deny(android.app.Activity screen) {
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // The requested list is read from the permission screen's extra, so every entry is denied.
        String[] permissions = ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // The result goes straight to the permission screen, and the clock is advanced 1 second so
        // delayed callbacks reach the app.
        dialog.onRequestPermissionsResult(1, permissions, results);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags down on the refresh layout; true when the content followed the finger. */
    static boolean pulledDown(View layout, View content) {
        // All events share one timestamp. The finger goes down at y=50 and moves from 100 to 1000
        // in ten steps of 100.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 1000; y += 100) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Read before release, since the content returns to translation 0 after the finger lifts.
        boolean moved = content.getTranslationY() > 0;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        return moved;
    }
}
