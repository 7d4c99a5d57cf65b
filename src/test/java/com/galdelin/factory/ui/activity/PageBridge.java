package com.galdelin.factory.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.galdelin.factory.GaldeLinApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Plays the web page's side of the JS bridge: a page call arrives as the page's
 * yy://return/_fetchQueue/ navigation, and the native answer is read from the last
 * javascript:WebViewJavascriptBridge._handleMessageFromNative('...') the web view loaded.
 */
public final class PageBridge {

    private static final String FROM_NATIVE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    private PageBridge() {
    }

    /** The page calls handlerName with data, asking for an answer under callbackId "cb". */
    public static void call(WebView webView, String handlerName, String data) throws Exception {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        message.put("callbackId", "cb");
        String url = "yy://return/_fetchQueue/"
                + URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message native sent to the page, or null when the last load was none. */
    public static JSONObject lastMessage(WebView webView) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        if (url == null || !url.startsWith(FROM_NATIVE)) {
            return null;
        }
        String body = url.substring(FROM_NATIVE.length(), url.length() - "');".length())
                .replace("%25", "%");
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '\\') {
                c = body.charAt(++i);
                if (c == 'n') {
                    c = '\n';
                } else if (c == 'r') {
                    c = '\r';
                }
            }
            json.append(c);
        }
        return new JSONObject(json.toString());
    }

    /** The answer to the page's last call ("cb"), or null when it got none. */
    public static String answer(WebView webView) throws Exception {
        JSONObject message = lastMessage(webView);
        if (message == null || !"cb".equals(message.optString("responseId"))) {
            return null;
        }
        return message.isNull("responseData") ? null : message.getString("responseData");
    }

    /** Whether the screen's web view grants location to the app's web address and to otherSite. */
    public static boolean[] locationAllowed(WebView webView, String otherSite) {
        boolean[] allowed = new boolean[2];
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(
                GaldeLinApplication.WEBVIEWURL, (origin, allow, retain) -> allowed[0] = allow);
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(
                otherSite, (origin, allow, retain) -> allowed[1] = allow);
        return allowed;
    }
}
