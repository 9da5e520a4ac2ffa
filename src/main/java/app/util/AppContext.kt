/*
 * Keeps an optional application Context, falling back to BaseApplication.application, and uses its
 * display density for dp-to-pixel conversion.
 */
package app.util

import android.content.Context
import com.zenbefen.android.lib_base.base.BaseApplication

class AppContext{
    companion object {

        private var appContext:Context? = null
        fun getAppContext():Context?{
            return appContext?: BaseApplication.application
        }

        fun setAppContext(value: Context?){
            appContext = value?.applicationContext
        }

        fun dpToPx(dp:Int):Int{
            // Rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
            return (dp.toFloat() * getAppContext()?.resources!!.displayMetrics.density + 0.5f).toInt()
        }
    }
}
