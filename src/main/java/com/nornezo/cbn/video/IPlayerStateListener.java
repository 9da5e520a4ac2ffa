/*
 * Listener that receives a previous and a new int state. The default body ignores both values.
 */
package com.nornezo.cbn.video;

public abstract class IPlayerStateListener {
    public void onPlayerStateChange(int preState, int newState) {
        //默认是空实现
    }
}
