/*
 * A single process-wide instance whose offset is zero until sync runs and otherwise shifts the
 * local clock.
 */
package com.nornezo.time

/**
 * 与服务器对时：保存服务器时间与本地时间之差，currentTime 给出校正后的时间（毫秒）
 */
class TimeSync private constructor() {
    @Volatile
    private var offset = 0L

    fun sync(serverTimeMillis: Long) {
        // Example: a server time of 1,000,500 and a local time of 1,000,000 give an offset of 500,
        // so currentTime returns local time plus 500.
        offset = serverTimeMillis - System.currentTimeMillis()
    }

    fun currentTime(): Long = System.currentTimeMillis() + offset

    companion object {
        private val instance = TimeSync()

        @JvmStatic
        fun getInstance(): TimeSync = instance
    }
}
