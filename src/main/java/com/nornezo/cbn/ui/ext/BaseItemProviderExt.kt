/*
 * Removes the holder's item from the provider's adapter on a later frame, converting its adapter
 * position into a data index.
 */
package com.nornezo.cbn.ui.ext

import com.nornezo.cbn.network.base.entity.ProviderMultiEntity
import com.nornezo.library.adapter.base.provider.BaseItemProvider
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * Description: 删除当前item
 */
fun BaseItemProvider<ProviderMultiEntity>.removeItem(holder: BaseViewHolder) {
    holder.itemView.post {
        if (holder.adapterPosition >= 0) {
            // adapterPosition includes header views, so with one header a position of 3 removes
            // data index 2.
            adapter?.removeAt(holder.adapterPosition - adapter?.headerLayoutCount!!)
        }
    }
}
