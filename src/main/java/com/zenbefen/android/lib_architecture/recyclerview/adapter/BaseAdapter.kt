/*
 * Serves as a RecyclerView adapter base that inflates the same layoutId for every row and leaves
 * holder creation to subclasses through createViewHolder. Binding only attaches a click handler
 * that reports the position and the matching entry of items to the optional itemClickListener.
 */
package com.zenbefen.android.lib_architecture.recyclerview.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T, V : BaseAdapter.BaseHolder> : RecyclerView.Adapter<V>() {
    open class BaseHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    @JvmField
    var items = ArrayList<T>()

    @JvmField
    var itemClickListener: ItemClickListener<T>? = null
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): V {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(layoutId, null, false)
        return createViewHolder(itemView, i)
    }

    abstract val layoutId: Int
    abstract fun createViewHolder(itemView: View, viewType: Int): V
    override fun onBindViewHolder(viewHolder: V, i: Int) {
        // The position i is captured when the row is bound, so the click reports the index and
        // item as they were at that bind.
        viewHolder.itemView.setOnClickListener { view: View? -> itemClickListener?.onItemClick(i, items[i]) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
