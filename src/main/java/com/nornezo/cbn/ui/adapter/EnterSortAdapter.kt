/*
 * Binds each ManualEntity to one row of the sort-entry item layout: its hPic image is loaded into
 * the row's ImageView through CommonImageLoader with a placeholder logo, and its title becomes the
 * row's text.
 */
package com.nornezo.cbn.ui.adapter

import android.widget.ImageView
import com.nornezo.cbn.common.glide.CommonImageLoader
import com.nornezo.cbn.network.base.entity.ManualEntity
import com.nornezo.cshd.R
import com.nornezo.library.adapter.base.BaseQuickAdapter
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * data may be omitted, in which case null is passed on to BaseQuickAdapter as the initial list.
 */
class EnterSortAdapter(data: MutableList<ManualEntity>? = null)
    : BaseQuickAdapter<ManualEntity, BaseViewHolder>(R.layout.wasu_lib_ui_item_sort_enter, data) {
    override fun convert(holder: BaseViewHolder, item: ManualEntity) {
        val imageView = holder.getView<ImageView>(R.id.img_business_enter)
        CommonImageLoader.getInstance().displayImage(context, item.hPic, imageView, R.drawable.ic_placeholder_logo)
        holder.setText(R.id.tv_business_enter, item.title)
    }
}
