/*
 * Tracks one owner's lifecycle state and fans each event out to its observers. Late observers are
 * caught up on add, and all observers are cleared after destroy.
 */
package com.syvonix.lib.applet.lifecycle

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the current [Lifecycle.State] and passes each event on to its observers. An observer added
 * late is first brought up to the current state (create, start, resume as reached).
 */
class LifecycleRegistry {

    /**
     * Iteration works on a snapshot, so an observer may add or remove observers during a callback
     * without breaking the loop.
     */
    private val observers = CopyOnWriteArrayList<LifecycleObserver>()

    var currentState: Lifecycle.State = Lifecycle.State.INITIALIZED
        private set

    fun addObserver(observer: LifecycleObserver) {
        // Adding the same observer twice is ignored, so it never gets events twice.
        if (observers.contains(observer)) {
            return
        }
        observers.add(observer)
        // Replays the events that led to the current state, in order. An observer added while
        // RESUMED gets onCreate, onStart and onResume; one added while INITIALIZED or DESTROYED
        // gets nothing.
        val state = currentState
        if (state.isAtLeast(Lifecycle.State.CREATED)) observer.onCreate()
        if (state.isAtLeast(Lifecycle.State.STARTED)) observer.onStart()
        if (state.isAtLeast(Lifecycle.State.RESUMED)) observer.onResume()
    }

    fun removeObserver(observer: LifecycleObserver) {
        observers.remove(observer)
    }

    fun handleLifecycleEvent(event: Lifecycle.Event) {
        // The state is set before observers run, so an observer reading currentState sees the new
        // state.
        currentState = event.targetState
        for (observer in observers) {
            when (event) {
                Lifecycle.Event.ON_CREATE -> observer.onCreate()
                Lifecycle.Event.ON_START -> observer.onStart()
                Lifecycle.Event.ON_RESUME -> observer.onResume()
                Lifecycle.Event.ON_PAUSE -> observer.onPause()
                Lifecycle.Event.ON_STOP -> observer.onStop()
                Lifecycle.Event.ON_DESTROY -> observer.onDestroy()
            }
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // After destroy no observer is kept. One added later still gets no replay, since
            // DESTROYED is below CREATED.
            observers.clear()
        }
    }
}
