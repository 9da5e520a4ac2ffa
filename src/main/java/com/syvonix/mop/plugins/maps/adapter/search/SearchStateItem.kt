/*
 * Wraps a FooterAdapter.FooterState as an adapter row whose view type is its layout id. Its views
 * are built into a StateViewHolder by a single shared factory.
 */
package com.syvonix.mop.plugins.maps.adapter.search

import android.view.View
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.adapter.AdapterItem
import com.syvonix.mop.plugins.maps.adapter.BaseViewHolder2
import com.syvonix.mop.plugins.maps.adapter.FooterAdapter
import com.syvonix.mop.plugins.maps.adapter.ViewHolderCreator
import com.syvonix.mop.plugins.maps.adapter.holder.StateViewHolder

class SearchStateItem(state: FooterAdapter.FooterState) : AdapterItem<FooterAdapter.FooterState>(state) {

    override fun getHolderFactory(): ViewHolderCreator<out BaseViewHolder2<*>> = holderCreator

    override fun getViewType(): Int = R.layout.fin_mop_plugins_item_location_search_state

    companion object {
        /**
         * Kept in the companion so every SearchStateItem returns the same factory instance.
         */
        private val holderCreator = object : ViewHolderCreator<StateViewHolder> {
            override fun create(view: View): StateViewHolder {
                return StateViewHolder(view)
            }
        }
    }

}
