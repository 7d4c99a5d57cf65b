// Stand-in: replaces com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout 1.x), the
// interface of the stand-in SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout finishRefresh();

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
}
