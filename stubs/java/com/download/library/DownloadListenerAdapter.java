// Stand-in: replaces com.download.library.DownloadListenerAdapter (the downloader of AgentWeb):
// the listener of one download; onStart and onResult come on the main thread.
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter implements DownloadingListener {

    /** The server answered: its content disposition, mime type and length (-1 if unknown). */
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    @Override
    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    /**
     * The end: throwable is null on success, path is the saved file (null on failure).
     * Returns true when the listener has dealt with the file, so it is not opened.
     */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
