// Stand-in: replaces com.just.agentweb.PermissionInterceptor (AgentWeb): the type of
// AgentWeb.getPermissionInterceptor(); the app sets none.
package com.just.agentweb;

public interface PermissionInterceptor {
}
