/*
 * Turns Flutter method-channel calls into content-repository actions and replies. pushVideoPage
 * answers at once. The two list requests pass the value 2 to the repository along with a callback
 * that replies later. On success, each callback converts every item into a map, adds an "hPic"
 * entry, and sends the whole list back as one JSON string under "data". On failure, it still
 * replies with success and an empty JSON list, so Flutter never receives an error from these two
 * calls.
 */
package app.channel

import app.content.ContentRepository
import app.content.ListResultCallback
import com.google.gson.Gson
import com.zenbefen.android.hogewasutv.bean.TheatreBean
import com.nornezo.cshd.net.entity.detail.DetailsBean
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MethodCallHandlers {
    companion object ChannelActions {
        fun sendSeriesData(
            call: MethodCall,
            result: MethodChannel.Result
        ) {
            // The same Gson instance is handed to the callback, which uses it both to convert
            // items and to encode the reply.
            val bean = Gson()
            ContentRepository.loadSeriesList(
                2,
                SeriesListCallback(result, bean),
            )
        }

        fun sendMovieData(
            call: MethodCall,
            result: MethodChannel.Result
        ) {
            val bean = Gson()
            ContentRepository.loadMovieList(
                2,
                MovieListCallback(result, bean),
            )
        }

        fun pushVideoPage(
            call: MethodCall,
            result: MethodChannel.Result
        ) {
            try {
                // Missing arguments become empty strings, so no branch below matches instead of a
                // null comparison throwing.
                val type = call.argument<String>("type").orEmpty()
                val link = call.argument<String>("link").orEmpty()
                // A type of "detail" is checked before link. In that case link carries a
                // JSON-encoded TheatreBean rather than a route.
                if ("detail" == type){
                    val gson = Gson()
                    val bean = gson.fromJson(link, TheatreBean::class.java)
                    // extraData is serialized and parsed again to turn its generic shape into a
                    // DetailsBean. Parse errors, or a null bean from an empty link, throw here and
                    // reach the catch below.
                    val detail = gson.fromJson(gson.toJson(bean.extraData),DetailsBean::class.java)
                    ContentRepository.openDetailPage(detail)
                    result.success(
                        mapOf(
                            "data" to "success"
                        )
                    )
                } else if ("goWasu/movie" == link){
                    ContentRepository.openMoviePage()
                    result.success(
                        mapOf(
                            "data" to "success"
                        )
                    )
                } else if ("goWasu/series" == link){
                    ContentRepository.openSeriesPage()
                    result.success(
                        mapOf(
                            "data" to "success"
                        )
                    )
                }
            } catch (e: Exception){
                // Flutter receives this as a platform error with code "pushVideoPage" and the
                // exception's message.
                result.error("pushVideoPage", e.message, null)

            }
        }

        /**
         * The callback holds the channel Result until the repository answers. MovieListCallback
         * below does exactly the same work for the movie list.
         */
        class SeriesListCallback(
            private val result: MethodChannel.Result,
            private val bean: Gson
        ): ListResultCallback {
            override fun onSuccess(list: List<TheatreBean>?) {
                val mutable = mutableListOf<Any>()
                list?.forEach {
                    // A JSON round trip yields a generic map of the bean's serialized fields. An
                    // item that parses to null is skipped rather than added.
                    val key = bean.fromJson(bean.toJson(it), Map::class.java) ?: return@forEach
                    val mutableMap = mutableMapOf<Any, Any>().apply {
                        putAll(key as Map<Any, Any>)
                        // The item's image is added under "hPic", replacing any serialized field
                        // already named "hPic".
                        this["hPic"] = it.image
                    }
                    mutable.add(mutableMap)
                }
                // A null or empty list is sent as "[]".
                result.success(
                    mapOf(
                        "data" to bean.toJson(mutable)
                    )
                )
            }

            /**
             * The code and message are dropped, so this reply looks the same to Flutter as an
             * empty result.
             */
            override fun onFailure(code: Int, message: String?) {
                result.success(
                    mapOf(
                        "data" to bean.toJson(emptyList<Any>())
                    )
                )
            }

        }

        class MovieListCallback(
            private val result: MethodChannel.Result,
            private val bean: Gson
        ): ListResultCallback {

            override fun onSuccess(list: List<TheatreBean>?) {
                val mutable = mutableListOf<Any>()
                list?.forEach {
                    val key = bean.fromJson(bean.toJson(it), Map::class.java) ?: return@forEach
                    val mutableMap = mutableMapOf<Any, Any>().apply {
                        putAll(key as Map<Any, Any>)
                        this["hPic"] = it.image
                    }
                    mutable.add(mutableMap)
                }
                result.success(
                    mapOf(
                        "data" to bean.toJson(mutable)
                    )
                )
            }

            override fun onFailure(code: Int, message: String?) {
                result.success(
                    mapOf(
                        "data" to bean.toJson(emptyList<Any>())
                    )
                )
            }

        }
    }
}
