/*
 * Lists FeedbackType values as tappable text rows in a RecyclerView and reports the tapped type
 * through itemClick. Each row shows the localized label from the type's labelRes, and typeKey is
 * not used here.
 */
package com.syvonix.lib.applet.modules.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.widget.adapter.BaseRecyclerAdapter

class TypeAdapter(
    private val context: Context,
    private val itemClick: (FeedbackType) -> Unit
) : BaseRecyclerAdapter<FeedbackType, TypeAdapter.TypeViewHolder>() {

    class TypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeText: TextView = itemView.findViewById(R.id.tv_question_type)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TypeViewHolder {
        return TypeViewHolder(
            inflater.inflate(
                R.layout.fin_applet_activity_feedback_type_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TypeViewHolder, item: FeedbackType) {
        // Rows are recycled, so the text and listener are reset on every bind.
        holder.typeText.text = context.getLocalResString( item.labelRes)
        holder.itemView.setOnClickListener {
            // The row takes no clicks for 500 ms after a tap, so a quick double tap fires
            // itemClick once.
            it.isClickable = false
            itemClick(item)
            it.postDelayed({
                it.isClickable = true
            }, 500L)
        }
    }

}
