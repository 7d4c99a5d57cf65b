// Stand-in: replaces com.download.library.Extra (the downloader of AgentWeb): what a download
// was asked to do; handed back to the listener.
package com.download.library;

import java.util.LinkedHashMap;
import java.util.Map;

public class Extra {

    final String url;
    final Map<String, String> headers = new LinkedHashMap<>();
    boolean quickProgress;
    boolean enableIndicator;
    boolean autoOpen;
    int retry;
    long blockMaxTime;

    Extra(String url) {
        this.url = url;
    }
}
