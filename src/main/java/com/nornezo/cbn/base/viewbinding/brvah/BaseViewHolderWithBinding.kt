package com.nornezo.cbn.base.viewbinding.brvah

import androidx.viewbinding.ViewBinding
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * 带有 ViewBinding 的 BaseViewHolder，由 BaseViewHolder.bind 创建
 */
open class BaseViewHolderWithBinding<VB : ViewBinding>(val binding: VB) : BaseViewHolder(binding.root)
