// Stand-in for com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener (SmartRefreshLayout, not served).
package com.scwang.smart.refresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
