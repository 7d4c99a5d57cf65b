// Stand-in: replaces com.just.agentweb.jsbridge.CallBackFunction (AgentWeb's JS bridge):
// the answer channel of one bridge message.
package com.just.agentweb.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
