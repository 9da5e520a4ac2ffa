// Stand-in for com.scwang.smart.refresh.layout.api.RefreshFooter (SmartRefreshLayout, not served).
package com.scwang.smart.refresh.layout.api;

import android.view.View;

/**
 * Only getView; the library also declares animation and state callbacks.
 */
public interface RefreshFooter {
    View getView();
}
