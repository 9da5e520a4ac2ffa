// Stand-in for the TV casting SDK's support check: a host without casting does not support it.
package p7

object TvUtil {
    @JvmStatic
    fun isSupported(): Boolean = false
}
