/*
 * Factory contract that wraps an inflated item view in a typed holder.
 */
package com.syvonix.mop.plugins.maps.adapter

import android.view.View

interface ViewHolderCreator<T : BaseViewHolder2<*>> {

    fun create(view: View): T

}
