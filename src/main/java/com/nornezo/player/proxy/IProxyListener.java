/*
 * Callback for proxy reports that carry a descriptor, a key and value pair, and a return code.
 */
package com.nornezo.player.proxy;

public interface IProxyListener {
    void onInfo(int fd, String key, String value, int rtnCode);
}
