// Stand-in: replaces com.download.library.DownloadImpl (the downloader of AgentWeb): where a
// download request starts.
package com.download.library;

import android.content.Context;

public final class DownloadImpl {

    private final Context context;

    private DownloadImpl(Context context) {
        this.context = context;
    }

    /** Holds only the application context; the HTTP client and threads are shared. */
    public static DownloadImpl getInstance(Context context) {
        return new DownloadImpl(context.getApplicationContext());
    }

    public ResourceRequest url(String url) {
        return new ResourceRequest(context, url);
    }
}
