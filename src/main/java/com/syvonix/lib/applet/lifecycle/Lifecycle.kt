/*
 * Defines the runtime's own lifecycle events and states, with each event mapped to the state it
 * leaves the owner in.
 */
package com.syvonix.lib.applet.lifecycle

/**
 * The runtime's own lifecycle: the events a [LifecycleRegistry] is told about and the states they
 * lead to.
 */
object Lifecycle {

    enum class Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY;

        val targetState: State
            get() = when (this) {
                ON_CREATE, ON_STOP -> State.CREATED
                ON_START, ON_PAUSE -> State.STARTED
                ON_RESUME -> State.RESUMED
                ON_DESTROY -> State.DESTROYED
            }
    }

    enum class State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        /**
         * Uses declaration order, with DESTROYED lowest. STARTED.isAtLeast(CREATED) is true, and
         * DESTROYED.isAtLeast(INITIALIZED) is false.
         */
        fun isAtLeast(state: State): Boolean = compareTo(state) >= 0
    }
}
