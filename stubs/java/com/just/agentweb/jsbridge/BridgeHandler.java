// Stand-in: replaces com.just.agentweb.jsbridge.BridgeHandler (AgentWeb's JS bridge):
// a native handler the page calls by name.
package com.just.agentweb.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
