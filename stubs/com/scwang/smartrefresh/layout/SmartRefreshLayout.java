// A small working replacement of SmartRefreshLayout v1 (package com.scwang.smartrefresh.layout), written
// from the callers in this tree; it hands everything on to the served v2 kernel (com.scwang.smart.refresh.layout).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The v1 view name for layouts and bindings: the v2 SmartRefreshLayout, whose setOnRefreshListener,
 * setOnLoadMoreListener, finishRefresh(), finishLoadMore(), setEnableLoadMore, setEnableAutoLoadMore
 * and autoRefresh() it keeps as they are. v1 came with a header and a footer of its own, and the
 * layouts here name none; without one the v2 kernel cannot refresh or load more, so a layout that
 * names none gets a spinning progress bar as both.
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout {

    static {
        if (sHeaderCreator == null) {
            setDefaultRefreshHeaderCreator((context, layout) -> new Indicator(context));
        }
        if (sFooterCreator == null) {
            setDefaultRefreshFooterCreator((context, layout) -> new Indicator(context));
        }
    }

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The default header and footer: a progress bar centred in a 60dp strip. */
    static final class Indicator extends SimpleComponent implements RefreshHeader, RefreshFooter {
        Indicator(Context context) {
            super(context, null, 0);
            mSpinnerStyle = SpinnerStyle.Translate;
            float density = getResources().getDisplayMetrics().density;
            int size = Math.round(24 * density);
            LayoutParams lp = new LayoutParams(size, size);
            lp.addRule(CENTER_IN_PARENT);
            addView(new ProgressBar(context), lp);
            setMinimumHeight(Math.round(60 * density));
        }
    }
}
