// A small working replacement of SmartRefreshLayout v1 (package com.scwang.smartrefresh.layout), written
// from the callers in this tree; it hands everything on to the served v2 kernel (com.scwang.smart.refresh.layout).
package com.scwang.smartrefresh.layout.listener

/** The v1 name of the v2 refresh listener (see api/RefreshLayout.kt for why an alias). */
typealias OnRefreshListener = com.scwang.smart.refresh.layout.listener.OnRefreshListener
