// Stand-in: replaces com.just.agentweb.jsbridge.DefaultHandler (AgentWeb's JS bridge):
// takes the page's messages that no registered handler takes.
package com.just.agentweb.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        // The library's answer to a message that no handler took, so the page's callback still runs.
        function.onCallBack("DefaultHandler response data");
    }
}
