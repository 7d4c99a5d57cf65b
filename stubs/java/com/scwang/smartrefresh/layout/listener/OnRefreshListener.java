// Stand-in: replaces com.scwang.smartrefresh.layout.listener.OnRefreshListener (SmartRefreshLayout
// 1.x): called when the content was pulled down past the header and let go.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
