// Stand-in: replaces com.just.agentweb.DefaultWebClient (AgentWeb); only its OpenOtherPageWays:
// what AgentWeb does with a link that another app opens.
package com.just.agentweb;

public final class DefaultWebClient {

    public enum OpenOtherPageWays {
        /** open the other app at once */
        DERECT,
        /** ask the user first */
        ASK,
        /** never open it */
        DISALLOW
    }

    private DefaultWebClient() {
    }
}
