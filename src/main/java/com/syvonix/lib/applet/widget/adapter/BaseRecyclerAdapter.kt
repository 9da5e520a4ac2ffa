/*
 * Contract for the delegate of one item type: one method inflates a holder under the parent, and
 * the other fills that holder with an item.
 */
package com.syvonix.lib.applet.widget.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes and fills the views of one kind of item ([T]) in a list; a MultiTypeAdapter holds one
 * per kind.
 */
abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder> {

    abstract fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH

    abstract fun onBindViewHolder(holder: VH, item: T)
}
