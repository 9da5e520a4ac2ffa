/*
 * Has a single method, so Kotlin callers may pass a lambda taking position and item.
 */
package com.zenbefen.android.lib_architecture.recyclerview.adapter

/**
 * Click on one item of a BaseAdapter.
 */
fun interface ItemClickListener<T> {
    fun onItemClick(position: Int, item: T)
}
