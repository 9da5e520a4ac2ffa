/*
 * Contract for a row holder: bind receives the context, the owning adapter, the row's delegate
 * item of type T and its position.
 */
package com.syvonix.mop.plugins.maps.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of one MultiTypeAdapter row; the adapter hands it the item to show on every bind.
 */
abstract class BaseViewHolder2<T : AdapterItem<*>>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(context: Context, adapter: MultiTypeAdapter, delegate: T, position: Int)

}
