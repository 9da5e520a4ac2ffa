/*
 * Stand-in for the Baidu car navigation SDK's com.baidu.navisdk.adapter.IBNCruiserManager: cruise mode.
 */
package com.baidu.navisdk.adapter;

public interface IBNCruiserManager {
    boolean isCruiserStarted();

    void stopCruise();
}
