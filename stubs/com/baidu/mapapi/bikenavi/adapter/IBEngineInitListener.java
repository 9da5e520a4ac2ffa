/*
 * Stand-in for the Baidu map navigation SDK's com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener: the engine init callback.
 */
package com.baidu.mapapi.bikenavi.adapter;

public interface IBEngineInitListener {
    void engineInitSuccess();

    void engineInitFail();
}
