/*
 * Holds one row type's layout, binding and click callbacks for BaseProviderMultiAdapter. The
 * adapter registers the provider by itemViewType, sets its context before each holder is created,
 * and forwards convert, attach and click calls to it.
 */
package com.nornezo.library.adapter.base.provider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import com.nornezo.library.adapter.base.BaseProviderMultiAdapter
import com.nornezo.library.adapter.base.util.getItemView
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

/**
 * BaseProviderMultiAdapter 的一种列表项：自己的布局、绑定和点击处理
 */
abstract class BaseItemProvider<T> {

    /**
     * Reading this before the adapter creates this provider's first holder throws, because it is
     * lateinit.
     */
    lateinit var context: Context

    /**
     * Weak, so the provider does not keep the adapter alive; adapter is null before registration
     * or after the adapter has been collected.
     */
    private var weakAdapter: WeakReference<BaseProviderMultiAdapter<T>>? = null
    private val clickViewIds = ArrayList<Int>()

    internal fun setAdapter(adapter: BaseProviderMultiAdapter<T>) {
        weakAdapter = WeakReference(adapter)
    }

    open val adapter: BaseProviderMultiAdapter<T>?
        get() = weakAdapter?.get()

    abstract val itemViewType: Int

    abstract val layoutId: Int

    abstract fun convert(helper: BaseViewHolder, item: T)

    open fun convert(helper: BaseViewHolder, item: T, payloads: List<Any>) {}

    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent.getItemView(layoutId))
    }

    open fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {}

    open fun onViewAttachedToWindow(holder: BaseViewHolder) {}

    open fun onViewDetachedFromWindow(holder: BaseViewHolder) {}

    open fun onClick(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    open fun onLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean = false

    open fun onChildClick(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    /**
     * Ids are kept in order, with duplicates. The adapter reads them when creating each holder, so
     * add them before any holders exist.
     */
    fun addChildClickViewIds(@IdRes vararg ids: Int) {
        ids.forEach { clickViewIds.add(it) }
    }

    fun getChildClickViewIds() = clickViewIds
}
