/*
 * Keeps one WorkerRegistry per activity through ActivityScope, and within it maps worker ids to
 * Worker instances, so each id has at most one worker per activity.
 */
package com.syvonix.lib.applet.api.worker

import android.util.LongSparseArray
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.utils.ActivityScope

class WorkerRegistry private constructor(
    private val host: Host
) {
    companion object {

        private val activityScope by lazy { ActivityScope<WorkerRegistry>() }

        fun getInstance(host: Host): WorkerRegistry {
            return activityScope.getOrPut(host.activity) { WorkerRegistry(host) }
        }
    }

    private val controllers = LongSparseArray<Worker>()

    fun getOrCreate(
        workerId: Long,
        source: String,
        callback: Worker.ReadyCallback
    ): Worker {
        // An existing worker is returned as it is, ignoring the new source and callback; for
        // example, a second call for id 7 with a different source gets the first worker back.
        return controllers.get(workerId) ?: let {
            Worker(host, workerId, source, callback).apply {
                controllers.put(workerId, this)
            }
        }
    }

    fun get(workerId: Long): Worker? {
        return controllers.get(workerId)
    }

    /**
     * Only drops the registry's reference; the Worker and its web view are not otherwise touched.
     */
    fun remove(workerId: Long) {
        controllers.remove(workerId)
    }

    fun clear() {
        controllers.clear()
    }

}
