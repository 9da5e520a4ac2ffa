/*
 * Supplies the status bar height in pixels and a pixel-to-dp conversion, both derived from the
 * context's resources.
 */
package app.common

import android.content.Context

class StatusBarUtils {

    companion object helper {
        /**
         * 获取状态栏高度
         */
        fun getStatusBarHeight(context: Context): Int {
            var statusHeight: Int
            // Looks up the framework's public status_bar_height dimen by name; an id of 0 means it
            // was not found.
            val resourceId = context.resources.getIdentifier(
                "status_bar_height", "dimen", "android"
            )
            //根据资源ID获取响应的尺寸值
            statusHeight = if (resourceId > 0) {
                context.resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
            // Fallback when the lookup gave zero: it reflects on the internal R$dimen class to
            // read the field's resource id, then resolves that id. Each exception listed below is
            // swallowed and leaves the height at 0. Exceptions not listed reach the caller.
            if (statusHeight <= 0) {
                try {
                    val clazz = Class.forName("com.android.internal.R\$dimen")
                    val `object` = clazz.newInstance()
                    val height = clazz.getField("status_bar_height")[`object`].toString().toInt()
                    statusHeight = context.resources.getDimensionPixelSize(height)
                } catch (e: ClassNotFoundException) {
                } catch (e: IllegalAccessException) {
                } catch (e: InstantiationException) {
                } catch (e: IllegalArgumentException) {
                } catch (e: SecurityException) {
                } catch (e: NoSuchFieldException) {
                }
            }
            return statusHeight
        }

        /**
         * 根据手机的分辨率从 px(像素) 转成为 dp
         */
        fun pxToDp(context: Context, px: Int): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 before truncation rounds non-negative results to the nearest int.
            // Example: density 3.0 and px 50 give 16.67, plus 0.5 is 17.17, so 17.
            return (px / scale + 0.5).toInt()
        }
    }
}
