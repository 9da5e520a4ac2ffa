/*
 * startSubscribe always comes first; when the user is not signed in, neither of the other two
 * methods follows.
 */
package com.zenbefen.android.factory.util.fusion;

/**
 * The steps of one subscribe or unsubscribe: it starts (told whether the user is signed in), then
 * succeeds with the new state or fails with the state kept.
 */
public interface ISubscribeCallback {
    void startSubscribe(boolean hasLogin);

    void subscribeSuccess(boolean isSubscribe, String msg);

    void subscribeError(boolean isSubscribe, String msg);
}
