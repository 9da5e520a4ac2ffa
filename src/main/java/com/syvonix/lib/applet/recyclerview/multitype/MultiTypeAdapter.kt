/*
 * Maps each item to a view type: the index of the first registered class the item is an instance
 * of. Creation and binding go to the binder stored at that index.
 */
package com.syvonix.lib.applet.recyclerview.multitype

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.lib.applet.widget.adapter.BaseRecyclerAdapter

/**
 * A list adapter for items of several kinds: each item is shown by the adapter registered for its
 * class.
 */
class MultiTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val classes = ArrayList<Class<*>>()
    private val binders = ArrayList<BaseRecyclerAdapter<Any, RecyclerView.ViewHolder>>()
    private var items: List<Any> = emptyList()

    @Suppress("UNCHECKED_CAST")
    fun <T> register(clazz: Class<T>, binder: BaseRecyclerAdapter<T, *>) {
        val index = classes.indexOf(clazz)
        val typed = binder as BaseRecyclerAdapter<Any, RecyclerView.ViewHolder>
        // Registering a class again replaces its binder at the same index, so view types already
        // handed out stay valid.
        if (index >= 0) binders[index] = typed else {
            classes.add(clazz)
            binders.add(typed)
        }
    }

    fun setItems(items: List<Any>) {
        // The list is kept as given and the whole list is redrawn.
        this.items = items
        notifyDataSetChanged()
    }

    fun getItems(): List<Any> = items

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Matching uses isInstance, so order matters: with Any registered before String, a String
        // item gets type 0 and Any's binder. An item with no match throws
        // IllegalArgumentException.
        val index = classes.indexOfFirst { it.isInstance(item) }
        require(index >= 0) { "no adapter registered for ${item.javaClass.name}" }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        binders[viewType].onCreateViewHolder(LayoutInflater.from(parent.context), parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        binders[getItemViewType(position)].onBindViewHolder(holder, items[position])
    }

    override fun getItemCount(): Int = items.size
}
