/*
 * Empty lifecycle hooks; a subclass overrides only the events it needs.
 */
package lifecycle

/**
 * Receives the lifecycle of the activity it is added to (HogeFlutterActivity.addLifecycle).
 */
open class ActivityLifecycleObserver {
    open fun onResume() {}
    open fun onPause() {}
    open fun onDestroy() {}
}
