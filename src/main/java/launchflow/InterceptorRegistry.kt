/*
 * Runs the launch stages from one shared list: start hands the first stage the chain, the list and
 * index 0, and finish posts true to the complete listeners.
 */
package launchflow

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * The launch flow's stages in order; start runs the first, and the complete listeners hear true
 * once the last stage proceeds.
 */
object InterceptorRegistry {
    private val interceptors = mutableListOf<Interceptor>()
    /**
     * Null after clear. A listener added later still gets the last value that was set.
     */
    private val completed = MutableLiveData<Boolean?>()

    fun clear() {
        interceptors.clear()
        completed.value = null
    }

    fun add(interceptor: Interceptor) {
        interceptors.add(interceptor)
    }

    fun addOnCompleteListener(owner: LifecycleOwner, listener: (Boolean?) -> Unit) {
        completed.observe(owner) { listener(it) }
    }

    fun start(chain: Chain) {
        // Takes a snapshot, so stages added during a run do not change this run.
        val list = interceptors.toList()
        if (list.isEmpty()) {
            finish()
            return
        }
        list[0].intercept(chain, list, 0)
    }

    fun finish() {
        completed.postValue(true)
    }
}
