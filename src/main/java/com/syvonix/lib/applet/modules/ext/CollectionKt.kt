package com.syvonix.lib.applet.modules.ext

/**
 * 拷贝一份执行，这份拷贝只用于迭代遍历元素用
 */
internal inline fun <T> Collection<T>.copyForEach(onEach: (T) -> Unit) {
    // Iterating a copy lets onEach add to or remove from the source collection without a
    // concurrent modification error.
    val copy = ArrayList(this)
    copy.forEach {
        onEach(it)
    }
    copy.clear()
}

/**
 * 拷贝一份执行，这份拷贝只用于迭代遍历元素用
 */
internal inline fun <T> Collection<T>.copyForEachSafety(onEach: (T) -> Unit, onError: (T) -> Unit) {
    val copy = ArrayList(this)
    copy.forEach {
        try {
            onEach(it)
        } catch (t: Throwable) {
            onError(it)
        }
    }
    copy.clear()
}

/**
 * Runs action on a copy of the elements, so action may add to or remove from this collection.
 */
internal inline fun <T> Iterable<T>.forEachCopy(action: (T) -> Unit) {
    toList().forEach(action)
}
