/*
 * Shows feedback image entries in a RecyclerView. Entries with isImg set load their picture and
 * show a delete control, and other entries show an add icon. Taps go back through the itemClick
 * and deleteClick lambdas with the bound item, so the owner decides what adding, previewing or
 * removing means.
 */
package com.syvonix.lib.applet.modules.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.imageloader.loadImage
import com.syvonix.lib.applet.widget.adapter.BaseRecyclerAdapter

class ImageAdapter(
    private val context: Context,
    private val itemClick: (FeedbackQuestionImg) -> Unit,
    private val deleteClick: (FeedbackQuestionImg) -> Unit
) : BaseRecyclerAdapter<FeedbackQuestionImg, ImageAdapter.ImageViewHolder>() {

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.tv_img)
        val deleteView:View =itemView.findViewById(R.id.ll_delete)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ImageViewHolder {
        return ImageViewHolder(
            inflater.inflate(
                R.layout.fin_applet_activity_feedback_img_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ImageViewHolder, item: FeedbackQuestionImg) {
        // isImg picks between a real picture and the add placeholder.
        if (item.isImg) {
            loadImage(context, holder.imageView, item.imgPath)
            holder.deleteView.visibility = View.VISIBLE
            holder.deleteView.setOnClickListener {
                // Clicks stay off for 500 ms after a tap, so a quick double tap calls deleteClick
                // once.
                it.isClickable = false
                deleteClick(item)
                it.postDelayed({
                    it.isClickable = true
                }, 500L)
            }
        } else {
            // The placeholder gets no delete control; any old delete listener stays, but the view
            // is gone.
            holder.imageView.setImageResource(R.drawable.fin_applet_fdbk_sdk_group_detail_addmember)
            holder.deleteView.visibility = View.GONE
        }

        // Set on every bind because holders are recycled, so the lambda always gets the current
        // item.
        holder.imageView.setOnClickListener {
            it.isClickable = false
            itemClick(item)
            it.postDelayed({
                it.isClickable = true
            }, 500L)
        }
    }


}
