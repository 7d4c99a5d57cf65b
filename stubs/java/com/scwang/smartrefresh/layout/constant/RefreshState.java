// Stand-in: replaces com.scwang.smartrefresh.layout.constant.RefreshState (SmartRefreshLayout 1.x),
// the pull-down states the stand-in SmartRefreshLayout tells its header.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing
}
