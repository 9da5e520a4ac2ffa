/*
 * Wraps ARouter's singleton behind a lazily created instance. inject fills a target's routed
 * fields, build makes a Postcard from a path or a Uri, and navigation looks up a provided service
 * by its class, with the result typed as nullable.
 */
package app.arouter

import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The app's handle on ARouter.
 */
class ArouterClient private constructor() {
    fun inject(target: Any) = ARouter.getInstance().inject(target)

    fun build(path: String): Postcard = ARouter.getInstance().build(path)

    fun build(uri: Uri): Postcard = ARouter.getInstance().build(uri)

    fun <T> navigation(service: Class<out T>): T? = ARouter.getInstance().navigation(service)

    companion object {
        @JvmStatic
        val instance: ArouterClient by lazy { ArouterClient() }
    }
}
