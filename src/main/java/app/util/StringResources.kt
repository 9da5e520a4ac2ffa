/*
 * Resolves string resources through the application instance, so callers need no Context.
 */
package app.util

import androidx.annotation.StringRes
import com.zenbefen.android.lib_base.base.BaseApplication

class StringResources {

    companion object {

        fun getString(@StringRes rid: Int): String {
            return BaseApplication.application.getString(rid)
        }
    }

}
