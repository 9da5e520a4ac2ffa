/*
 * Keeps only the event sink of the latest Flutter listener, replacing it on each onListen and
 * clearing it on onCancel. currentSink returns null while nobody listens, so senders must check
 * for null before sending.
 */
package channel

import io.flutter.plugin.common.EventChannel

/**
 * Stream handler of the native event channel: keeps the sink of the listener that attached last,
 * so native events reach whichever Flutter side listens now.
 */
class EventStreamHandlerManager : EventChannel.StreamHandler {
    private var sink: EventChannel.EventSink? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        sink = events
    }

    override fun onCancel(arguments: Any?) {
        sink = null
    }

    fun currentSink(): EventChannel.EventSink? = sink
}
