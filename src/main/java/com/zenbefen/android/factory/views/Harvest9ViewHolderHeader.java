/*
 * Header row holder for the Harvest9 list. It inflates harvest9_item_header_view and otherwise
 * leaves everything to Harvest9BaseHolder, since setData and resetView only call the superclass.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.modharveststyle9.R;

public class Harvest9ViewHolderHeader extends Harvest9BaseHolder {

    @Override
    public boolean needChangeTextColorWhenClick() {
        // Returning true tells the base holder to change text color on click, as
        // Harvest9ViewHolder3 also does.
        return true;
    }

    public Harvest9ViewHolderHeader(Context mContext, ViewGroup parent) {
        super(mContext, R.layout.harvest9_item_header_view, parent);
    }

    @Override
    public void setData(Harvest9ItemBean dataBean) {
        super.setData(dataBean);
    }

    @Override
    public void resetView() {
        super.resetView();
    }
}
