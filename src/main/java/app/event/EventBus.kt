/*
 * Keeps one MutableLiveData per string key in a map guarded by its own lock, creating the channel
 * on the first request and seeding it with a default value when one is given. Every overload goes
 * through getEvent, so the class argument serves only the unchecked cast, and a key used with two
 * types hands out the same channel.
 */
package app.event

import androidx.lifecycle.MutableLiveData

/**
 * Named LiveData channels shared across the app; the same key always gives the same channel.
 */
object EventBus {
    private val channels = HashMap<String, MutableLiveData<Any?>>()

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getEvent(key: String, clazz: Class<T>, defValue: T?): MutableLiveData<T> = synchronized(channels) {
        // defValue seeds only a new channel. Example: the first getEvent("k", ..., 5) stores 5,
        // and a later call with 9 still returns the channel holding 5.
        channels.getOrPut(key) { if (defValue != null) MutableLiveData<Any?>(defValue as Any?) else MutableLiveData<Any?>() } as MutableLiveData<T>
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, clazz: Class<T>?, defValue: T?): MutableLiveData<T> =
        getEvent(key, (clazz ?: Any::class.java) as Class<T>, defValue)

    /**
     * sticky and create do not change the result; this returns the existing channel, or a new
     * empty one.
     */
    @JvmStatic
    fun <T> get(key: String, clazz: Class<T>, sticky: Boolean, create: Boolean): MutableLiveData<T> = getEvent(key, clazz, null)

    /** Drops the channel of key; a later getEvent makes a fresh one. */
    @JvmStatic
    fun remove(key: String) {
        synchronized(channels) { channels.remove(key) }
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun channel(key: String): MutableLiveData<Any?> = getEvent(key, Any::class.java, null) as MutableLiveData<Any?>
}
