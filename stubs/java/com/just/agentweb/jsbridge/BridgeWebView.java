// Stand-in: replaces com.just.agentweb.jsbridge.BridgeWebView (AgentWeb's JS bridge):
// a WebView that carries named handlers between the page and native code.
// Page -> native: the page queues messages and navigates a hidden iframe to yy://__QUEUE_MESSAGE__/;
// native asks for the queue with WebViewJavascriptBridge._fetchQueue(), which answers with
// yy://return/_fetchQueue/<URL-encoded JSON array>. Native -> page: loadUrl of
// javascript:WebViewJavascriptBridge._handleMessageFromNative('<json>');
package com.just.agentweb.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String SCHEME = "yy://";
    static final String RETURN_DATA = "yy://return/_fetchQueue/";
    private static final String TAG = "BridgeWebView";
    private static final String FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    private static final String FROM_NATIVE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    private static String bridgeScript;

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + SystemClock.uptimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dispatchMessage(message);
    }

    void injectBridgeScript() {
        if (bridgeScript == null) {
            bridgeScript = readScript();
        }
        runOnMain("javascript:" + bridgeScript);
    }

    void flushMessageQueue() {
        runOnMain(FETCH_QUEUE);
    }

    void handleReturnData(String url) {
        JSONArray messages;
        try {
            messages = new JSONArray(URLDecoder.decode(url.substring(RETURN_DATA.length()), "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            Log.w(TAG, "bad bridge message: " + url, e);
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null) {
                continue;
            }
            String responseId = stringOf(message, "responseId");
            if (responseId != null && responseId.length() > 0) {
                CallBackFunction function = responseCallbacks.remove(responseId);
                if (function != null) {
                    function.onCallBack(stringOf(message, "responseData"));
                }
                continue;
            }
            final String callbackId = stringOf(message, "callbackId");
            CallBackFunction responseFunction;
            if (callbackId != null && callbackId.length() > 0) {
                responseFunction = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        JSONObject response = new JSONObject();
                        try {
                            response.put("responseId", callbackId);
                            response.put("responseData", data);
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        dispatchMessage(response);
                    }
                };
            } else {
                responseFunction = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        // the page asked for no answer
                    }
                };
            }
            String handlerName = stringOf(message, "handlerName");
            BridgeHandler handler = handlerName == null ? null : messageHandlers.get(handlerName);
            if (handler == null) {
                handler = defaultHandler;
            }
            handler.handler(stringOf(message, "data"), responseFunction);
        }
    }

    private void dispatchMessage(JSONObject message) {
        runOnMain(String.format(FROM_NATIVE, escape(message.toString())));
    }

    private void runOnMain(final String url) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(url);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(url);
                }
            });
        }
    }

    /** JSON text as the body of a single-quoted JS string inside a javascript: URL. */
    private static String escape(String json) {
        return json.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029")
                // the web view percent-decodes a javascript: URL before it runs it
                .replace("%", "%25");
    }

    private static String stringOf(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key);
    }

    private String readScript() {
        try (InputStream in = getClass().getResourceAsStream("/WebViewJavascriptBridge.js")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // one line: a javascript: URL drops line breaks
            StringBuilder script = new StringBuilder();
            for (String line : out.toString("UTF-8").split("\n")) {
                script.append(line.trim()).append(' ');
            }
            return script.toString().trim();
        } catch (IOException e) {
            throw new IllegalStateException("WebViewJavascriptBridge.js not readable", e);
        }
    }
}
