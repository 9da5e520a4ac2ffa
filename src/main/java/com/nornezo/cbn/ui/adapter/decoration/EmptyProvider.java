/*
 * Item provider for view type 0 that inflates the empty layout resource and binds no data to it,
 * whatever the item is.
 */
package com.nornezo.cbn.ui.adapter.decoration;

import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.provider.BaseItemProvider;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

public class EmptyProvider<T> extends BaseItemProvider<T> {

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wasu_lib_ui_empty_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, T item) {
    }

}
