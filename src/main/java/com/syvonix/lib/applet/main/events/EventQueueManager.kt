/*
 * Runs API events one at a time on the main thread from a LinkedList where key events jump to the
 * front. enqueue checks the name against finAppletApiEventTypes, then queues or drops the event.
 * handleEvents pops the head into handlingEvent and runs it. A HANDLE_NEXT_EVENT result clears it
 * and moves straight on to the next event, while WAIT_FOR_SIGNAL keeps it until cancelEvent is
 * called with its key. hasPendingEvents counts both the current event and the queued ones.
 */
package com.syvonix.lib.applet.main.events

import android.os.Looper
import com.syvonix.lib.applet.main.events.EventHandler.HandleResult.HANDLE_NEXT_EVENT
import com.syvonix.lib.applet.modules.log.FLog
import java.util.LinkedList

internal class EventQueueManager : EventQueue {

    companion object {
        private const val TAG = "EventQueueManager"
    }

    val events by lazy { LinkedList<FinAppletApiEvent>() }

    // 一旦有关键事件入队即为true，此后普通事件入队时也会触发处理
    private var hasPriorityEvent = false

    /**
     * 当且仅当处理中的事件被取消、或者处理完成时才为null。
     */
    private var handlingEvent: FinAppletApiEvent? = null

    private fun addEvent(event: FinAppletApiEvent, callback: ((discarded: Boolean) -> Unit)?) {
        FLog.d(TAG, "addEvent $event")
        // Names outside the accepted list are not queued, and the callback gets false.
        if (!isValidEvent(event)) {
            callback?.invoke(false)
            return
        }

        assertThreadIsMain()

        if (event.isKeyEvent) {
            // Goes ahead of queued events but does not interrupt an event that is already being
            // handled.
            events.addFirst(event)
            hasPriorityEvent = true
            handleEvents()
        } else {
            if (events.isEmpty()) {
                // Example: the queue is empty while event A is handling, so a droppable event B
                // gets true and is dropped; with nothing handling, B is queued.
                if (event.isDiscardedWhenBusy && handlingEvent != null) {
                    callback?.invoke(true)
                } else {
                    events.addLast(event)
                    if (hasPriorityEvent) {
                        handleEvents()
                    }
                }
            } else {
                // Droppable events are refused whenever anything is already waiting, whether or
                // not an event is handling.
                if (event.isDiscardedWhenBusy) {
                    callback?.invoke(true)
                } else {
                    events.addLast(event)
                }
            }
        }
    }

    private fun assertThreadIsMain() {
        assert(isMainThread())
    }

    private fun handleEvents() {
        assertThreadIsMain()

        if (events.isEmpty()) {
            FLog.d(TAG, "handleEvents queue is empty")
            return
        }

        // Only one event runs at a time; the rest wait until finishEvent clears this.
        if (handlingEvent != null) {
            FLog.d(TAG, "handleEvents handlingEvent is $handlingEvent")
            return
        }

        handlingEvent = events.removeFirst()

        FLog.d(TAG, "handleEvents ${handlingEvent?.name}")

        val result = handlingEvent?.handle() ?: HANDLE_NEXT_EVENT
        FLog.d(TAG, "handleEvents handle result $result")
        // A WAIT_FOR_SIGNAL result leaves handlingEvent set, which blocks the queue until
        // cancelEvent is called.
        if (result == HANDLE_NEXT_EVENT) {
            finishEvent()
        }
    }

    private fun finishEvent() {
        handlingEvent = null
        // Drains the queue by recursion: each finished event starts the next, until one waits or
        // the queue is empty.
        handleEvents()
    }

    override fun enqueue(event: FinAppletApiEvent, callback: ((discarded: Boolean) -> Unit)?) {
        addEvent(event, callback)
    }

    private fun isValidEvent(event: FinAppletApiEvent): Boolean {
        val name = event.name
        return name.isNotBlank() && finAppletApiEventTypes.contains(name)
    }

    override fun cancelEvent(key: String) {
        // Queued events with this key stay in the queue; only the current event is ended.
        if (handlingEvent?.key == key) {
            finishEvent()
        }
    }

    override fun hasPendingEvents(): Boolean {
        return handlingEvent != null || events.isNotEmpty()
    }

    private fun isMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

}
