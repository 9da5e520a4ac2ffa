@file:JvmName("BindingHolderUtil")

package com.nornezo.cbn.base.viewbinding.brvah

import android.view.View
import androidx.viewbinding.ViewBinding
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * 方便获取Binding
 *
 *      val binding = holder.getBinding<ItemXXLayoutBinding>()
 *
 *
 * 方便创建一个含有binding的BaseViewHolder
 *
 *      class MyAdapter :
 *      BaseQuickAdapter<String, BaseViewHolder>(R.layout.item) {
 *          override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
 *              return super.onCreateDefViewHolder(parent, viewType).bind(ItemXXLayoutBinding::bind)
 *          }
 *      }
 */

/**
 * 方便创建一个含有binding的BaseViewHolder
 */
fun <VB : ViewBinding> BaseViewHolder.bind(
    bind: (view: View) -> VB
): BaseViewHolder {
    // The binding is built from the existing itemView, so the returned holder wraps the same view
    // and the original holder is discarded.
    val binding = bind(itemView)
    return BaseViewHolderWithBinding<VB>(binding)
}

/**
 * 获取binding
 * 比如获取group.xml中的binding，就可以如下获取
 *
 * override fun convert(holder: BaseViewHolder, item: String) {
 *    val binding = holder.getBinding<ItemXXLayoutBinding>()
 * }
 */
@Suppress("UNCHECKED_CAST")
inline fun <VB : ViewBinding> BaseViewHolder.getBinding(): VB {
    // Only holders created through bind carry a binding; any other holder throws here.
    return if (this is BaseViewHolderWithBinding<*>) {
        // Unchecked cast: asking for a different binding type than the one used in bind fails at
        // the use site, not here.
        this.binding as VB
    } else {
        throw IllegalStateException("The binding could not be found.")
    }
}
