// Stand-in: replaces com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
// (SmartRefreshLayout 1.x): makes the header of each SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
