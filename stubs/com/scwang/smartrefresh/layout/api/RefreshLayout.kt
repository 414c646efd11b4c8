// A small working replacement of SmartRefreshLayout v1 (package com.scwang.smartrefresh.layout), written
// from the callers in this tree; it hands everything on to the served v2 kernel (com.scwang.smart.refresh.layout).
package com.scwang.smartrefresh.layout.api

/**
 * The v1 name of the v2 interface. An alias rather than a subtype, so that a Kotlin lambda given to
 * setOnRefreshListener / setOnLoadMoreListener is handed this type. Only Kotlin code uses the name.
 */
typealias RefreshLayout = com.scwang.smart.refresh.layout.api.RefreshLayout
