/*
 * One-method callback interface with no arguments; it hands no data to the implementer.
 */
package com.zenbefen.android.factory.service;

/**
 * Called once when the uni-app process's connection to the main process is made or its login
 * state changes.
 */
public interface UniAidlCallback {
    void callBack();
}
