// Stand-in: replaces com.just.agentweb.DefaultDownloadImpl (AgentWeb): the web view's download
// listener, which hands a download the page starts to com.download.library.
package com.just.agentweb;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.ResourceRequest;

public class DefaultDownloadImpl implements DownloadListener {

    private final Activity activity;

    /**
     * The file goes to the app's own download folder, which needs no storage permission, so the
     * permission interceptor is not asked; the web view's user agent comes with each download.
     */
    public DefaultDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        ResourceRequest request = createResourceRequest(url);
        if (!TextUtils.isEmpty(userAgent)) {
            request.addHeader("User-Agent", userAgent);
        }
        String cookies = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookies)) {
            request.addHeader("Cookie", cookies);
        }
        taskEnqueue(request);
    }

    protected ResourceRequest createResourceRequest(String url) {
        return DownloadImpl.getInstance(activity).url(url);
    }

    protected void taskEnqueue(ResourceRequest resourceRequest) {
        resourceRequest.enqueue(new DownloadListenerAdapter());
    }
}
