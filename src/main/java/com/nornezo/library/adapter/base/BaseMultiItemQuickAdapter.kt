/*
 * Adapter whose items choose their layout by their itemType, through a table filled by
 * addItemType.
 */
package com.nornezo.library.adapter.base

import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.nornezo.library.adapter.base.entity.MultiItemEntity
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * 多布局适配器：每种 itemType 通过 addItemType 对应一个布局
 */
abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder>
/**
 * Layout 0 goes to the base adapter, because each type brings its own layout.
 */
@JvmOverloads constructor(data: MutableList<T>? = null) : BaseQuickAdapter<T, VH>(0, data) {

    private val layouts: SparseIntArray = SparseIntArray()

    override fun getDefItemViewType(position: Int): Int = data[position].itemType

    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        val layoutResId = layouts.get(viewType)
        // SparseIntArray gives 0 for an unknown key, so a type with no addItemType call fails here
        // with IllegalArgumentException.
        require(layoutResId != 0) { "ViewType: $viewType found layoutResId，please use addItemType() first!" }
        return createBaseViewHolder(parent, layoutResId)
    }
}
