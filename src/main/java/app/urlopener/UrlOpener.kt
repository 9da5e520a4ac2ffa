/*
 * Decides whether a link leaves the app through an ACTION_VIEW intent, and splits query strings
 * into maps; a shared flag records whether the last launch attempt worked.
 */
package app.urlopener

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicBoolean

object UrlOpener {

    var externalLaunchEnabled = AtomicBoolean(true)

    fun openUrl(activity: Activity, url: String): Boolean {
        // 上次外跳失败时，apk 链接仍直接尝试外跳
        if (!externalLaunchEnabled.get() && url.endsWith(".apk")) {
            return startViewIntent(activity, url)
        }

        // Web links return false so the caller handles them, while other schemes go out as
        // intents.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false
        }

        return startViewIntent(activity, url)
    }

    fun parseQueryParams(url: String): Map<String, String> {
        val params = HashMap<String, String>()
        // limit = 2 keeps a later ? or = inside the query or value. A key without = maps to an
        // empty string, and a repeated key keeps its last value: a?x=1&y gives x=1 and y empty.
        val parts = url.split("?", limit = 2)
        if (parts.size > 1) {
            val query = parts[1]
            for (param in query.split('&')) {
                if (param.isNotEmpty()) {
                    val kv = param.split('=', limit = 2)
                    val key = kv[0]
                    val value = kv.getOrElse(1) { "" }
                    // A value that fails to decode is stored as an empty string.
                    params[key] = try {
                        URLDecoder.decode(value)
                    } catch (e: Exception) {
                        ""
                    }
                }
            }
        }
        return params
    }

    private fun startViewIntent(activity: Activity, url: String): Boolean {
        // A success turns the flag back on and a failure turns it off; openUrl checks this flag
        // for .apk links.
        return try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            externalLaunchEnabled.compareAndSet(false, true)
            true
        } catch (e: Exception) {
            externalLaunchEnabled.compareAndSet(true, false)
            false
        }
    }
}
