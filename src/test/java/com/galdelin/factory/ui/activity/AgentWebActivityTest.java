/*
 * Exercises AgentWebActivity through its page bridge under Robolectric. Tests send handler calls
 * as the page would with PageBridge.call and read the native reply with PageBridge.answer. Other
 * tests drive the WebView's client, chrome client and download listener directly through its
 * shadow. Each test gets a fresh activity loading PAGE with storage permissions granted, and
 * tearDown puts back the static GaldeLinApplication.WEBVIEWURL that server selection changes. The
 * main looper runs only when idle() or page() drains it.
 */
package com.galdelin.factory.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.galdelin.factory.GaldeLinApplication;
import com.galdelin.factory.R;
import com.galdelin.factory.common.net.CookieManger;
import com.galdelin.factory.common.utils.MySharedPreferences;
import com.jeremyliao.liveeventbus.LiveEventBus;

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

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AgentWebActivityTest {

    /**
     * Start URL handed to the activity in its "url" extra.
     */
    private static final String PAGE = "http://x.example/";

    /**
     * Captured when the test instance is built, before any test changes the static, so tearDown
     * can restore the starting value.
     */
    private final String webUrl = GaldeLinApplication.WEBVIEWURL;
    private AgentWebActivity a;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a = start(new Intent().putExtra("url", PAGE));
    }

    @After
    public void tearDown() {
        GaldeLinApplication.WEBVIEWURL = webUrl;
    }

    @Test
    public void pageSavesAndLoadsLocalData() throws Exception {
        // saveDataToLocal takes a JSON object with keyString and text, and a saved text is read
        // back by key. The reply "fail" means the data did not parse.
        assertEquals("success", call("saveDataToLocal", "{\"keyString\":\"k\",\"text\":\"hello\"}"));
        assertEquals("hello", call("loadDataFromLocal", "k"));
        assertEquals("fail", call("saveDataToLocal", "not json"));
    }

    @Test
    public void pageReadsUserVersionAndLanguage() throws Exception {
        MySharedPreferences.saveData("username", "13800000000");
        // The saved username is reported as both loginName and mobile. The expected language
        // matches Robolectric's default English locale.
        assertEquals("{\"loginName\":\"13800000000\",\"mobile\":\"13800000000\"}", call("getUserInfo", ""));
        assertEquals("{\"visionName\":\"1.6.0\"}", call("getVisionName", ""));
        assertEquals("{\"language\":\"en\"}", call("getSystemLanguage", ""));
    }

    @Test
    public void logoutClearsLoginAndOpensLogin() throws Exception {
        MySharedPreferences.saveData("access_token", "t");
        MySharedPreferences.saveData("current_tenant", "c");
        CookieManger jar = GaldeLinApplication.getInstance().cookieJar;
        HttpUrl host = HttpUrl.get(PAGE);
        // One cookie goes in the OkHttp jar and one in the WebView cookie store, so the test can
        // see logout empty both.
        jar.saveFromResponse(host, Collections.singletonList(Cookie.parse(host, "s=1")));
        CookieManager.getInstance().setCookie(PAGE, "w=1");

        // Logout must clear the saved token and tenant, both cookie stores and the WebView cache,
        // then start the login screen and finish this one.
        call("logout", "");

        assertEquals("", MySharedPreferences.getString("access_token", ""));
        assertEquals("", MySharedPreferences.getString("current_tenant", ""));
        assertTrue(jar.loadForRequest(host).isEmpty());
        assertNull(CookieManager.getInstance().getCookie(PAGE));
        assertTrue(shadowOf(a.mBridgeWebView).wasClearCacheCalled());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageShowsTitleBarClosesAndOpensWebScreens() throws Exception {
        View bar = a.findViewById(R.id.base_title_bar);
        call("showtitlebar", "");
        assertEquals(View.VISIBLE, bar.getVisibility());
        call("hidetitlebar", "");
        assertEquals(View.GONE, bar.getVisibility());

        // Without closeSelf the opener keeps running. The started screen is another
        // AgentWebActivity that loads the given path.
        call("newWebView", "{\"path\":\"http://x.example/p2\"}");
        assertFalse(a.isFinishing());
        AgentWebActivity b = start(shadowOf(a).getNextStartedActivity());
        assertEquals("http://x.example/p2", shadowOf(b.mBridgeWebView).getLastLoadedUrl());
        call("newWebView", "{\"path\":\"http://x.example/p3\",\"closeSelf\":true}");
        assertTrue(a.isFinishing());

        // closeView finishes the screen whose page sent it.
        PageBridge.call(b.mBridgeWebView, "closeView", "");
        assertTrue(b.isFinishing());
    }

    @Test
    public void backKeyGoesBackThenAsksThenExits() throws Exception {
        // Two history entries let the first back press go back in the WebView instead of reaching
        // the exit logic.
        shadowOf(a.mBridgeWebView).pushEntryToHistory(PAGE);
        shadowOf(a.mBridgeWebView).pushEntryToHistory("http://x.example/p2");
        back();
        assertEquals(1, shadowOf(a.mBridgeWebView).getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());

        // When the page forbids exit, back does nothing visible. When it allows exit, the first
        // press only shows the press-again toast.
        PageBridge.call(a.mBridgeWebView, "canExitApp", "{\"canExitApp\":false}");
        back();
        assertNull(ShadowToast.getLatestToast());
        PageBridge.call(a.mBridgeWebView, "canExitApp", "{\"canExitApp\":true}");
        back();
        assertEquals(a.getString(R.string.pass_again_exti), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // System.exit would end the test JVM, so this security manager turns exit into a
        // SecurityException carrying the status. Its checkPermission does nothing, so other checks
        // pass, and finally removes it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Because exit threw, this shows finish was called before the exit.
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageSetsUpPush() throws Exception {
        // Turning receipt off and then calling initJPush shows that initJPush switches it back on.
        call("setReceiveMsg", "false");
        assertEquals("false", call("isReceiveMsg", ""));
        call("initJPush", "");
        assertEquals("true", call("isReceiveMsg", ""));
        JSONObject id = new JSONObject(call("getJPushID", ""));
        assertFalse(id.getString("jpushId").isEmpty());
        assertEquals("A", id.getString("deviceType"));
    }

    @Test
    public void pushMessageReachesPageOnceItCanReceive() throws Exception {
        // A screen opened from a push holds its messageJson extra until its page calls
        // canReceiveMessage, then sends it as an openMessage call.
        AgentWebActivity pushed = start(new Intent().putExtra("messageJson", "{\"id\":\"7\"}"));
        assertNull(PageBridge.lastMessage(pushed.mBridgeWebView));
        PageBridge.call(pushed.mBridgeWebView, "canReceiveMessage", "");
        assertOpenMessage(pushed, "{\"id\":\"7\"}");

        // A bus post that arrives before this page can receive is held as well and delivered on
        // canReceiveMessage. Later posts go straight through.
        LiveEventBus.get("push_message").post("{\"id\":\"8\"}");
        idle();
        assertNull(PageBridge.lastMessage(a.mBridgeWebView));
        call("canReceiveMessage", "");
        assertOpenMessage(a, "{\"id\":\"8\"}");
        LiveEventBus.get("push_message").post("{\"id\":\"9\"}");
        idle();
        assertOpenMessage(a, "{\"id\":\"9\"}");
    }

    @Test
    public void pageSelectsWebServer() throws Exception {
        call("selectServer", "");
        // The test-server choice sets both the static web URL and the saved serverWebUrl.
        ShadowDialog.getLatestDialog().findViewById(R.id.testServerLay).performClick();
        assertWebUrl("https://app-qa.example/", "https://app-qa.example/");

        call("selectServer", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.inputServerLay).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText address = input.findViewById(R.id.contentEdt);
        // A non-HTTP address is refused with a toast and leaves both values as they were.
        address.setText("ftp://127.0.0.1");
        input.findViewById(R.id.yesBtn).performClick();
        assertEquals(a.getString(R.string.input_right_server_url), ShadowToast.getTextOfLatestToast());
        assertWebUrl("https://app-qa.example/", "https://app-qa.example/");
        // An accepted address gains a trailing slash in the static URL, while the preference keeps
        // the text as typed.
        address.setText("http://127.0.0.1:8080");
        input.findViewById(R.id.yesBtn).performClick();
        assertWebUrl("http://127.0.0.1:8080/", "http://127.0.0.1:8080");
    }

    @Test
    public void pageFileInputGetsPickedFile() throws Exception {
        // One-slot array so the lambda can store the Uri array the chooser returns.
        Uri[][] picked = new Uri[1][];
        WebChromeClient chrome = shadowOf(a.mBridgeWebView).getWebChromeClient();
        assertTrue(chrome.onShowFileChooser(a.mBridgeWebView, v -> picked[0] = v, new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"*/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        }));
        // The app wraps an ACTION_GET_CONTENT pick in a chooser. RESULT_OK with one data URI must
        // reach the page as a one-element array.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri file = Uri.parse("content://files.example/doc.pdf");
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    @Test
    public void pageDownloadIsSavedToFile() throws Exception {
        // The server names the file through Content-Disposition, and the download is expected
        // under that name in the app's external Downloads folder.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain")
                .setHeader("Content-Disposition", "attachment; filename=\"report.txt\"").setBody("file body"));
        server.start();
        try {
            shadowOf(a.mBridgeWebView).getDownloadListener().onDownloadStart(
                    server.url("/files/report").toString(), "PageAgent", "", "text/plain", 9);
            Intent opened = null;
            // Idling alone does not finish the download, so the test polls up to 100 times at 50
            // ms (about 5 seconds). Each round idles the main looper and stops once the app starts
            // the ACTION_VIEW intent.
            for (int i = 0; i < 100 && opened == null; i++) {
                Thread.sleep(50);
                idle();
                opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull("download not finished", opened);
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            File saved = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "report.txt");
            assertEquals("file body", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
            // The request carries the user agent that was passed to onDownloadStart.
            assertEquals("PageAgent", server.takeRequest().getHeader("User-Agent"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void bridgeRoutesPageMessagesAndAnswers() throws Exception {
        WebView web = a.mBridgeWebView;
        // Finishing a page load injects the bridge script, which shows up as the last loaded
        // javascript: URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.WebViewJavascriptBridge = {"));
        // The queue-message URL makes native ask the page for its queued messages by loading
        // _fetchQueue.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        String fetch = "javascript:WebViewJavascriptBridge._fetchQueue();";
        assertEquals(fetch, shadowOf(web).getLastLoadedUrl());

        // A page call without a callbackId gets no reply, so the last load is still the fetch
        // call. An unknown handler is answered by the default handler.
        page("{\"handlerName\":\"getVisionName\",\"data\":\"\"}");
        assertEquals(fetch, shadowOf(web).getLastLoadedUrl());
        assertEquals("DefaultHandler response data", call("noSuchHandler", "x"));

        String[] answer = new String[1];
        // For a native-to-page call, the sent message carries handlerName, data and a callbackId.
        // The page's answer with a matching responseId routes responseData to the Java callback.
        a.mBridgeWebView.callHandler("askPage", "q", data -> answer[0] = data);
        JSONObject message = PageBridge.lastMessage(web);
        assertEquals("askPage", message.getString("handlerName"));
        assertEquals("q", message.getString("data"));
        page(new JSONObject().put("responseId", message.getString("callbackId")).put("responseData", "a").toString());
        assertEquals("a", answer[0]);
    }

    @Test
    public void otherSitesOpenInTheBrowserAndGetNoLocation() {
        WebView web = a.mBridgeWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Pages under WEBVIEWURL load in place, so the client returns false and no activity is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(web, GaldeLinApplication.WEBVIEWURL + "p2"));
        assertNull(shadowOf(a).getNextStartedActivity());
        // Other sites go to an ACTION_VIEW intent, through both the String and the
        // WebResourceRequest overloads.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/"));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/", browser.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("https://other.example/");
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        }));
        // For that outside origin the geolocation check is expected to give {true, false}; per the
        // test name, the origin gets no location.
        assertArrayEquals(new boolean[]{true, false}, PageBridge.locationAllowed(web, "https://other.example"));
    }

    private static AgentWebActivity start(Intent intent) {
        return Robolectric.buildActivity(AgentWebActivity.class, intent).setup().get();
    }

    /**
     * Sends one handler call as the page would and returns the native reply to it.
     */
    private String call(String handler, String data) throws Exception {
        PageBridge.call(a.mBridgeWebView, handler, data);
        return PageBridge.answer(a.mBridgeWebView);
    }

    private void page(String message) throws Exception {
        String url = "yy://return/_fetchQueue/" + URLEncoder.encode("[" + message + "]", "UTF-8");
        shadowOf(a.mBridgeWebView).getWebViewClient().shouldOverrideUrlLoading(a.mBridgeWebView, url);
        idle();
    }

    private void back() {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the last message sent to the page is an openMessage call carrying exactly this
     * data.
     */
    private static void assertOpenMessage(AgentWebActivity activity, String data) throws Exception {
        JSONObject message = PageBridge.lastMessage(activity.mBridgeWebView);
        assertEquals("openMessage", message.getString("handlerName"));
        assertEquals(data, message.getString("data"));
    }

    /**
     * Checks the in-memory URL and the saved preference separately, since they can differ by a
     * trailing slash.
     */
    private void assertWebUrl(String webViewUrl, String saved) {
        assertEquals(webViewUrl, GaldeLinApplication.WEBVIEWURL);
        assertEquals(saved, MySharedPreferences.getString("serverWebUrl", ""));
    }
}
