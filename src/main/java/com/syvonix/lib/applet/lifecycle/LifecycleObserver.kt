/*
 * Declares the callbacks an observer gets, one per lifecycle event.
 */
package com.syvonix.lib.applet.lifecycle

/**
 * Told each lifecycle event of the activity whose [LifecycleRegistry] it is added to.
 */
interface LifecycleObserver {
    fun onCreate()
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
}
