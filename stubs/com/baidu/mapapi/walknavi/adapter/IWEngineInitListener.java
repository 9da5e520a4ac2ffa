/*
 * Stand-in for the Baidu map navigation SDK's com.baidu.mapapi.walknavi.adapter.IWEngineInitListener: the engine init callback.
 */
package com.baidu.mapapi.walknavi.adapter;

public interface IWEngineInitListener {
    void engineInitSuccess();

    void engineInitFail();
}
