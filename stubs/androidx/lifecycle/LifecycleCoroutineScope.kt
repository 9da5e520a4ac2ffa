// Stand-in for androidx.lifecycle's lifecycleScope (lifecycle-runtime-ktx, not served): a coroutine scope bound to
// a LifecycleOwner, running on the main looper and cancelled when the owner is destroyed.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

class LifecycleCoroutineScope internal constructor(val lifecycle: Lifecycle) : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main.immediate

    /**
     * AndroidX cancels the scope at once if the lifecycle is already destroyed; this stub only
     * waits for an ON_DESTROY event.
     */
    internal fun register() {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycle.removeObserver(this)
                    coroutineContext.cancel()
                }
            }
        })
    }
}

private val scopes = java.util.WeakHashMap<Lifecycle, LifecycleCoroutineScope>()

val Lifecycle.coroutineScope: LifecycleCoroutineScope
    get() = synchronized(scopes) {
        scopes.getOrPut(this) { LifecycleCoroutineScope(this).also { it.register() } }
    }

val LifecycleOwner.lifecycleScope: LifecycleCoroutineScope
    get() = lifecycle.coroutineScope
