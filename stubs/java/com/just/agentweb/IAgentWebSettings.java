// Stand-in: replaces com.just.agentweb.IAgentWebSettings (AgentWeb): the settings AgentWeb
// applies to its web view.
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {

    IAgentWebSettings toSetting(WebView webView);
}
