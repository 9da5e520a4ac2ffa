// Stand-in for Flutter's io.flutter.plugin.common.EventChannel: the Dart side listens with a "listen" call,
// events go back to it as "event" messages on the same channel.
package io.flutter.plugin.common;

public final class EventChannel {
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            if ("listen".equals(message.method)) {
                // A repeated listen here just makes another sink; Flutter's channel first cancels
                // the active stream, and its sinks stop sending after a cancel.
                handler.onListen(message.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        messenger.send(name, new MethodCall("event", event), null);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        // The details are dropped and the code and message are joined into one
                        // string; Flutter sends all three in an error envelope.
                        messenger.send(name, new MethodCall("error", errorCode + ": " + errorMessage), null);
                    }

                    @Override
                    public void endOfStream() {
                        messenger.send(name, new MethodCall("endOfStream", null), null);
                    }
                });
                if (reply != null) reply.success(null);
            } else if ("cancel".equals(message.method)) {
                handler.onCancel(message.arguments);
                if (reply != null) reply.success(null);
            } else if (reply != null) {
                reply.notImplemented();
            }
        });
    }
}
