/*
 * Stand-in for OkGo's com.lzy.okgo.model.Progress: how much of an upload has been sent.
 */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
    public float fraction;
}
