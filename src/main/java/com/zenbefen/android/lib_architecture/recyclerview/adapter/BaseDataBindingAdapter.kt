/*
 * Supplies a data-binding RecyclerView adapter in which every row inflates getLayoutId through
 * DataBindingUtil into a ViewHolder that keeps the binding. Binding a row passes that binding and
 * the item at its position to the subclass's bindItem. setData replaces the backing list and
 * refreshes all rows, and getItemCount follows data.
 */
package com.zenbefen.android.lib_architecture.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BaseDataBindingAdapter<T, B : ViewDataBinding>(private val context: Context) :
    RecyclerView.Adapter<BaseDataBindingAdapter.ViewHolder>() {
    @JvmField
    val tag = javaClass.simpleName
    @JvmField
    val data = mutableListOf<T>()

    abstract fun getLayoutId(): Int
    abstract fun bindItem(
        binding: B,
        bean: T
    )

    final override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        // The unchecked cast to B relies on onCreateViewHolder inflating getLayoutId, whose
        // generated binding class must be B.
        bindItem(holder.getBinding() as B, data[i])
        // Applies the values set in bindItem right away, so the row shows them before it is laid
        // out rather than on the next frame.
        holder.getBinding().executePendingBindings()
    }

    final override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(viewGroup.context),
            getLayoutId(),
            viewGroup,
            false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * A null or empty list leaves data empty, and the adapter is still notified so that the old
     * rows disappear.
     */
    fun setData(list: List<T>?) {
        data.clear()
        list?.run {
            if (isNotEmpty()) {
                data.addAll(this)
            }
        }
        notifyDataSetChanged()
    }

    fun getContext(): Context {
        return context
    }

    open class ViewHolder(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(
        binding.root
    ) {
        open fun getBinding(): ViewDataBinding {
            return binding
        }
    }
}
