// Stand-in for com.scwang.smart.refresh.layout.api.RefreshHeader (SmartRefreshLayout, not served).
package com.scwang.smart.refresh.layout.api;

import android.view.View;

/**
 * Only getView; the library also declares animation and state callbacks.
 */
public interface RefreshHeader {
    View getView();
}
