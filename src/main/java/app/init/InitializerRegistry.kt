/*
 * Collects BaseInitializer instances and runs them in two passes when initializeAll is called.
 * AppInitializer always runs first. Initializers that ask for main-process-only start-up then run
 * at once, but only when the current process matches the fixed process name. All other
 * initializers wait for a second pass and run in registration order. An initializer registered
 * after initializeAll has run does not run.
 */
package app.init

import app.router.AppInitializer
import app.util.SystemUtil2
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_base.base.BaseInitializer

object InitializerRegistry {

    private val initializers = mutableListOf<BaseInitializer>()

    private var initialized = false

    /**
     * Whether initializeAll has run in this process.
     */
    fun isInitialized(): Boolean = initialized

    /**
     * Duplicates are detected with contains, which uses equals, so registering the same
     * initializer twice still runs it only once.
     */
    fun registerInitializer(initializer: BaseInitializer) {
        if (!initializers.contains(initializer)) {
            initializers.add(initializer)
        }
    }

    /**
     * 初始化所有初始化器
     */
    fun initializeAll() {
        // The flag is set before any initializer runs, so isInitialized already reports true while
        // they run, and stays true if one of them throws.
        initialized = true
        // 首先执行应用初始化
        AppInitializer.init(BaseApplication.getInstance())
        // 初始化为主进程的优先执行
        val list = mutableListOf<BaseInitializer>()
        for (initializer in initializers) {
            if (initializer.onlyInitializeInMainProcess()) {
                if (SystemUtil2.isCurrentProcess("com.ralnevex.sbwh")) {
                    initializer.initializeInternal(BaseApplication.getInstance())
                }
            } else {
                list.add(initializer)
            }
        }
        // 初始化剩余的初始化器
        for (initializer in list) {
            initializer.initializeInternal(BaseApplication.getInstance())
        }
    }

}
