// Stand-in: replaces com.download.library.ResourceRequest (the downloader of AgentWeb): one
// download of a URL into the app's download folder, as its builder calls describe it.
package com.download.library;

import android.content.Context;
import android.text.TextUtils;

public class ResourceRequest {

    private final Context context;
    private final Extra extra;

    ResourceRequest(Context context, String url) {
        this.context = context;
        this.extra = new Extra(url);
    }

    /** Progress is reported often (every 200 ms rather than every 1.2 s). */
    public ResourceRequest quickProgress() {
        extra.quickProgress = true;
        return this;
    }

    /** A request header; one without a name is left out. */
    public ResourceRequest addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            extra.headers.put(name, value);
        }
        return this;
    }

    /** A notification shows the download's progress and end. */
    public ResourceRequest setEnableIndicator(boolean enableIndicator) {
        extra.enableIndicator = enableIndicator;
        return this;
    }

    /** The finished file is opened in a viewer (no checksum check). */
    public ResourceRequest autoOpenIgnoreMD5() {
        extra.autoOpen = true;
        return this;
    }

    /** Tries again this many times when the connection fails. */
    public ResourceRequest setRetry(int retry) {
        extra.retry = retry;
        return this;
    }

    /** The longest wait for data, in ms, before the try fails. */
    public ResourceRequest setBlockMaxTime(long blockMaxTime) {
        extra.blockMaxTime = blockMaxTime;
        return this;
    }

    public void enqueue(DownloadListenerAdapter listener) {
        DownloadTask.EXECUTOR.execute(new DownloadTask(context, extra, listener));
    }
}
