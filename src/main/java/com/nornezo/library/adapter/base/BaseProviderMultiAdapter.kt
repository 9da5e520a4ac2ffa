/*
 * Routes each row to a BaseItemProvider chosen by view type. getDefItemViewType asks the
 * subclass's getItemType, and onCreateDefViewHolder looks that type up in a SparseArray of
 * providers and lets the provider inflate and prepare the holder. Both convert calls then forward
 * binding to the same provider. Providers must be registered with addItemProvider before the list
 * creates holders. Click handling is layered: the base adapter's listeners take precedence, and
 * provider onClick and onChildClick are wired only when the matching adapter-level listener is
 * null.
 */
package com.nornezo.library.adapter.base

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.nornezo.library.adapter.base.provider.BaseItemProvider
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * 由多个 BaseItemProvider 组成的适配器：getItemType 决定每项用哪个 provider
 */
abstract class BaseProviderMultiAdapter<T> @JvmOverloads constructor(data: MutableList<T>? = null) :
    BaseQuickAdapter<T, BaseViewHolder>(0, data) {

    /**
     * Keyed by provider.itemViewType and created on first use without locking.
     */
    private val mItemProviders by lazy(LazyThreadSafetyMode.NONE) { SparseArray<BaseItemProvider<T>>() }

    /**
     * Receives the whole data list and a data index, because the base class has already subtracted
     * the header row. The result must equal some provider's itemViewType and must differ from the
     * base adapter's fixed types, which never reach providers.
     */
    protected abstract fun getItemType(data: List<T>, position: Int): Int

    /**
     * Also gives the provider a weak back-reference to this adapter; registering a second provider
     * with the same itemViewType replaces the first.
     */
    open fun addItemProvider(provider: BaseItemProvider<T>) {
        provider.setAdapter(this)
        mItemProviders.put(provider.itemViewType, provider)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val provider = getItemProvider(viewType)
        // Throws IllegalStateException when getItemType returned a type for which no provider was
        // registered.
        checkNotNull(provider) { "ViewType: $viewType no such provider found，please use addItemProvider() first!" }
        // Overwritten on every holder creation; until the first one the provider's lateinit
        // context is unset.
        provider.context = parent.context
        return provider.onCreateViewHolder(parent, viewType).apply {
            provider.onViewHolderCreated(this, viewType)
        }
    }

    override fun getDefItemViewType(position: Int): Int = getItemType(data, position)

    override fun convert(holder: BaseViewHolder, item: T) {
        // The !! relies on the holder having come from onCreateDefViewHolder, which has already
        // failed for unknown types.
        getItemProvider(holder.itemViewType)!!.convert(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: T, payloads: List<Any>) {
        getItemProvider(holder.itemViewType)!!.convert(holder, item, payloads)
    }

    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        // super wires the adapter-level listeners; the provider-level ones below attach only where
        // those are null, so a view never gets both.
        super.bindViewClickListener(viewHolder, viewType)
        bindClick(viewHolder)
        bindChildClick(viewHolder, viewType)
    }

    protected open fun getItemProvider(viewType: Int): BaseItemProvider<T>? = mItemProviders.get(viewType)

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        getItemProvider(holder.itemViewType)?.onViewAttachedToWindow(holder)
    }

    protected open fun bindClick(viewHolder: BaseViewHolder) {
        if (getOnItemClickListener() == null) {
            viewHolder.itemView.setOnClickListener {
                var position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // adapterPosition counts the header row, so it is shifted back to a data index;
                // with a header, a tap at adapter position 3 reads data[2].
                position -= headerLayoutCount
                val itemViewType = viewHolder.itemViewType
                val provider = mItemProviders.get(itemViewType)
                provider.onClick(viewHolder, it, data[position], position)
            }
        }
    }

    protected open fun bindChildClick(viewHolder: BaseViewHolder, viewType: Int) {
        if (getOnItemChildClickListener() == null) {
            val provider = getItemProvider(viewType) ?: return
            val ids = provider.getChildClickViewIds()
            ids.forEach { id ->
                viewHolder.itemView.findViewById<android.view.View>(id)?.let {
                    if (!it.isClickable) it.isClickable = true
                    it.setOnClickListener { v ->
                        var position: Int = viewHolder.adapterPosition
                        // Taps are dropped while the holder has no adapter position.
                        if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                        position -= headerLayoutCount
                        provider.onChildClick(viewHolder, v, data[position], position)
                    }
                }
            }
        }
    }
}
