/*
 * Binds a list into rows inflated from one data-binding layout; every row gets its element through
 * setVariable under variableId, then the optional callback. The list is kept by reference, so
 * changes to it show only after the caller notifies the adapter.
 */
package com.zenbefen.android.lib_base.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over one data-binding layout: each row's binding gets its element under
 * variableId, then bindCallback may adjust the row.
 */
abstract class BaseDataBindingAdapter<T>(
    val context: Context,
    val layout: Int,
    val list: List<T>,
    val variableId: Int,
    val bindCallback: BindCallback? = null
) : RecyclerView.Adapter<BaseDataBindingAdapter.ViewHolder>() {

    interface BindCallback {
        fun onBind(holder: ViewHolder, position: Int, adapter: RecyclerView.Adapter<ViewHolder>)
    }

    class ViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * attachToParent is false, as RecyclerView adds the row itself.
         */
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(context), layout, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.setVariable(variableId, list[position])
        // Runs the bindings now rather than on the next frame, so the row is laid out with its
        // data and bindCallback sees bound views.
        holder.binding.executePendingBindings()
        bindCallback?.onBind(holder, position, this)
    }

    override fun getItemCount(): Int = list.size
}
