/*
 * Sends statistics as a multipart POST through CacheManager on the network repository. The
 * caller's map goes as form parameters, with a token header built from the current time. The
 * response comes back as a String to a callback that only logs it.
 */
package app.tracker

import com.zenbefen.android.lib_repository.external.HttpRequestType
import com.zenbefen.android.lib_repository.external.Repository
import app.cache.CacheManager
import app.http.Observer as CacheCallback
import app.http.CacheRequest
import app.http.CacheTarget
import app.log.Logger2

class StatisticTracker {
    companion object Uploader {


        fun upload(url: String, listParam: Map<String, String>) {
            // The token input is the current time in milliseconds as a string, read anew at each
            // call.
            val map = mapOf(
                "token" to TokenGenerator.generateToken(System.currentTimeMillis().toString()),
            ).toMutableMap()

            // 其余参数使用默认值
            val request = CacheRequest(
                url,
                listParam, headerParams = map,
                type = HttpRequestType.POST_MULTIPART
            )
            val target = CacheTarget(
                String::class.java,
                observer = UploadCallback(url, listParam)
            )
            CacheManager.execute(request, target, Repository.Network)

        }

    }
    class UploadCallback(
        private val url: String,
        private val listParam: Map<String, String>,
    ) : CacheCallback<String> {
        override fun onSubscribe() {

        }

        /**
         * Logs the url at info, each parameter at debug and then the response body; nothing else
         * is done with the result.
         */
        override fun onNext(t: String) {

            Logger2.info("HmasWuHuStatisticTrackerUtil", "url----->$url")
            for (pair in listParam) {
                Logger2.debug("HmasWuHuStatisticTrackerUtil", pair.key + " = " + pair.value)
            }
            Logger2.info("HmasWuHuStatisticTrackerUtil", t)
        }

        /**
         * Failures are logged the same way, followed by the throwable at error level, and no retry
         * happens here.
         */
        override fun onError(throwable: Throwable) {
            Logger2.info("HmasWuHuStatisticTrackerUtil", "url----->$url")
            for (pair in listParam) {
                Logger2.debug("HmasWuHuStatisticTrackerUtil", pair.key + " = " + pair.value)
            }
            Logger2.error("HmasWuHuStatisticTrackerUtil", throwable)
        }

        override fun onComplete() {

        }

    }
}
