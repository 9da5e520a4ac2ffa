package app.reflect

import eg.j0_2
import hh.g_2
import ug.n_2

/**
 * 根据字段及其描述符解析出对应的值，无结果时返回 null。
 */
interface FieldResolver {

    /**
     * Returns null when there is no result. The star projection leaves the value type open.
     */
    fun resolve(field: n_2, descriptor: j0_2): g_2<*>?

    object NoOpResolver : FieldResolver {
        // Always returns null, for callers needing a resolver that resolves nothing.
        override fun resolve(field: n_2, descriptor: j0_2): g_2<*>? = null
    }
}
