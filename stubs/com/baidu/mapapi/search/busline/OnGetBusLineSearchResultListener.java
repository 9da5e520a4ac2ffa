// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener.
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {
    void onGetBusLineResult(BusLineResult result);
}
