// A small working replacement of SmartRefreshLayout v1 (package com.scwang.smartrefresh.layout), written
// from the callers in this tree; it hands everything on to the served v2 kernel (com.scwang.smart.refresh.layout).
package com.scwang.smartrefresh.layout.listener

/** The v1 name of the v2 load-more listener (see api/RefreshLayout.kt for why an alias). */
typealias OnLoadMoreListener = com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
