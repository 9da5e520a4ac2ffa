/*
 * Narrows the inherited adapter property to BaseNodeAdapter, giving null when the attached adapter
 * is another type.
 */
package com.nornezo.library.adapter.base.provider

import com.nornezo.library.adapter.base.BaseNodeAdapter
import com.nornezo.library.adapter.base.entity.node.BaseNode

/**
 * BaseNodeAdapter 的item项代理
 */
abstract class BaseNodeProvider : BaseItemProvider<BaseNode>(){

    override val adapter: BaseNodeAdapter?
        get() = super.adapter as? BaseNodeAdapter
}
