// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: no Dart runs. It routes channel messages
// between the platform handlers (set by MethodChannel/EventChannel) and Dart-side handlers; whoever plays Flutter's
// part (a test, the start harness) registers the Dart side with setDartHandler and calls in with dispatchFromDart.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();

    /**
     * The handler runs on the caller's thread before send returns, whereas in Flutter the reply
     * arrives later on the platform thread.
     */
    @Override
    public void send(String channel, MethodCall message, MethodChannel.Result callback) {
        BinaryMessageHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            handler.onMessage(message, callback);
        } else if (callback != null) {
            callback.notImplemented();
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    /** The Dart side of a channel: receives what the platform sends on it. */
    public void setDartHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    /** A message sent by Dart on a channel, delivered to the platform handler as the engine would. */
    public void dispatchFromDart(String channel, MethodCall message, MethodChannel.Result reply) {
        BinaryMessageHandler handler = platformHandlers.get(channel);
        if (handler != null) {
            handler.onMessage(message, reply);
        } else if (reply != null) {
            reply.notImplemented();
        }
    }

    public boolean hasPlatformHandler(String channel) {
        return platformHandlers.containsKey(channel);
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }
}
