// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: no Dart runs, so messages are the decoded
// MethodCall objects and replies are MethodChannel.Result callbacks.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface BinaryMessageHandler {
        void onMessage(MethodCall message, MethodChannel.Result reply);
    }

    /** Sends a message from the platform side to the Dart side of the channel. */
    void send(String channel, MethodCall message, MethodChannel.Result callback);

    /** Sets the platform-side handler of a channel (null removes it). */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
